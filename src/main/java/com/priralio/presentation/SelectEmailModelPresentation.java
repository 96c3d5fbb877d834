/*
 * Lists the available email templates and records the chosen one. init reads the mailmap.xml
 * asset, turns each child of its root into a MailModel and posts the list on MyApplication.bus.
 * select writes the template file name and two converters, built by reflection from class names in
 * that XML, into MailResumeBundle, then opens the preview screen that reads them.
 */
package com.priralio.presentation;

import android.content.Context;
import android.content.Intent;

import com.priralio.mail.IConvertResumeMail;
import com.priralio.mail.MailResumeBundle;
import com.priralio.resume.MyApplication;
import com.priralio.resume.v2.EmailModelPreviewActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class SelectEmailModelPresentation {

	private Context context;

	public SelectEmailModelPresentation(Context context) {
		this.context = context;
	}

	public void init() {
		MyApplication.threadExec.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				SAXReader reader = new SAXReader();
				try {
					Document document = reader.read(context.getAssets().open(
							"mailmap.xml"));
					Element root = document.getRootElement();
					// Every child element of the root becomes one MailModel, whatever its tag
					// name.
					Iterator<Element> ite = root.elementIterator();
					ArrayList<MailModel> mmList = new ArrayList<MailModel>();
					while (ite.hasNext()) {
						MailModel mm = new MailModel();
						Element map = ite.next();
						mm.imgName = map.attributeValue("img");
						// The template attribute gets ".html" appended, so template="blue" gives
						// "blue.html", later opened as mailtemplate/blue.html.
						mm.tempName = map.attributeValue("template") + ".html";
						mm.convertClsName = map.attributeValue("convert");
						mm.previewClsName = map.attributeValue("preview");
						mmList.add(mm);
					}
					// The list is posted only when parsing succeeds; a read or parse error is only
					// printed, so no list arrives.
					MyApplication.bus.post(mmList);
				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void select(MailModel mm) {
		try {
			MailResumeBundle.getInstance().tempName = mm.tempName;
			// Converters are instantiated by class name from mailmap.xml
			MailResumeBundle.getInstance().convert = (IConvertResumeMail) Class
					.forName(mm.convertClsName)
					.getConstructor(Context.class).newInstance(context);
			// Each named class must implement IConvertResumeMail and have a public constructor
			// taking a Context; otherwise the exception is printed, the preview screen is not
			// opened, and fields already set above keep their new values.
			MailResumeBundle.getInstance().preview = (IConvertResumeMail) Class
					.forName(mm.previewClsName)
					.getConstructor(Context.class).newInstance(context);
			context.startActivity(new Intent(context,
					EmailModelPreviewActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An inner, non-static class, so each instance is tied to the presentation that created it.
	 */
	public class MailModel {
		public String imgName;
		public String tempName;
		public String convertClsName;
		public String previewClsName;
	}
}
