/*
 * Drives the web page screen and the collection list screen against the WebUrlCollection table.
 * The first test taps the star on a page, waits for the confirmation alert and the stored row, and
 * replays the page-finished callback to see the star drawn as on. It then taps again until the
 * table is empty. The second test seeds three collections from ten days ago, yesterday and today,
 * and checks the list's order, its date labels and the page a tapped row opens. The third starts
 * with no rows and follows the empty-list tip to the site.
 */
package com.priralio.resume;

import static com.priralio.resume.OldScreensTest.assertStarted;
import static com.priralio.resume.OldScreensTest.dao;
import static com.priralio.resume.OldScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.priralio.entity.WebUrlCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CollectionWebTest {

	/**
	 * This is both the page the star collects and the page the empty tip opens. The seeded paths
	 * append /0, /1 and /2 to it.
	 */
	private static final String SITE = "http://m.zph.com.cn";

	@Test
	public void theStarCollectsThePageAndUncollectsIt() throws Exception {
		final Dao<WebUrlCollection, Long> colls = dao(WebUrlCollection.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent.setData(Uri.parse(SITE)))
				.setup().get();
		View star = web.findViewById(R.id.web_collect_btn);
		Ui.tap(star);
		// The alert is polled for rather than checked at once, since it need not be there when the
		// tap returns.
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(web.getString(R.string.collection_ok_tip),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(SITE, colls.queryForAll().get(0).getPath());

		// Loaded again, the page shows as collected.
		WebView view = (WebView) web.findViewById(R.id.web_view);
		// The star is set to off first, so the check below can pass only if onPageFinished itself
		// redraws it as on for a collected URL.
		star.setBackgroundResource(android.R.drawable.btn_star_big_off);
		shadowOf(view).getWebViewClient().onPageFinished(view, SITE);
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getBackground()).getCreatedFromResId());

		// A second tap on a collected page removes its row, and the wait ends once the table count
		// is zero.
		Ui.tap(star);
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return colls.countOf() == 0;
			}
		});
	}

	@Test
	public void theListLabelsTodayYesterdayOrTheDateAndOpensThePage() throws Exception {
		Dao<WebUrlCollection, Long> colls = dao(WebUrlCollection.class);
		Calendar day = Calendar.getInstance();
		// Worked dates: the loop stores page0 at ten days ago, then adds 9 days for page1
		// (yesterday) and 1 day for page2 (today).
		day.add(Calendar.DAY_OF_MONTH, -10);
		// Calendar.MONTH counts from 0, hence the +1 in the older row's month/day label.
		String[] labels = { day.get(Calendar.MONTH) + 1 + "/" + day.get(Calendar.DAY_OF_MONTH) + "号收藏",
				"昨天收藏", "今天收藏" };
		for (int i = 0; i < 3; i++) {
			WebUrlCollection coll = new WebUrlCollection();
			coll.setTitle("page" + i);
			coll.setPath(SITE + "/" + i);
			coll.setDate(day.getTime());
			colls.create(coll);
			day.add(Calendar.DAY_OF_MONTH, i == 0 ? 9 : 1);
		}
		CollectionWebActivity list = Robolectric.buildActivity(CollectionWebActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.collect_list);
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listView.getAdapter().getCount() == 3;
			}
		});
		for (int i = 0; i < 3; i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			// The adapter lists the newest first, so row i shows page 2-i. Row 0 is page2 labelled
			// today, and row 2 is page0 with its month/day label.
			assertEquals("page" + (2 - i), text(row, android.R.id.text1));
			assertEquals(labels[2 - i], text(row, android.R.id.text2));
		}
		assertEquals(View.GONE, list.findViewById(R.id.no_coll_tip).getVisibility());
		// Row 1 is page1, so the started WebViewActivity must carry SITE/1 as its data.
		Ui.tapItem(listView, 1);
		assertEquals(SITE + "/1", assertStarted(list, WebViewActivity.class).getDataString());
	}

	@Test
	public void withNoneTheTipOpensTheJobFairSite() throws Exception {
		// No collections are seeded here, so the tip must turn visible once the list has loaded.
		CollectionWebActivity list = Robolectric.buildActivity(CollectionWebActivity.class).setup().get();
		final View tip = list.findViewById(R.id.no_coll_tip);
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tip.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(text(list, R.id.no_coll_tip).endsWith("图标,收藏后可在这里直接访问哦"));
		Ui.tap(tip);
		assertEquals(SITE, assertStarted(list, WebViewActivity.class).getDataString());
	}
}
