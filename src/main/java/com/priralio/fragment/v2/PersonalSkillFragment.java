/*
 * Lists the skill entries stored for the current resume's user and opens PersonalSkillActivity to
 * add or edit one. initData queries the rows by user_id and loads them into the adapter.
 * onCreateView binds the same adapter to the list and keeps the empty tip in step through a
 * data-set observer. Both methods create the adapter if it is still null, since either may run
 * first. Selecting an entry stores it in ResumeInstance before the activity is started.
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
import com.priralio.adapter.PersonalSkillAdapter2;
import com.priralio.entity.AbilityEntity;
import com.priralio.fragment.ResumeEditBaseFragment;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.MyApplication;
import com.priralio.resume.R;
import com.priralio.resume.v2.PersonalSkillActivity;

import java.sql.SQLException;
import java.util.List;

public class PersonalSkillFragment extends ResumeEditBaseFragment {

	private View root;
	private ListView listView;
	private PersonalSkillAdapter2 adapter;
	private TextView noDataView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		// The query happens before clear, so if it throws, the adapter keeps its earlier rows.
		// Otherwise clear and addAll swap in the fresh result, and repeated loads never duplicate
		// entries.
		try {
			Dao<AbilityEntity, Long> dao = MyApplication.dbHepler
					.getDao(AbilityEntity.class);
			List<AbilityEntity> aes = dao.queryForEq("user_id",
					ResumeInstance.getInstance().currentResume().getUser()
							.getId());
			// Covers initData running before the view exists. The adapter is created with
			// getActivity() here and with baseActivity in onCreateView.
			if (adapter == null)
				adapter = new PersonalSkillAdapter2(getActivity());
			adapter.clear();

			adapter.addAll(aes);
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
				adapter = new PersonalSkillAdapter2(baseActivity);
			// The observer is registered once, with the first inflation. It hides the tip whenever
			// data arrives and shows it when the adapter becomes empty.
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
					// The selected skill is passed through ResumeInstance.setAbility, not through
					// the intent. The intent carries flag 3, while addItem sends flag 2.
					AbilityEntity ae = adapter.getItem(position);
					ResumeInstance.getInstance().setAbility(ae);
					Intent intent = new Intent(getActivity(),
							PersonalSkillActivity.class);
					intent.putExtra("flag", 3);
					startActivity(intent);
				}
			});
			listView.setAdapter(adapter);
		}

		// Checked on every call as well, because the observer reacts only to data changes made
		// after it was registered.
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
		Intent intent = new Intent(getActivity(), PersonalSkillActivity.class);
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
		// Removes every loaded skill row from the database. A SQLException is printed and the loop
		// continues. The adapter is not cleared, so the list still shows the rows until the next
		// reload.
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
