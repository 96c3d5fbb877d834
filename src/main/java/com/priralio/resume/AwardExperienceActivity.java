/*
 * Shows the current user's award experiences in a list. The list is reloaded from the ORMLite
 * database on a background task each time the screen resumes, so entries added in
 * NewAwardDetailActivity appear on return. Entering, leaving and tapping add are logged through
 * StatisticUtil.
 */
package com.priralio.resume;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.adapter.AwardAdapter;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.AwardsExperience;
import com.priralio.inter.IExperienceTop;
import com.priralio.model.ResumeInstance;
import com.priralio.util.StatisticUtil;

import java.util.List;

/**
 * @类包：com.priralio.resume
 * @描述：获奖经历界面
 * 
 */
public class AwardExperienceActivity extends BaseActivity implements
		IExperienceTop {

	private AwardAdapter adapter;
	private ListView listView;
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_award_experience);
		titleView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.award_list);
		titleView.setText("获奖经历");
		adapter = new AwardAdapter(this);
		listView.setAdapter(adapter);
	}
	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入获奖经历界面");
	}
	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出获奖经历界面");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only in onCreate, because coming back from the detail
		// screen calls onResume again and the list must show the new record.
		new AsyncTask<Void, Void, List<AwardsExperience>>(){

			@Override
			protected List<AwardsExperience> doInBackground(Void... params) {
				DatabaseHelper dbHelper = MyApplication.dbHepler;
				Dao<AwardsExperience, Long> dao;
				List<AwardsExperience> list = null;
				try {
					dao = dbHelper.getDao(AwardsExperience.class);
					// Rows are filtered by the user_id column against the current resume user's
					// id, so awards of other users stored in the same table are left out.
					list = dao.queryForEq("user_id",ResumeInstance.getInstance().currentUserEntity().getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}
			@Override
			protected void onPostExecute(List<AwardsExperience> result) {
				// A null result comes from the exception caught in doInBackground, and then the
				// adapter is left unchanged. An empty list still clears it.
				if(result != null){
					adapter.clear();
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
			
		}.execute();
	}
	@Override
	public void newExperience(View v) {
		StatisticUtil.log("点击新建获奖经历");
		Intent intent = new Intent(this,NewAwardDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void back(View v) {
		finish();
	}

}
