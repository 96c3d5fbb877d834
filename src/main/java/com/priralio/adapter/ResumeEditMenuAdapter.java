/*
 * Renders each menu item as a single TextView, taking its text from item.txt and its colors from
 * item.selected.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priralio.model.ResumeEditMenuItem;
import com.priralio.resume.R;

/**
 * The editor's section menu; the selected section is highlighted.
 */
public class ResumeEditMenuAdapter extends ArrayAdapter<ResumeEditMenuItem> {

	public ResumeEditMenuAdapter(Context context) {
		super(context, R.layout.edit_menu_list_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root must be a TextView, because a recycled row is cast and reused
		// directly.
		TextView v = (TextView) (convertView != null ? convertView : LayoutInflater.from(
				getContext()).inflate(R.layout.edit_menu_list_item, null));
		ResumeEditMenuItem item = getItem(position);
		v.setText(item.txt);
		// Both colors are set on every bind because a recycled row may still show another item's
		// selected look. Selected rows get a baby_blue background with text_color text; the rest
		// get a transparent background with white text.
		v.setBackgroundColor(getContext().getResources().getColor(
				item.selected ? R.color.baby_blue : android.R.color.transparent));
		v.setTextColor(getContext().getResources().getColor(
				item.selected ? R.color.text_color : android.R.color.white));
		return v;
	}
}
