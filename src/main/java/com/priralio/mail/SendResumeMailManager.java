/*
 * Sends plain-text mail through a fixed list of sender accounts built in the constructor, choosing
 * one at random on each send. send copies the account's login and server into a MultiMailsender
 * info object, along with the subject, the content and the recipients, and then passes delivery to
 * MultiMailsender. The server host and port can be overridden by system properties, and the port
 * defaults to 25. Any failure propagates to the caller as an Exception.
 */
package com.priralio.mail;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 
 * Email 发送管理
 */
public class SendResumeMailManager {

	class MailAccount{
		public String name;
		public String password;
		public String smtp;
	}
	/**
	 * Filled only by the constructor and never changed, so each send draws from the same four
	 * accounts.
	 */
	private List<MailAccount> accounts = new ArrayList<MailAccount>();
	private Random random = new Random();
	public SendResumeMailManager() {
		MailAccount ma = new MailAccount();
		ma.name = "sender@mail.example";
		ma.password = "YOUR_MAIL_PASSWORD";
		ma.smtp = "smtp.sina.com";
		accounts.add(ma);

		MailAccount ma1 = new MailAccount();
		ma1.name = "sender001@mail.example";
		ma1.password = "YOUR_MAIL_PASSWORD";
		ma1.smtp = "smtp.sina.com";
		accounts.add(ma1);

		MailAccount ma2 = new MailAccount();
		ma2.name = "sender002@mail.example";
		ma2.password = "YOUR_MAIL_PASSWORD";
		ma2.smtp = "smtp.sina.com";
		accounts.add(ma2);

		MailAccount ma3 = new MailAccount();
		ma3.name = "sender003@mail.example";
		ma3.password = "YOUR_MAIL_PASSWORD";
		ma3.smtp = "smtp.sina.com";
		accounts.add(ma3);
	}

	public void send(String content,String subject,String[] address)
			throws Exception {
		
		/*
		 * 随机选择一个发送邮箱
		 */
		MailAccount ma = accounts.get(random.nextInt(accounts.size()));
		
		MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
		// Host and port can be pointed elsewhere with resume.smtp.host / resume.smtp.port.
		mailInfo.setMailServerHost(System.getProperty("resume.smtp.host", ma.smtp));
		mailInfo.setMailServerPort(System.getProperty("resume.smtp.port", "25"));
		mailInfo.setValidate(true);
		mailInfo.setUserName(ma.name);
		
		mailInfo.setPassword(ma.password);// 邮箱密码
		mailInfo.setFromAddress(ma.name);
		// The first address is the primary recipient and the whole array is also set as receivers,
		// so an empty array throws ArrayIndexOutOfBoundsException.
		mailInfo.setToAddress(address[0]);
		mailInfo.setSubject(subject);
		mailInfo.setContent(content);
		mailInfo.setReceivers(address);
		
		// An empty array means that no carbon copies are sent.
		mailInfo.setCcs(new String[]{});
		MultiMailsender sms = new MultiMailsender();
		sms.sendTextMail(mailInfo);// 发送文体格式
	}
	
}
