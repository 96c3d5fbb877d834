/*
 * Lists the current resume user's work experiences from the ORM database in a view that is
 * inflated once and reused. The adapter is created by whichever of initData or onCreateView runs
 * first, and initData replaces its contents on each load. Tapping a row puts that record into
 * ResumeInstance and opens WorkExperienceEditActivity with flag 3, while addItem opens it with
 * flag 2. An observer on the adapter shows the empty-data tip when the adapter is empty and hides
 * it otherwise.
 */
package com.priralio.fragment.v2;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.adapter.WorkExperienceAdapter2;
import com.priralio.entity.WorkExperience;
import com.priralio.fragment.ResumeEditBaseFragment;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.MyApplication;
import com.priralio.resume.R;
import com.priralio.resume.v2.WorkExperienceEditActivity;

import java.sql.SQLException;
import java.util.List;

public class WorkExperienceFragment extends ResumeEditBaseFragment{
	private TextView noDataView;
	private ListView listView;
	private View root;
	private WorkExperienceAdapter2 adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		Dao<WorkExperience, Long> dao;
		try {
			dao = MyApplication.dbHepler.getDao(WorkExperience.class);			
			// Selects all rows whose user_id equals the current resume's user id.
			List<WorkExperience> wes = dao.queryForEq("user_id", ResumeInstance.getInstance().currentResume().getUser().getId());
			// The null check keeps one adapter whether this runs before or after onCreateView.
			if (adapter == null) {
				adapter = new WorkExperienceAdapter2(getActivity());
			}
			// Clear, addAll and notify replace the rows and trigger the empty-tip observer; a
			// SQLException leaves the old rows in place.
			adapter.clear();
			adapter.addAll(wes);
			adapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, the observer and the click listener are set up once; later calls reuse the
		// cached root.
		if(root == null){
		root = inflater.inflate(R.layout.resume_edit_list,null);
		listView = (ListView)root.findViewById(R.id.list);
		noDataView = (TextView)root.findViewById(R.id.no_data_tip);
		if(adapter==null){
			adapter = new WorkExperienceAdapter2(baseActivity);
		}
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				if(adapter.isEmpty()){
					noDataView.setVisibility(View.VISIBLE);
				}else{
					noDataView.setVisibility(View.GONE);
				}
			}			
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The chosen record reaches the edit screen through the ResumeInstance singleton.
				WorkExperience we = adapter.getItem(position);;
				/*
				 * 更新当前简历的工作经历
				 */
				ResumeInstance.getInstance().setWork(we);
				
				Intent intent = new Intent(getActivity(), WorkExperienceEditActivity.class);
				// Flag 3 marks an existing record; addItem passes 2 with no record set.
				intent.putExtra("flag", 3);
				startActivity(intent);	
			}
		});
		}		
		// Evaluated on every call, which covers data loaded before the observer was registered.
		if(adapter.isEmpty()){
			noDataView.setVisibility(View.VISIBLE);
		}else{
			noDataView.setVisibility(View.GONE);
		}
		return root;
	}

	@Override
	public void addItem() {
		super.addItem();
		Intent intent = new Intent(getActivity(), WorkExperienceEditActivity.class);
		intent.putExtra("flag", 2);
		startActivity(intent);
	}

	@Override
	public void destroy() {
		if(adapter == null){
			
		}
	}

	@Override
	public void delete() {
		
		if(adapter!=null){
			// Each record's own delete is called; a failure is logged and the loop moves on.
			for(int i=0;i<adapter.getCount();i++){
				try {
					adapter.getItem(i).delete();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}	
}
