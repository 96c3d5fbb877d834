/*
 * Builds one row per ImgTxtResource, showing its image and text. getView inflates a new
 * operator_item row on each call and does not reuse convertView, so every bind repeats the
 * inflation and view lookups.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.model.ImgTxtResource;
import com.priralio.resume.R;

import java.util.ArrayList;

public class OperatorItemAdapter extends ArrayAdapter<ImgTxtResource> {

	public OperatorItemAdapter(Context context) {
		super(context, 0, new ArrayList<ImgTxtResource>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = LayoutInflater.from(getContext()).inflate(R.layout.operator_item, null);
		ImageView imgView = (ImageView) v.findViewById(R.id.img);
		TextView txtView = (TextView) v.findViewById(R.id.txt);

		ImgTxtResource itr = getItem(position);
		// imgId goes to setImageResource, so it must be a drawable resource id.
		imgView.setImageResource(itr.imgId);
		txtView.setText(itr.txt);

		return v;
	}
}
