/*
 * Lists self-evaluation template texts read from a bundled XML asset and hands the tapped one back
 * to the screen that opened it. The list adapter starts empty. A background task turns each child
 * of the XML root into a string, and onPostExecute then swaps those strings into the adapter. A
 * tap stores the chosen string under DATA, sets RESULT_OK and finishes, so the caller has to start
 * this screen for a result. The back image finishes without setting any result.
 */
package com.priralio.resume;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.priralio.adapter.SelectEvalAdapter;
import com.priralio.util.StatisticUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class SelectSelfEvalActivity extends BaseActivity {

	/**
	 * Extra key shared with the caller, which reads the chosen template text under this key in
	 * onActivityResult.
	 */
	public final static String DATA = "data";

	private ImageView backView;
	private ListView selfListView;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.self_eval_list);

		backView = (ImageView) findViewById(R.id.back);
		selfListView = (ListView) findViewById(R.id.self_list);

		adapter = new SelectEvalAdapter(this, android.R.layout.simple_list_item_1);
		selfListView.setAdapter(adapter);

		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startBlink(backView);

				finish();
			}
		});

		// The asset is parsed off the UI thread, and a null result means reading or parsing
		// failed.
		new AsyncTask<Void, Void, List<String>>() {

			@Override
			protected List<String> doInBackground(Void... params) {
				SAXReader reader = new SAXReader();
				Document document;
				try {
					document = reader.read(getAssets().open("self_eval.xml"));
					Element root = document.getRootElement();
					// Each direct child of the root becomes one list entry, made from that
					// element's own text, in document order.
					Iterator<Element> ite = root.elementIterator();
					List<String> list = new ArrayList<String>();
					while (ite.hasNext()) {
						Element ele = ite.next();
						list.add(ele.getText());
					}
					return list;
				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached only after an exception, and onPostExecute then leaves the list
				// untouched, so the screen stays empty.
				return null;
			}

			protected void onPostExecute(List<String> result) {
				if (result != null) {
					// The list is cleared before addAll so it holds exactly the parsed entries.
					adapter.clear();
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}

		}.execute();

		selfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StatisticUtil.log("选择模板:" + position);
				Intent data = new Intent();
				// The template text itself is returned, not its position.
				data.putExtra(DATA, adapter.getItem(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入选择自我评价模板界面");
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出选择自我评价模板界面");
	}

}
