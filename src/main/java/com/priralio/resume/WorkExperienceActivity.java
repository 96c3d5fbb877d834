/*
 * Shows the current user's work experience entries in a list and opens the screen for adding a new
 * one. onCreate builds the list and its adapter once, while onResume reloads the entries from the
 * database on a background task every time the screen comes back to the front, so entries added
 * elsewhere appear on return. onStart and onStop only record statistics events.
 */
package com.priralio.resume;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.adapter.WorkExperienceAdapter;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.WorkExperience;
import com.priralio.inter.IExperienceTop;
import com.priralio.model.ResumeInstance;
import com.priralio.util.StatisticUtil;

import java.sql.SQLException;
import java.util.List;

public class WorkExperienceActivity extends BaseActivity implements
		IExperienceTop {
	private ListView listView;
	private TextView titleView;
	private WorkExperienceAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_work_experience);
		listView = (ListView) findViewById(R.id.work_list);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("工作经历");
		adapter = new WorkExperienceAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入工作经验界面");
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出工作经验界面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The query runs off the main thread, and onPostExecute then replaces the adapter's
		// contents on the UI thread.
		new AsyncTask<Void, Void, List<WorkExperience>>() {

			@Override
			protected List<WorkExperience> doInBackground(Void... params) {
				DatabaseHelper databaseHelper = MyApplication.dbHepler;

				try {
					Dao<WorkExperience, Long> dao;

					dao = databaseHelper.getDao(WorkExperience.class);
					// Only rows whose user_id column equals the id of the user currently held by
					// ResumeInstance are returned.
					return dao.queryForEq("user_id",
							ResumeInstance.getInstance().currentUserEntity()
									.getId());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<WorkExperience> result) {
				// Clearing first makes each resume a full replacement instead of appending copies
				// of entries already shown.
				adapter.clear();
				adapter.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	public void newExperience(View v) {
		StatisticUtil.log("点击新工作经验");
		Intent intent = new Intent(this, NewWorkDetailActivity.class);
		startActivity(intent);
	}

	public void back(View v) {
		finish();
	}

}
