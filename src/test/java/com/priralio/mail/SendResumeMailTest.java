package com.priralio.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.priralio.entity.Resume;
import com.priralio.entity.WorkExperience;
import com.priralio.resume.MyApplication;

import javax.mail.internet.MimeMessage;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendResumeMailTest {
	private GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());

	@Before
	public void startServer() {
		smtp.start();
		for (String user : new String[] { "sender", "sender001", "sender002", "sender003" })
			smtp.setUser(user + "@mail.example", user + "@mail.example", "YOUR_MAIL_PASSWORD");
		System.setProperty("resume.smtp.host", "127.0.0.1");
		System.setProperty("resume.smtp.port", "" + smtp.getSmtp().getPort());
	}

	@After
	public void stopServer() {
		smtp.stop();
	}

	@Test
	public void sendsTheFilledTemplate() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Resume resume = MyApplication.dbHepler.getDao(Resume.class).queryForAll().get(0);
		String preview = new SimpleConvertPreviewResumeMail(ctx).convert(resume,
				Jsoup.parse(ctx.getAssets().open("mailtemplate/temp1.html"), "utf-8", ""));
		assertTrue(preview.contains("昆明市人才服务中心"));
		String html = new SimpleConvertResumeMail(ctx).convert(resume,
				Jsoup.parse(ctx.getAssets().open("mailtemplate/temp1.html"), "utf-8", ""));
		new SendResumeMailManager().send(html, resume.getName(), new String[] { "hr@example.com" });

		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("张三的简历", got[0].getSubject());
		assertEquals("hr@example.com", got[0].getAllRecipients()[0].toString());
		assertTrue(got[0].getContentType().startsWith("text/html"));
		String body = (String) got[0].getContent();
		assertTrue(body.contains("昆明市人才服务中心"));
		assertTrue(body.contains("技能名称:英语"));
	}

	@Test
	public void withoutWorkRowsTheSectionGoesAndTheYearsStay() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Resume resume = MyApplication.dbHepler.getDao(Resume.class).queryForAll().get(0);
		MyApplication.dbHepler.getDao(WorkExperience.class).deleteBuilder().delete();
		Document doc = Jsoup.parse(ctx.getAssets().open("mailtemplate/temp1.html"), "utf-8", "");
		new SimpleConvertResumeMail(ctx).convert(resume, doc);
		assertNull(doc.getElementById("workExperiences"));
		assertEquals("2年", doc.getElementById("workExperience").text());
	}
}
