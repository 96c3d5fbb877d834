/*
 * Shows two spinners in a dialog. On OK, it hands the host activity the two selected texts joined
 * with no separator; Cancel only notifies the host. The host becomes the listener when the
 * fragment attaches, and the cast in onAttach throws ClassCastException if it lacks
 * AwardLevelListener.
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
 * 选择获奖等级对话框: the level of the contest and the prize, e.g. 省级一等奖. The host activity
 * implements AwardLevelListener and dismisses the dialog itself.
 */
public class SelectAwardLevelDialog extends DialogFragment {

	/**
	 * Created once when the class loads, and getInstance always returns this same fragment.
	 */
	private static SelectAwardLevelDialog dialog = new SelectAwardLevelDialog();

	private AwardLevelListener listener;

	public static SelectAwardLevelDialog getInstance() {
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (AwardLevelListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.award_level, null);
		final Spinner gameSpinner = (Spinner) v.findViewById(R.id.game_spinner);
		final Spinner awardSpinner = (Spinner) v.findViewById(R.id.award_spinner);
		Button ok = (Button) v.findViewById(R.id.ok);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		getDialog().setTitle("选择获奖等级");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Concatenates the two choices with no separator; for example, 省级 and 一等奖 give
				// 省级一等奖.
				listener.onSelectAwardLevel(gameSpinner.getSelectedItem().toString()
						+ awardSpinner.getSelectedItem().toString());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only reports the cancel, leaving the host to decide whether to dismiss.
				listener.onCancelAwardLevel();
			}
		});
		return v;
	}

	/**
	 * 获奖等级选择监听器
	 */
	public interface AwardLevelListener {
		public void onSelectAwardLevel(String level);

		public void onCancelAwardLevel();
	}
}
