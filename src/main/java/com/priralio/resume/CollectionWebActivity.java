/*
 * Lists saved web addresses and opens a tapped one in WebViewActivity. The list is reloaded from
 * the database on a background task in every onStart, so collections added elsewhere show up on
 * return. When no collections exist, a hint with an inline star icon is shown instead. Tapping
 * that hint opens a fixed site in the same web view screen.
 */
package com.priralio.resume;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.adapter.CollectionWebAdapter;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.WebUrlCollection;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * @类包：com.priralio.resume
 * @描述：收藏的网址列表
 */
public class CollectionWebActivity extends BaseActivity {

	private TextView tipView;
	private CollectionWebAdapter adapter;
	private DatabaseHelper dbHelper;
	private ListView collList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_web);
		collList = (ListView) findViewById(R.id.collect_list);
		tipView = (TextView) findViewById(R.id.no_coll_tip);
		adapter = new CollectionWebAdapter(this);

		tipView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CollectionWebActivity.this,
						WebViewActivity.class);
				intent.setData(Uri.parse("http://m.zph.com.cn"));
				startActivity(intent);
			}
		});
		collList.setAdapter(adapter);
		collList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WebUrlCollection coll = adapter
						.getItem(position);
				Intent intent = new Intent(CollectionWebActivity.this,
						WebViewActivity.class);
				// The stored path is parsed as the URI the web view screen will load.
				intent.setData(Uri.parse(coll.getPath()));
				startActivity(intent);
			}
		});
		// The helper is read once here and used by initData's background task; onCreate always
		// runs before onStart.
		dbHelper = MyApplication.dbHepler;
	}

	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}

	private void initData() {
		new AsyncTask<Void, Void, List<WebUrlCollection>>() {
			@Override
			protected List<WebUrlCollection> doInBackground(Void... params) {
				List<WebUrlCollection> colls = null;
				Dao<WebUrlCollection, Long> dao;
				try {
					dao = dbHelper.getDao(WebUrlCollection.class);
					colls = dao.queryForAll();
					// The order the query returned is reversed, so the last row returned is shown
					// first.
					Collections.reverse(colls);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return colls;
			}

			@Override
			protected void onPostExecute(List<WebUrlCollection> result) {
				// Null means the query failed; the list on screen is kept.
				if (result == null) {
					return;
				}
				// The adapter is cleared before the size check, so removing the last collection
				// empties the list instead of leaving stale rows.
				adapter.clear();
				if (result.size() > 0) {
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
					tipView.setVisibility(View.GONE);
				} else {
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					ssb.append("试一试招聘会信息详情页面右上角的 ");
					ImageSpan is = new ImageSpan(CollectionWebActivity.this,
							android.R.drawable.btn_star_big_off);
					// The span covers the last character appended, the trailing space, so the star
					// icon is drawn in place of that space between the two text parts.
					ssb.setSpan(is, ssb.length() - 1, ssb.length(), 1);
					ssb.append("图标,收藏后可在这里直接访问哦");
					tipView.setText(ssb);
					tipView.setVisibility(View.VISIBLE);
				}

			}

		}.execute();
	}
}
