/*
 * Lists mail templates in a grid and passes a tapped one to SelectEmailModelPresentation. The
 * presentation loads the templates after init() and delivers them back as an ArrayList to the
 * @Subscribe method, which fills the adapter. Each cell shows the template's image from the web or
 * from assets.
 */
package com.priralio.resume.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priralio.adapter.MyBaseAdapter;
import com.priralio.presentation.SelectEmailModelPresentation;
import com.priralio.presentation.SelectEmailModelPresentation.MailModel;
import com.priralio.resume.BaseActivity;
import com.priralio.resume.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Shows the mail templates of assets/mailmap.xml; a pick opens its preview.
 */
public class SelectEmailModelActivity extends BaseActivity {
	private SelectEmailModelPresentation presentation;
	private MailModelAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_mail_model);
		GridView gridView = (GridView) findViewById(R.id.models_grid);
		// The adapter exists before the presentation starts, so a delivered list always has
		// somewhere to go.
		adapter = new MailModelAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				presentation.select(adapter.getItem(position));
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBlink(v);
				finish();
			}
		});
		presentation = new SelectEmailModelPresentation(this);
		presentation.init();
	}

	/**
	 * The presentation posts the templates as an ArrayList.
	 */
	@Subscribe
	public void init(ArrayList<MailModel> models) {
		// Clearing first means each delivery replaces the list rather than adding duplicates.
		adapter.clear();
		adapter.addAll(models);
	}

	/**
	 * The adapter is static, so it holds no reference to the activity beyond the context it is
	 * given.
	 */
	private static class MailModelAdapter extends MyBaseAdapter<MailModel> {

		MailModelAdapter(Context context) {
			super(context, R.layout.view_model);
		}

		@Override
		protected void initView(MailModel data) {
			String uri = data.imgName.startsWith("http://") ? data.imgName : "assets://" + data.imgName;
			ImageLoader.getInstance().displayImage(uri, (ImageView) getChildView(R.id.img));
		}
	}
}
