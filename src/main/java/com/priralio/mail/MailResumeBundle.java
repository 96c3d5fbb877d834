/*
 * Keeps one static bundle: newInstance replaces it with a new one bound to a resume, and
 * getInstance returns the latest, or null before that.
 */
package com.priralio.mail;

import com.priralio.entity.Resume;

public class MailResumeBundle {
	public Resume resume;//绑定的简历
	public IConvertResumeMail preview;//预览文件
	public IConvertResumeMail convert;//发送之前转化
	public String emailAddress;//收件人地址
	public String tempName;
	
	private MailResumeBundle(){
		
	}
	public static MailResumeBundle newInstance(Resume resume){
		bundle = new MailResumeBundle();
		bundle.resume = resume;
		return bundle;
	}
	public static MailResumeBundle getInstance(){
		return bundle;
	}
	private static  MailResumeBundle bundle;
	
}
