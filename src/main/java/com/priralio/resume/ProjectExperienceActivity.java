/*
 * Lists the current user's project experiences and opens NewProjectItemActivity to add one. The
 * list is shown through ProjectExperienceAdapter, and its rows are reloaded on each onResume by a
 * background query on the user_id column for the user that ResumeInstance reports as current.
 * newExperience and back are the two IExperienceTop actions, and onStart and onStop log entry to
 * and exit from the screen.
 */
package com.priralio.resume;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.adapter.ProjectExperienceAdapter;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.ProjectExperience;
import com.priralio.inter.IExperienceTop;
import com.priralio.model.ResumeInstance;
import com.priralio.util.StatisticUtil;

import java.sql.SQLException;
import java.util.List;

// 项目经验
public class ProjectExperienceActivity extends BaseActivity implements IExperienceTop {
	private ListView listView;
	private TextView titleView;
	private ProjectExperienceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout named for work experience is reused here, and only the title text is set to
		// mark the project screen.
		setContentView(R.layout.new_work_experience);
		listView = (ListView) findViewById(R.id.work_list);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("项目经验");
		adapter = new ProjectExperienceAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入项目经验界面");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出项目经验界面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume means a project saved in NewProjectItemActivity appears when the
		// user returns to this screen.
		new AsyncTask<Void, Void, List<ProjectExperience>>() {
			@Override
			protected List<ProjectExperience> doInBackground(Void... params) {
				DatabaseHelper dbHelper = MyApplication.dbHepler;
				List<ProjectExperience> list = null;
				try {
					Dao<ProjectExperience, Long> dao = dbHelper
							.getDao(ProjectExperience.class);
					list = dao.queryForEq("user_id", ResumeInstance
							.getInstance().currentUserEntity().getId());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<ProjectExperience> result) {       
				// Clearing first keeps rows from piling up across reloads. The adapter is changed
				// here on the main thread, not in doInBackground.
				adapter.clear();
				adapter.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void newExperience(View v) {
		StatisticUtil.log("点击新工作经验");
		Intent intent = new Intent(this, NewProjectItemActivity.class);
		startActivity(intent);
	}

	@Override
	public void back(View v) {
		this.finish();
	}
}
