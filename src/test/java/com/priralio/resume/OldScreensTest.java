/*
 * Robolectric tests that drive the older screens by tapping views and then reading what the
 * shadows recorded: the next started activity, the latest dialog or alert title, and the rows in
 * the ORMLite database behind MyApplication.dbHepler. The tests expect a database that already
 * holds one sample resume, named 张三的简历, whose user is called 张三. The static helpers dao, current,
 * text and alertTitle are also imported by PersonalInfoAndSelfEvalTest. assertStarted removes each
 * started intent from the activity's queue, so its calls must follow the order in which the
 * screens were started.
 */
package com.priralio.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.entity.LoginType;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.model.ExportResume;
import com.priralio.model.ResumeInstance;
import com.priralio.util.ResumeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The older screens: home, resume manager, the resume hub and the intention.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	@Test
	public void homeLeadsToANewResumeTheManagerASiteLoginAndTheCollection() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Ui.tap(home.findViewById(R.id.new_resume));
		// Tapping new_resume stores a new resume row before the hub opens, so with the one sample
		// resume the table counts 2.
		NewOrEditResumeActivity hub = Ui.next(home, NewOrEditResumeActivity.class);
		// The hub's title tells a new resume (新建简历) from an edited one (编辑简历, checked in the next
		// test).
		assertEquals("新建简历", text(hub, R.id.title));
		assertEquals(2, dao(Resume.class).countOf());

		Ui.tap(home.findViewById(R.id.manage_resume));
		assertStarted(home, ResumeManagerActivity.class);

		Ui.tap(home.findViewById(R.id.down_resume));
		// The site chooser is a dialog fragment, so pending transactions run first; otherwise
		// getLatestDialog would not return it yet.
		home.getFragmentManager().executePendingTransactions();
		// Grid item 0 is expected to open the web login with LoginType.ZHILIAN in its "type"
		// extra.
		Ui.tapItem((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.web_grid), 0);
		assertEquals(LoginType.ZHILIAN, assertStarted(home, com.priralio.resume.v2.LoginWebActivity.class)
				.getSerializableExtra("type"));

		Ui.tap(home.findViewById(R.id.recover_job));
		assertStarted(home, CollectionWebActivity.class);
	}

	@Test
	public void managerPreviewsModifiesDeletesAfterAskingAndAddsAResume() throws Exception {
		// The sample is the only resume at this point, so it is the manager's single row.
		Resume sample = dao(Resume.class).queryForAll().get(0);
		ResumeManagerActivity manager = manager(1);
		ListView list = (ListView) manager.findViewById(R.id.resume_list);
		// getView builds a fresh row from the adapter, and the taps below go through the listeners
		// the adapter sets on that row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三的简历", text(row, R.id.title));

		Ui.tap(row.findViewById(R.id.preview));
		assertEquals((long) sample.getId(), assertStarted(manager, PreviewActivity.class).getLongExtra("id", -1));

		Ui.tap(row.findViewById(R.id.modify));
		NewOrEditResumeActivity hub = Ui.next(manager, NewOrEditResumeActivity.class);
		assertEquals("编辑简历", text(hub, R.id.title));
		assertEquals("张三的简历", text(hub, R.id.resume_title));

		// The first delete is refused with the negative button and the row stays. The second is
		// confirmed and the row is removed.
		Ui.tap(row.findViewById(R.id.delete));
		assertEquals("你确定要删除该简历吗?", alertTitle());
		Ui.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(1, list.getAdapter().getCount());
		Ui.tap(row.findViewById(R.id.delete));
		Ui.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(0, list.getAdapter().getCount());
		// DatabaseHelperDaos gives the resume, user and section daos, so the test can check that
		// the deletion reached every table.
		final MainActivity2Test.DatabaseHelperDaos db = new MainActivity2Test.DatabaseHelperDaos();
		// The database rows may be removed after the tap returns, so the test polls until the
		// resume table is empty before checking the other tables.
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return db.resumes.countOf() == 0;
			}
		});
		// Deleting a resume also deletes its user and each of that user's section rows, leaving
		// every table empty.
		assertEquals(0, db.users.countOf());
		for (Dao<?, Long> rows : db.sections) {
			assertEquals(0, rows.countOf());
		}

		// Add stores a new resume row and opens the hub, so the emptied table counts 1 again.
		Ui.tap(manager.findViewById(R.id.add));
		assertStarted(manager, NewOrEditResumeActivity.class);
		assertEquals(1, db.resumes.countOf());
	}

	@Test
	public void exportRefusesADraftAndWritesTheChosenResume() throws Exception {
		// An extra user row makes the ids of the next resumes and of their users differ.
		Dao<UserEntity, Long> users = dao(UserEntity.class);
		UserEntity draftUser = new UserEntity();
		users.create(draftUser);
		// The clone of the sample user keeps its filled-in fields, so 副本 counts as complete while
		// 草稿 has an empty user.
		UserEntity copy = (UserEntity) users.queryForId(1L).clone();
		users.create(copy);
		Resume complete = resume("副本", copy);
		resume("草稿", draftUser);
		// This is cleared so that the check below proves the manager itself set the chosen resume.
		ExportResume.resume = null;
		// The three rows are the sample, 副本 and 草稿.
		ResumeManagerActivity manager = manager(3);
		ListView list = (ListView) manager.findViewById(R.id.resume_list);

		// Row 2 is the draft, and exporting it shows the tip1 alert instead of starting the
		// template picker.
		Ui.tap(list.getAdapter().getView(2, null, list).findViewById(R.id.export));
		assertEquals(manager.getString(R.string.tip1), alertTitle());

		// Row 1 is 副本. Exporting it starts SelectModelActivity for a result and leaves that resume
		// in ExportResume.resume.
		Ui.tap(list.getAdapter().getView(1, null, list).findViewById(R.id.export));
		Intent pick = shadowOf(manager).getNextStartedActivityForResult().intent;
		assertEquals(SelectModelActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(complete.getId(), ExportResume.resume.getId());

		// From here the export runs as from the main menu, and writes the chosen resume.
		SelectModelActivity select = Robolectric.buildActivity(SelectModelActivity.class, pick).setup().get();
		AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.models_grid);
		// The three templates load after setup, so the grid is polled until it holds all of them.
		Ui.waitFor(() -> grid.getCount() == 3);
		Ui.tapItem(grid, 0);
		FileBrowserActivity browser = Ui.next(select, FileBrowserActivity.class);
		// The buttons view confirms the folder the browser shows and goes on to the success
		// screen.
		Ui.tap(browser.findViewById(R.id.buttons));
		ExportSuccessActivity success = Ui.next(browser, ExportSuccessActivity.class);
		// The root view becomes visible once writing is done, and the file is named after the
		// resume inside ExportResume.path.
		Ui.waitFor(() -> success.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		assertTrue(new java.io.File(ExportResume.path, "副本.docx").exists());
	}

	@Test
	public void hubShowsEachSectionRenamesTheResumeAndOpensTheSections() throws Exception {
		// A new resume copies the first user, without any rows.
		ResumeUtil.newResume(RuntimeEnvironment.getApplication());
		NewOrEditResumeActivity hub = Robolectric.buildActivity(NewOrEditResumeActivity.class).setup().get();
		int[] views = { R.id.user_complete_view, R.id.self_complete_view, R.id.intention_complete_view,
				R.id.work_complete_view, R.id.project_complete_view, R.id.award_complete_view,
				R.id.educa_complete_view };
		Class<?>[] screens = { PersonalInfoActivity.class, SelfEvalActivity.class, IntentionActivity.class,
				WorkExperienceActivity.class, ProjectExperienceActivity.class, AwardExperienceActivity.class,
				EducationActivity.class };
		for (int i = 0; i < views.length; i++) {
			// The copied user already has personal info, self-evaluation and intention, so the
			// first three statuses read 已完善. The four row-based sections are empty and read 未完善.
			assertEquals(i < 3 ? "已完善 >" : "未完善 >", text(hub, views[i]));
			// The status text sits inside the clickable row, so the tap goes to its parent view.
			Ui.tap((View) hub.findViewById(views[i]).getParent());
			assertStarted(hub, screens[i]);
		}

		Ui.tap(hub.findViewById(R.id.resume_title));
		hub.getFragmentManager().executePendingTransactions();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.edit);
		// The rename dialog opens with an empty field.
		assertEquals("", edit.getText().toString());
		edit.setText("销售简历");
		Ui.tap(dialog.findViewById(R.id.ok));
		assertEquals("销售简历", text(hub, R.id.resume_title));
		Resume current = ResumeInstance.getInstance().currentResume();
		// The new name is written to the database as soon as the dialog is confirmed, without
		// pressing save.
		assertEquals("销售简历", dao(Resume.class).queryForId(current.getId()).getName());

		// Save leaves the hub for the resume manager.
		Ui.tap(hub.findViewById(R.id.save));
		assertStarted(hub, ResumeManagerActivity.class);
	}

	@Test
	public void intentionIsEditedAndStored() throws Exception {
		UserEntity user = current(dao(UserEntity.class).queryForId(1L));
		ActivityController<IntentionActivity> controller = Robolectric.buildActivity(IntentionActivity.class)
				.setup();
		IntentionActivity intention = controller.get();
		// The position comes from the sample user.
		assertEquals("销售工程师", text(intention, R.id.position));
		((EditText) intention.findViewById(R.id.salary)).setText("8000");
		((Spinner) intention.findViewById(R.id.canwork_time)).setSelection(2);
		// Pausing the screen is enough to store the edits, because no save button is tapped.
		controller.pause();
		UserEntity stored = dao(UserEntity.class).queryForId(user.getId());
		assertEquals("8000", stored.getSalary());
		assertEquals("一个月以内", stored.getStartTime());
		assertEquals("销售工程师", stored.getPosition());
	}

	static <T> Dao<T, Long> dao(Class<T> type) throws Exception {
		// Uses the application's own helper, so the tests see the same rows as the screens.
		return MyApplication.dbHepler.getDao(type);
	}

	/**
	 * Makes the user the one that the screens edit.
	 */
	static UserEntity current(UserEntity user) {
		ResumeInstance.newInstance(RuntimeEnvironment.getApplication()).setUserEntity(user);
		// Returning the user lets a call wrap the query that loaded it.
		return user;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String alertTitle() {
		// Fails if no alert is shown: a null dialog throws, and a hidden one fails the assertion.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getTitle().toString();
	}

	static Intent assertStarted(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so a second call checks the
		// following start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Resume resume(String name, UserEntity user) throws Exception {
		Resume resume = new Resume();
		resume.setName(name);
		resume.setUser(user);
		// The update time is set before create, and create gives the resume its generated id.
		resume.setUpdateTime(new java.util.Date());
		dao(Resume.class).create(resume);
		return resume;
	}

	private static ResumeManagerActivity manager(final int rows) throws Exception {
		// The list fills after setup, so the helper waits until the adapter exists and holds the
		// expected number of rows.
		final ResumeManagerActivity manager = Robolectric.buildActivity(ResumeManagerActivity.class).setup()
				.get();
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) manager.findViewById(R.id.resume_list);
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return manager;
	}
}
