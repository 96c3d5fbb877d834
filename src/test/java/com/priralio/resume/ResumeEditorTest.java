/*
 * Tests the newer editor, ResumeEditActivity2, and the section screens it starts. The editor field
 * holds the controller of the editor under test, set by editSample or by the first test, and
 * section, child and reload act on it. child checks the started intent, pauses the editor and
 * builds the section screen. reload resumes the editor and taps menu so its list is read again, as
 * when a user comes back. Section screens get an int "flag" extra: 2 when adding a row and 3 when
 * editing one.
 */
package com.priralio.resume;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.j256.ormlite.dao.Dao;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.model.ResumeInstance;
import com.priralio.util.Commons;
import com.priralio.resume.v2.AwardEditActivity;
import com.priralio.resume.v2.EducationEditActivity;
import com.priralio.resume.v2.PersonalSkillActivity;
import com.priralio.resume.v2.ProjectEditActivity;
import com.priralio.resume.v2.WorkExperienceEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ResumeEditorTest {
	/**
	 * A drawable from the project's sources, found relative to the working directory. It serves as
	 * the gallery image and as the bytes the copied photo must match.
	 */
	static final Path PICTURE = Paths.get("src/main/res/drawable/head.png");
	/**
	 * Controller of the editor currently under test.
	 */
	private ActivityController<ResumeEditActivity2> editor;

	@Test
	public void addStoresADraftThenSaveNamesItInTheList() throws Exception {
		ActivityController<MainActivity2> mainCtl = Robolectric.buildActivity(MainActivity2.class).setup();
		final MainActivity2 main = mainCtl.get();
		// Add stores a draft resume before the editor starts, and the start may come later, so the
		// test polls for it.
		Ui.tap(main.findViewById(R.id.add));
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("NEW", intent.getStringExtra("flag"));
		Resume draft = db(Resume.class).queryForId(ResumeInstance.getInstance().currentResume().getId());
		// The new resume stays a draft until the editor saves it.
		assertTrue(draft.isDraft());
		assertEquals(ResumeInstance.getInstance().currentUserEntity().getId(),
				db(UserEntity.class).queryForId(draft.getUser().getId()).getId());

		// The main screen is paused while the editor is in front. Resuming it afterwards reloads
		// the list, which then holds 2 resumes.
		mainCtl.pause();
		editor = Robolectric.buildActivity(ResumeEditActivity2.class, intent).setup();
		EditText name = (EditText) editor.get().findViewById(R.id.resume_name_edit);
		// A new resume is named 我的简历 by default.
		assertEquals("我的简历", name.getText().toString());
		name.setText("李四的简历");
		Ui.tap(editor.get().findViewById(R.id.save));
		assertTrue(editor.get().isFinishing());
		mainCtl.resume();
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Ui.list(main).getCount() == 2;
			}
		});
		// Position 1 is the new resume, after the sample.
		Resume saved = (Resume) Ui.list(main).getItemAtPosition(1);
		assertEquals("李四的简历", saved.getName());
		assertFalse(saved.isDraft());
	}

	@Test
	public void aFailedSaveSaysSoAndKeepsTheEditorOpen() throws Exception {
		ResumeEditActivity2 edit = editSample();
		Resume resume = ResumeInstance.getInstance().currentResume();
		// Without a dao the resume cannot be written, so save shows a toast and the editor stays
		// open.
		resume.setDao(null);
		// The flag is reset so that the check below proves the failed save did not set it.
		Commons.isResumeSaved = false;
		Ui.tap(edit.findViewById(R.id.save));
		assertFalse(edit.isFinishing());
		assertFalse(Commons.isResumeSaved);
		assertEquals("保存失败,请重试", ShadowToast.getTextOfLatestToast());
		// The dao is put back on the shared current resume.
		resume.setDao(db(Resume.class));
	}

	@Test
	public void baseInfoIntentionAndEvaluationAreStored() throws Exception {
		ResumeEditActivity2 edit = editSample();
		EditText name = (EditText) edit.findViewById(R.id.personal_info_name);
		// Focus is moved onto each field before it is typed in and away from it afterwards, the
		// way a user would leave it.
		name.requestFocus();
		name.setText("王五");
		EditText phone = (EditText) edit.findViewById(R.id.phone);
		phone.requestFocus();
		phone.setText("13900000000");
		name.requestFocus();
		Ui.tap(edit.findViewById(R.id.person_boy));
		((EditText) edit.findViewById(R.id.year)).setText("1992");
		((EditText) edit.findViewById(R.id.month)).setText("8");
		((Spinner) edit.findViewById(R.id.education_view)).setSelection(3);
		// ok() is true at once, so this wait ends at its first check.
		Ui.waitFor(ok());

		// The album hands back the picked image, which is copied to the file the editor asked for.
		edit.findViewById(R.id.personal_head).performClick();
		// Item 1 of the photo dialog opens the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(edit).getNextStartedActivity();
		// The picked image is a temporary copy of PICTURE, and the editor copies it to the file it
		// named in EXTRA_OUTPUT.
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked()));
		String photo = ((android.net.Uri) album.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		assertArrayEquals(Files.readAllBytes(PICTURE), Files.readAllBytes(Paths.get(photo)));

		// Selector 1 is the intention and 2 the self-evaluation. Selectors 3 to 7 are the row
		// sections listed in the next test.
		section(1);
		EditText position = (EditText) edit.findViewById(R.id.position);
		position.requestFocus();
		position.setText("产品经理");
		((EditText) edit.findViewById(R.id.salary)).requestFocus();
		section(2);
		EditText self = (EditText) edit.findViewById(R.id.self_edit);
		self.requestFocus();
		self.setText("踏实肯干");
		// One save stores the base info, intention and evaluation edits together.
		Ui.tap(edit.findViewById(R.id.save));

		UserEntity user = db(UserEntity.class).queryForId(ResumeInstance.getInstance().currentUserEntity().getId());
		assertEquals("王五", user.getName());
		assertEquals("13900000000", user.getPhone());
		assertEquals(UserEntity.ESex.BOY, user.getSex());
		assertEquals(1992, user.getBirthday().getYear());
		assertEquals(8, user.getBirthday().getMonth());
		assertEquals("硕士", user.getEducation());
		assertEquals(photo, user.getHeadPath());
		assertEquals("产品经理", user.getPosition());
		assertEquals("踏实肯干", user.getSelfEvaluation());
	}

	@Test
	public void eachSectionAddsEditsAndDeletesRows() throws Exception {
		ResumeEditActivity2 edit = editSample();
		final long userId = ResumeInstance.getInstance().currentUserEntity().getId();
		Object[][] sections = { { 3, WorkExperienceEditActivity.class, WorkExperience.class },
				{ 4, PersonalSkillActivity.class, AbilityEntity.class },
				{ 5, EducationEditActivity.class, EducationExperience.class },
				{ 6, ProjectEditActivity.class, ProjectExperience.class },
				{ 7, AwardEditActivity.class, AwardsExperience.class } };
		for (Object[] s : sections) {
			section((Integer) s[0]);
			@SuppressWarnings("unchecked")
			final Dao<Object, Long> dao = (Dao<Object, Long>) MyApplication.dbHepler.getDao((Class<?>) s[2]);
			// Counts this user's rows before the add, so the checks work whatever the sample
			// already holds.
			final int before = dao.queryForEq("user_id", userId).size();
			final AdapterView<?> rows = (AdapterView<?>) edit.findViewById(R.id.list);
			assertEquals(before, rows.getCount());

			// add
			Ui.tap(edit.findViewById(R.id.add));
			// Add opens the section screen with flag 2.
			Activity add = child(edit, (Class<?>) s[1], 2);
			((EditText) add.findViewById(R.id.edit1)).setText("新的一条");
			Ui.tap(add.findViewById(R.id.save));
			// The editor is only paused while the child runs, so its list must be reloaded before
			// it is counted.
			reload();
			assertEquals(before + 1, rows.getCount());

			// edit the new row, and find the change when it is opened again
			Ui.tapItem(rows, before);
			Activity change = child(edit, (Class<?>) s[1], 3);
			assertEquals("新的一条", ((EditText) change.findViewById(R.id.edit1)).getText().toString());
			((EditText) change.findViewById(R.id.edit1)).setText("改过的一条");
			Ui.tap(change.findViewById(R.id.save));
			reload();
			Ui.tapItem(rows, before);
			Activity again = child(edit, (Class<?>) s[1], 3);
			assertEquals("改过的一条", ((EditText) again.findViewById(R.id.edit1)).getText().toString());
			// Going back from an edited row keeps it, and the table still holds one extra row.
			again.onBackPressed();
			reload();
			assertEquals(before + 1, dao.queryForEq("user_id", userId).size());

			// delete it, after the confirmation
			Ui.tap(rows.getAdapter().getView(before, null, rows).findViewById(R.id.delete));
			// Delete first asks for confirmation, and the row is removed only after the positive
			// button.
			Ui.dialogButton(true);
			assertEquals(before, rows.getCount());
			assertEquals(before, dao.queryForEq("user_id", userId).size());
		}
	}

	@Test
	public void aNewRowLeftWithoutSavingIsRemovedAndAnEditedOneKept() throws Exception {
		ResumeEditActivity2 edit = editSample();
		section(3);
		Dao<WorkExperience, Long> dao = db(WorkExperience.class);
		long before = dao.countOf();
		Ui.tap(edit.findViewById(R.id.add));
		Activity add = child(edit, WorkExperienceEditActivity.class, 2);
		// Add stores the new row as soon as the section screen opens, and going back without
		// saving deletes it again.
		assertEquals(before + 1, dao.countOf());
		add.onBackPressed();
		assertEquals(before, dao.countOf());

		reload();
		Ui.tapItem((AdapterView<?>) edit.findViewById(R.id.list), 0);
		// Going back from an existing row leaves the table count unchanged.
		child(edit, WorkExperienceEditActivity.class, 3).onBackPressed();
		assertEquals(before, dao.countOf());
	}

	@Test
	public void aTemplateReplacesTheSelfEvaluationOnlyAfterAsking() throws Exception {
		ResumeEditActivity2 edit = editSample();
		section(2);
		EditText self = (EditText) edit.findViewById(R.id.self_edit);
		String own = self.getText().toString();
		Intent data = pickTemplate(edit);
		// The question comes from a SweetAlert dialog, so its text is read from that library's
		// content_text view.
		assertEquals("确定替换当前自我评价?", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog
				.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
		// Declining keeps the user's own text.
		Ui.dialogButton(false);
		assertEquals(own, self.getText().toString());

		pickTemplate(edit);
		Ui.dialogButton(true);
		// Accepting replaces the text and writes it to the user's row.
		assertEquals(data.getStringExtra("data"), self.getText().toString());
		assertEquals(data.getStringExtra("data"), db(UserEntity.class)
				.queryForId(ResumeInstance.getInstance().currentUserEntity().getId()).getSelfEvaluation());
	}

	/**
	 * Taps the editor's template button and the first template of assets/self_eval.xml.
	 */
	private Intent pickTemplate(ResumeEditActivity2 edit) throws Exception {
		// In the self-evaluation section the add button opens the template picker.
		Ui.tap(edit.findViewById(R.id.add));
		Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
		final SelectSelfEvalActivity pick = Robolectric.buildActivity(SelectSelfEvalActivity.class, intent).setup().get();
		final AdapterView<?> templates = (AdapterView<?>) pick.findViewById(R.id.self_list);
		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The templates load after setup, and the asset holds 3 of them.
				return templates.getCount() == 3;
			}
		});
		Ui.tapItem(templates, 0);
		Intent data = shadowOf(pick).getResultIntent();
		// The picker's result is passed back to the editor by hand, using the request intent that
		// was started.
		shadowOf(edit).receiveResult(intent, shadowOf(pick).getResultCode(), data);
		Ui.waitFor(ok());
		return data;
	}

	private Callable<Boolean> ok() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return true;
			}
		};
	}

	private ResumeEditActivity2 editSample() throws Exception {
		// Menu choice 0, 1 on the sample resume starts the editor with flag EDIT.
		MainActivity2 main = Ui.main();
		Ui.menu(main, 0, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("EDIT", intent.getStringExtra("flag"));
		editor = Robolectric.buildActivity(ResumeEditActivity2.class, intent).setup();
		return editor.get();
	}

	private void section(int position) {
		// Pending fragment transactions run after the tap, so the section's views exist before the
		// test looks them up.
		Ui.tapItem((AdapterView<?>) editor.get().findViewById(R.id.selectors), position);
		editor.get().getFragmentManager().executePendingTransactions();
	}

	/**
	 * The section editor that the editor started, with its flag.
	 */
	private Activity child(Activity parent, Class<?> type, int flag) {
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(flag, intent.getIntExtra("flag", 0));
		// The editor is paused as if the child screen covered it, and reload resumes it.
		editor.pause();
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) type;
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private void reload() {
		editor.resume();
		// Tapping menu makes the editor read its list again.
		Ui.tap(editor.get().findViewById(R.id.menu));
	}

	/**
	 * An image in the phone's gallery, as the picker hands it back.
	 */
	static Uri picked() throws Exception {
		// The image is a temporary file outside the project, as a gallery would hand it back.
		File file = File.createTempFile("gallery", ".png");
		Files.copy(PICTURE, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return Uri.fromFile(file);
	}

	private static <T> Dao<T, Long> db(Class<T> type) throws Exception {
		return MyApplication.dbHepler.getDao(type);
	}
}
