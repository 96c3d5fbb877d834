/*
 * Renders education entries as rows showing a start-to-end year and month range, school name and
 * description, with a delete icon. createView recycles rows through a ViewHolder kept in the tag.
 * Tapping delete makes the host BaseActivity blink the icon and show its optional dialog, and the
 * right-hand choice removes the entry from the adapter and then deletes its record.
 */
package com.priralio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.entity.EducationExperience;
import com.priralio.fragment.OptionalDialogFragment;
import com.priralio.resume.BaseActivity;
import com.priralio.resume.R;

import java.sql.SQLException;

public class EducationExperienceAdapter2 extends ResumeEditBaseAdapter<EducationExperience> {

	public EducationExperienceAdapter2(Context context) {
		super(context, 0);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(getContext()).inflate(R.layout.education_experience_item2, null);
			
			holder.dateView = (TextView) v.findViewById(R.id.date);
			holder.schoolNameView = (TextView) v.findViewById(R.id.education_name);
			holder.descriptionView = (TextView) v.findViewById(R.id.description);
			holder.deleteView = (ImageView) v.findViewById(R.id.delete);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final EducationExperience we = getItem(position);
		
		// Both ends of the range take year and month straight from getYear and getMonth and are
		// joined with 年, 月 and 至, with no adjustment here.
		holder.dateView.setText(we.getStart().getYear() + "年" + we.getStart().getMonth()
				+ "月 至 " + we.getEnd().getYear() + "年" + we.getEnd().getMonth() + "月");
		holder.schoolNameView.setText(we.getSchool());
		holder.descriptionView.setText(we.getDetail());
		
		// Set on every bind so a recycled row acts on the entry now at this position.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				// Casting the context to BaseActivity means the adapter must be created with a
				// BaseActivity, otherwise the click throws ClassCastException.
				final BaseActivity ba = ((BaseActivity) getContext());
				ba.startBlink(v);
				ba.showOptionalDialog("确定要删除吗?", new OptionalDialogFragment.OptionalDialogListener() {
					@Override
					public void onRightClick() {
						
						// The list is updated before the record is deleted, so a SQLException is
						// only printed and the row is gone even though the record remains stored.
						EducationExperienceAdapter2.this.remove(we);
						EducationExperienceAdapter2.this.notifyDataSetChanged();
						try {
							we.delete();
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
		
		return v;
	}

	class ViewHolder {
		TextView dateView;
		TextView schoolNameView;
		TextView descriptionView;
		ImageView deleteView;
	}
}
