/*
 * Base for editable resume-section lists: subclasses build each row in createView, and getView
 * then tints it by position so rows alternate between transparent and the baby_blue color.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priralio.resume.R;

public abstract class ResumeEditBaseAdapter<T> extends ArrayAdapter<T> {
	
	public ResumeEditBaseAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View v = createView(position, view, parent);
		// Alternate row backgrounds
		if(position % 2 == 0){
			// Position 0 is transparent, 1 baby_blue, 2 transparent again; both branches set a
			// color, so a recycled view never keeps its old one.
			v.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
		}else{
			v.setBackgroundColor(getContext().getResources().getColor(R.color.baby_blue));
		}
		return v;
	}
	
	public abstract View createView(int position, View view, ViewGroup parent);

}
