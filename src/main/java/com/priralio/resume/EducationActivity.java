/*
 * Shows the current user's education entries in a list. The list is reloaded from the database on
 * a background task each time the screen resumes, so records added in NewEducationItemActivity
 * appear on return. Entering, leaving and tapping add are logged.
 */
package com.priralio.resume;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.adapter.EducationAdapter;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.EducationExperience;
import com.priralio.inter.IExperienceTop;
import com.priralio.model.ResumeInstance;
import com.priralio.util.StatisticUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * @类包：com.priralio.resume
 * @描述：教育经历列表
 * 
 */
public class EducationActivity extends BaseActivity implements IExperienceTop {
	private EducationAdapter adapter;
	private ListView listView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_education_experience);
		titleView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.education_list);
		titleView.setText("教育背景");
		adapter = new EducationAdapter(this);
		listView.setAdapter(adapter);
	}
	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入教育背景界面");
	}
	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出教育背景界面");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new query starts on every resume, and onPostExecute replaces the adapter's contents
		// with its result.
		new AsyncTask<Void, Void, List<EducationExperience>>(){

			@Override
			protected List<EducationExperience> doInBackground(Void... params) {
				// A SQLException leaves list null.
				DatabaseHelper dbHelper = MyApplication.dbHepler;
				Dao<EducationExperience, Long> dao;
				List<EducationExperience> list = null;
				try {
					dao = dbHelper.getDao(EducationExperience.class);
					// Only rows whose user_id equals the current resume user's id are loaded.
					list = dao.queryForEq("user_id", ResumeInstance.getInstance()
							.currentUserEntity().getId());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return list;
			}
			@Override
			protected void onPostExecute(List<EducationExperience> result) {
				// Clearing first keeps repeated resumes from showing the same entries twice.
				adapter.clear();
				adapter.addAll(result);
				adapter.notifyDataSetChanged();
			}
			
		}.execute();
		
	}

	@Override
	public void newExperience(View v) {
		StatisticUtil.log("点击新教育经历");
		Intent intent = new Intent(this, NewEducationItemActivity.class);
		startActivity(intent);
	}

	@Override
	public void back(View v) {
		finish();
	}

}
