/*
 * Creates and upgrades the local SQLite database of resumes through ORMLite and fills a fresh
 * database with one sample resume. When the helper's database is first opened, onCreate builds
 * every entity table and then calls insertResume, which writes a user, a resume that points to
 * that user, and several experience and ability rows that point to the same user. The sample's
 * head image is downloaded in the background and saved to a file whose path is already stored on
 * the user row. onUpgrade moves older schemas forward step by step to the current version.
 */
package com.priralio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.EmailHistory;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WebUrlCollection;
import com.priralio.entity.WorkExperience;
import com.priralio.resume.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Kept so that insertResume can find the app's private files directory for the head image.
	 */
	private Context context;
	// name of the database file for your application
	private static final String DATABASE_NAME = "resume.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 4;

	public DatabaseHelper(Context context) {
		// The null cursor factory selects the default cursors; when an existing file reports a
		// lower version than DATABASE_VERSION, onUpgrade runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		try {
			// The tables are created one after another; if any call throws, the remaining tables
			// and the sample data are skipped and the exception is only printed.
			TableUtils.createTable(connectionSource, Resume.class);
			TableUtils.createTable(connectionSource, WebUrlCollection.class);
			TableUtils.createTable(connectionSource, UserEntity.class);
			TableUtils.createTable(connectionSource, AbilityEntity.class);
			TableUtils.createTable(connectionSource, WorkExperience.class);
			TableUtils.createTable(connectionSource, AwardsExperience.class);
			TableUtils.createTable(connectionSource, ProjectExperience.class);
			TableUtils.createTable(connectionSource, EducationExperience.class);
			TableUtils.createTable(connectionSource, EmailHistory.class);
			// sample resume
			insertResume();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs only from onCreate, inside the same try block, so an SQLException from any create call
	 * stops the rest of the sample from being written.
	 */
	private void insertResume() throws SQLException {
		UserEntity user = new UserEntity();
		Resume resume = new Resume();

		resume.setCreateTime(new Date(System.currentTimeMillis()));
		resume.setDraft(false);
		resume.setLanguage(Resume.Language.CHINESE);
		resume.setName("张三的简历");
		// Reuses the creation time so a new resume starts with equal create and update times.
		resume.setUpdateTime(resume.getCreateTime());
		resume.setUser(user);
		
		user.setName("张三");
		user.setAddress("上海");
		user.setBirthday(new com.priralio.model.Date(1990, 5));
		user.setComplete(true);
		user.setEducation("本科");
		user.setEmail("zhangsan@mail.example");
		user.setGraduateSchool("云南大学");
		user.setHeadPath("");
		user.setNation("汉族");
		user.setSelfEvaluation("本人工作认真细心，善于与人沟通，能很好协调部门之间的工作，能短时间内熟悉新的工作环境与新的管理理念，能正确对待具有挑战性的工作，在几年的工作经历中积累到很多宝贵经验，认识到做好每一件事不但要靠个人能力，还要靠集体的协助才能出色完成");
		user.setJobIntention("销售工程师");
		user.setMajor("工商管理");
		user.setNativePlace("湖北");
		user.setPhone("13800000000");
		user.setSalary("面议");
		user.setSex(UserEntity.ESex.GIRL);
		user.setWorkExperience("2年");
		user.setPosition("销售工程师");
		user.setArea("北京 上海 广州");
		user.setTrade("无限制");
		user.setStartTime("立即入职");
		// The file is a fixed name in the files directory, so the path can be saved before any
		// image exists there.
		final File tmp = new File(context.getFilesDir(), "temp.png");
		user.setHeadPath(tmp.getAbsolutePath());
		// Loading is asynchronous, so the user row is written with this path before the download
		// finishes. If loading fails or is cancelled, nothing is written and the path refers to a
		// file that was never created.
		ImageLoader.getInstance().loadImage("http://file.bmob.cn/M01/C9/F1/oYYBAFVlzXeAAVkeAAATBo7EvSQ882.jpg", new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
				
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
				// Compressing and writing to disk is passed to the shared executor instead of
				// running inside the loader callback.
				MyApplication.threadExec.execute(new Runnable() {
					@Override
					public void run() {
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(tmp);
							// Quality 80 on a 0–100 scale; the bytes go to the same file whose
							// path was stored on the user.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								// out stays null when the file cannot be opened, so close is
								// attempted only after a successful open.
								if (out != null)
									out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
			}
		});
		
		// The user is created before the resume and every other sample row, so the user row
		// already exists when the rows that refer to it are written.
		getDao(UserEntity.class).create(user);
		getDao(Resume.class).create(resume);
		
		WorkExperience we = new WorkExperience();
		we.setCompanyName("河南省商水县棉麻公司");
		we.setComplete(true);
		we.setDuty("参与该公司的一些日常的基本管理工作，并参与组织日常会议的组织，通过2个月的实习，使我在一定程度是了解了该公司的管理机构的组成，以及一些日常工作的组织情况，充实我在学校所修的知识，填充了我实际操作是的一些经验，使我受益非浅。");
		we.setEnd(new com.priralio.model.Date(2014 , 4));
		we.setStart(new com.priralio.model.Date(2013, 8));
		we.setPosition("毕业前实习工作");
		we.setUser(user);
		getDao(WorkExperience.class).create(we);
		
		// The variable is reused for a second row; the earlier object is already saved, so
		// reassigning it leaves that row unchanged.
		we = new WorkExperience();
		we.setCompanyName("昆明市人才服务中心");
		we.setComplete(true);
		we.setDuty("负责日常与一些公司进行接洽，组织日常招聘活动。在这期间，我与一部分企业进行了接触，实践了在校学习的市场营销的一些方法，让我对营销这一概念有了深刻的，深层次的理解。");
		we.setEnd(new com.priralio.model.Date(2014 , 12));
		we.setStart(new com.priralio.model.Date(2014, 5));
		we.setPosition("客户经理");
		we.setUser(user);
		getDao(WorkExperience.class).create(we);
		
		AbilityEntity aa = new AbilityEntity();
		aa.setName("英语");
		aa.setLevel("熟练掌握");
		aa.setUser(user);
		getDao(AbilityEntity.class).create(aa);
		
		// A new object is needed for each row, because reusing the saved one would carry its state
		// into this create call.
		aa = new AbilityEntity();
		aa.setName("计算机");
		aa.setLevel("熟练掌握word,excel,ppt办公软件.熟悉c语言编程");
		aa.setUser(user);
		getDao(AbilityEntity.class).create(aa);
		
		AwardsExperience ae = new AwardsExperience();
		ae.setComplete(true);
		ae.setDetail("准备了3天的时间,最后和队友一起完成了*****的任务,克服了一些困难,比如经验的缺乏等");
		ae.setLevel("国家二等奖");
		ae.setName("*****大学生创业大赛");
		ae.setTime(new com.priralio.model.Date(2012, 10));
		ae.setUser(user);
		getDao(AwardsExperience.class).create(ae);
		
		ae = new AwardsExperience();
		ae.setComplete(true);
		ae.setDetail("整个学期的表现突出,各科考核分数优");
		ae.setLevel("校级一等奖");
		ae.setName("校级奖学金");
		ae.setTime(new com.priralio.model.Date(2012, 10));
		ae.setUser(user);
		getDao(AwardsExperience.class).create(ae);
		
		EducationExperience ee = new EducationExperience();
		ee.setComplete(true);
		ee.setDetail("本人在校期间曾修过：《电子商务》、《人力资源管理》、《行政法》、《会计学》《市场营销》等学科，并取得良好的成绩。");
		ee.setEnd(new com.priralio.model.Date(2013 , 6));
		ee.setStart(new com.priralio.model.Date(2009, 9));
		ee.setSchool("华中科技大学");
		ee.setUser(user);
		getDao(EducationExperience.class).create(ee);
		
		ProjectExperience pe = new ProjectExperience();
		pe.setStart(new com.priralio.model.Date(2013, 3));
		pe.setEnd(new com.priralio.model.Date(2013 , 3));
		pe.setComplete(true);
		pe.setName("校园读好书活动场地管理");
		pe.setDetail("负责活动现场摆位,座椅的摆放,以及现场卫生的清洁管理等工作");
		pe.setUser(user);
		getDao(ProjectExperience.class).create(pe);
	}

	/**
	 * Cases fall through on purpose, so every step from the old version up to the current one
	 * runs. For example, oldVersion 2 runs the case 2 and case 3 steps, while oldVersion 3 only
	 * creates the email history table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// each case falls through so that all later upgrade steps run too
			switch (oldVersion) {
			case 1:
				Dao<UserEntity,Long> dao = getDao(UserEntity.class);
				// Adds the four user columns that were introduced with version 2.
				dao.executeRaw("alter table userentity add position varchar(200)");
				dao.executeRaw("alter table userentity add trade varchar(200)");
				dao.executeRaw("alter table userentity add area varchar(200)");
				dao.executeRaw("alter table userentity add startTime varchar(200)");
			case 2:
				// The table is dropped and rebuilt instead of altered, so every ability row
				// already stored is deleted during this upgrade.
				TableUtils.dropTable(connectionSource, AbilityEntity.class, true);
				TableUtils.createTable(connectionSource, AbilityEntity.class);
			case 3:
				TableUtils.createTable(connectionSource, EmailHistory.class);
			}
		} catch (SQLException e) {
			// A failing step stops the steps after it, but the error is only printed, so the
			// upgrade still returns normally.
			e.printStackTrace();
		}
	}

}
