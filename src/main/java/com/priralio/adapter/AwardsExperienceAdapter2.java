/*
 * Renders award entries as rows showing year and month, award name, level and description, with a
 * delete icon. createView recycles rows through a ViewHolder kept in the tag. Tapping delete makes
 * the host BaseActivity blink the icon and show its optional dialog, and the right-hand choice
 * removes the entry from the adapter before deleting its record.
 */
package com.priralio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.entity.AwardsExperience;
import com.priralio.fragment.OptionalDialogFragment;
import com.priralio.resume.BaseActivity;
import com.priralio.resume.R;

import java.sql.SQLException;

public class AwardsExperienceAdapter2 extends ResumeEditBaseAdapter<AwardsExperience> {

	public AwardsExperienceAdapter2(Context context) {
		super(context, 0);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(getContext()).inflate(R.layout.award_experience_item2, null);
			
			holder.dateText = (TextView) v.findViewById(R.id.date);
			holder.awardsNameText = (TextView) v.findViewById(R.id.awards_name);
			holder.levelNameText = (TextView) v.findViewById(R.id.level_name);
			holder.descriptionText = (TextView) v.findViewById(R.id.description);
			holder.deleteView = (ImageView) v.findViewById(R.id.delete);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final AwardsExperience we = getItem(position);
		
		// Year and month are taken straight from the time object's getYear and getMonth and joined
		// with the 年 and 月 suffixes, with no adjustment here.
		holder.dateText.setText(we.getTime().getYear() + "年" +  we.getTime().getMonth() + "月");
		holder.awardsNameText.setText(we.getName());
		holder.levelNameText.setText(we.getLevel());
		holder.descriptionText.setText(we.getDetail());
		
		// Set on every bind so a recycled row deletes the entry now at this position, not the one
		// it showed before.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				// The adapter's context is cast to BaseActivity, so this adapter must be built
				// with a BaseActivity as its context or the click throws ClassCastException.
				final BaseActivity ba = ((BaseActivity) getContext());
				ba.startBlink(v);
				ba.showOptionalDialog("确定要删除吗?", new OptionalDialogFragment.OptionalDialogListener() {
					@Override
					public void onRightClick() {
						
						// The entry leaves the list before the record is deleted, so a
						// SQLException is only printed and the row disappears even though the
						// record is still stored.
						AwardsExperienceAdapter2.this.remove(we);
						AwardsExperienceAdapter2.this.notifyDataSetChanged();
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
		TextView dateText;
		TextView awardsNameText;
		TextView levelNameText;
		TextView descriptionText;
		ImageView deleteView;
	}
}
