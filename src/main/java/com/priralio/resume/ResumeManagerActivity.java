/*
 * Lists all saved resumes, reloading them from the database each time the screen resumes, and
 * reacts to the adapter's delete, edit, preview and export callbacks. Deleting removes the row
 * from the list at once and erases the database rows on a background thread. That covers the
 * resume, its user and every row keyed by that user. Export runs two result activities in turn: a
 * template choice kept in tempName, then a folder whose savePath, the resume name and .docx give
 * the file that ResumeUtil.exportResume writes.
 */
package com.priralio.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.adapter.ResumeItemAdapter;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.model.ExportResume;
import com.priralio.model.ResumeInstance;
import com.priralio.util.ResumeUtil;
import com.priralio.util.StatisticUtil;

import java.sql.SQLException;
import java.util.List;

public class ResumeManagerActivity extends BaseActivity implements
		ResumeItemAdapter.IEventListener {

	private ListView resumeList;
	private ResumeItemAdapter adapter;
	private TextView titleView;
	private DatabaseHelper dbHelper;
	/**
	 * Request codes of the export steps. The SELECT_TEMP result launches the SELECT_DIC step.
	 */
	private static final int SELECT_DIC = 1;
	/**
	 * Template name from the SELECT_TEMP result, kept until the folder result arrives.
	 */
	private String tempName;
	private static final int SELECT_TEMP = 2;
	/**
	 * Resume picked in export, read again in onActivityResult to name the output file.
	 */
	private Resume exportResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_manage);
		resumeList = (ListView) findViewById(R.id.resume_list);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("管理简历");
		dbHelper = MyApplication.dbHepler;
		resumeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入简历管理");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queries off the main thread and installs a new adapter on it. On a failed query the
		// result is null and the previous list stays.
		new AsyncTask<Void, Void, List<Resume>>() {

			@Override
			protected List<Resume> doInBackground(Void... params) {
				List<Resume> list = null;
				try {
					Dao<Resume, Long> dao = dbHelper.getDao(Resume.class);
					list = dao.queryForAll();
				} catch (SQLException e) {
					StatisticUtil.log("获取所有简历失败:" + e.getMessage());
					e.printStackTrace();
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<Resume> result) {
				if (result != null) {
					StatisticUtil.log("简历数量:" + result.size());
					adapter = new ResumeItemAdapter(ResumeManagerActivity.this,
							0, result);
					resumeList.setAdapter(adapter);
				}
			}

		}.execute();
	}

	public void newResume(View v) {
		StatisticUtil.log("点击新建简历");
		// Creates the new resume before the editor opens; unlike edit, no isedit extra is passed.
		ResumeUtil.newResume(this);
		Intent intent = new Intent(this, NewOrEditResumeActivity.class);
		startActivity(intent);
	}

	public void back(View v) {
		// Opens the home screen on top without finishing this one.
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}

	@Override
	public void delete(final Resume resume) {
		StatisticUtil.log("点击删除简历:" + resume.getName());
		new AlertDialog.Builder(this).setTitle("你确定要删除该简历吗?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row leaves the list before the database work starts. The thread
						// reports nothing back, and notifyDataSetChanged below runs without
						// waiting for it.
						adapter.remove(resume);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Dao<WorkExperience, Long> wDao = dbHelper
											.getDao(WorkExperience.class);

									// Child rows are matched on the user_id column against the
									// resume's user id, five tables in turn, and the user and then
									// the resume are deleted last. An SQLException stops the
									// sequence there and leaves the later rows in place.
									List<WorkExperience> wList = wDao
											.queryForEq("user_id", resume
													.getUser().getId());
									for (WorkExperience w : wList) {
										w.delete();
									}

									Dao<ProjectExperience, Long> pDao = dbHelper
											.getDao(ProjectExperience.class);

									List<ProjectExperience> pList = pDao
											.queryForEq("user_id", resume
													.getUser().getId());
									for (ProjectExperience p : pList) {
										p.delete();
									}

									Dao<AwardsExperience, Long> aDao = dbHelper
											.getDao(AwardsExperience.class);
									List<AwardsExperience> aList = aDao
											.queryForEq("user_id", resume
													.getUser().getId());
									for (AwardsExperience a : aList) {
										a.delete();
									}

									Dao<EducationExperience, Long> lDao = dbHelper
											.getDao(EducationExperience.class);
									List<EducationExperience> lList = lDao
											.queryForEq("user_id", resume
													.getUser().getId());
									for (EducationExperience l : lList) {
										l.delete();
									}

									Dao<AbilityEntity, Long> sDao = dbHelper
											.getDao(AbilityEntity.class);
									for (AbilityEntity s : sDao.queryForEq("user_id",
											resume.getUser().getId())) {
										s.delete();
									}

									resume.getUser().delete();
									resume.delete();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}).start();
						adapter.notifyDataSetChanged();
					}
				}).create().show();
	}

	@Override
	public void edit(Resume resume) {
		StatisticUtil.log("点击编辑简历:" + resume.getName());
		// Makes this resume the shared current one, then reloads its user by id so the editor gets
		// the full user row. If that query fails the editor does not open.
		ResumeInstance.newInstance(this).setResume(resume);
		try {
			UserEntity user = resume.getUser().getDao()
					.queryForId(resume.getUser().getId());
			resume.setUser(user);
			ResumeInstance.getInstance().setUserEntity(user);
			Intent intent = new Intent(this, NewOrEditResumeActivity.class);
			intent.putExtra("isedit", true);
			startActivity(intent);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void preview(Resume resume) {
		StatisticUtil.log("点击预览:" + resume.getName());
		long id = resume.getId();
		Intent intent = new Intent(this, PreviewActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_DIC) {
				// Strings are joined directly, so savePath needs a trailing separator: for example
				// "docs/" and a resume named Resume give docs/Resume.docx.
				String path = data.getStringExtra("savePath")
						+ exportResume.getName() + ".docx";
				ResumeUtil.exportResume(this, dbHelper, exportResume, tempName,
						path, null);
				StatisticUtil.log("选择路径:" + path);
			} else if (requestCode == SELECT_TEMP) {
				tempName = data.getStringExtra("temp_name");
				StatisticUtil.log("选择模板:" + tempName);
				Intent intent = new Intent(this, FileBrowserActivity.class);
				startActivityForResult(intent, SELECT_DIC);
			}
		}
	}

	@Override
	public void export(final Resume resume) {
		StatisticUtil.log("点击导出简历:" + resume.getName());
		// Drafts cannot be exported; only a tip is shown. Otherwise the resume reaches the
		// template and folder choice through ExportResume.resume.
		if (resume.isDraft()) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.tip1))
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		} else {
			exportResume = resume;
			// The resume is kept both in this activity and in the static ExportResume.resume.
			ExportResume.resume = resume;
			Intent intent = new Intent(this, SelectModelActivity.class);
			startActivityForResult(intent, SELECT_TEMP);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出简历管理");
	}
}
