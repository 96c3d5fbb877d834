/*
 * Starts the email flow from the main screen and also offers a direct send. startInputAddress
 * creates a fresh MailResumeBundle for the resume before opening the address screen, which the
 * later screens then read and fill in. sendMail skips the bundle: it always uses
 * SimpleConvertResumeMail with the given template and receivers, on MyApplication.threadExec, and
 * reports through MyApplication.bus.
 */
package com.priralio.presentation;

import android.content.Context;
import android.content.Intent;

import com.priralio.entity.Resume;
import com.priralio.event.CancelWaitingEvent;
import com.priralio.event.ConfimDialogEvent;
import com.priralio.event.ToastEvent;
import com.priralio.event.WaitingEvent;
import com.priralio.mail.IConvertResumeMail;
import com.priralio.mail.MailResumeBundle;
import com.priralio.mail.SendResumeMailManager;
import com.priralio.mail.SimpleConvertResumeMail;
import com.priralio.resume.MyApplication;
import com.priralio.resume.v2.InputEmailAddressActivity;

import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainPresentation {

	private Context context;

	public MainPresentation(Context context) {
		this.context = context;
	}

	public void startInputAddress(Resume resume) {
		// The bundle is created before the activity starts so the address screen finds it in
		// place.
		MailResumeBundle.newInstance(resume);
		context.startActivity(new Intent(context,
				InputEmailAddressActivity.class));
	}

	/**
	 * 发送邮件
	 * 
	 * @param resume
	 * @param receivers
	 */
	public void sendMail(final Resume resume, final String tempName,
			final String[] receivers) {
		// The body comes from mailtemplate/<tempName> through SimpleConvertResumeMail.
		MyApplication.threadExec.execute(new Runnable() {
			@Override
			public void run() {
				MyApplication.bus.post(new WaitingEvent("正在发送邮件"));
				SendResumeMailManager srm = new SendResumeMailManager();
				InputStream input = null;
				try {
					input = context.getAssets()
							.open("mailtemplate/" + tempName);
					Document doc = Jsoup.parse(input, "utf-8", "");
					IConvertResumeMail convert = new SimpleConvertResumeMail(
							context);
					// The resume's name is passed on to the send manager alongside the converted
					// HTML.
					srm.send(convert.convert(resume, doc), resume.getName(),
							receivers);
					// Success gives only a toast, while failure opens a dialog that needs
					// confirming.
					MyApplication.bus.post(new ToastEvent("发送成功"));
				} catch (Exception e) {
					e.printStackTrace();
					MyApplication.bus.post(new ConfimDialogEvent("发送失败"));
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Placed after the try block so the waiting state ends after both success and
				// failure.
				MyApplication.bus.post(new CancelWaitingEvent());
			}
		});
	}

}
