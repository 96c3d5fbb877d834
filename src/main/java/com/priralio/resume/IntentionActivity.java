/*
 * Fills four text fields and a spinner from the current user when the screen is built, and writes
 * them back on every pause. The pause-time save is the only write, so a change is saved however
 * the screen is left.
 */
package com.priralio.resume;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.priralio.entity.UserEntity;
import com.priralio.model.ResumeInstance;

import java.sql.SQLException;

/**
 * 求职意向: the current user's position, trade, salary, area and start time, stored when the
 * screen is left.
 */
public class IntentionActivity extends BaseActivity {

	private EditText positionEdit;
	private EditText tradeEdit;
	private EditText salaryEdit;
	private EditText areaEdit;
	private Spinner canSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intention_edit);
		positionEdit = (EditText) findViewById(R.id.position);
		tradeEdit = (EditText) findViewById(R.id.vocation);
		salaryEdit = (EditText) findViewById(R.id.salary);
		areaEdit = (EditText) findViewById(R.id.area);
		canSpinner = (Spinner) findViewById(R.id.canwork_time);

		UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
		positionEdit.setText(ue.getPosition());
		tradeEdit.setText(ue.getTrade());
		salaryEdit.setText(ue.getSalary());
		areaEdit.setText(ue.getArea());
		// The spinner item equal to the stored start time is selected; with no match the spinner
		// keeps its default choice.
		for (int i = 0; i < canSpinner.getAdapter().getCount(); i++) {
			if (canSpinner.getAdapter().getItem(i).equals(ue.getStartTime())) {
				canSpinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * onPause also runs when another screen covers this one or the app goes to the background, so
	 * saving happens each time.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		UserEntity ue = ResumeInstance.getInstance().currentUserEntity();
		ue.setPosition(positionEdit.getText().toString());
		ue.setTrade(tradeEdit.getText().toString());
		ue.setSalary(salaryEdit.getText().toString());
		ue.setArea(areaEdit.getText().toString());
		ue.setStartTime(canSpinner.getSelectedItem().toString());
		try {
			// All fields are set before the single update; on failure the trace is printed and the
			// edits stay only in memory.
			ue.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
