/*
 * Base for array-backed adapters where a subclass fills each row in initView. getView inflates the
 * layout resource when nothing can be recycled, attaches a SparseArray as the row's tag, records
 * the row in a field and then calls initView. The child-view helpers read that field, so they only
 * act on the right row while initView runs.
 */
package com.priralio.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供一个比较容易编写Adapter的封装
 */
public abstract class MyBaseAdapter<T> extends ArrayAdapter<T> {

	private int resource;

	/**
	 * Row currently being bound; overwritten on every getView call.
	 */
	private View convertView;

	public MyBaseAdapter(Context context, int resource) {
		super(context, resource, new ArrayList<T>());
		this.resource = resource;
	}

	public MyBaseAdapter(Context context, int resource, List<T> data) {
		super(context, resource, data);
		this.resource = resource;
	}

	protected abstract void initView(T data);

	/**
	 * Removes the item now at position and inserts the new one at the same index, so the count
	 * stays the same.
	 */
	public final void replace(int position, T data) {
		remove(getItem(position));
		insert(data, position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			// Inflated without a parent, and a fresh SparseArray tag starts that row's cache of
			// child views.
			v = LayoutInflater.from(getContext()).inflate(resource, null);
			v.setTag(new SparseArray<View>());
		}

		this.convertView = v;
		initView(getItem(position));
		return v;
	}

	@SuppressWarnings("unchecked")
	protected final View getChildView(int id) {
		// The SparseArray caches child views by id, so once a view is found, later binds of the
		// same recycled row take it from the cache instead of calling findViewById.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		View v = holder.get(id);
		if (v == null) {
			v = convertView.findViewById(id);
			holder.put(id, v);
		}
		return v;
	}

	protected final void setTxt2TextView(int id, String txt) {
		TextView tv = (TextView) getChildView(id);
		tv.setText(txt);
	}

	protected final void setImg2ImageView(int id, int resId) {
		ImageView imgView = (ImageView) getChildView(id);
		imgView.setImageResource(resId);
	}
}
