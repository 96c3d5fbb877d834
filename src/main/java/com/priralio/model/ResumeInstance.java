/*
 * Holds one shared editing session: the current resume and one current record of each kind.
 * newInstance stores a Context and opens a DatabaseHelper, which every new* method needs. The new*
 * methods insert a row at once and make it the current one. The setters only swap the current
 * reference and write nothing. Records are tied to whatever userEntity holds at the time, and
 * newUserEntity needs a resume, so the calls have to come in order: newInstance, then a resume,
 * then a user, then the experiences.
 */
package com.priralio.model;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.resume.R;

import java.sql.SQLException;

public class ResumeInstance
{
	/**
	 * These static fields are replaced on every newInstance call, while the single instance stays
	 * the same.
	 */
	private static DatabaseHelper dbHelper;
	private static Context context;
	/**
	 * Created eagerly, so getInstance returns this object even before newInstance runs, though it
	 * cannot create records until then.
	 */
	private static ResumeInstance resumeInstance = new ResumeInstance();
	private Resume resume;
	private UserEntity userEntity;
	private AbilityEntity ability;
	private AwardsExperience awards;
	private EducationExperience education;
	private ProjectExperience project;
	private WorkExperience work;

	private ResumeInstance()
	{
	}

	public static ResumeInstance newInstance(Context context)
	{
		dbHelper = new DatabaseHelper(context);
		ResumeInstance.context = context;
		return resumeInstance;
	}

	public static ResumeInstance getInstance()
	{
		return resumeInstance;
	}

	/**
	 * The create and update times share one timestamp. The name comes from a string resource, and
	 * the resume is saved as a draft straight away.
	 */
	public Resume newResume(Resume.Language language) throws SQLException
	{
		resume = new Resume();
		long times = System.currentTimeMillis();
		resume.setCreateTime(new java.util.Date(times));
		resume.setUpdateTime(new java.util.Date(times));
		resume.setLanguage(language);
		resume.setName(context.getString(R.string.resume_name));
		resume.setDraft(true);
		Dao<Resume, Long> dao = dbHelper.getDao(Resume.class);
		resume.setDao(dao);
		resume.create();
		return resume;
	}

	public Resume currentResume()
	{
		return resume;
	}

	/**
	 * If any user row exists, the first one queryForAll returns is cloned and saved through
	 * create; otherwise a new user gets a default birthday and sex. Either way the resume is
	 * linked to it and updated, so resume must not be null here.
	 */
	public UserEntity newUserEntity() throws SQLException, CloneNotSupportedException
	{
		Dao<UserEntity, Long> dao = dbHelper.getDao(UserEntity.class);
		if (dao.countOf() > 0)
		{
			userEntity = (UserEntity) ((UserEntity) dao.queryForAll().get(0)).clone();
		}
		else
		{
			userEntity = new UserEntity();
			userEntity.setBirthday(new Date(1990, 5));
			userEntity.setSex(UserEntity.ESex.BOY);
		}
		userEntity.setDao(dao);
		userEntity.create();
		resume.setUser(userEntity);
		resume.update();
		return userEntity;
	}

	/**
	 * Creates the user lazily on first call; if that fails, it prints the stack trace and returns
	 * the still-null field.
	 */
	public UserEntity currentUserEntity()
	{
		if (userEntity == null)
		{
			try
			{
				return newUserEntity();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return userEntity;
	}

	/**
	 * Links the record to the current userEntity, so a user should be created or set before this.
	 */
	public AbilityEntity newAbilityEntity() throws SQLException
	{
		ability = new AbilityEntity();
		Dao<AbilityEntity, Long> dao = dbHelper.getDao(AbilityEntity.class);
		ability.setDao(dao);
		ability.setUser(userEntity);
		ability.create();
		return ability;
	}

	public AbilityEntity currentAbility()
	{
		return ability;
	}

	public AwardsExperience newAwardsExperience() throws SQLException
	{
		awards = new AwardsExperience();
		Dao<AwardsExperience, Long> dao = dbHelper.getDao(AwardsExperience.class);
		awards.setDao(dao);
		awards.setUser(userEntity);
		awards.setTime(new Date(2014, 9));
		awards.create();
		return awards;
	}

	public AwardsExperience currentAwardsExperience()
	{
		return awards;
	}

	public EducationExperience newLearnExperience() throws SQLException
	{
		education = new EducationExperience();
		Dao<EducationExperience, Long> dao = dbHelper.getDao(EducationExperience.class);
		education.setDao(dao);
		education.setStart(new Date(2014, 9));
		education.setEnd(new Date(2016, 6));
		education.setUser(userEntity);
		education.create();
		return education;
	}

	public EducationExperience currentEducationExperience()
	{
		return education;
	}

	public ProjectExperience newProjectExperience() throws SQLException
	{
		project = new ProjectExperience();
		Dao<ProjectExperience, Long> dao = dbHelper.getDao(ProjectExperience.class);
		project.setDao(dao);
		project.setStart(new Date(2010, 5));
		project.setEnd(new Date(2013, 3));
		project.setUser(userEntity);
		project.create();
		return project;
	}

	public ProjectExperience currentProjectExperience()
	{
		return project;
	}

	public WorkExperience newWorkExperience() throws SQLException
	{
		work = new WorkExperience();
		Dao<WorkExperience, Long> dao = dbHelper.getDao(WorkExperience.class);
		work.setDao(dao);
		work.setUser(userEntity);
		work.setStart(new Date(2010, 5));
		work.setEnd(new Date(2013, 3));
		// Company, position and duty start as empty strings rather than null.
		work.setCompanyName("");
		work.setPosition("");
		work.setDuty("");
		work.create();
		return work;
	}

	public WorkExperience currentWorkExperience()
	{
		return work;
	}

	/**
	 * These setters only replace the in-memory reference; nothing is written to the database.
	 */
	public void setResume(Resume resume)
	{
		this.resume = resume;
	}

	public void setUserEntity(UserEntity userEntity)
	{
		this.userEntity = userEntity;
	}

	public void setAbility(AbilityEntity ability)
	{
		this.ability = ability;
	}

	public void setAwards(AwardsExperience awards)
	{
		this.awards = awards;
	}

	public void setEducation(EducationExperience learn)
	{
		this.education = learn;
	}

	public void setProject(ProjectExperience project)
	{
		this.project = project;
	}

	public void setWork(WorkExperience work)
	{
		this.work = work;
	}
}
