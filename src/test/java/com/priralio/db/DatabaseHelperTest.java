/*
 * Checks, under Robolectric, what the database holds on first start and after a new resume is
 * made. The first test reads the seeded resume through DAOs taken from the application's static
 * helper. It then loads that resume's user by id and counts each section's rows by their user_id
 * column. The second test calls ResumeUtil.newResume and takes the current resume and user from
 * ResumeInstance. It compares them with the stored rows and ends by saving a date changed in place
 * through the user's update.
 */
package com.priralio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.dao.Dao;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.MyApplication;
import com.priralio.util.ResumeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void firstStartStoresTheSampleResume() throws Exception {
		// The helper is read from a static field of the application class, so this test needs the
		// application already created by the runner.
		DatabaseHelper db = MyApplication.dbHepler;
		Dao<Resume, Long> resumes = db.getDao(Resume.class);
		List<Resume> all = resumes.queryForAll();
		// Exactly one resume exists on first start, and it is the sample, not a draft.
		assertEquals(1, all.size());
		Resume sample = all.get(0);
		assertEquals("张三的简历", sample.getName());
		assertFalse(sample.isDraft());
		Dao<UserEntity, Long> users = db.getDao(UserEntity.class);
		// The user is reloaded by id, so the checks below read the stored columns rather than the
		// object hanging off the resume.
		UserEntity user = users.queryForId(sample.getUser().getId());
		assertEquals("张三", user.getName());
		assertEquals(5, user.getBirthday().getMonth());
		assertEquals(UserEntity.ESex.GIRL, user.getSex());
		assertTrue(user.isSelfEvalComplete());
		assertTrue(user.isIntentionComplete());
		long id = user.getId();
		// Each section table is filtered on user_id. The counts 2, 2, 2, 1, 1 are the sample's
		// work, ability, award, education and project rows.
		assertEquals(2, db.getDao(WorkExperience.class).queryForEq("user_id", id).size());
		assertEquals(2, db.getDao(AbilityEntity.class).queryForEq("user_id", id).size());
		assertEquals(2, db.getDao(AwardsExperience.class).queryForEq("user_id", id).size());
		assertEquals(1, db.getDao(EducationExperience.class).queryForEq("user_id", id).size());
		assertEquals(1, db.getDao(ProjectExperience.class).queryForEq("user_id", id).size());
	}

	@Test
	public void newResumeStoresADraftWithANewUser() throws Exception {
		ResumeUtil.newResume(RuntimeEnvironment.getApplication());
		Resume current = ResumeInstance.getInstance().currentResume();
		UserEntity currentUser = ResumeInstance.getInstance().currentUserEntity();

		Dao<Resume, Long> resumes = MyApplication.dbHepler.getDao(Resume.class);
		// The stored row is fetched by the id of the in-memory current resume, which shows
		// newResume has already written it.
		Resume stored = resumes.queryForId(current.getId());
		assertTrue(stored.isDraft());
		assertEquals("我的简历", stored.getName());
		assertEquals(currentUser.getId(), stored.getUser().getId());

		// The new user is a stored copy of the first one, under its own id.
		Dao<UserEntity, Long> users = MyApplication.dbHepler.getDao(UserEntity.class);
		// Two users after newResume: the seeded one and the new one.
		assertEquals(2, users.countOf());
		UserEntity user = users.queryForId(currentUser.getId());
		// The first row of the users table has an id different from the new user's.
		assertNotEquals(users.queryForAll().get(0).getId(), user.getId());
		assertEquals("张三", user.getName());
		assertEquals(1990, user.getBirthday().getYear());

		// A date changed in place is stored by the owner's update.
		user.getBirthday().setYear(1991);
		user.update();
		assertEquals(1991, users.queryForId(user.getId()).getBirthday().getYear());
	}
}
