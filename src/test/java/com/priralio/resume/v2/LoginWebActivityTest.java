/*
 * Exercises the resume import from two job sites end to end against a JobSiteServer whose settings
 * are copied into system properties. Each test goes from the main toolbar's download popup to
 * LoginWebActivity, fills in the account and waits for the dialog that ends the login. It then
 * checks the list and the database rows. open, login and backToMain must run in that order, since
 * they share the main and login controllers and the loading dialog kept in fields. The main list
 * starts with one resume, so an import of k resumes leaves 1 + k rows.
 */
package com.priralio.resume.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.resume.MainActivity2;
import com.priralio.resume.MyApplication;
import com.priralio.resume.PreviewActivity;
import com.priralio.resume.R;
import com.priralio.resume.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import jobsites.JobSiteServer;

@RunWith(RobolectricTestRunner.class)
public class LoginWebActivityTest {
	JobSiteServer server;
	ActivityController<MainActivity2> main;
	ActivityController<LoginWebActivity> login;
	Dialog loading;

	@Before
	public void startSites() throws Exception {
		server = new JobSiteServer(0);
		// Every setting is written as a system property before each test, which also undoes any
		// property a test changed, as the sign-in test does.
		for (Map.Entry<String, String> e : server.settings().entrySet()) {
			System.setProperty(e.getKey(), e.getValue());
		}
	}

	@After
	public void stopSites() {
		server.stop();
	}

