package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priralio.model.ResumeModel;
import com.priralio.resume.R;

import java.util.List;

public class ResumeModelAdapter extends ArrayAdapter<ResumeModel> {

	private LayoutInflater inflater;

	/**
	 * Used for asset images: memory caching off, with no placeholder or failure drawable.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).build();

	/**
	 * Used for network images: cached in memory and on disc, with img_loading shown while loading
	 * and img_loading_fail on error.
	 */
	private DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.img_loading)
			.showImageOnFail(R.drawable.img_loading_fail).build();

	public ResumeModelAdapter(Context context, int textViewResourceId,
			List<ResumeModel> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_model_item, null);
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.ItemText);
			// The holder on the tag lets recycled cells skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ResumeModel model = getItem(position);
		if (model.imgName.startsWith("http://")) {
			ImageLoader.getInstance().displayImage(model.imgName,
					holder.imgView, options2);
		} else {
			ImageLoader.getInstance().displayImage("assets://model/"+model.imgName,
					holder.imgView, options);
		}
		holder.titleView.setText(model.title);
		return convertView;
	}

	class ViewHolder {
		ImageView imgView;
		TextView titleView;
	}

}
