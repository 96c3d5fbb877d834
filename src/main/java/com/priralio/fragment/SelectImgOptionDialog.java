/*
 * A dialog with two buttons, camera and album, that pass the choice to the hosting activity.
 * onAttach takes the activity as the SelectImgOptionListener, and both button handlers call it
 * without dismissing the dialog. Callers reach the fragment through one shared static instance.
 */
package com.priralio.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priralio.resume.R;

/**
 * 选择图片对话框
 * 
 *
 */
public class SelectImgOptionDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.select_img, null);
		takingBtn = (Button) v.findViewById(R.id.select_taking_btn);
		albumBtn = (Button) v.findViewById(R.id.select_album_btn);
		takingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Nothing here dismisses the dialog after the choice is made.
				listener.onSelectTaking();
			}
		});

		albumBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onSelectAlbum();
			}
		});
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement SelectImgOptionListener, otherwise this cast throws
		// ClassCastException.
		listener = (SelectImgOptionListener) activity;
	}

	private Button takingBtn, albumBtn;

	/**
	 * 获取SelectImgOptionDialog实例对象
	 * 
	 * @return 实例对象
	 */
	public static SelectImgOptionDialog getInstance() {
		return dialog;
	}

	/**
	 * 选择图片操作监听器
	 * 
	 *
	 */
	public interface SelectImgOptionListener {
		/**
		 * 选择拍照事件
		 */
		public void onSelectTaking();

		/**
		 * 选择相册事件
		 */
		public void onSelectAlbum();
	}

	private SelectImgOptionListener listener;

	/**
	 * The single shared instance returned by getInstance.
	 */
	private static SelectImgOptionDialog dialog = new SelectImgOptionDialog();
}
