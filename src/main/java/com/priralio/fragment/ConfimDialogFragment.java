/*
 * Shows a dialog with a single message, using one shared static instance. Callers set the
 * listener, then show the dialog with a "msg" argument. getView builds a fresh content view on
 * each call, and the OK button dismisses the dialog, pops the back stack and then notifies the
 * listener.
 */
package com.priralio.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.resume.R;

/**
 * 确认消息对话框
 * 
 *
 */
public class ConfimDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, using the app's loading_dialog style.
		setStyle(STYLE_NO_TITLE, R.style.loading_dialog);
	}

	@Override
	public View getView() {
		getDialog().getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		getDialog().setCanceledOnTouchOutside(true);
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.confim_dialog, null);
		v.setFocusable(true);

		TextView msgView = (TextView) v.findViewById(R.id.msg);
		Button confimBtn = (Button) v.findViewById(R.id.ok);
		confimBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				getFragmentManager().popBackStack();
				if (listener != null)
					listener.onConfim();
			}
		});

		// Arguments must be set before showing; a missing "msg" key shows empty text.
		String msg = getArguments().getString("msg", "");
		msgView.setText(msg);

		return v;
	}

	/**
	 * One instance is shared by every caller, so setting a listener replaces the previous caller's
	 * listener.
	 */
	private static ConfimDialogFragment cdf = new ConfimDialogFragment();

	/**
	 * 获取ConfimDialogFragment实例
	 * 
	 * @return 实例对象
	 */
	public static ConfimDialogFragment getInstance() {
		return cdf;
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 *            点击确定监听器
	 * @return 对象本身
	 */
	public ConfimDialogFragment setOnConfimListener(
			OnConfimListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * 点击确定的监听器
	 * 
	 *
	 */
	public interface OnConfimListener {
		/**
		 * 点击事件
		 */
		public void onConfim();
	}

	private OnConfimListener listener;

}
