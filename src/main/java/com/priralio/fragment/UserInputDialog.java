package com.priralio.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.priralio.resume.R;

/**
 * 文字输入对话框
 * <p/>
 * Arguments: "hint", "text" (the prefill) and "input_type" (an InputType value). The host
 * activity implements UserInputDialogListener and dismisses the dialog itself.
 */
public class UserInputDialog extends DialogFragment {

	private static UserInputDialog dialog = new UserInputDialog();

	private UserInputDialogListener listener;

	public static UserInputDialog getInstance() {
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (UserInputDialogListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_input, null);
		final EditText edit = (EditText) v.findViewById(R.id.edit);
		// The one instance is shown again and again: its text comes from the arguments each time,
		// not from the view state saved when it was last dismissed.
		edit.setSaveEnabled(false);
		Button ok = (Button) v.findViewById(R.id.ok);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		Bundle data = getArguments();
		edit.setInputType(data.getInt("input_type"));
		edit.setHint(data.getString("hint"));
		edit.setText(data.getString("text"));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.inputOk(edit.getText().toString());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.inputCancel();
			}
		});
		return v;
	}

	/**
	 * 输入监听器
	 */
	public interface UserInputDialogListener {
		public void inputOk(String text);

		public void inputCancel();
	}
}
