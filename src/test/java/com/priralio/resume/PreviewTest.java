/*
 * Checks that the preview page shows only the current resume's data. The test adds a second user
 * with a work row of its own, makes a new resume, stores three work rows and a four-byte photo for
 * it, and opens the preview through the main screen's menu. It then waits for the WebView to load
 * the page written to the cache, parses that file with Jsoup, and reads the photo back through the
 * content URI that the page uses.
 */
package com.priralio.resume;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.j256.ormlite.dao.Dao;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.model.ResumeInstance;
import com.priralio.util.ResumeUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	@Test
	public void previewShowsTheResumesOwnDataRowsAndPhoto() throws Exception {
		// A user with no resume first, so that the new resume's id and its user's id differ.
		Dao<UserEntity, Long> users = MyApplication.dbHepler.getDao(UserEntity.class);
		UserEntity other = new UserEntity();
		users.create(other);
		Dao<WorkExperience, Long> works = MyApplication.dbHepler.getDao(WorkExperience.class);
		// This row belongs to the other user and must not appear in the page.
		works.create(work(other, "别人的公司"));
		// The new resume becomes the current one, and its user receives the three rows below.
		ResumeUtil.newResume(RuntimeEnvironment.getApplication());
		UserEntity user = ResumeInstance.getInstance().currentUserEntity();
		// Three rows of one section, shown in the order they were stored.
		String[] own = { "北港建工集团", "辽海路桥公司", "滨城城建发展" };
		for (String company : own)
			works.create(work(user, company));
		byte[] photo = { 1, 2, 3, 4 };
		// The photo is four known bytes written to the user's head path, so the page's image can
		// be compared byte for byte.
		FileOutputStream out = new FileOutputStream(user.getHeadPath());
		out.write(photo);
		out.close();

		MainActivity2 main = Ui.main();
		// The intent that this menu choice starts is the one handed to PreviewActivity.
		Ui.menu(main, 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		final PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		final WebView web = (WebView) preview.findViewById(R.id.preview);
		// The page is written and loaded after setup, so the test polls until the WebView reports
		// a loaded URL.
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		File page = new File(preview.getCacheDir(), "preview.html");
		assertEquals("file://" + page.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
		Document doc = Jsoup.parse(page, "UTF-8");
		assertEquals("我的简历", doc.getElementById("title").text());
		assertEquals("张三", doc.getElementById("name").text());
		assertEquals("女", doc.getElementById("sex").text());
		assertEquals("1990.5", doc.getElementById("birthday").text());
		// The second span of each .work block holds the company, and the three names come in the
		// order they were stored.
		assertEquals(java.util.Arrays.asList(own), doc.select(".work span:eq(1)").eachText());
		assertFalse(doc.select(".work").text().contains("别人的公司"));

		String src = doc.getElementById("head").attr("src");
		assertEquals("content://head" + user.getHeadPath(), src);
		InputStream in = preview.getContentResolver().openInputStream(Uri.parse(src));
		// The buffer of 8 is larger than the photo, so one read returning 4 shows that the whole
		// file and nothing more was served.
		byte[] read = new byte[8];
		assertEquals(photo.length, in.read(read));
		in.close();
		assertArrayEquals(photo, java.util.Arrays.copyOf(read, photo.length));
	}

	private static WorkExperience work(UserEntity user, String company) {
		WorkExperience we = new WorkExperience();
		we.setUser(user);
		we.setCompanyName(company);
		we.setPosition("");
		we.setDuty("");
		we.setStart(new com.priralio.model.Date(2015, 1));
		we.setEnd(new com.priralio.model.Date(2016, 1));
		return we;
	}
}
