/*
 * Shows one spinner of work-experience choices and reports the selected text, or a cancel, to the
 * host activity captured in onAttach. The title is fixed in code rather than taken from arguments.
 */
package com.priralio.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.priralio.resume.R;

/**
 * 选择工作经验对话框. The host activity implements WorkListener and dismisses the dialog itself.
 */
public class WorkExperieceDialog extends DialogFragment {

	/**
	 * Built once at class load, and every getInstance call returns this same fragment.
	 */
	private static WorkExperieceDialog dialog = new WorkExperieceDialog();

	private WorkListener listener;

	public static WorkExperieceDialog getInstance() {
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement WorkListener.
		listener = (WorkListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.work_experience_dialog, null);
		final Spinner spinner = (Spinner) v.findViewById(R.id.work_time_spinner);
		Button ok = (Button) v.findViewById(R.id.ok);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		getDialog().setTitle("选择工作经验");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sends the selected item's toString. No adapter is set in this code, so the
				// choices are whatever the layout gives the spinner.
				listener.onSelectWorkExperience(spinner.getSelectedItem().toString());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onCancelWorkExperience();
			}
		});
		return v;
	}

	/**
	 * 工作经验选择监听器
	 */
	public interface WorkListener {
		public void onSelectWorkExperience(String text);

		public void onCancelWorkExperience();
	}
}
