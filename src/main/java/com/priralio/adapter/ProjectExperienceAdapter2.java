/*
 * Shows project experiences as list rows with a date range, name and description, each with a
 * delete icon. Rows are built in createView, which the shared base adapter calls from getView
 * before it tints alternate rows. Deleting asks for confirmation through the hosting activity's
 * optional dialog, then drops the item from the list and from the database.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.entity.ProjectExperience;
import com.priralio.fragment.OptionalDialogFragment;
import com.priralio.resume.BaseActivity;
import com.priralio.resume.R;

import java.sql.SQLException;

public class ProjectExperienceAdapter2 extends ResumeEditBaseAdapter<ProjectExperience> {

	public ProjectExperienceAdapter2(Context context) {
		// Resource 0 is passed because rows are inflated in createView, not by the base
		// ArrayAdapter.
		super(context, 0);
	}

	class ViewHolder {
		TextView dateView;
		TextView projectNameView;
		TextView descriptionView;
		ImageView deleteView;
	}

	@Override
	public View createView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.project_experience_item2, null);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.projectNameView = (TextView) view
					.findViewById(R.id.education_name);
			holder.descriptionView = (TextView) view
					.findViewById(R.id.description);
			holder.deleteView = (ImageView) view.findViewById(R.id.delete);
			// The holder rides on the view's tag so a recycled view skips the lookups above.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ProjectExperience pe = getItem(position);
		// For a start of year 2012, month 3 and an end of year 2014, month 6 this shows "2012年3月 至
		// 2014年6月".
		holder.dateView.setText(pe.getStart().getYear() + "年"
				+ pe.getStart().getMonth() + "月"
				+ " 至 " + pe.getEnd().getYear() + "年" + pe.getEnd().getMonth()
				+ "月");
		holder.projectNameView.setText(pe.getName());
		holder.descriptionView.setText(pe.getDetail());
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's context must be a BaseActivity, or this cast throws.
				BaseActivity ba = (BaseActivity) getContext();
				ba.startBlink(v);
				ba.showOptionalDialog("确定要删除吗?",
						new OptionalDialogFragment.OptionalDialogListener() {
							@Override
							public void onRightClick() {
								// The row leaves the list and the view refreshes before the
								// database delete runs, so a failed delete only prints its stack
								// trace.
								remove(pe);
								notifyDataSetChanged();
								try {
									pe.delete();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLeftClick() {
							}
						});
			}
		});
		return view;
	}

}
