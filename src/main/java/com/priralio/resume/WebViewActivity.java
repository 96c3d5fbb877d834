/*
 * Shows the URL passed as Intent data in a WebView and lets the user toggle a bookmark of the
 * current page, stored in the local database under the page title. BaseWebViewClient keeps
 * navigation inside the view and sends mailto links to an email app. After each page loads it uses
 * getCollected to set the star. collect runs a background task that deletes an existing bookmark
 * with the same title or else creates one, with up to three tries, and then updates the star. Back
 * steps through the page history before finishing.
 */
package com.priralio.resume;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.WebUrlCollection;

import java.util.Date;
import java.util.List;

public class WebViewActivity extends BaseActivity {

	private Button collectBtn;
	private WebView webView;
	private DatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_view);

		// Database helper shared through MyApplication.
		dbHelper = MyApplication.dbHepler;
		collectBtn = (Button) findViewById(R.id.web_collect_btn);
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new BaseWebViewClient());
		Intent intent = this.getIntent();
		Uri data = intent.getData();
		// The launching Intent must carry a data URI, whose string form is loaded.
		webView.loadUrl(data.toString());

		// 统计调查
		MobclickAgent.onEvent(this, "workinfo");
	}

	protected void onResume() {
		super.onResume();

		// Cache mode is checked again on each resume. With a network, pages load normally; without
		// one, cached copies are used even if stale, and the network is used only if nothing is
		// cached.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		}
	}

	class BaseWebViewClient extends WebViewClient {

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// JavaScript is on only for URLs containing "haitou", and each navigation sets it
			// again.
			if (url.contains("haitou")) {
				webView.getSettings().setJavaScriptEnabled(true);
			} else {
				webView.getSettings().setJavaScriptEnabled(false);
			}

			if (url.startsWith("mailto:")) {
				Intent intent = new Intent();
				String[] recipients = new String[] { url.substring(7) };
				intent.putExtra(Intent.EXTRA_EMAIL, recipients);
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// A null component means no app can take the send intent, so a toast is shown
				// instead of starting an activity.
				ComponentName cn = intent.resolveActivity(getPackageManager());
				if (cn != null) {
					startActivity(intent);
				} else {
					Toast.makeText(WebViewActivity.this, R.string.no_mail, Toast.LENGTH_SHORT).show();
				}
			} else

				webView.loadUrl(url);
			// Always true, because the view was told to load the URL itself or the link went to a
			// mail app.
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			try {
				// The lookup uses the page title, not the URL, so pages that share a title share
				// one star.
				WebUrlCollection coll = getCollected(view.getTitle());

				if (coll != null) {
					collectBtn.setBackgroundResource(android.R.drawable.btn_star_big_on);
				} else {
					collectBtn.setBackgroundResource(android.R.drawable.btn_star_big_off);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Toast.makeText(WebViewActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
		}
	}

	public void finishView(View v) {
		finish();
	}

	public void collect(View v) {

		new AsyncTask<String, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					// params[0] is the title and params[1] the URL, in the order passed to
					// execute.
					Dao<WebUrlCollection, Long> dao = dbHelper.getDao(WebUrlCollection.class);

					WebUrlCollection coll = getCollected(params[0]);

					if (coll == null) {
						// Up to three create attempts, each failure decrementing loop; after the
						// break, loop > 0 means one attempt succeeded. Example: two failures then
						// a success leave loop at 1, giving true; three failures leave 0, giving
						// false.
						int loop = 3;
						while (loop > 0) {
							try {
								coll = new WebUrlCollection();
								coll.setTitle(params[0]);
								coll.setPath(params[1]);
								coll.setDate(new Date(System.currentTimeMillis()));

								dao.create(coll);
								break;

							} catch (Exception e) {
								loop--;
							}
						}
						return (loop > 0) ? true : false;
					} else {
						// An existing bookmark is removed and false is returned, so the star turns
						// off and the button works as a toggle.
						dao.delete(coll);
						return false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failure outside the retry loop also returns false, which shows the star off.
				return false;
			}

			protected void onPostExecute(Boolean result) {
				if (result) {
					collectBtn.setBackgroundResource(android.R.drawable.btn_star_big_on);
					// These preferences belong to this activity only. The tip shows after each
					// successful bookmark until "不再提示" is pressed.
					final SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
					if (sp.getBoolean("tip_collection_ok", true)) {
						new AlertDialog.Builder(WebViewActivity.this).setMessage(R.string.collection_ok_tip).setPositiveButton("不再提示", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								sp.edit().putBoolean("tip_collection_ok", false).apply();
							}
						}).create().show();
					}
				} else {
					collectBtn.setBackgroundResource(android.R.drawable.btn_star_big_off);
				}
			};

		}.execute(webView.getTitle(), webView.getUrl());

	}

	private WebUrlCollection getCollected(String title) throws Exception {
		Dao<WebUrlCollection, Long> dao = dbHelper.getDao(WebUrlCollection.class);
		// Matches on the "title" column and returns only the first match, or null if there is
		// none.
		List<WebUrlCollection> collects = dao.queryForEq("title", title);
		if (collects.size() > 0)
			return collects.get(0);
		else
			return null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes back through the WebView history and finishes the activity only when no
		// earlier page exists.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
			return true;
		} else
			return false;
	}
}
