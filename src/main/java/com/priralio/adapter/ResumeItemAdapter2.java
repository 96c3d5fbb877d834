/*
 * Lists resumes with a name, a date line from the update time, an icon for draft or ready state
 * and an operate icon whose clicks go to a caller-supplied EventListener. The adapter starts with
 * an empty list that callers fill, and row widgets are kept in a ViewHolder on the view's tag.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.entity.Resume;
import com.priralio.resume.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ResumeItemAdapter2 extends ArrayAdapter<Resume> {

	private LayoutInflater inflater;
	/**
	 * Chinese characters are not pattern letters, so 创建于 is copied as literal text ahead of the
	 * year-month-day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("创建于yyyy-MM-dd",
			Locale.CHINA);

	private EventListener listener;

	class ViewHolder {
		TextView nameView;
		ImageView stateImg;
		TextView timeView;
		ImageView operaView;
	}

	public interface EventListener {
		public void onOperator(View operator, Resume resume, int position);
	}

	public ResumeItemAdapter2(Context context, EventListener listener) {
		super(context, 0, new ArrayList<Resume>());
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Resume resume;
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.resume_item2, null);
			holder.nameView = (TextView) v.findViewById(R.id.name);
			holder.stateImg = (ImageView) v.findViewById(R.id.export_state);
			holder.timeView = (TextView) v.findViewById(R.id.time);
			holder.operaView = (ImageView) v.findViewById(R.id.operate_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		resume = getItem(position);
		holder.nameView.setText(resume.getName());
		holder.timeView.setText(sdf.format(resume.getUpdateTime()));
		holder.operaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the clicked icon, the resume and the position captured when this row was
				// last bound.
				listener.onOperator(v, resume, position);
			}
		});
		// Draft resumes show export_not, others export_ok; both branches set the image, so
		// recycled rows are always overwritten.
		if (resume.isDraft()) {
			holder.stateImg.setImageResource(R.drawable.export_not);
		} else {
			holder.stateImg.setImageResource(R.drawable.export_ok);
		}
		return v;
	}

}
