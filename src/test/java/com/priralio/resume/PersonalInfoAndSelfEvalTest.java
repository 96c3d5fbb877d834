/*
 * Tests the personal info and self-evaluation screens: the order in which save reports missing
 * fields, the picker and input dialogs that set each field, the question asked on leaving with
 * changes, and the 250-character cap. The save helper taps save, asserts the screen is still open
 * and returns the alert title, so each step fills one field and expects the message about the next
 * one. Rows are read back through the dao shared with OldScreensTest.
 */
package com.priralio.resume;

import static com.priralio.resume.OldScreensTest.alertTitle;
import static com.priralio.resume.OldScreensTest.current;
import static com.priralio.resume.OldScreensTest.dao;
import static com.priralio.resume.OldScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.priralio.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoAndSelfEvalTest {

	@Test
	public void saveNamesTheFirstMissingFieldUntilEachIsSetThroughItsDialog() throws Exception {
		// An empty user is made current, so every field starts out missing.
		UserEntity user = new UserEntity();
		dao(UserEntity.class).create(user);
		current(user);
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

		// Save checks the fields in this order: name, sex, photo, birthday, work experience,
		// education, then the six text fields in the table below.
		assertEquals("请填写姓名", save(info));
		((EditText) info.findViewById(R.id.personal_info_name)).setText("李四");
		assertEquals("请选择性别", save(info));
		Ui.tap(info.findViewById(R.id.person_girl));
		assertEquals("请设置头像", save(info));
		Ui.tap(info.findViewById(R.id.personal_head));
		info.getFragmentManager().executePendingTransactions();
		Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_album_btn));
		ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// RESULT_OK with no data intent is enough for the photo to count as set, and the stored
		// path ends in .jpg.
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, null);
		assertEquals("请设置出生日期", save(info));
		Ui.tap(info.findViewById(R.id.year_month));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 2 is March and is shown as 1992.3.
		picker.updateDate(1992, 2, 1);
		Ui.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("1992.3 >", text(info, R.id.year_month));
		assertEquals("请设置工作经验", save(info));
		// The first choice of the work time dialog is 应届毕业生, and of the education dialog 高中.
		dialogOk(info, R.id.work_time);
		assertEquals("应届毕业生 >", text(info, R.id.work_time));
		assertEquals("请设置学历", save(info));
		dialogOk(info, R.id.education_view);
		assertEquals("高中 >", text(info, R.id.education_view));

		// Each row holds the alert expected while that field is missing, the field's view, and the
		// value typed into its dialog. The rows follow the order in which save checks the fields.
		Object[][] inputs = { { "请填写期望薪资", R.id.nation_view, "汉族" },
				{ "请填写毕业学校", R.id.school_view, "云南大学" }, { "请填写专业", R.id.major_view, "法学" },
				{ "请填写现住地址", R.id.address_view, "昆明" }, { "请填写手机号码", R.id.phone, "13900000000" },
				{ "请填写电子信箱", R.id.email, "lisi@mail.example" } };
		for (Object[] input : inputs) {
			assertEquals(input[0], save(info));
			Ui.tap(info.findViewById((Integer) input[1]));
			info.getFragmentManager().executePendingTransactions();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.edit)).setText((String) input[2]);
			Ui.tap(dialog.findViewById(R.id.ok));
			// A set field shows its value followed by " >".
			assertEquals(input[2] + " >", text(info, (Integer) input[1]));
		}
		// Opened again one after the other, each dialog shows its own field's value.
		EditText field = null;
		for (Object[] input : inputs) {
			Ui.tap(info.findViewById((Integer) input[1]));
			info.getFragmentManager().executePendingTransactions();
			Dialog dialog = ShadowDialog.getLatestDialog();
			field = (EditText) dialog.findViewById(R.id.edit);
			assertEquals(input[2], field.getText().toString());
			Ui.tap(dialog.findViewById(R.id.cancel));
		}
		// The last one, the email, opens a text keyboard.
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
		Ui.tap(info.findViewById(R.id.save));
		// With every field set, save closes the screen.
		assertTrue(info.isFinishing());

		UserEntity stored = dao(UserEntity.class).queryForId(user.getId());
		assertTrue(stored.isComplete());
		assertEquals("李四", stored.getName());
		assertEquals(UserEntity.ESex.GIRL, stored.getSex());
		assertTrue(stored.getHeadPath().endsWith(".jpg"));
		// The birthday prints as year.month.
		assertEquals("1992.3", stored.getBirthday().toString());
		assertEquals("应届毕业生", stored.getWorkExperience());
		assertEquals("高中", stored.getEducation());
		assertEquals("汉族", stored.getNation());
		assertEquals("lisi@mail.example", stored.getEmail());
	}

	@Test
	public void leavingWithChangesAsksFirst() throws Exception {
		// The sample user, named 张三, is edited here.
		current(dao(UserEntity.class).queryForId(1L));
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		((EditText) info.findViewById(R.id.personal_info_name)).setText("张三丰");
		// Both the down and the up event of back are sent, as a key press would send them.
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Because the name was changed, back shows the quit_tip alert instead of closing.
		assertEquals(info.getString(R.string.quit_tip), alertTitle());
		assertFalse(info.isFinishing());
		// The negative button leaves without saving, so the stored name is still 张三.
		Ui.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(info.isFinishing());
		assertEquals("张三", dao(UserEntity.class).queryForId(1L).getName());
	}

	@Test
	public void selfEvalCountsKeepsTo250PicksATemplateAndSaves() throws Exception {
		UserEntity user = current(dao(UserEntity.class).queryForId(1L));
		SelfEvalActivity eval = Robolectric.buildActivity(SelfEvalActivity.class).setup().get();
		EditText edit = (EditText) eval.findViewById(R.id.self_edit);
		// The counter shows the current length against the limit of 250.
		assertEquals(user.getSelfEvaluation().length() + "/250", text(eval, R.id.num_view));

		// A string of 251 characters is one over the limit. It raises the alert and is cut back to
		// 250.
		edit.setText(new String(new char[251]).replace('\0', '好'));
		assertEquals("请把字数控制在250字以内", alertTitle());
		assertEquals(250, edit.length());
		assertEquals("250/250", text(eval, R.id.num_view));

		Ui.tap(eval.findViewById(R.id.select_template));
		ShadowActivity.IntentForResult pick = shadowOf(eval).getNextStartedActivityForResult();
		assertEquals(SelectSelfEvalActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The template arrives in the "data" extra and replaces the text, so the 4 characters of
		// 踏实肯干 show 4/250.
		shadowOf(eval).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", "踏实肯干"));
		assertEquals("4/250", text(eval, R.id.num_view));

		Ui.tap(eval.findViewById(R.id.save));
		assertTrue(eval.isFinishing());
		assertEquals("踏实肯干", dao(UserEntity.class).queryForId(1L).getSelfEvaluation());
	}

	private static String save(Activity activity) {
		// A save that fails validation keeps the screen open and reports the reason as the alert
		// title.
		Ui.tap(activity.findViewById(R.id.save));
		assertFalse(activity.isFinishing());
		return alertTitle();
	}

	/**
	 * Opens the dialog of a field and confirms its first choice.
	 */
	private static void dialogOk(Activity activity, int id) {
		Ui.tap(activity.findViewById(id));
		// The choice dialog is a fragment, so pending transactions run before its ok button is
		// looked up.
		activity.getFragmentManager().executePendingTransactions();
		Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
	}
}
