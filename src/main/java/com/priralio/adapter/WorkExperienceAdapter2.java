/*
 * Shows work experiences as rows with a month-level date range, company, position and duty text,
 * plus a delete icon. Rows are built in createView, which the base adapter's getView calls before
 * tinting alternate rows. Deleting blinks the icon, asks through the hosting activity's optional
 * dialog and, on the right-hand choice, drops the item from the list and then from the database.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.entity.WorkExperience;
import com.priralio.fragment.OptionalDialogFragment;
import com.priralio.resume.BaseActivity;
import com.priralio.resume.R;

import java.sql.SQLException;

public class WorkExperienceAdapter2 extends ResumeEditBaseAdapter<WorkExperience> {

	public WorkExperienceAdapter2(Context context) {
		super(context, 0);
	}

	class ViewHolder {
		TextView dateText;
		TextView companyNameText;
		TextView positionNameText;
		TextView descriptionText;
		ImageView deleteView;
	}

	@Override
	public View createView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.work_experience_item2, null);
			holder.dateText = (TextView) view.findViewById(R.id.date);
			holder.companyNameText = (TextView) view
					.findViewById(R.id.company_name);
			holder.positionNameText = (TextView) view
					.findViewById(R.id.position_name);
			holder.descriptionText = (TextView) view
					.findViewById(R.id.description);
			holder.deleteView = (ImageView) view.findViewById(R.id.delete);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final WorkExperience we = getItem(position);
		// For a start of year 2010, month 9 and an end of year 2013, month 7 this shows "2010年9月 至
		// 2013年7月".
		holder.dateText.setText(we.getStart().getYear() + "年"
				+ we.getStart().getMonth() + "月" + " 至 " + we.getEnd().getYear()
				+ "年" + we.getEnd().getMonth() + "月");
		holder.companyNameText.setText(we.getCompanyName());
		holder.positionNameText.setText(we.getPosition());
		holder.descriptionText.setText(we.getDuty());
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be a BaseActivity for this cast to succeed.
				BaseActivity ba = (BaseActivity) getContext();
				ba.startBlink(v);
				ba.showOptionalDialog("确定要删除吗?",
						new OptionalDialogFragment.OptionalDialogListener() {
							@Override
							public void onRightClick() {
								// The list updates before the database delete, so if delete throws
								// the row is already gone and only the stack trace is printed.
								remove(we);
								notifyDataSetChanged();
								try {
									we.delete();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}

							// The left-hand choice leaves the list and the database unchanged.
							@Override
							public void onLeftClick() {
							}
						});
			}
		});
		return view;
	}

}
