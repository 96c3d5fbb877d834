/*
 * Dialog form that edits one work-experience record kept in ResumeInstance: start and end year and
 * month, company, position and duty. getView builds the form once and fills it either from a newly
 * created record or from the current one, depending on the "flag" argument. OK copies every field
 * into ResumeInstance's current work experience through setData, dismisses the dialog, then calls
 * Listener.onOk. Quit only dismisses and calls onQuit. The host activity must implement IVisiable;
 * it receives setvisiable(false) on attach and setvisiable(true) on dismiss.
 */
package com.priralio.fragment.v2;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.priralio.entity.WorkExperience;
import com.priralio.inter.BaseDateTextWatcher;
import com.priralio.inter.IVisiable;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.R;

import java.sql.SQLException;

public class EditWorkExperienceItemDialog extends DialogFragment {
	private View root;
	private EditText leftYearEdit, leftMonthEdit, rightYearEdit, rightMonthEdit;
	private EditText companyEdit, positionEdit, descriptionEdit;
	private Button okBtn, quitBtn;
	private Listener listener;
	/**
	 * These are the accepted values of the "flag" argument. Any other string makes getView throw a
	 * RuntimeException.
	 */
	public final static String FLAG_NEW = "flag_new";
	public final static String FLAG_EDIT = "flag_edit";
	private IVisiable iVisiable;

	/**
	 * Returns a bare instance. The caller must supply an arguments bundle with "flag" before the
	 * view is built, because getView reads getArguments().
	 */
	public static EditWorkExperienceItemDialog getInstance() {
		return new EditWorkExperienceItemDialog();
	}

	@Override
	public View getView() {
		// Widgets and listeners are created only once. Later getView calls just refill the values
		// from the record.
		if (root == null) {
			root = LayoutInflater.from(getActivity()).inflate(
					R.layout.work_experience_edit_item2, null);
			leftYearEdit = (EditText) root.findViewById(R.id.year);
			leftMonthEdit = (EditText) root.findViewById(R.id.month);
			rightYearEdit = (EditText) root.findViewById(R.id.year2);
			rightMonthEdit = (EditText) root.findViewById(R.id.month2);
			companyEdit = (EditText) root.findViewById(R.id.company_name);
			positionEdit = (EditText) root.findViewById(R.id.position_name);
			descriptionEdit = (EditText) root.findViewById(R.id.description);
			okBtn = (Button) root.findViewById(R.id.ok);
			quitBtn = (Button) root.findViewById(R.id.quit);

			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// All seven fields are copied into the record before onOk runs, so the
					// listener sees the edited values. Nothing here writes to the database.
					setData(leftYearEdit);
					setData(leftMonthEdit);
					setData(rightYearEdit);
					setData(rightMonthEdit);
					setData(companyEdit);
					setData(positionEdit);
					setData(descriptionEdit);
					dismiss();
					if (listener != null)
						listener.onOk();
				}
			});

			quitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
					if (listener != null)
						listener.onQuit();
				}
			});

			leftYearEdit.addTextChangedListener(new BaseDateTextWatcher(
					leftYearEdit));
			leftMonthEdit.addTextChangedListener(new BaseDateTextWatcher(
					leftMonthEdit));
			rightYearEdit.addTextChangedListener(new BaseDateTextWatcher(
					rightYearEdit));
			rightMonthEdit.addTextChangedListener(new BaseDateTextWatcher(
					rightMonthEdit));
		}

		// The record is looked up again on every getView call, so the fields are reset from the
		// record each time.
		String flag = getArguments().getString("flag");
		WorkExperience we = null;

		if (flag.equals(FLAG_NEW)) {
			getDialog().setTitle("添加工作经验");
			try {
				we = ResumeInstance.getInstance().newWorkExperience();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (flag.equals(FLAG_EDIT)) {
			getDialog().setTitle("修改工作经验");
			we = ResumeInstance.getInstance().currentWorkExperience();
		}
		// Reached when newWorkExperience threw a SQLException or the flag was not recognised;
		// either case leaves we null.
		if (we == null)
			throw new RuntimeException("创建或修改工作经验失败");
		// Years and months are shown as plain numbers through string concatenation; for example,
		// month 3 appears as "3".
		leftYearEdit.setText(we.getStart().getYear() + "");
		leftMonthEdit.setText(we.getStart().getMonth() + "");
		rightYearEdit.setText(we.getEnd().getYear() + "");
		rightMonthEdit.setText(we.getEnd().getMonth() + "");
		companyEdit.setText(we.getCompanyName());
		positionEdit.setText(we.getPosition());
		descriptionEdit.setText(we.getDuty());
		return root;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Because the dialog is not cancelable, back presses and outside taps do not close it. The
		// user closes it with the OK or quit button.
		setCancelable(false);
		// Asks for the soft keyboard to be visible when the dialog window opens.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return dialog;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Writes one field of whatever currentWorkExperience returns at call time, chosen by the
	 * view's id. Numeric fields go through Integer.parseInt. Empty or non-numeric text, such as ""
	 * or "3a", throws; the exception is swallowed and the previous value is kept.
	 */
	public void setData(View v) {
		WorkExperience we = ResumeInstance.getInstance()
				.currentWorkExperience();
		EditText et = (EditText) v;
		String str = et.getText().toString();
		switch (v.getId()) {
		case R.id.year:
			try {
				we.getStart().setYear(Integer.parseInt(str));
			} catch (Exception e) {
			}
			break;
		case R.id.month:
			try {
				we.getStart().setMonth(Integer.parseInt(str));
			} catch (Exception e) {
			}
			break;
		case R.id.description:
			we.setDuty(str);
			break;
		case R.id.year2:
			try {
				we.getEnd().setYear(Integer.parseInt(str));
			} catch (Exception e) {
			}
			break;
		case R.id.month2:
			try {
				we.getEnd().setMonth(Integer.parseInt(str));
			} catch (Exception e) {
			}
			break;
		case R.id.company_name:
			we.setCompanyName(str);
			break;
		case R.id.position_name:
			we.setPosition(str);
			break;
		default:
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement IVisiable.
		iVisiable = (IVisiable) activity;
		iVisiable.setvisiable(false);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every dismissal, including the ones triggered by the two buttons, so the host's
		// visibility is always restored.
		iVisiable.setvisiable(true);
	}

	public interface Listener {
		public void onOk();

		public void onQuit();
	}
}
