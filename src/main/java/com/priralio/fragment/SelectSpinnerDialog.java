/*
 * Fills one spinner from a string-array resource named in the arguments and reports the chosen
 * text, or a cancel, to the host activity. Arguments must be set before the view is created,
 * because onCreateView reads them for the title and the array id.
 */
package com.priralio.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.priralio.resume.R;

/**
 * 下拉选择对话框
 * <p/>
 * Arguments: "title" and "array", the id of the string-array to choose from. The host activity
 * implements OnSelectSpinnerListener and dismisses the dialog itself.
 */
public class SelectSpinnerDialog extends DialogFragment {

	/**
	 * A single instance is created at class load and returned by every getInstance call, so each
	 * show reuses it with whatever arguments it last received.
	 */
	private static SelectSpinnerDialog dialog = new SelectSpinnerDialog();

	private OnSelectSpinnerListener listener;

	public static SelectSpinnerDialog getInstance() {
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (OnSelectSpinnerListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.educa_back, null);
		final Spinner spinner = (Spinner) v.findViewById(R.id.educa_back);
		Button ok = (Button) v.findViewById(R.id.ok);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		// data.getInt returns 0 when "array" is missing, and getStringArray(0) then throws
		// Resources.NotFoundException.
		Bundle data = getArguments();
		getDialog().setTitle(data.getString("title"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, getResources().getStringArray(
						data.getInt("array")));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Passes the text of the selected entry, which is the array string itself.
				listener.onSelectSpinner(spinner.getSelectedItem().toString());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onCancelSpinner();
			}
		});
		return v;
	}

	/**
	 * 选择监听器
	 */
	public interface OnSelectSpinnerListener {
		public void onSelectSpinner(String text);

		public void onCancelSpinner();
	}
}