	/** From the main toolbar's download and the site's entry to the login screen. */
	LoginWebActivity open(int site, int siteName) throws Exception {
		main = Robolectric.buildActivity(MainActivity2.class).setup();
		// The seeded database holds one resume, so the list must show exactly one before any
		// import.
		Ui.waitFor(() -> Ui.list(main.get()).getCount() == 1);
		Ui.tap(main.get().findViewById(R.id.download));
		Ui.tap(Ui.popup().findViewById(site));
		// Main is paused and stopped as the platform would do when the login screen covers it,
		// which keeps its lifecycle legal for the restart in backToMain.
		main.pause().stop();
		login = Robolectric.buildActivity(LoginWebActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		LoginWebActivity a = login.get();
		// The description must name the chosen site through the login_tip format.
		assertEquals(a.getString(R.string.login_tip, a.getString(siteName)), text(a, R.id.desc));
		return a;
	}

	/** Types the account, taps the button and returns the title of the dialog that ends it. */
	String login(String name, String pass, String code) throws Exception {
		LoginWebActivity a = login.get();
		((TextView) a.findViewById(R.id.name)).setText(name);
		((TextView) a.findViewById(R.id.password)).setText(pass);
		((TextView) a.findViewById(R.id.check_input)).setText(code);
		// performClick is used rather than Ui.tap, so the looper is not idled before the loading
		// dialog is captured.
		a.findViewById(R.id.btn).performClick();
		// This is the dialog the click shows; the import test later reads its title to check the
		// last download step.
		loading = ShadowDialog.getLatestDialog();
		// The login is over once a different dialog is on top, and that dialog's title is the
		// outcome.
		Ui.waitFor(() -> ShadowDialog.getLatestDialog() != loading);
		return Ui.dialogTitle();
	}

	/** Confirms the success dialog and goes back to the main list, which then shows n resumes. */
	void backToMain(final int n) throws Exception {
		Ui.dialogButton(true);
		assertTrue(login.get().isFinishing());
		// Follows the platform's order when a finishing activity returns: the top one pauses, the
		// one below restarts and resumes, then the top one stops and is destroyed.
		login.pause();
		main.restart().resume();
		login.stop().destroy();
		// Advances the looper's clock by a second, so posts delayed on main run before the list is
		// counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Ui.waitFor(() -> Ui.list(main.get()).getCount() == n);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Reloads the user by id, so every column is read from the database and not only what the
	 * resume's user reference holds.
	 */
	static UserEntity user(Resume r) throws Exception {
		Dao<UserEntity, Long> dao = MyApplication.dbHepler.getDao(UserEntity.class);
		return dao.queryForId(r.getUser().getId());
	}

	static <T> List<T> rows(Class<T> type, UserEntity u) throws Exception {
		Dao<T, Long> dao = MyApplication.dbHepler.getDao(type);
		// Fetches rows linked through the user_id column; no ordering is requested, so the indexes
		// the tests use rely on the order the database returns.
		return dao.queryForEq("user_id", u.getId());
	}

	@Test
	public void job51ImportStoresEachResumeOfTheAccount() throws Exception {
		open(R.id.qianchen, R.string.qianchenwuyou);
		// Two resumes are downloaded, so the list grows from one row to three.
		assertEquals("2份简历已经成功下载", login("lilei51", "pass51", ""));
		// The loading dialog's title last showed the second of two download steps.
		assertEquals("正在下载第(2/2)份简历", ((TextView) loading.findViewById(
				cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
		backToMain(3);
		// Position 2 is the last of the three rows; its name and creation time are joined into one
		// string for the comparison.
		View row = Ui.list(main.get()).getAdapter().getView(2, null, Ui.list(main.get()));
		assertEquals("软件开发简历 创建于2015-07-15", text(row, R.id.name) + " " + text(row, R.id.time));

		UserEntity u = user((Resume) Ui.list(main.get()).getItemAtPosition(2));
		assertEquals("李雷 男 1990.5 13800000001 lilei@example.com 3年 杭州", u.getName() + " "
				+ u.getSex() + " " + u.getBirthday() + " " + u.getPhone() + " " + u.getEmail() + " "
				+ u.getWorkExperience() + " " + u.getAddress());
		assertTrue(new File(u.getHeadPath()).length() > 0);
		assertEquals("浙江大学 软件工程 硕士 杭州 计算机软件 软件工程师 12000-15000 立即到岗 热爱编程，学习能力强",
				u.getGraduateSchool() + " " + u.getMajor() + " " + u.getEducation() + " " + u.getArea()
						+ " " + u.getTrade() + " " + u.getPosition() + " " + u.getSalary() + " "
						+ u.getStartTime() + " " + u.getSelfEvaluation());
		EducationExperience e = rows(EducationExperience.class, u).get(1);
		assertEquals("2012.9-2014.6 浙江大学", e.getStart() + "-" + e.getEnd() + " " + e.getSchool());
		WorkExperience w = rows(WorkExperience.class, u).get(0);
		assertEquals("2014.7 丙科技 软件工程师 开发安卓应用",
				w.getStart() + " " + w.getCompanyName() + " " + w.getPosition() + " " + w.getDuty());
	}

	@Test
	public void job51ImportGoesOnWithoutAPhoneNumber() throws Exception {
		open(R.id.qianchen, R.string.qianchenwuyou);
		// This account's resume has no phone; the import still stores it, with the phone as an
		// empty string.
		assertEquals("1份简历已经成功下载", login("wangfang51", "passwf", ""));
		backToMain(2);
		assertEquals("", user((Resume) Ui.list(main.get()).getItemAtPosition(1)).getPhone());
	}

	@Test
	public void job51SaysLoginFailedWhenTheSignInPageHasNoForm() throws Exception {
		open(R.id.qianchen, R.string.qianchenwuyou);
		// The property is changed after open and before login, so only the sign-in step sees a
		// page path without a form; the next @Before rewrites it.
		System.setProperty("job51.signin.url",
				server.settings().get("job51.signin.url").replace("/51job/", "/down/"));
		assertEquals("登录失败", login("lilei51", "pass51", ""));
	}

	@Test
	public void zhilianImportStoresEachResumeOfTheAccount() throws Exception {
		open(R.id.zhilian, R.string.zhilianzhaopin);
		assertEquals("2份简历已经成功下载", login("lileizl", "passzl", ""));
		backToMain(3);
		Resume r = (Resume) Ui.list(main.get()).getItemAtPosition(1);
		assertEquals("销售工程师简历", r.getName());
		UserEntity u = user(r);
		assertEquals("李雷 男 1990.5 北京 上海 3年 党员 13800000001 lilei@example.com", u.getName() + " "
				+ u.getSex() + " " + u.getBirthday() + " " + u.getNativePlace() + " " + u.getAddress()
				+ " " + u.getWorkExperience() + " " + u.getPoliticalStatus() + " " + u.getPhone() + " "
				+ u.getEmail());
		assertTrue(new File(u.getHeadPath()).length() > 0);
		assertEquals("销售工程师 互联网 上海 8000-10000 一个月内 认真负责，善于沟通 上海大学 计算机科学 本科",
				u.getPosition() + " " + u.getTrade() + " " + u.getArea() + " " + u.getSalary() + " "
						+ u.getStartTime() + " " + u.getSelfEvaluation() + " " + u.getGraduateSchool()
						+ " " + u.getMajor() + " " + u.getEducation());
		WorkExperience w = rows(WorkExperience.class, u).get(1);
		assertEquals("2011.7-2011.9 乙公司 实习生 协助市场调研", w.getStart() + "-" + w.getEnd() + " "
				+ w.getCompanyName() + " " + w.getPosition() + " " + w.getDuty());
		ProjectExperience p = rows(ProjectExperience.class, u).get(0);
		assertEquals("2013.1-2013.6 华东渠道拓展 开拓了十家代理商", p.getStart() + "-" + p.getEnd() + " "
				+ p.getName() + " " + p.getDetail());
		List<EducationExperience> edu = rows(EducationExperience.class, u);
		assertEquals("上海大学 2011.1 销售技巧培训 谈判与客户管理", edu.get(0).getSchool() + " "
				+ edu.get(1).getStart() + " " + edu.get(1).getSchool() + " " + edu.get(1).getDetail());
		AbilityEntity s = rows(AbilityEntity.class, u).get(1);
		assertEquals("办公软件 精通", s.getName() + " " + s.getLevel());

		// A preview of it shows its sections.
		Ui.menu(main.get(), 1, 0);
		PreviewActivity preview = Ui.next(main.get(), PreviewActivity.class);
		WebView web = (WebView) preview.findViewById(R.id.preview);
		// A loaded URL is taken as the sign that preview.html is in place to be read.
		Ui.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String html = new String(Files.readAllBytes(new File(preview.getCacheDir(), "preview.html").toPath()), "UTF-8");
		// The project, skill and company from the imported rows must all appear in the generated
		// page.
		assertTrue(html.contains("华东渠道拓展") && html.contains("办公软件") && html.contains("乙公司"));
	}

	@Test
	public void anEmptyNameOrPasswordIsRefused() throws Exception {
		LoginWebActivity a = open(R.id.zhilian, R.string.zhilianzhaopin);
		((TextView) a.findViewById(R.id.name)).setText("lileizl");
		// Only the name is filled in, so the button refuses with a toast instead of going to the
		// site.
		Ui.tap(a.findViewById(R.id.btn));
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongPasswordShowsTheSitesAnswerAndStoresNothing() throws Exception {
		open(R.id.qianchen, R.string.qianchenwuyou);
		assertEquals("用户名或密码错误", login("lilei51", "wrong", ""));
		// A second open builds new main and login controllers, replacing the fields.
		open(R.id.zhilian, R.string.zhilianzhaopin);
		assertEquals("密码错误", login("lileizl", "wrong", ""));
		Dao<Resume, Long> resumes = MyApplication.dbHepler.getDao(Resume.class);
		// Neither failed login stored a resume, so only the seeded one remains.
		assertEquals(1, resumes.countOf());
	}

	@Test
	public void zhilianShowsTheCaptchaUntilItsCodeIsGiven() throws Exception {
		LoginWebActivity a = open(R.id.zhilian, R.string.zhilianzhaopin);
		// The captcha row stays hidden until the site asks for a code.
		assertEquals(View.GONE, a.findViewById(R.id.check_layout).getVisibility());
		assertEquals("请输入验证码或验证码输入错误", login("wangfang", "passwf", ""));
		// The first attempt without a code makes the row appear, with the captcha image loaded.
		assertEquals(View.VISIBLE, a.findViewById(R.id.check_layout).getVisibility());
		ImageView image = (ImageView) a.findViewById(R.id.check_img);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		// The code the server last issued lets the same account in on the second attempt.
		assertEquals("1份简历已经成功下载", login("wangfang", "passwf", server.lastCaptcha()));
		backToMain(2);
		assertEquals("教师求职简历", ((Resume) Ui.list(main.get()).getItemAtPosition(1)).getName());
	}
}
