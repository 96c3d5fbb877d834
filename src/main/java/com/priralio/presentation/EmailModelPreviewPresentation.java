/*
 * Prepares the preview and the final send of a resume email, reading the shared MailResumeBundle
 * that earlier screens fill in: template name, preview and send converters, resume and recipient
 * address. init opens the template asset mailtemplate/<tempName>, runs it through the preview
 * converter, writes the HTML to a cache file and posts that file's path in an InitEvent. sendEmail
 * and next run the send converter on the same template, mail the result to the single stored
 * address, then show a notification and close the three screens of the flow. Both run on
 * MyApplication.threadExec and report back only through MyApplication.bus events.
 */
package com.priralio.presentation;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.umeng.analytics.MobclickAgent;
import com.priralio.event.CancelWaitingEvent;
import com.priralio.event.ConfimDialogEvent;
import com.priralio.event.InitEvent;
import com.priralio.event.WaitingEvent;
import com.priralio.mail.IConvertResumeMail;
import com.priralio.mail.MailResumeBundle;
import com.priralio.mail.SendResumeMailManager;
import com.priralio.resume.MyApplication;
import com.priralio.resume.R;
import com.priralio.resume.v2.EmailModelPreviewActivity;
import com.priralio.resume.v2.InputEmailAddressActivity;
import com.priralio.resume.v2.SelectEmailModelActivity;
import com.priralio.util.OnlineParamsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class EmailModelPreviewPresentation {

	@SuppressWarnings("unused")
	private int amount = 1;

	private Context context;

	public EmailModelPreviewPresentation(Context context) {
		this.context = context;
	}

	/**
	 * Has the same effect as calling next directly.
	 */
	public void sendEmail() {
		next();
	}

	public void init() {
		MyApplication.threadExec.execute(new Runnable() {
			@Override
			public void run() {
				Writer bw = null;
				InputStream input = null;
				MyApplication.bus.post(new WaitingEvent(""));
				String tname = MailResumeBundle.getInstance().tempName;
				IConvertResumeMail preview = MailResumeBundle.getInstance().preview;

				// Render the preview into a cache file
				File prF = new File(context.getCacheDir(), "prvtmp.html");
				// The preview is always written to the same prvtmp.html in the cache directory, so
				// each call replaces the previous preview.
				try {
					input = context.getAssets().open(
							"mailtemplate/" + tname);
					// The template is read as UTF-8.
					Document doc = Jsoup.parse(input, "utf-8", "");
					String html = preview.convert(
							MailResumeBundle.getInstance().resume, doc);
					bw = new OutputStreamWriter(
							new FileOutputStream(prF));
					bw.write(html);
					bw.flush();
					// The path is posted only after the HTML is flushed, so a listener that opens
					// the file sees the full content.
					MyApplication.bus.post(new InitEvent<String>(
							prF.getAbsolutePath()));
					MyApplication.bus.post(new CancelWaitingEvent());
				} catch (Exception e) {
					// On failure no InitEvent follows: the waiting indicator goes and a dialog says
					// so.
					MobclickAgent.reportError(context, e);
					MyApplication.bus.post(new CancelWaitingEvent());
					MyApplication.bus.post(new ConfimDialogEvent("简历预览失败"));
				} finally {
					// Either stream can still be null here, because the exception may come before
					// it is opened.
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bw != null) {
						try {
							bw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	public void next() {
		MyApplication.threadExec.execute(new Runnable() {

			@Override
			public void run() {
				// Every outcome below posts a CancelWaitingEvent that ends this waiting state.
				MyApplication.bus.post(new WaitingEvent("正在发送简历"));
				IConvertResumeMail convert = MailResumeBundle.getInstance().convert;
				String tname = MailResumeBundle.getInstance().tempName;
				InputStream input = null;
				try {
					input = context.getAssets()
							.open("mailtemplate/" + tname);
					Document doc = Jsoup.parse(input, "utf-8", "");
					// The HTML body comes from the send converter, not the preview converter used
					// by init.
					String html = convert.convert(
							MailResumeBundle.getInstance().resume, doc);
					SendResumeMailManager srmm = new SendResumeMailManager();
					// The resume's name goes to the send manager, and the stored address is
					// wrapped as the only receiver.
					srmm.send(html,
							MailResumeBundle.getInstance().resume.getName(),
							new String[] { MailResumeBundle.getInstance().emailAddress });
					// 弹出活动
					OnlineParamsUtil.showMailJiFenAds(context);
					// 友盟统计
					MobclickAgent.onEvent(context, "sendMail");
					// 通知栏提示
					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							context);
					mBuilder.setContentTitle(
							"已发送到("
									+ MailResumeBundle.getInstance().emailAddress
									+ ")").setContentText("若没收到请检查垃圾箱")
							.setTicker("发送成功啦").setDefaults(NotificationCompat.DEFAULT_VIBRATE)
							.setSmallIcon(R.drawable.ic_launcher);
					// A fixed id of 1 means a later successful send replaces this notification
					// rather than adding another.
					mNotificationManager.notify(1, mBuilder.build());
					
					MyApplication.bus.post(new CancelWaitingEvent());
					// The address, template and preview screens are closed only after a successful
					// send; on failure the user stays on the preview.
					MyApplication.getInstance().finishActivity(
							InputEmailAddressActivity.class);
					MyApplication.getInstance().finishActivity(
							SelectEmailModelActivity.class);
					MyApplication.getInstance().finishActivity(
							EmailModelPreviewActivity.class);
				} catch (Exception e) {
					e.printStackTrace();
					MyApplication.bus.post(new CancelWaitingEvent());

					MyApplication.bus.post(new ConfimDialogEvent("发送失败,请稍后再试"));
					MobclickAgent.reportError(context, e);
				} finally {
					// If the asset never opened, input is null and the resulting
					// NullPointerException is swallowed by this empty catch as well.
					try {
						input.close();
					} catch (Exception e) {
					}
				}
			}
		});
	}
}
