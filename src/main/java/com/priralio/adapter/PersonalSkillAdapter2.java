/*
 * Renders personal skill entries as rows with name, level and a delete icon. createView recycles
 * rows through a ViewHolder kept in the tag. Tapping delete makes the host BaseActivity blink the
 * icon and show its optional dialog, and the right-hand choice removes the entry from the adapter
 * and then deletes its record.
 */
package com.priralio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.entity.AbilityEntity;
import com.priralio.fragment.OptionalDialogFragment;
import com.priralio.resume.BaseActivity;
import com.priralio.resume.R;

import java.sql.SQLException;

public class PersonalSkillAdapter2 extends ResumeEditBaseAdapter<AbilityEntity> {

	public PersonalSkillAdapter2(Context context) {
		super(context, 0);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(getContext()).inflate(R.layout.personal_skill_item2, null);

			holder.skillNameView = (TextView) v.findViewById(R.id.skill_name);
			holder.levelView = (TextView) v.findViewById(R.id.level);
			holder.deleteView = (ImageView) v.findViewById(R.id.delete);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final AbilityEntity ae = getItem(position);

		holder.skillNameView.setText(ae.getName());
		holder.levelView.setText(ae.getLevel());

		// Set on every bind so a recycled row deletes the skill now at this position, not the one
		// it showed earlier.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// The context must be a BaseActivity, since the cast otherwise throws
				// ClassCastException on click.
				final BaseActivity ba = ((BaseActivity) getContext());
				ba.startBlink(v);
				ba.showOptionalDialog("确定要删除吗?", new OptionalDialogFragment.OptionalDialogListener() {
					@Override
					public void onRightClick() {

						// The row leaves the list before the record is deleted, so a SQLException
						// is only printed and the skill disappears from view while still stored.
						PersonalSkillAdapter2.this.remove(ae);
						PersonalSkillAdapter2.this.notifyDataSetChanged();
						try {
							ae.delete();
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
		TextView skillNameView;
		TextView levelView;
		ImageView deleteView;
	}
}
