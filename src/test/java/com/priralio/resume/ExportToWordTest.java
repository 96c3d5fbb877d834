/*
 * Exports resumes to Word files and reads the docx zip back. word/document.xml is parsed with
 * dom4j and searched by element id, and the head photo is read from word/media. The main test
 * walks the main menu, the template grid and the folder browser for each of three templates into
 * the 简历 folder on external storage. Another test checks the export counter: a draft is refused,
 * and at zero a rating prompt comes before the template screen. The last test exports a new draft
 * and then the sample through ResumeUtil.exportResume, showing that empty sections are dropped
 * without touching the next export.
 */
package com.priralio.resume;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priralio.entity.Resume;
import com.priralio.model.ResumeInstance;
import com.priralio.util.ResumeUtil;
import com.priralio.util.Times;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ExportToWordTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	// The sample resume's personal data, and texts of each section's rows.
	private static final String[][] BASE = {{"name", "张三"}, {"sex", "女"}, {"birthday", "1990.5"}, {"phone", "13800000000"},
			{"graduateSchool", "云南大学"}, {"area", "北京 上海 广州"}};
	/**
	 * Each row starts with an id stem, looked up as stem plus Content. The other entries are texts
	 * that element must contain.
	 */
	private static final String[][] ROWS = {{"work", "河南省商水县棉麻公司", "昆明市人才服务中心", "2014.5-2014.12"},
			{"learn", "华中科技大学", "2009.9-2013.6"}, {"project", "校园读好书活动场地管理", "2013.3-2013.3"},
			{"award", "校级奖学金", "国家二等奖", "2012.10"}, {"ability", "计算机", "熟练掌握word"}};

	@Test
	public void eachTemplateExportsTheResumeFromTheMainMenu() throws Exception {
		// The photo is written before exporting, and its bytes are compared with the head image in
		// each docx.
		byte[] photo = writePhoto();
		File folder = new File(Environment.getExternalStorageDirectory(), "简历");
		// The folder must exist to appear in the file browser.
		folder.mkdirs();
		MainActivity2 main = Ui.main();
		for (int t = 0; t < 3; t++) {
			String temp = "temp" + (t + 1);
			ZipFile docx = new ZipFile(exportFromMenu(main, t, folder));
			Document doc = document(docx);
			for (String[] b : BASE) {
				assertEquals(temp, b[1], doc.elementByID(b[0]).getText());
			}
			// temp2 and temp3 repeat the base data, and temp3 repeats every section too
			if (t > 0) {
				assertEquals(temp, "张三", doc.elementByID("name0").getText());
			}
			for (String[] r : ROWS) {
				// temp3 holds every section twice, the second copy under ids prefixed fb_.
				for (String prefix : t == 2 ? new String[] {"", "fb_"} : new String[] {""}) {
					String rows = doc.elementByID(prefix + r[0] + "Content").getStringValue();
					for (int i = 1; i < r.length; i++) {
						assertTrue(temp + prefix + r[i], rows.contains(r[i]));
					}
				}
			}
			InputStream in = docx.getInputStream(docx.getEntry("word/media/head.jpeg"));
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				head.write(b);
			}
			// The image inside the docx must be byte for byte the JPEG written as temp.png.
			assertArrayEquals(photo, head.toByteArray());
		}
	}

	@Test
	public void aDraftIsRefusedAndAtZeroTheRatingPromptComesFirst() throws Exception {
		ResumeUtil.newResume(ctx);
		MainActivity2 main = Ui.main();
		Times times = new Times(main, "export_times");
		// The new draft and the sample can sit in either order. draft is the draft's position and
		// 1 - draft the sample's, so with the draft at 0 the sample is at 1.
		int draft = ((Resume) Ui.list(main).getItemAtPosition(0)).isDraft() ? 0 : 1;
		Ui.menu(main, draft, 3);
		// A draft gets the tip1 dialog, and no screen starts.
		assertEquals(main.getString(R.string.tip1), Ui.dialogTitle());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(24, times.currentValue());

		// With the counter at 1, the next export reaches zero, so the rating prompt shows before
		// any screen.
		times.initTimesAwait(1);
		Ui.menu(main, 1 - draft, 3);
		assertEquals("亲,您的好评就是我们的动力!", ((TextView) ShadowDialog.getLatestDialog().findViewById(
				cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Declining the prompt leaves the counter at 5 and lets the export go on to template
		// selection.
		Ui.dialogButton(false);
		assertEquals(5, times.currentValue());
		Ui.next(main, SelectModelActivity.class);
	}

	@Test
	public void sectionsWithoutRowsAreLeftOutAndTheNextExportStartsAfresh() throws Exception {
		ResumeUtil.newResume(ctx);
		// A fresh draft has no section rows, so temp3 gets none of their titles or contents in
		// either copy.
		Document doc = document(export(ResumeInstance.getInstance().currentResume(), "temp3"));
		assertEquals("张三", doc.elementByID("name0").getText());
		for (String[] r : ROWS) {
			for (String id : new String[] {"Title", "Title0", "Content"}) {
				assertNull(doc.elementByID(r[0] + id));
				assertNull(doc.elementByID("fb_" + r[0] + id));
			}
		}
		// The sample exported next still gets its rows, so the empty export left nothing behind.
		doc = document(export(MyApplication.dbHepler.getDao(Resume.class).queryForAll().get(0), "temp3"));
		assertTrue(doc.elementByID("fb_workContent").getStringValue().contains(ROWS[0][1]));
	}

	/**
	 * Main menu item 3, then the template at the given position and the given folder.
	 */
	private File exportFromMenu(MainActivity2 main, int template, File folder) throws Exception {
		Ui.menu(main, 0, 3);
		SelectModelActivity select = Ui.next(main, SelectModelActivity.class);
		AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.models_grid);
		// The grid holds the three templates once loaded.
		Ui.waitFor(() -> grid.getCount() == 3);
		Ui.tapItem(grid, template);
		FileBrowserActivity browser = Ui.next(select, FileBrowserActivity.class);
		AdapterView<?> folders = (AdapterView<?>) browser.findViewById(R.id.filelist);
		// The browser row equal to the target folder is the one tapped.
		for (int i = 0; i < folders.getCount(); i++) {
			if (folder.equals(folders.getItemAtPosition(i))) {
				Ui.tapItem(folders, i);
			}
		}
		// The buttons view confirms the chosen folder and starts the success screen.
		Ui.tap(browser.findViewById(R.id.buttons));
		ExportSuccessActivity success = Ui.next(browser, ExportSuccessActivity.class);
		// The result is read only after the success screen's root turns visible.
		Ui.waitFor(() -> success.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		// The file is named after the resume.
		assertEquals("简历保存在:内部存储/简历/张三的简历.docx", ((TextView) success.findViewById(R.id.tip)).getText().toString());
		return new File(folder, "张三的简历.docx");
	}

	private ZipFile export(Resume resume, String temp) throws Exception {
		final String[] result = new String[1];
		String out = new File(ctx.getFilesDir(), temp + ".docx").getPath();
		// The listener stores the path on success, or the message on failure, in result[0].
		// Because it is compared with out right after the call, success must be reported before
		// exportResume returns.
		ResumeUtil.exportResume(ctx, MyApplication.dbHepler, resume, temp, out, new ResumeUtil.ExportResumeListener() {
			public void onSuccess(String path) {
				result[0] = path;
			}

			public void onFail(String error) {
				result[0] = error;
			}
		});
		assertEquals(out, result[0]);
		return new ZipFile(out);
	}

	private byte[] writePhoto() throws Exception {
		// A 30 by 40 bitmap compressed to JPEG at quality 80.
		Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		// The bytes are stored in the files dir under the name temp.png.
		FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), "temp.png"));
		out.write(jpeg.toByteArray());
		out.close();
		return jpeg.toByteArray();
	}

	private static Document document(ZipFile docx) throws Exception {
		return new SAXReader().read(docx.getInputStream(docx.getEntry("word/document.xml")));
	}
}
