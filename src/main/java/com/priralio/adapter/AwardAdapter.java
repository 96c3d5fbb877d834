/*
 * Shows each award entry as a list row with its name and time, plus delete and modify buttons.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. Delete asks for
 * confirmation, deletes the stored record through the entity, then drops it from the adapter.
 * Modify puts the entry on the shared ResumeInstance and opens NewAwardDetailActivity in edit
 * mode.
 */
package com.priralio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.entity.AwardsExperience;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.NewAwardDetailActivity;
import com.priralio.resume.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class AwardAdapter extends ArrayAdapter<AwardsExperience> {

	private LayoutInflater inflater;

	public AwardAdapter(Context context) {
		super(context, 0, new ArrayList<AwardsExperience>());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are looked up once and kept in the tag, letting later reuse skip findViewById.
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.award_item, null);
			holder.nameView = (TextView) v.findViewById(R.id.title);
			holder.deleteBtn = (Button) v.findViewById(R.id.delete);
			holder.editBtn=(Button) v.findViewById(R.id.modify);
			holder.timeView = (TextView) v.findViewById(R.id.time);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AwardsExperience we = getItem(position);
		holder.nameView.setText(we.getName());
		holder.timeView.setText(we.getTime().toString());
		
		// Listeners are set again on every bind because a recycled row may have shown another
		// entry; each listener captures the entry for this position.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(getContext()).setTitle("你确定要删除吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									// The record is deleted first, so if that throws SQLException
									// the row stays in the list and the display still matches what
									// is stored.
									we.delete();
									remove(we);
									notifyDataSetChanged();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						})
						.create().show();
			}
		});
		
		holder.editBtn.setOnClickListener(new View.OnClickListener(){  
            @Override  
            public void onClick(View v) {  
                  
                Intent intent=new Intent(getContext(),NewAwardDetailActivity.class);
                // The entry is passed through the object returned by ResumeInstance.getInstance()
                // rather than the intent, so it is set before the activity starts; the intent only
                // carries the isEdit flag.
                ResumeInstance.getInstance().setAwards(we);
                intent.putExtra("isEdit", true);
                getContext().startActivity(intent);  
            }  
        });

		return v;
	}

	class ViewHolder {
		TextView nameView;
		TextView timeView;
		Button deleteBtn;
		Button editBtn;
	}
}
