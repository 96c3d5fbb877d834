/*
 * Lists saved web pages by title with a short label for when each was saved. getView recycles rows
 * through a ViewHolder kept in the tag, and date2str turns the stored Date into that label: one
 * text for today, another for yesterday, otherwise month and day.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priralio.entity.WebUrlCollection;
import com.priralio.resume.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CollectionWebAdapter extends ArrayAdapter<WebUrlCollection> {

	private LayoutInflater inflater;

	public CollectionWebAdapter(Context context) {
		super(context, 0, new ArrayList<WebUrlCollection>());
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.collection_item, null);
			holder.titleView = (TextView) v.findViewById(android.R.id.text1);
			holder.dateView = (TextView) v.findViewById(android.R.id.text2);
		} else {
			// Recycled rows carry a holder because setTag below runs on every bind, including the
			// bind that inflated the row.
			holder = (ViewHolder) v.getTag();
		}

		WebUrlCollection wuc = getItem(position);
		holder.titleView.setText(wuc.getTitle());
		holder.dateView.setText(date2str(wuc.getDate()));
		v.setTag(holder);
		return v;
	}

	@SuppressWarnings("deprecation")
	private String date2str(Date date) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added to give the month as people write it.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(System.currentTimeMillis());
		int tyear = today.get(Calendar.YEAR);
		int tmonth = today.get(Calendar.MONTH) + 1;
		int tday = today.get(Calendar.DAY_OF_MONTH);
		// Yesterday is found by subtracting one day from now, which rolls over month and year
		// boundaries; on the first of a month it lands on the last day of the previous month.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);

		String str;
		if (year == tyear && month == tmonth && day == tday) {
			str = "今天收藏";
		} else if (year == yesterday.get(Calendar.YEAR)
				&& month == yesterday.get(Calendar.MONTH) + 1
				&& day == yesterday.get(Calendar.DAY_OF_MONTH)) {
			str = "昨天收藏";
		} else {
			// The year is not shown, so an entry saved in month 3 on day 5 reads "3/5号收藏" whatever
			// year it was saved.
			str = month + "/" + day + "号收藏";
		}
		return str;
	}

	class ViewHolder {
		TextView titleView;
		TextView dateView;
	}
}
