/*
 * Edits the current user's job-intent details: four text fields and a start-time spinner are
 * filled from the UserEntity held by ResumeInstance, and each change is written back and saved.
 * Text fields save when they lose focus, and the spinner saves on each selection. The view is
 * inflated once and kept in root, so later calls reuse the same widgets and listeners.
 */
package com.priralio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.priralio.entity.UserEntity;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.R;

import java.sql.SQLException;

public class WorkingIntentFragment extends ResumeEditBaseFragment implements
		View.OnFocusChangeListener,AdapterView.OnItemSelectedListener {

	private View root;
	private EditText positionEdit;
	private EditText tradeEdit;
	private EditText salaryEdit;
	private EditText areaEdit;
	private Spinner canSpinner;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and listeners are built only on the first call. Later calls return the cached
		// view without reloading the fields from the entity.
		if (root == null) {
			root = inflater.inflate(R.layout.intention_edit, null);

			positionEdit = (EditText) root.findViewById(R.id.position);
			tradeEdit = (EditText) root.findViewById(R.id.vocation);
			salaryEdit = (EditText) root.findViewById(R.id.salary);
			areaEdit = (EditText) root.findViewById(R.id.area);
			canSpinner = (Spinner) root.findViewById(R.id.canwork_time);
			positionEdit.setOnFocusChangeListener(this);
			tradeEdit.setOnFocusChangeListener(this);
			salaryEdit.setOnFocusChangeListener(this);
			areaEdit.setOnFocusChangeListener(this);
			canSpinner.setOnItemSelectedListener(this);

			// Prefilling happens only when the inherited needInit flag is set. Otherwise the
			// fields keep their layout defaults.
			if (needInit) {
				UserEntity ue = ResumeInstance.getInstance().currentUserEntity();

				positionEdit.setText(ue.getPosition());
				tradeEdit.setText(ue.getTrade());
				salaryEdit.setText(ue.getSalary());
				areaEdit.setText(ue.getArea());

				// Scans the spinner items for one equal to the stored start time and selects the
				// first match. If nothing matches, the spinner keeps its default selection.
				for (int i = 0; i < canSpinner.getAdapter().getCount(); i++) {
					if (canSpinner.getAdapter().getItem(i).equals(ue.getStartTime())) {
						canSpinner.setSelection(i);
						break;
					}
				}
			}
		}

		return root;
	}
	@Override
	public void onFocusChange(View v, boolean focus) {
		// Saving only on focus loss writes each field once, when the user leaves it, rather than
		// on every keystroke.
		if (!focus) {

			// The cast holds because this listener is registered only on the four EditTexts above.
			EditText et = (EditText) v;
			String str = et.getText().toString();
			UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
			// For an unknown id no setter runs, but update() below still runs.
			switch (v.getId()) {
			case R.id.position:
				ue.setPosition(str);
				break;
			case R.id.vocation:
				ue.setTrade(str);
				break;
			case R.id.salary:
				ue.setSalary(str);
				break;
			case R.id.area:
				ue.setArea(str);
				break;
			default:
				break;
			}

			// A SQLException is only printed, so the in-memory entity can differ from the stored
			// row.
			try {
				ue.update();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> adapter, View arg1, int position,
			long arg3) {
		// The item's toString() text is stored. This is the value that onCreateView later compares
		// with equals when choosing the spinner position.
		String val = adapter.getItemAtPosition(position).toString();
		UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
		ue.setStartTime(val);

		try {
			ue.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
}
