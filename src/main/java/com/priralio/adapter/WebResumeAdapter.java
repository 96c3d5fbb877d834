/*
 * Lists job sites as rows of an icon and a title, reusing recycled rows and filling them from each
 * ResumeModel.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.model.ResumeModel;
import com.priralio.resume.R;

import java.util.List;

/**
 * The job sites to download from. A model's imgName holds the icon's drawable id as a string.
 */
public class WebResumeAdapter extends ArrayAdapter<ResumeModel> {

	/**
	 * Created once from the constructor's context and reused for every row.
	 */
	private LayoutInflater inflater;

	public WebResumeAdapter(Context context, int textViewResourceId,
			List<ResumeModel> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given, since a recycled row already holds both
		// child views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_web_item, null);
		}
		// imgName is parsed with Integer.parseInt on every bind, so a non-numeric value throws
		// NumberFormatException here.
		ResumeModel model = getItem(position);
		((ImageView) convertView.findViewById(R.id.ItemImage)).setImageResource(Integer
				.parseInt(model.imgName));
		((TextView) convertView.findViewById(R.id.ItemText)).setText(model.title);
		return convertView;
	}
}
