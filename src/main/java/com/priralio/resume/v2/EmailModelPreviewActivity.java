/*
 * Shows a prepared email body in a WebView and lets the user send it. The presentation does the
 * work: init publishes an InitEvent carrying a local file path, the init handler loads that file,
 * and the next button asks the presentation to send the email.
 */
package com.priralio.resume.v2;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;
import com.priralio.event.CancelWaitingEvent;
import com.priralio.event.ConfimDialogEvent;
import com.priralio.event.InitEvent;
import com.priralio.event.ToastEvent;
import com.priralio.event.WaitingEvent;
import com.priralio.presentation.EmailModelPreviewPresentation;
import com.priralio.resume.BaseActivity;
import com.priralio.resume.R;

public class EmailModelPreviewActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.preview)
	private WebView webView;
	private EmailModelPreviewPresentation presentation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eamil_preview);
		ViewUtils.inject(this);
		presentation = new EmailModelPreviewPresentation(this);
		presentation.init();
	}

	@Subscribe
	public void init(InitEvent<String> event) {
		webView.loadUrl("file://" + event.data);
	}

	@Override
	@OnClick({ R.id.back, R.id.next })
	public void onClick(View v) {
		startBlink(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			presentation.sendEmail();
			break;
		default:
			break;
		}
	}

	@Override
	@Subscribe
	public void toast(ToastEvent event) {
		super.toast(event);
	}

	@Override
	@Subscribe
	public void confim(ConfimDialogEvent event) {
		super.confim(event);
	}

	@Override
	@Subscribe
	public void showWaitingEventDialog(WaitingEvent event) {
		super.showWaitingEventDialog(event);
	}

	@Override
	@Subscribe
	public void cancelWaitingEventDialog(CancelWaitingEvent event) {
		super.cancelWaitingEventDialog(event);
	}
}
