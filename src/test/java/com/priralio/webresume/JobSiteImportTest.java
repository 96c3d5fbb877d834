package com.priralio.webresume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.resume.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import jobsites.JobSiteServer;

@RunWith(RobolectricTestRunner.class)
public class JobSiteImportTest {
	JobSiteServer server;

	@Before
	public void start() throws Exception {
		server = new JobSiteServer(0);
		for (Map.Entry<String, String> e : server.settings().entrySet()) {
			System.setProperty(e.getKey(), e.getValue());
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Runs an import and returns its outcome: "ok N" or the failure message. */
	static String run(IDownloadWebResume d, String name, String pass, String code) throws Exception {
		final String[] result = { null, "" };
		d.setDownloadListener(new IDownloadWebResume.DownloadListener() {
			public void onFail(String msg) { result[0] = msg; }
			public void onGetNum(int num) { result[1] += num; }
			public void progress(int seq) { result[1] += seq; }
			public void onSuccess() { result[0] = "ok " + result[1]; }
		});
		d.download(name, pass, code);
		for (long end = System.currentTimeMillis() + 20000; result[0] == null
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}

	/** The stored resumes after the seeded one. */
	static List<Resume> imported() throws Exception {
		Dao<Resume, Long> dao = MyApplication.dbHepler.getDao(Resume.class);
		List<Resume> all = dao.queryBuilder().orderBy("id", true).query();
		return all.subList(1, all.size());
	}

	static UserEntity user(Resume r) throws Exception {
		Dao<UserEntity, Long> dao = MyApplication.dbHepler.getDao(UserEntity.class);
		return dao.queryForId(r.getUser().getId());
	}

	static <T> List<T> rows(Class<T> type, UserEntity u) throws Exception {
		DatabaseHelper db = MyApplication.dbHepler;
		Dao<T, Long> dao = db.getDao(type);
		return dao.queryForEq("user_id", u.getId());
	}

	@Test
	public void job51ImportStoresEachResumeOfTheAccount() throws Exception {
		assertEquals("ok 212", run(new Download51jobResume(RuntimeEnvironment.getApplication()),
				"lilei51", "pass51", null));
		List<Resume> list = imported();
		assertEquals(2, list.size());
		Resume r = list.get(1);
		assertEquals("软件开发简历", r.getName());
		assertEquals("2015-07-15", new SimpleDateFormat("yyyy-MM-dd").format(r.getUpdateTime()));
		UserEntity u = user(r);
		assertEquals("李雷 男 1990.5 13800000001 lilei@example.com 3年 杭州", u.getName() + " "
				+ u.getSex() + " " + u.getBirthday() + " " + u.getPhone() + " " + u.getEmail() + " "
				+ u.getWorkExperience() + " " + u.getAddress());
		assertTrue(new File(u.getHeadPath()).length() > 0);
		assertEquals("浙江大学 软件工程 硕士 杭州 计算机软件 软件工程师 12000-15000 立即到岗 热爱编程，学习能力强",
				u.getGraduateSchool() + " " + u.getMajor() + " " + u.getEducation() + " " + u.getArea()
						+ " " + u.getTrade() + " " + u.getPosition() + " " + u.getSalary() + " "
						+ u.getStartTime() + " " + u.getSelfEvaluation());
		assertEquals(2, rows(EducationExperience.class, u).size());
		WorkExperience w = rows(WorkExperience.class, u).get(0);
		assertEquals("2014.7 丙科技 软件工程师 开发安卓应用",
				w.getStart() + " " + w.getCompanyName() + " " + w.getPosition() + " " + w.getDuty());
	}

	@Test
	public void zhilianImportStoresEachResumeOfTheAccount() throws Exception {
		assertEquals("ok 212", run(new DownloadZhilianResume(RuntimeEnvironment.getApplication()),
				"lileizl", "passzl", null));
		List<Resume> list = imported();
		assertEquals(2, list.size());
		assertEquals("销售工程师简历", list.get(0).getName());
		UserEntity u = user(list.get(0));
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
		assertEquals("2011.7 2011.9 乙公司 实习生 协助市场调研", w.getStart() + " " + w.getEnd() + " "
				+ w.getCompanyName() + " " + w.getPosition() + " " + w.getDuty());
		ProjectExperience p = rows(ProjectExperience.class, u).get(0);
		assertEquals("华东渠道拓展 开拓了十家代理商", p.getName() + " " + p.getDetail());
		List<EducationExperience> edu = rows(EducationExperience.class, u);
		assertEquals("上海大学 销售技巧培训 谈判与客户管理", edu.get(0).getSchool() + " "
				+ edu.get(1).getSchool() + " " + edu.get(1).getDetail());
		AbilityEntity a = rows(AbilityEntity.class, u).get(1);
		assertEquals("办公软件 精通", a.getName() + " " + a.getLevel());
	}

	@Test
	public void aWrongPasswordIsReportedAndStoresNothing() throws Exception {
		assertEquals("用户名或密码错误", run(new Download51jobResume(
				RuntimeEnvironment.getApplication()), "lilei51", "wrong", null));
		assertEquals("密码错误", run(new DownloadZhilianResume(RuntimeEnvironment.getApplication()),
				"lileizl", "wrong", null));
		assertEquals(0, imported().size());
	}

	@Test
	public void zhilianAsksForTheCaptchaUntilItsCodeIsGiven() throws Exception {
		DownloadZhilianResume d = new DownloadZhilianResume(RuntimeEnvironment.getApplication());
		assertEquals("请输入验证码或验证码输入错误", run(d, "wangfang", "passwf", null));
		String code = server.lastCaptcha();
		assertEquals("请输入验证码或验证码输入错误", run(d, "wangfang", "passwf", "x" + code));
		assertEquals("ok 11", run(d, "wangfang", "passwf", server.lastCaptcha()));
		assertEquals("教师求职简历", imported().get(0).getName());
	}
}
