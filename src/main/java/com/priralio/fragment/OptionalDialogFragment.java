/*
 * A dialog with two choice buttons, kept as one shared static instance. Callers set an
 * OptionalDialogListener and pass arguments. getView builds the view on each call, reading the
 * message, both button labels and the left button background from those arguments. Each button
 * dismisses the dialog before notifying the listener.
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
 * 左右选择对话框
 * 
 *
 */
public class OptionalDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.loading_dialog);
	}

	@Override
	public View getView() {
		getDialog().getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		// Touching outside dismisses the dialog without calling either listener method.
		getDialog().setCanceledOnTouchOutside(true);
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.optional_dialog, null);
		v.setFocusable(true);

		TextView msgView = (TextView) v.findViewById(R.id.msg);
		Button quitBtn = (Button) v.findViewById(R.id.quit);
		Button okBtn = (Button) v.findViewById(R.id.ok);

		quitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				// With no listener set, the button only dismisses the dialog.
				if (listener != null)
					listener.onRightClick();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The ok button shows the "left" text and reports onLeftClick; the quit button
				// reports onRightClick.
				dismiss();
				if (listener != null)
					listener.onLeftClick();
			}
		});

		// 获取参数
		Bundle data = getArguments();
		// Each key has a default: an empty message, default labels for left and right, and
		// left_btn_back as the left background; getArguments must not be null.
		String msg = data.getString("msg", "");
		String leftText = data.getString("left", "确定");
		String rightText = data.getString("right", "取消");

		okBtn.setText(leftText);
		quitBtn.setText(rightText);
		okBtn.setBackgroundResource(data.getInt("leftBack",
				R.drawable.left_btn_back));

		msgView.setText(msg);

		return v;
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 *            左右点击事件监听器
	 */
	public void setListener(OptionalDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * The instance is shared, so a listener set by one caller stays in place until the next
	 * setListener call.
	 */
	private static OptionalDialogFragment odf = new OptionalDialogFragment();

	/**
	 * 获取OptionalDialogFragment实例对象
	 * 
	 * @return 实例对象
	 */
	public static OptionalDialogFragment getInstance() {
		return odf;
	}

	private OptionalDialogListener listener;

	/**
	 * 左右点击事件的监听器
	 * 
	 */
	public interface OptionalDialogListener {
		/**
		 * 左点击事件
		 */
		public void onLeftClick();

		/**
		 * 右点击事件
		 */
		public void onRightClick();
	}

}
