/*
 * Runs the mail-a-resume flow against a local GreenMail SMTP server that is started before each
 * test and stopped after it. openPreview walks from the main list's menu through the address
 * screen and the template grid to the preview. It keeps the first two screens in screens so their
 * finishing can be checked. Every screen built by show is tracked in resumed, and started() pops
 * the last one, waits for its next intent and pauses it, so tearDown pauses only the screens still
 * on top. Other tests cover a failed send, a template that cannot be built, address checks and
 * history, and the mail converter on a resume with no work rows.
 */
package com.priralio.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.j256.ormlite.dao.Dao;
import com.priralio.entity.EmailHistory;
import com.priralio.entity.Resume;
import com.priralio.entity.WorkExperience;
import com.priralio.mail.MailResumeBundle;
import com.priralio.mail.SimpleConvertResumeMail;
import com.priralio.resume.v2.EmailModelPreviewActivity;
import com.priralio.resume.v2.InputEmailAddressActivity;
import com.priralio.resume.v2.SelectEmailModelActivity;

import javax.mail.internet.MimeMessage;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EmailResumeTest {
	/**
	 * Port 0 with dynamicPort lets the server pick a free port when it starts.
	 */
	private GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
	/**
	 * Slot 0 holds the address screen and slot 1 the template screen; openPreview sets both.
	 */
	private Activity[] screens = new Activity[2];
	// The bus is static: screens still resumed at the end are paused, so they leave it.
	private List<ActivityController<?>> resumed = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() {
		smtp.start();
		for (String user : new String[] { "sender", "sender001", "sender002", "sender003" })
			smtp.setUser(user + "@mail.example", user + "@mail.example", "YOUR_MAIL_PASSWORD");
		System.setProperty("resume.smtp.host", "127.0.0.1");
		// The chosen port is known only after smtp.start(), which is why the properties are set
		// last.
		System.setProperty("resume.smtp.port", "" + smtp.getSmtp().getPort());
	}

	@After
	public void stopServer() {
		smtp.stop();
		// Screens still in resumed are paused here. Those handed to started() were already paused
		// and removed from the list.
		for (ActivityController<?> c : resumed)
			c.pause();
	}

	@Test
	public void mailMenuSendsTheResumeToTheTypedAddress() throws Exception {
		// A third work row after the two seeded ones: the rows keep their stored order.
		WorkExperience third = new WorkExperience();
		third.setCompanyName("滨城城建发展");
		// The new row gets the seeded resume's user, so it belongs to the resume mailed below.
		third.setUser(MyApplication.dbHepler.getDao(Resume.class).queryForAll().get(0).getUser());
		MyApplication.dbHepler.getDao(WorkExperience.class).create(third);
		List<String> order = java.util.Arrays.asList("河南省商水县棉麻公司", "昆明市人才服务中心", "滨城城建发展");
		final EmailModelPreviewActivity preview = openPreview();
		final File page = new File(preview.getCacheDir(), "prvtmp.html");
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The preview is ready once the WebView's last loaded URL is the cache file
				// written for it.
				return ("file://" + page).equals(shadowOf((WebView) preview.findViewById(R.id.preview)).getLastLoadedUrl());
			}
		});
		// The second span in each .work block holds the company name. The list must follow the
		// stored order, with the new row last.
		assertEquals(order, Jsoup.parse(page, "utf-8").select(".work span:eq(1)").eachText());

		Ui.tap(preview.findViewById(R.id.next));
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A successful send finishes the preview and both earlier screens.
				return screens[0].isFinishing() && screens[1].isFinishing() && preview.isFinishing();
			}
		});
		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals(1, got.length);
		// The typed local part hr.li with spinner position 1 yields the 163.com address.
		assertEquals("hr.li@163.com", got[0].getAllRecipients()[0].toString());
		assertEquals("张三的简历", got[0].getSubject());
		assertTrue(got[0].getContentType().startsWith("text/html"));
		String body = (String) got[0].getContent();
		assertTrue(body.contains("13800000000") && body.contains("技能名称:英语"));
		assertEquals(order, Jsoup.parse(body).select(".work span:eq(1)").eachText());
		NotificationManager nm = (NotificationManager) preview.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted under id 1 names the address the mail went to.
		assertEquals("已发送到(hr.li@163.com)",
				shadowOf(shadowOf(nm).getNotification(1)).getContentTitle().toString());
		assertEquals("hr.li@163.com", history().queryForAll().get(0).getEmail());
	}

	@Test
	public void aFailedSendShowsTheDialogAndKeepsTheScreens() throws Exception {
		final EmailModelPreviewActivity preview = openPreview();
		// The server is stopped after the preview is open and before the tap, so only the send
		// itself fails.
		smtp.stop();
		Ui.tap(preview.findViewById(R.id.next));
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "发送失败,请稍后再试".equals(Ui.dialogTitle());
			}
		});
		assertFalse(preview.isFinishing() || screens[0].isFinishing());
	}

	@Test
	public void aPreviewThatCannotBeBuiltStopsWaitingAndSaysSo() throws Exception {
		// A template that the assets lack.
		MailResumeBundle.newInstance(MyApplication.dbHepler.getDao(Resume.class).queryForAll().get(0)).tempName = "temp9.html";
		// A null intent starts the preview directly, without the earlier screens.
		show(EmailModelPreviewActivity.class, null);
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "简历预览失败".equals(Ui.dialogTitle());
			}
		});
		// No progress dialog may still be showing once the failure title is up.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing() && ((SweetAlertDialog) dialog).getAlerType() == SweetAlertDialog.PROGRESS_TYPE);
	}

	@Test
	public void anEmptyAddressIsRefused() throws Exception {
		InputEmailAddressActivity input = show(InputEmailAddressActivity.class, null);
		Ui.tap(input.findViewById(R.id.next));
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		// The refused address starts no next screen.
		assertNull(shadowOf(input).getNextStartedActivity());
	}

	@Test
	public void historyFillsTheFieldsAndIsDeletedOneByOneOrAll() throws Exception {
		final Dao<EmailHistory, Long> dao = history();
		for (String email : new String[] { "a@qq.com", "b@sina.com", "c@126.com" }) {
			EmailHistory eh = new EmailHistory();
			eh.setEmail(email);
			dao.create(eh);
		}
		InputEmailAddressActivity input = show(InputEmailAddressActivity.class, null);
		final AdapterView<?> list = (AdapterView<?>) input.findViewById(R.id.list);
		waitCount(list, 3);
		Ui.tapItem(list, 1);
		assertEquals("b", ((EditText) input.findViewById(R.id.edit)).getText().toString());
		assertEquals("sina.com", ((Spinner) input.findViewById(R.id.spin)).getSelectedItem());

		Ui.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.img));
		assertEquals(2, list.getCount());
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return dao.countOf() == 2 && dao.queryForEq("email", "a@qq.com").isEmpty();
			}
		});

		Ui.tap(input.findViewById(R.id.clear));
		// Confirming the clear empties the list at once, and the table is polled until it is
		// empty.
		Ui.dialogButton(true);
		assertEquals(0, list.getCount());
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return dao.countOf() == 0;
			}
		});
	}

	@Test
	public void withoutWorkRowsTheMailDropsTheWorkSectionAndKeepsTheYears() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Resume resume = MyApplication.dbHepler.getDao(Resume.class).queryForAll().get(0);
		// Every work row is deleted, not only the sample user's.
		MyApplication.dbHepler.getDao(WorkExperience.class).deleteBuilder().delete();
		Document doc = Jsoup.parse(ctx.getAssets().open("mailtemplate/temp1.html"), "utf-8", "");
		// The converter fills the parsed template document in place.
		new SimpleConvertResumeMail(ctx).convert(resume, doc);
		assertNull(doc.getElementById("workExperiences"));
		// The years field is still filled after the work section is dropped.
		assertEquals("2年", doc.getElementById("workExperience").text());
	}

	/**
	 * Main list, menu item 4, "hr.li" at 163.com, the first template: the preview screen.
	 */
	private EmailModelPreviewActivity openPreview() throws Exception {
		MainActivity2 main = Ui.main();
		// Row 0, menu item 4.
		Ui.menu(main, 0, 4);
		screens[0] = show(InputEmailAddressActivity.class, shadowOf(main).getNextStartedActivity());
		((EditText) screens[0].findViewById(R.id.edit)).setText("hr.li");
		((Spinner) screens[0].findViewById(R.id.spin)).setSelection(1);
		// Next on the address screen starts the template screen, whose intent started() collects.
		Ui.tap(screens[0].findViewById(R.id.next));
		screens[1] = show(SelectEmailModelActivity.class, started());
		AdapterView<?> grid = (AdapterView<?>) screens[1].findViewById(R.id.models_grid);
		// The tap waits until the grid holds one template.
		waitCount(grid, 1);
		Ui.tapItem(grid, 0);
		return show(EmailModelPreviewActivity.class, started());
	}

	private <T extends Activity> T show(Class<T> type, Intent intent) {
		// setup() takes the screen to resumed, and the controller is kept so tearDown can pause
		// it.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		resumed.add(c);
		return c.get();
	}

	/**
	 * The intent that the last screen started; that screen is then paused, as it is when covered.
	 */
	private Intent started() throws Exception {
		// The controller is taken off resumed so tearDown does not pause it a second time.
		final ActivityController<?> from = resumed.remove(resumed.size() - 1);
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent in place, so the get below can still return it after the
				// pause.
				return shadowOf(from.get()).peekNextStartedActivity() != null;
			}
		});
		// The screen is paused before its intent is read, as a screen covered by the one it
		// started would be.
		from.pause();
		return shadowOf(from.get()).getNextStartedActivity();
	}

	private static void waitCount(final AdapterView<?> view, final int count) throws Exception {
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getCount() == count;
			}
		});
	}

	private static Dao<EmailHistory, Long> history() throws Exception {
		return MyApplication.dbHepler.getDao(EmailHistory.class);
	}
}
