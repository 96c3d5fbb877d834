/*
 * Shows a saved resume as a page in a WebView. onCreate reads the resume id from the intent, shows
 * a loading view and starts InitAsyncTask, or with no id shows a toast and closes. The task loads
 * the resume, its user and that user's work, skill, award, project and education rows through
 * ORMLite DAOs, fills the bundled preview.html template with Jsoup, and writes the result to the
 * cache directory. onPostExecute then loads that file into the WebView or shows a failure toast,
 * and hides the loading view in both cases.
 */
package com.priralio.resume;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.util.StatisticUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 预览简历activity
 * 
 */
public class PreviewActivity extends BaseActivity {
	private WebView webView;
	private ImageView backView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		webView = (WebView) findViewById(R.id.preview);
		backView = (ImageView) findViewById(R.id.back);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// The default -1 stands for no id, so an intent without the extra takes the error branch
		// below.
		long resumeId = this.getIntent().getLongExtra("id", -1);
		if (resumeId != -1) {
			// The loading view stays up while the task runs; onPostExecute hides it whether or not
			// the page was built.
			this.showLoading();
			new InitAsyncTask().execute(resumeId);
		}else{
			Toast.makeText(this, "简历已损坏", Toast.LENGTH_SHORT).show();
			StatisticUtil.log("简历预览失败");
			finish();
		}
		
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The blink starts before finish so the tap gets visible feedback as the screen
				// closes.
				startBlink(backView);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The WebView is resumed and paused together with the activity, so its page work stops
		// while the screen is hidden.
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Entry and exit are logged as a pair in onStart and onStop.
		StatisticUtil.log("进入简历预览");
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出简历预览");
	}

	/**
	 * Runs the database reads, the template filling and the file write off the main thread. Its
	 * one parameter is the resume id, and its result is the absolute path of the written page, or
	 * null if any step throws.
	 */
	class InitAsyncTask extends AsyncTask<Long, Void, String> {
		@Override
		protected String doInBackground(Long... params) {
			try {
				long id = params[0];
				Dao<Resume, Long> resumeDao = MyApplication.dbHepler
						.getDao(Resume.class);
				Dao<UserEntity, Long> userDao = MyApplication.dbHepler
						.getDao(UserEntity.class);
				Dao<WorkExperience, Long> workDao = MyApplication.dbHepler
						.getDao(WorkExperience.class);
				Dao<AbilityEntity, Long> abilityDao = MyApplication.dbHepler
						.getDao(AbilityEntity.class);
				Dao<AwardsExperience, Long> awardDao = MyApplication.dbHepler
						.getDao(AwardsExperience.class);
				Dao<ProjectExperience, Long> projectDao = MyApplication.dbHepler
						.getDao(ProjectExperience.class);
				Dao<EducationExperience, Long> educationDao = MyApplication.dbHepler
						.getDao(EducationExperience.class);
				// The user is looked up by the id held on the resume, and every section below
				// selects rows by that user's id in the user_id column, not by the resume id.
				Resume resume = resumeDao.queryForId(id);
				UserEntity user = userDao.queryForId(resume.getUser().getId());
				// The template is read from the app's assets. The base URI given to Jsoup is used
				// only to resolve relative links in the page.
				InputStream is = getAssets().open("preview.html");
				Document doc = Jsoup.parse(is, "utf-8",
						"file:///android_assert/");
				// 填基本信息
				// Only fields declared on the user's runtime class are read. Each field whose name
				// matches an element id fills that element. A null value becomes an empty string,
				// and fields with no matching id are skipped.
				Field[] fields = user.getClass().getDeclaredFields();
				for (Field f : fields) {
					f.setAccessible(true);
					Object fieldValue = f.get(user);
					String value = "";
					if (null != fieldValue) {
						value = fieldValue.toString();
					}
					String name = f.getName();
					Element ele = doc.getElementById(name);
					if (null != ele) {
						ele.text(value);
					}
				}
				String headPath = user.getHeadPath();
				Element headEle = doc.getElementById("head");
				headEle.attr("src", "content://head" + headPath);
				Element titleEle = doc.getElementById("title");
				titleEle.text(resume.getName());
				// 工作经验
				List<WorkExperience> works = workDao.queryForEq("user_id",
						user.getId());
				// The first entry fills the template block in place. Each later entry fills a
				// clone that is inserted after the one before it, so entries keep their order.
				// With no rows the block keeps its template text.
				Element workDiv = doc.getElementsByClass("work").first();
				for (int i = 0; i < works.size(); i++) {
					WorkExperience we = works.get(i);
					if (i == 0) {
						// 直接填
						Elements eles = workDiv.getElementsByTag("span");
						eles.get(0).text(we.getStart() + "-" + we.getEnd());
						eles.get(1).text(we.getCompanyName());
						eles.get(2).text("职位:" + we.getPosition());
						eles.get(3).text("简介:" + we.getDuty());
					} else {
						// 克隆填
						Element wd = workDiv.clone();
						Elements eles = wd.getElementsByTag("span");
						eles.get(0).text(we.getStart() + "-" + we.getEnd());
						eles.get(1).text(we.getCompanyName());
						eles.get(2).text("职位:" + we.getPosition());
						eles.get(3).text("简介:" + we.getDuty());
						// siblingIndex is the template's position among its parent's child nodes,
						// so adding i puts each clone right after the one before it. With the
						// template at index 3, entry 1 goes to index 4 and entry 2 to index 5.
						workDiv.parent().insertChildren(workDiv.siblingIndex() + i, wd);
					}
				}
				// 技能
				List<AbilityEntity> aes = abilityDao.queryForEq("user_id",
						user.getId());
				// Skills, awards, projects and education follow the same pattern as work: the
				// first row fills the block in place and later rows fill clones inserted after it.
				// Skill blocks need two spans, award blocks four, and project and education blocks
				// three.
				Element abilityDiv = doc.getElementsByClass("skill").first();
				for (int i = 0; i < aes.size(); i++) {
					AbilityEntity we = aes.get(i);
					if (i == 0) {
						// 直接填
						Elements eles = abilityDiv.getElementsByTag("span");
						eles.get(0).text("技能名称:" + we.getName());
						eles.get(1).text("掌握程度:" + we.getLevel());
					} else {
						// 克隆填
						Element wd = abilityDiv.clone();
						Elements eles = wd.getElementsByTag("span");
						eles.get(0).text("技能名称:" + we.getName());
						eles.get(1).text("掌握程度:" + we.getLevel());
						abilityDiv.parent().insertChildren(abilityDiv.siblingIndex() + i, wd);
					}
				}
				// 奖励
				List<AwardsExperience> awards = awardDao.queryForEq("user_id",
						user.getId());
				Element awardDiv = doc.getElementsByClass("award").first();
				for (int i = 0; i < awards.size(); i++) {
					AwardsExperience ae = awards.get(i);
					if (i == 0) {
						// 直接填
						Elements eles = awardDiv.getElementsByTag("span");
						// The award time is shown as its own toString text, with no formatting
						// applied.
						eles.get(0).text(ae.getTime().toString());
						eles.get(1).text(ae.getName());
						eles.get(2).text("级别:" + ae.getLevel());
						eles.get(3).text("简介:" + ae.getDetail());
					} else {
						// 克隆填
						Element ad = awardDiv.clone();
						Elements eles = ad.getElementsByTag("span");
						eles.get(0).text(ae.getTime().toString());
						eles.get(1).text(ae.getName());
						eles.get(2).text("级别:" + ae.getLevel());
						eles.get(3).text("简介:" + ae.getDetail());
						awardDiv.parent().insertChildren(awardDiv.siblingIndex() + i, ad);
					}
				}
				// 项目
				List<ProjectExperience> projects = projectDao.queryForEq(
						"user_id", user.getId());
				Element projectDiv = doc.getElementsByClass("project").first();
				for (int i = 0; i < projects.size(); i++) {
					ProjectExperience pe = projects.get(i);
					if (i == 0) {
						// 直接填
						Elements eles = projectDiv.getElementsByTag("span");
						eles.get(0).text(pe.getStart() + "-" + pe.getEnd());
						eles.get(1).text(pe.getName());
						eles.get(2).text("简介:" + pe.getDetail());
					} else {
						// 克隆填
						Element pd = projectDiv.clone();
						Elements eles = pd.getElementsByTag("span");
						eles.get(0).text(pe.getStart() + "-" + pe.getEnd());
						eles.get(1).text(pe.getName());
						eles.get(2).text("简介:" + pe.getDetail());
						projectDiv.parent().insertChildren(projectDiv.siblingIndex() + i, pd);
					}
				}
				// 教育经历
				List<EducationExperience> educations = educationDao.queryForEq(
						"user_id", user.getId());
				Element educationDiv = doc.getElementsByClass("education")
						.first();
				for (int i = 0; i < educations.size(); i++) {
					EducationExperience ee = educations.get(i);
					if (i == 0) {
						// 直接填
						Elements eles = educationDiv.getElementsByTag("span");
						eles.get(0).text(ee.getStart() + "-" + ee.getEnd());
						eles.get(1).text(ee.getSchool());
						eles.get(2).text("简介:" + ee.getDetail());
					} else {
						// 克隆填
						Element pd = educationDiv.clone();
						Elements eles = pd.getElementsByTag("span");
						eles.get(0).text(ee.getStart() + "-" + ee.getEnd());
						eles.get(1).text(ee.getSchool());
						eles.get(2).text("简介:" + ee.getDetail());
						educationDiv.parent().insertChildren(educationDiv.siblingIndex() + i, pd);
					}
				}
				// The document is serialized once, after all sections are filled, and written as
				// UTF-8 to preview.html in the cache directory, overwriting any earlier preview.
				String html = doc.html();
				File tmpFile = new File(getCacheDir(), "preview.html");
				Writer writer = null;
				try {
					writer = new OutputStreamWriter(new FileOutputStream(
							tmpFile), "UTF-8");
					writer.write(html);
					writer.flush();
				} catch (Exception e) {
					// A failed write gives null, as any other failure does.
					return null;
				} finally {
					if (null != writer) {
						// close runs whether or not the write succeeded. An exception thrown by
						// close reaches the outer catch and also ends in null.
						writer.close();
					}
				}
				// The path is returned once the page is written.
				return tmpFile.getAbsolutePath();
			} catch (Exception e) {
				// A failure in any read or fill step is printed, and the method falls through to
				// return null.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				webView.loadUrl("file://" + result);
			} else {
				Toast.makeText(PreviewActivity.this, "简历预览失败", Toast.LENGTH_SHORT).show();
			}
			cancelLoading();
		}

	}
}
