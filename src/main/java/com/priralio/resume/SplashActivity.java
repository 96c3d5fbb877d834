/*
 * Shows a launch screen with a countdown and then opens MainActivity2, while setting up backend,
 * analytics, update and push services. onCreate starts a timer of num seconds through startMain
 * and a background countdown through count that shows each remaining second in timeView. When the
 * online parameter enables ads, the ad SDKs are set up and a splash ad view is built with
 * MainActivity2 as its target, and the timer then does not navigate. showImg loads a promo image
 * from an online parameter URL and makes it clickable only after a successful load, and onClick
 * opens its link. Every key press is swallowed.
 */
package com.priralio.resume;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.Bmob;
import cn.waps.AppConnect;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.priralio.util.LogUtil;
import com.priralio.util.OnlineParamsUtil;

import java.util.Timer;
import java.util.TimerTask;

import net.youmi.android.AdManager;
import net.youmi.android.spot.SplashView;
import net.youmi.android.spot.SpotDialogListener;
import net.youmi.android.spot.SpotManager;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

	private ImageView shangpinView;
	private TextView timeView;
	private TextView msgView;

	/**
	 * Stays at the literal "version" if the package lookup fails; it is used as a preference key.
	 */
	private String version = "version";

	private FrameLayout youmiLayout;
	private boolean showAds;

	/**
	 * Caches the downloaded promo image on disc.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
			.build();

	/**
	 * Countdown length in seconds. startMain reads it at once for a 5000 ms delay, and count then
	 * decrements it once per second, so the label goes 5s, 4s, 3s, 2s, 1s.
	 */
	private int num = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		shangpinView = (ImageView) findViewById(R.id.shangpin);
		timeView = (TextView) findViewById(R.id.time);
		msgView = (TextView) findViewById(R.id.msg);
		youmiLayout = (FrameLayout) findViewById(R.id.youmi_ads);

		Bmob.initialize(this, "YOUR_BMOB_APP_ID");

		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			@Override
			public void onDataReceived(JSONObject jsonObject) {
				// Refreshes the shop URL held on MyApplication once the online configuration
				// arrives.
				MyApplication.DIANPU = OnlineParamsUtil.getDianPuUrl(SplashActivity.this);
			}
		});

		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Config the slot ID
		UmengUpdateAgent.setSlotId("YOUR_UMENG_SLOT_ID");
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		startMain();
		count();

		// This single online flag decides both whether ads are set up and whether the timer
		// navigates.
		showAds = OnlineParamsUtil.showAds(this);
		if (showAds) {
			AppConnect.getInstance("YOUR_WAPS_APP_ID", "all", this);// 初始化应用，appId和appSecret
			AppConnect.getInstance(this).initPopAd(this);
			AppConnect.getInstance(this).initUninstallAd(this);

			AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);

			// 预加载开屏图片
			SpotManager.getInstance(this).loadSplashSpotAds();

			// When ads are shown, this view is handed MainActivity2 as the next screen and opens
			// it instead of the timer.
			SplashView splashView = new SplashView(this, MainActivity2.class); // 参数分别为当前界面和传入要展示的社区activity
			splashView.setShowReciprocal(false);

			youmiLayout.addView(splashView.getSplashView());

			SpotManager.getInstance(this).showSplashSpotAds(this, splashView,
					new SpotDialogListener() {
						@Override
						public void onShowSuccess() {
							LogUtil.i("开屏展示成功");
						}

						@Override
						public void onShowFailed() {
							LogUtil.i("开屏展示失败。");
						}

						@Override
						public void onSpotClosed() {
							LogUtil.i("开屏关闭。");
						}

						@Override
						public void onSpotClick() {
						}
					});
		}

	}

	private void showImg() {

		ImageLoader.getInstance().displayImage(OnlineParamsUtil.getShangpinImg(this),
				shangpinView, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The click listener and the message are attached only for a non-null
						// bitmap, so a failed load leaves the image inert.
						if (loadedImage != null) {
							shangpinView.setOnClickListener(SplashActivity.this);
							msgView.setText(OnlineParamsUtil.getShangpinMsg(SplashActivity.this));
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, back included, so the splash cannot be left before
		// the timer or the ad moves on.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shangpin:

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The link target comes from an online parameter, read at click time.
			Uri uri = Uri.parse(OnlineParamsUtil.getShangpinUrl(SplashActivity.this));
			intent.setData(uri);
			startActivity(intent);

			break;

		}
	}

	private void startMain() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Cancelling on the first run makes the timer fire once and lets its thread end.
				timer.cancel();

				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);

				boolean first = false;

				if (!first) {
					// TimerTask runs on the timer's own thread, so starting activities is moved to
					// the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// With ads on, nothing happens here and the splash ad view opens
							// MainActivity2.
							if (!showAds) {
								Intent intent = new Intent(SplashActivity.this, MainActivity2.class);
								startActivityFadeIn(intent);
								finishActivityFadeOut();
							}
						}
					});
				} else {

					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean(version, false);
					editor.apply();

					Intent intent = new Intent(SplashActivity.this, HelpActivity.class);
					startActivityFadeIn(intent);
					finishActivityFadeOut();
				}
			}
		}, num * 1000);
	}

	private void count() {
		// The countdown runs on the shared thread pool. Each label update is posted to the main
		// handler because views may only be changed on the UI thread.
		MyApplication.threadExec.execute(new Runnable() {

			@Override
			public void run() {
				while (num > 0) {
					MyApplication.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// num is read when the posted runnable runs, which normally happens
							// before the one-second sleep ends.
							timeView.setText(num + "s");
						}
					});

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The loop ends at zero without another post, so the label stays at 1s.
					num--;
				}
			}
		});
	}
}
