package com.priralio.adapter;

import android.content.Context;

/**
 * The self-evaluation templates, one text per row.
 */
public class SelectEvalAdapter extends MyBaseAdapter<String> {

	public SelectEvalAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	protected void initView(String data) {
		setTxt2TextView(android.R.id.text1, data);
	}
}
