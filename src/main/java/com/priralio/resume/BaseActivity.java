/*
 * Common base for the app's screens. It registers each activity with the application, hooks push
 * and analytics into the lifecycle, and subscribes to the event bus. It also offers dialog,
 * loading and fade-transition helpers. Bus events for toast, confirm, waiting and cancel-waiting
 * are routed to those same helpers, but only while the activity is between onResume and onPause.
 * The loading dialog lives in one static field shared by every activity, so showLoading and
 * cancelLoading pair up across screens.
 */
package com.priralio.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.priralio.event.CancelWaitingEvent;
import com.priralio.event.ConfimDialogEvent;
import com.priralio.event.ToastEvent;
import com.priralio.event.WaitingEvent;
import com.priralio.fragment.ConfimDialogFragment;
import com.priralio.fragment.OptionalDialogFragment;

public class BaseActivity extends Activity {

	/**
	 * The field is static, so at most one progress dialog exists across all BaseActivity
	 * instances. Null means none is showing.
	 */
	private static SweetAlertDialog pDialog;
	private Animation blinkAnimation;
	/**
	 * This is the view last passed to startBlink. The animation listener disables it when the
	 * blink starts and enables it again when it ends, so taps during the blink are ignored.
	 */
	private View currentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();
		MyApplication.getInstance().addActivity(this);
		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
		blinkAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (currentView != null) {
					currentView.setEnabled(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				currentView.setEnabled(true);
			}
		});
	}

	public void showLoading() {
		showLoading("");
	}

	public void showLoading(String text) {
		// While a dialog already exists, this call does nothing, not even update the title;
		// setLoadingText does that. Any exception while creating or showing is swallowed.
		if (pDialog == null) {
			try {
				pDialog = new SweetAlertDialog(this,
						SweetAlertDialog.PROGRESS_TYPE).setTitleText(text);
				pDialog.show();
			} catch (Exception e) {

			}
		}
	}

	public void setLoadingText(String text) {
		try {
			// With no dialog showing, pDialog is null and this throws NullPointerException, which
			// the catch turns into a no-op.
			pDialog.setTitleText(text);
		} catch (Exception e) {

		}
	}

	public void cancelLoading() {
		try {
			if (pDialog != null) {
				pDialog.dismiss();
				// Clearing the field lets the next showLoading create a fresh dialog.
				pDialog = null;
			}

		} catch (Exception e) {

		}

	}

	public void showConfimDialog(String msg) {
		new SweetAlertDialog(this).setTitleText(msg).setConfirmText("确定")
				.show();
	}

	public void showConfimDialog(String msg, final ConfimDialogFragment.OnConfimListener listener) {
		try {
			new SweetAlertDialog(this).setTitleText(msg)
					.setConfirmText("确定")
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									// Nothing dismisses the dialog in this callback; what happens
									// next is left to the listener.
									listener.onConfim();
								}
							}).show();
		} catch (Exception e) {

		}
	}
	public void showSuccessDialog(String msg,final ConfimDialogFragment.OnConfimListener listener){
		
		new SweetAlertDialog(this,SweetAlertDialog.SUCCESS_TYPE).setTitleText(msg)
		.setConfirmText("确定")
		.setConfirmClickListener(
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						listener.onConfim();
					}
				}).show();
	}
	public void showOptionalDialog(String msg,final OptionalDialogFragment.OptionalDialogListener listener){
		showOptionalDialog(msg, "确定", 0, "取消", listener);
	}
	public void showOptionalDialog(String msg,String rightTxt,int leftBack,String leftText,final OptionalDialogFragment.OptionalDialogListener listener){
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setContentText(msg).setTitleText("注意")
		.setCancelText(leftText).setConfirmText(rightTxt)
		.showCancelButton(true)
		.setCancelClickListener(
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// Each button dismisses the dialog before it notifies the listener, so the
						// listener can open another dialog without this one staying on top.
						sDialog.dismiss();
						listener.onLeftClick();
					}
				}).setConfirmClickListener(
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						listener.onRightClick();
					}
				}).show();
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition has to follow startActivity directly to apply to this launch.
		// Overriding startActivity here makes every launch from a subclass fade.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * This gives the same fade launch, but calling super directly skips any subclass override of
	 * startActivity.
	 */
	public void startActivityFadeIn(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public void finishActivityFadeOut() {
		// This gives the same fade close, but calling super directly skips any subclass override
		// of finish.
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/** 隐藏软键盘 */
	public void hideSystemKeyBoard() {
		// Only a focused view can supply the window token that the input method manager needs, so
		// with nothing focused the keyboard is left as it is.
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registering here and unregistering in onPause means only the foreground activity
		// receives bus events. Each event therefore gives one toast or dialog, not one per open
		// activity.
		MyApplication.bus.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MyApplication.bus.unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This mirrors addActivity in onCreate, so the application's activity list drops destroyed
		// screens.
		MyApplication.getInstance().removeActivity(this);
	}

	/** 开始眨眼动画 */
	public final void startBlink(View v) {
		// One animation object is reused, so blinking a second view moves the disable and enable
		// callbacks over to that view.
		this.currentView = v;
		v.startAnimation(blinkAnimation);
	}
	
	
	@Subscribe
	public void toast(ToastEvent event){
		Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
	}
	
	@Subscribe
	public void confim(ConfimDialogEvent event){
		showConfimDialog(event.msg);
	}
	
	@Subscribe
	public void showWaitingEventDialog(WaitingEvent event){
		// Because showLoading ignores calls while a dialog exists, a second WaitingEvent does not
		// change the message on screen.
		showLoading(event.msg);
	}
	
	@Subscribe
	public void cancelWaitingEventDialog(CancelWaitingEvent event){
		cancelLoading();
	}
	
}
