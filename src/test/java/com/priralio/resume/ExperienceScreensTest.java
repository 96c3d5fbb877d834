/*
 * Runs the same add, modify and delete cycle on each of the four resume section screens through
 * the shared section method. section creates an empty user, makes it current, and opens the list
 * screen and then its editor. Saving once per field checks each message before that field is
 * filled. After the last field, the save stores one row, and a pause and resume of the list shows
 * it. The row is then renamed through the editor and removed through the confirmation alert. fill
 * sets a text field, a date through its picker, or an award level through its dialog.
 */
package com.priralio.resume;

import static com.priralio.resume.OldScreensTest.alertTitle;
import static com.priralio.resume.OldScreensTest.current;
import static com.priralio.resume.OldScreensTest.dao;
import static com.priralio.resume.OldScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Each section list adds a row through its editor, which names the first missing field on save,
 * then modifies and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperienceScreensTest {

	@Test
	public void work() throws Exception {
		section(WorkExperienceActivity.class, R.id.work_list, NewWorkDetailActivity.class,
				WorkExperience.class, "companyName",
				new int[] { R.id.company_name, R.id.position_name, R.id.detail_text, R.id.start_time,
						R.id.end_time },
				"请填写公司名称", "请填写职位名称", "请填写职责描述", "请填写开始时间", "请填写结束时间");
	}

	@Test
	public void education() throws Exception {
		section(EducationActivity.class, R.id.education_list, NewEducationItemActivity.class,
				EducationExperience.class, "school",
				new int[] { R.id.name, R.id.start, R.id.end, R.id.project_detail },
				"请填写学校名称", "请填写开始时间", "请填写结束时间", "请填写情况简介");
	}

	@Test
	public void project() throws Exception {
		// The project list uses the same list id as the work screen.
		section(ProjectExperienceActivity.class, R.id.work_list, NewProjectItemActivity.class,
				ProjectExperience.class, "name",
				new int[] { R.id.name, R.id.start, R.id.end, R.id.project_detail },
				"请填写项目名称", "请填写开始时间", "请填写结束时间", "请填写项目简介");
	}

	@Test
	public void awardWithItsLevel() throws Exception {
		// The level field is set through its own dialog, and its stored value is checked in
		// section.
		section(AwardExperienceActivity.class, R.id.award_list, NewAwardDetailActivity.class,
				AwardsExperience.class, "name", new int[] { R.id.name, R.id.level, R.id.time, R.id.detail },
				"请填写大赛名称", "请填写大赛等级", "请填写获奖时间", "请填写情况简介");
	}

	/**
	 * The fields are given in the order of their messages, the name first; column is the name's.
	 */
	private static <E> void section(Class<? extends Activity> listType, int listId,
			Class<? extends Activity> editorType, Class<E> rowType, String column, int[] fields,
			String... messages) throws Exception {
		// A fresh user with no rows is made current, so every count below starts from zero.
		UserEntity user = new UserEntity();
		dao(UserEntity.class).create(user);
		current(user);
		Dao<E, Long> rows = dao(rowType);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(listType).setup();
		Activity list = controller.get();
		final ListView listView = (ListView) list.findViewById(listId);

		Ui.tap(list.findViewById(R.id.add));
		Activity editor = Ui.next(list, editorType);
		// Worked order for education: a blank save shows the school message and the name is
		// filled. The next save names the start time, and so on until all four fields are set.
		for (int i = 0; i < fields.length; i++) {
			Ui.tap(editor.findViewById(R.id.save));
			// A save with a missing field must leave the editor open.
			assertFalse(editor.isFinishing());
			assertEquals(messages[i], alertTitle());
			fill(editor, fields[i]);
		}
		// With every field filled, the save closes the editor.
		Ui.tap(editor.findViewById(R.id.save));
		assertTrue(editor.isFinishing());
		assertEquals(1, rows.queryForEq("user_id", user.getId()).size());
		// fill types A into the name field, so exactly one row carries it.
		assertEquals(1, rows.queryForEq(column, "A").size());
		if (rowType == AwardsExperience.class) {
			// fill takes the first level offered by the award dialog, which is stored as 国家级一等奖.
			assertEquals(1, rows.queryForEq("level", "国家级一等奖").size());
		}

		// Pausing and resuming the list makes it show the new row, which is awaited in the
		// adapter.
		controller.pause().resume();
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return listView.getAdapter().getCount() == 1;
			}
		});
		// The same row view is used below for both modify and delete.
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("A", text(row, R.id.title));
		Ui.tap(row.findViewById(R.id.modify));
		editor = Ui.next(list, editorType);
		// The editor opens on the stored row, with its name field showing A.
		assertEquals("A", text(editor, fields[0]));
		((EditText) editor.findViewById(fields[0])).setText("C");
		Ui.tap(editor.findViewById(R.id.save));
		assertTrue(editor.isFinishing());
		// The stored name now reads C.
		assertEquals(1, rows.queryForEq(column, "C").size());

		Ui.tap(row.findViewById(R.id.delete));
		assertEquals("你确定要删除吗?", alertTitle());
		// Confirming empties the adapter at once and removes the user's rows from the table.
		Ui.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(0, listView.getAdapter().getCount());
		assertEquals(0, rows.queryForEq("user_id", user.getId()).size());
	}

	/**
	 * Types "A" into a text field, picks September 2014 in a date field or takes the first award
	 * level.
	 */
	private static void fill(Activity editor, int id) {
		View view = editor.findViewById(id);
		if (view instanceof EditText) {
			((EditText) view).setText("A");
			return;
		}
		// A non-text field opens a dialog fragment, and pending transactions are run so it is
		// shown before it is looked up.
		Ui.tap(view);
		editor.getFragmentManager().executePendingTransactions();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof DatePickerDialog) {
			((DatePickerDialog) dialog).updateDate(2014, 8, 1);
			Ui.tap(((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
			assertEquals("2014.9 >", ((TextView) view).getText().toString());
		} else {
			// Any other dialog is the award level picker, and its ok button takes the level
			// offered first.
			Ui.tap(dialog.findViewById(R.id.ok));
			assertEquals("国家级一等奖 >", ((TextView) view).getText().toString());
		}
	}
}
