/*
 * Lists the education entries stored for the current resume's user and launches
 * EducationEditActivity to add or edit one. initData fills an adapter with the rows whose user_id
 * equals the current user's id. onCreateView attaches that adapter to the list and uses a data-set
 * observer to show the "no data" tip while the list is empty. Because either method can create the
 * adapter, both check for null first. Tapping an entry stores it in ResumeInstance and then opens
 * the editor.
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
import com.priralio.adapter.EducationExperienceAdapter2;
import com.priralio.entity.EducationExperience;
import com.priralio.fragment.ResumeEditBaseFragment;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.MyApplication;
import com.priralio.resume.R;
import com.priralio.resume.v2.EducationEditActivity;

import java.sql.SQLException;
import java.util.List;

public class EducationBackFragment extends ResumeEditBaseFragment {
	private View root;
	private ListView listView;
	private EducationExperienceAdapter2 adapter;
	private TextView noDataView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData() {
		// getDao and the query both run before clear, so a SQLException leaves the adapter's
		// existing items untouched. On success, the list is replaced rather than appended to.
		try {
			Dao<EducationExperience, Long> dao = MyApplication.dbHepler
					.getDao(EducationExperience.class);
			List<EducationExperience> wes = dao.queryForEq("user_id",
					ResumeInstance.getInstance().currentResume().getUser()
							.getId());
			// The adapter may not exist yet if initData runs before onCreateView. Here it gets
			// getActivity() as its context, while onCreateView uses baseActivity.
			if (adapter == null)
				adapter = new EducationExperienceAdapter2(getActivity());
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
		if (root == null) {
			root = inflater.inflate(R.layout.resume_edit_list, null);
			listView = (ListView) root.findViewById(R.id.list);
			noDataView = (TextView) root.findViewById(R.id.no_data_tip);
			if (adapter == null)
				adapter = new EducationExperienceAdapter2(baseActivity);
			// The observer is registered only with the first inflation, so each later
			// notifyDataSetChanged, for example from initData, toggles the tip.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					if (adapter.isEmpty()) {
						noDataView.setVisibility(View.VISIBLE);
					} else {
						noDataView.setVisibility(View.GONE);
					}

				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The entry reaches the editor through ResumeInstance.setEducation, and the
					// intent carries only flag 3. addItem sends flag 2 with no entry set here.
					EducationExperience ee = adapter.getItem(position);
					ResumeInstance.getInstance().setEducation(ee);
					Intent intent = new Intent(getActivity(),
							EducationEditActivity.class);
					intent.putExtra("flag", 3);
					startActivity(intent);
				}
			});
			listView.setAdapter(adapter);
		}
		// Applies the empty state on every call, because the observer fires only on later changes.
		if (adapter.isEmpty()) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
		return root;
	}

	@Override
	public void addItem() {
		super.addItem();
		Intent intent = new Intent(getActivity(), EducationEditActivity.class);
		intent.putExtra("flag", 2);
		startActivity(intent);
	}

	@Override
	public void destroy() {
		if (adapter == null) {
		}
	}

	@Override
	public void delete() {
		// Deletes each adapter row from the database one by one, printing any SQLException and
		// continuing. The adapter keeps its items, so they stay visible until initData reloads
		// them.
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				try {
					adapter.getItem(i).delete();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
