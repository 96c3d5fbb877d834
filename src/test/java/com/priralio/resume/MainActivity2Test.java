/*
 * Exercises the launcher splash and MainActivity2's resume list. It covers the countdown, the row
 * menu's delete, the more menu, the back key, the application's record of the top screen, and the
 * two-button OptionalDialogFragment. Feedback and update are checked only through the log lines
 * they write. The rating path is tried first with no app for market links, then with one
 * registered in the shadow package manager. DatabaseHelperDaos gathers the resume, user and
 * section DAOs, so the delete test can check that no table keeps the removed user's rows.
 */
package com.priralio.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.fragment.OptionalDialogFragment;
import com.priralio.util.Times;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

	@Test
	public void splashCountsDownThenTheListShowsTheSampleResume() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The countdown is seen at 4s first.
				return "4s".equals(((TextView) splash.findViewById(R.id.time)).getText().toString());
			}
		});
		// Real time passes so the countdown runs out, after which the splash finishes and starts
		// the main screen.
		Thread.sleep(4500);
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		final MainActivity2 main = Ui.next(splash, MainActivity2.class);
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Ui.list(main).getCount() == 1;
			}
		});
		assertEquals("张三的简历", ((Resume) Ui.list(main).getItemAtPosition(0)).getName());
	}

	@Test
	public void deleteAsksThenRemovesTheResumeWithItsUserAndRows() throws Exception {
		MainActivity2 main = Ui.main();
		Resume resume = (Resume) Ui.list(main).getItemAtPosition(0);
		final long userId = resume.getUser().getId();

		// Item 2 of row 0's menu is delete. The first try is declined, and the list keeps its row.
		Ui.menu(main, 0, 2);
		assertEquals("你确定要删除吗?", Ui.dialogTitle());
		Ui.dialogButton(false);
		assertEquals(1, Ui.list(main).getCount());

		Ui.menu(main, 0, 2);
		Ui.dialogButton(true);
		assertEquals(0, Ui.list(main).getCount());
		// With no resumes left, the empty tip shows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_data_tip).getVisibility());
		final DatabaseHelperDaos db = new DatabaseHelperDaos();
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The table delete is polled for. Once the resume row is gone, the users table and
				// every section table are checked.
				return db.resumes.countOf() == 0;
			}
		});
		assertEquals(0, db.users.countOf());
		for (Dao<?, Long> rows : db.sections) {
			assertTrue(rows.queryForEq("user_id", userId).isEmpty());
		}
	}

	@Test
	public void moreMenuReachesFeedbackUpdateAndRating() throws Exception {
		MainActivity2 main = Ui.main();
		Ui.tap(main.findViewById(R.id.more));
		Ui.tap(Ui.popup().findViewById(R.id.feedback));
		Ui.tap(main.findViewById(R.id.more));
		Ui.tap(Ui.popup().findViewById(R.id.check_update));
		// Both agents are observed only through the messages they log under their tags.
		assertTrue(logged("FeedbackAgent", "startFeedbackActivity"));
		assertTrue(logged("UmengUpdateAgent", "forceUpdate"));

		// Without a market app the rating says thanks, and the export counter is reset.
		Times times = new Times(main, "export_times");
		times.initTimesAwait(3);
		Ui.tap(main.findViewById(R.id.more));
		Ui.tap(Ui.popup().findViewById(R.id.haoping));
		assertEquals("感谢您的支持!", Ui.dialogTitle());
		// The counter, set to 3, reads 80 after the rating.
		assertEquals(80, times.currentValue());

		// The market URI names the app's own package.
		Intent market = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pname:com.priralio.resume"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "market";
		info.activityInfo.name = "Market";
		// Registering an activity for the market intent makes it resolve, so the rating now starts
		// that intent.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, info);
		Ui.tap(main.findViewById(R.id.more));
		Ui.tap(Ui.popup().findViewById(R.id.haoping));
		assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity2 main = Ui.main();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with a toast; a second one within two seconds finishes
		// the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次,退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theApplicationIsTheRunningOneAndForgetsClosedScreens() throws Exception {
		MainActivity2 main = Ui.main();
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
		// A second screen goes through its whole lifecycle to destroy, after which main must be
		// the top screen again.
		Robolectric.buildActivity(CollectionWebActivity.class).setup().pause().stop().destroy();
		assertSame(main, MyApplication.getInstance().getTopActivity());
	}

	@Test
	public void theOptionalDialogReportsTheSideOfTheTappedLabel() throws Exception {
		MainActivity2 main = Ui.main();
		final StringBuilder clicks = new StringBuilder();
		OptionalDialogFragment dialog = OptionalDialogFragment.getInstance();
		Bundle args = new Bundle();
		args.putString("left", "下次再说");
		args.putString("right", "五星好评");
		dialog.setArguments(args);
		dialog.setListener(new OptionalDialogFragment.OptionalDialogListener() {
			public void onLeftClick() {
				clicks.append("left ");
			}

			public void onRightClick() {
				clicks.append("right ");
			}
		});
		for (String label : new String[] { "下次再说", "五星好评" }) {
			dialog.show(main.getFragmentManager(), "");
			// Idling the main looper lets show() take effect, so the dialog exists.
			shadowOf(Looper.getMainLooper()).idle();
			View ok = ShadowDialog.getLatestDialog().findViewById(R.id.ok);
			View quit = ShadowDialog.getLatestDialog().findViewById(R.id.quit);
			// The button is picked by its text, so the check holds whichever view carries each
			// label. 下次再说 must reach onLeftClick and 五星好评 onRightClick.
			Ui.tap(label.equals(((TextView) ok).getText().toString()) ? ok : quit);
		}
		assertEquals("left right ", clicks.toString());
	}

	/**
	 * True when any log line under the tag has exactly this message.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The tables that a resume's rows live in.
	 */
	static class DatabaseHelperDaos {
		final Dao<Resume, Long> resumes;
		final Dao<UserEntity, Long> users;
		final Dao<?, Long>[] sections;

		@SuppressWarnings("unchecked")
		DatabaseHelperDaos() throws Exception {
			resumes = MyApplication.dbHepler.getDao(Resume.class);
			users = MyApplication.dbHepler.getDao(UserEntity.class);
			Dao<WorkExperience, Long> w = MyApplication.dbHepler.getDao(WorkExperience.class);
			Dao<EducationExperience, Long> e = MyApplication.dbHepler.getDao(EducationExperience.class);
			Dao<ProjectExperience, Long> p = MyApplication.dbHepler.getDao(ProjectExperience.class);
			Dao<AwardsExperience, Long> a = MyApplication.dbHepler.getDao(AwardsExperience.class);
			Dao<AbilityEntity, Long> s = MyApplication.dbHepler.getDao(AbilityEntity.class);
			// Work, education, project, award and ability tables, each filtered on user_id by the
			// delete test.
			sections = new Dao[] { w, e, p, a, s };
		}
	}
}
