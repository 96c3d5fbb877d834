/*
 * Shows the templates listed in the asset model/model.xml as a grid, parsing the file on a
 * background thread and adding each entry as soon as it is read. Each child of the root element
 * becomes one ResumeModel built from its title, img and temp texts. Tapping a template stores its
 * temp text in the static ExportResume.tempName, opens FileBrowserActivity directly and finishes.
 * The choice therefore travels through that static field, not through a result Intent.
 */
package com.priralio.resume;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.priralio.adapter.ResumeModelAdapter;
import com.priralio.inter.IResumeTop;
import com.priralio.model.ExportResume;
import com.priralio.model.ResumeModel;
import com.priralio.util.StatisticUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 简历模板界面
 * 
 */
public class SelectModelActivity extends BaseActivity implements IResumeTop {
	private GridView gridView;
	private ImageView backView;
	public static final String TEMP_NAME = "temp_name";
	private ResumeModelAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_model);
		gridView = (GridView) findViewById(R.id.models_grid);
		backView = (ImageView) findViewById(R.id.back);
		adapter = new ResumeModelAdapter(this, 0, new ArrayList<ResumeModel>());
		gridView.setAdapter(adapter);
		new AsyncTask<Void, ResumeModel, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SAXReader reader = new SAXReader();
				try {
					Document doc = reader.read(getAssets().open(
							"model/model.xml"));
					Element root = doc.getRootElement();
					for (Iterator<Element> ite = root.elementIterator(); ite
							.hasNext();) {
						Element ele = ite.next();
						ResumeModel model = new ResumeModel();
						model.title = ele.elementText("title");
						model.imgName = ele.elementText("img");
						model.tempName = ele.elementText("temp");
						// Publishing per element fills the grid entry by entry. A parse or read
						// error ends the loop and keeps whatever was already added.
						publishProgress(model);
					}
				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(ResumeModel... values) {
				adapter.add(values[0]);
				adapter.notifyDataSetChanged();

			}

		}.execute();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The event name uses the one-based position, for example "temp1" for the first
				// tile.
				MobclickAgent.onEvent(SelectModelActivity.this, "temp"
						+ (position + 1));
				Intent intent = new Intent(SelectModelActivity.this,
						FileBrowserActivity.class);
				ExportResume.tempName = adapter.getItem(position).tempName;
				startActivity(intent);
				finish();
			}
		});
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBlink(backView);
				finish();
			}
		});
	}

	@Override
	public void rightBtnClick(View v) throws SQLException {

	}

	@Override
	public void leftBtnClick(View v) {
		// Reports a cancelled result, so a caller waiting on it receives no template.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		StatisticUtil.log("进入word模板选择界面");
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticUtil.log("退出word模板选择界面");
	}
}
