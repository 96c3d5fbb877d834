/*
 * Shows each project entry as a list row with its name and its start and end joined by 至, plus
 * delete and modify buttons. getView reuses recycled rows through a ViewHolder kept in the tag.
 * Delete asks for confirmation, deletes the stored record, then drops it from the adapter. Modify
 * puts the entry on the shared ResumeInstance and opens NewProjectItemActivity in edit mode.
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

import com.priralio.entity.ProjectExperience;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.NewProjectItemActivity;
import com.priralio.resume.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class ProjectExperienceAdapter extends ArrayAdapter<ProjectExperience> {

	private LayoutInflater inflater;

	public ProjectExperienceAdapter(Context context) {
		super(context, 0, new ArrayList<ProjectExperience>());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;
		// With no row to recycle, one is inflated and its child views are looked up once and kept
		// in the tag for reuse.
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.project_item, null);
			holder.nameView = (TextView) v.findViewById(R.id.title);
			holder.deleteBtn = (Button) v.findViewById(R.id.delete);
			holder.editBtn=(Button) v.findViewById(R.id.modify);
			holder.timeView = (TextView) v.findViewById(R.id.modify_time);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProjectExperience we = getItem(position);
		holder.nameView.setText(we.getName());
		// Start and end are shown through their own string conversion, with no formatting applied
		// here.
		holder.timeView.setText(we.getStart()+"至"+we.getEnd());
		
		// Listeners are set again on every bind because a recycled row may have shown another
		// project; each captures the entry for this position.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(getContext()).setTitle("你确定要删除吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									// Deleting the record first means a SQLException leaves the
									// row in the list, matching what is still stored.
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
                  
                Intent intent=new Intent(getContext(),NewProjectItemActivity.class);
                // The entry is passed through the object returned by ResumeInstance.getInstance()
                // rather than the intent, so it is set before the activity starts; the intent
                // carries only the isEdit flag.
                ResumeInstance.getInstance().setProject(we);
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
