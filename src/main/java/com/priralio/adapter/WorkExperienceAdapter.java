/*
 * Lists work experiences with company name, a start-to-end line, and delete and edit buttons.
 * Delete asks in an AlertDialog and, on confirm, removes the record from the database and then
 * from the list. Edit places the experience in the ResumeInstance singleton and opens
 * NewWorkDetailActivity with isEdit set; the item itself is not put into the intent, only that
 * flag.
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

import com.priralio.entity.WorkExperience;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.NewWorkDetailActivity;
import com.priralio.resume.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class WorkExperienceAdapter extends ArrayAdapter<WorkExperience> {

	private LayoutInflater inflater;

	class ViewHolder {
		TextView nameView;
		TextView timeView;
		Button deleteBtn;
		Button editBtn;
	}

	public WorkExperienceAdapter(Context context) {
		// Starts with an empty list that callers fill; resource 0 is not used because getView
		// inflates work_item itself.
		super(context, 0, new ArrayList<WorkExperience>());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.work_item, null);
			holder.nameView = (TextView) v.findViewById(R.id.title);
			holder.deleteBtn = (Button) v.findViewById(R.id.delete);
			holder.editBtn = (Button) v.findViewById(R.id.modify);
			holder.timeView = (TextView) v.findViewById(R.id.modify_time);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WorkExperience we = getItem(position);
		holder.nameView.setText(we.getCompanyName());
		// Start and end are joined by their string forms, as in "<start>至<end>".
		holder.timeView.setText(we.getStart() + "至" + we.getEnd());
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(getContext())
						.setTitle("你确定要删除吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										try {
											// The database delete runs first; if it throws, the
											// item stays in the list and only the stack trace is
											// printed.
											we.delete();
											remove(we);
											notifyDataSetChanged();
										} catch (SQLException e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									// Cancel does nothing beyond closing the dialog.
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).create().show();
			}
		});
		holder.editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getContext(),
						NewWorkDetailActivity.class);
				// Set before the activity starts, since the intent carries only the isEdit flag.
				ResumeInstance.getInstance().setWork(we);
				intent.putExtra("isEdit", true);
				getContext().startActivity(intent);
			}
		});
		return v;
	}

}
