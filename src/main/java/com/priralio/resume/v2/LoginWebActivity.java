/*
 * Signs in to a job site account and downloads the resumes stored there. The LoginType extra
 * chooses the downloader and the description text. login checks the fields and starts the download
 * with an optional verification code. The downloader's listener reports the count, progress,
 * success or failure back onto the UI thread. A ShowCheckImgEvent reveals the verification image
 * row, and after a successful download a RefreshEvent is posted when the screen stops.
 */
package com.priralio.resume.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;
import com.priralio.entity.LoginType;
import com.priralio.event.RefreshEvent;
import com.priralio.event.ShowCheckImgEvent;
import com.priralio.event.ToastEvent;
import com.priralio.fragment.ConfimDialogFragment;
import com.priralio.resume.BaseActivity;
import com.priralio.resume.MyApplication;
import com.priralio.resume.R;
import com.priralio.webresume.Download51jobResume;
import com.priralio.webresume.DownloadZhilianResume;
import com.priralio.webresume.IDownloadWebResume;

public class LoginWebActivity extends BaseActivity {
	@ViewInject(R.id.name)
	private EditText nameEdit;
	@ViewInject(R.id.password)
	private EditText passwordEdit;
	@ViewInject(R.id.check_img)
	private ImageView checkImg;
	@ViewInject(R.id.check_input)
	private EditText checkEdit;
	@ViewInject(R.id.check_layout)
	private LinearLayout checkLayout;
	@ViewInject(R.id.desc)
	private TextView descText;

	private LoginType type;
	IDownloadWebResume downloadWebResume;
	private boolean success = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_web);
		ViewUtils.inject(this);
		// LoginType.ZHILIAN selects one downloader and its site name, and every other type selects
		// the second one.
		type = (LoginType) getIntent().getSerializableExtra("type");
		if (type.equals(LoginType.ZHILIAN)) {
			downloadWebResume = new DownloadZhilianResume(this);
			descText.setText(getString(R.string.login_tip,
					getString(R.string.zhilianzhaopin)));
		} else {
			downloadWebResume = new Download51jobResume(this);
			descText.setText(getString(R.string.login_tip,
					getString(R.string.qianchenwuyou)));
		}
	}

	public static Intent createIntent(Context context, LoginType type) {
		Intent intent = new Intent(context, LoginWebActivity.class);
		intent.putExtra("type", type);
		return intent;
	}

	@OnClick({ R.id.back, R.id.btn, R.id.check_img })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn:
			login();
			break;
		case R.id.check_img:
			// Fetching a verification image runs on the shared executor instead of the UI thread,
			// and any failure is only printed.
			MyApplication.threadExec.execute(new Runnable() {

				@Override
				public void run() {
					try {
						downloadWebResume.getCheckImg();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	private void login() {
		String name = nameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
			toast(new ToastEvent("用户名或密码不能为空"));
			return;
		}
		showLoading("正在登陆...");
		MyApplication.threadExec.execute(new Runnable() {
			@Override
			public void run() {

			}
		});
		// Listener callbacks may come from a worker thread, so each one posts its UI work with
		// runOnUiThread.
		downloadWebResume
				.setDownloadListener(new IDownloadWebResume.DownloadListener() {
					// _num is set by onGetNum and read later by progress and onSuccess, and it
					// stays 0 if those arrive before the count.
					private int _num;

					@Override
					public void progress(final int n) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// With 5 resumes found, the third progress call shows
								// 正在下载第(3/5)份简历.
								setLoadingText("正在下载第(" + n + "/" + _num + ")份简历");
							}
						});
					}

					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cancelLoading();
								// success is read in onStop: a RefreshEvent is posted only after a
								// finished download.
								success = true;
								showSuccessDialog(_num + "份简历已经成功下载",
										new ConfimDialogFragment.OnConfimListener() {
											@Override
											public void onConfim() {
												finish();
											}
										});
							}
						});
					}

					@Override
					public void onGetNum(final int num) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setLoadingText("检测到有" + num + "份简历");
								_num = num;
							}
						});
					}

					@Override
					public void onFail(final String msg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cancelLoading();
								showConfimDialog(msg);
							}
						});
					}
				});
		String check = checkEdit.getText().toString();
		// An empty verification field passes null, so the downloader is never sent an empty code.
		if (TextUtils.isEmpty(check)) {
			downloadWebResume.download(name, password, null);
		} else {
			downloadWebResume.download(name, password, check);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (success) {
			MyApplication.bus.postDelayed(new RefreshEvent());
		}
	}

	@Subscribe
	public void check(ShowCheckImgEvent event) {
		// The verification row stays hidden until this event arrives, and it then shows the bitmap
		// carried by the event.
		checkLayout.setVisibility(View.VISIBLE);
		checkImg.setImageBitmap(event.map);
	}

}
