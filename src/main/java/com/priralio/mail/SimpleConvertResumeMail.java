/*
 * Fills an HTML resume template from the database and returns the markup. First it copies the
 * user's stored fields into elements whose id matches each field name, then sets the photo and the
 * title. Next it fills five sections in a fixed order: work, ability, award, project and
 * education. Each section loads its rows by user id and either removes its block or repeats a
 * template element once per row. The Document passed in is changed in place and then serialized.
 */
package com.priralio.mail;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.resume.MyApplication;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.Resume;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.util.LogUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SimpleConvertResumeMail implements IConvertResumeMail
{
	private Context context;

	public SimpleConvertResumeMail(Context context)
	{
		this.context = context;
	}

	@Override
	public String convert(Resume resume, Document doc) throws Exception
	{
		UserEntity user = resume.getUser();
		// Every DAO comes from the application-wide helper in MyApplication.dbHepler, so that
		// helper must be set up before convert runs.
		DatabaseHelper dbHelper = MyApplication.dbHepler;
		Dao<WorkExperience, Long> workDao = dbHelper.getDao(WorkExperience.class);
		Dao<UserEntity, Long> userDao = dbHelper.getDao(UserEntity.class);
		Dao<AbilityEntity, Long> abilityDao = dbHelper.getDao(AbilityEntity.class);
		Dao<AwardsExperience, Long> awardDao = dbHelper.getDao(AwardsExperience.class);
		Dao<ProjectExperience, Long> projectDao = dbHelper.getDao(ProjectExperience.class);
		Dao<EducationExperience, Long> educationDao = dbHelper.getDao(EducationExperience.class);

		// The user row is read again by id, so each column comes from the database rather than
		// from the user object the resume holds.
		UserEntity fullUser = userDao.queryForId(user.getId());
		Class<? extends UserEntity> userClass = fullUser.getClass();
		// getDeclaredFields returns only fields declared on the runtime class, not inherited ones;
		// setAccessible lets private fields be read.
		Field[] fields = userClass.getDeclaredFields();
		// fill every element whose id matches a user field name
		for (Field field : fields)
		{
			field.setAccessible(true);
			Object fieldValue = field.get(fullUser);
			// A null field becomes an empty string, so the matching element is cleared instead of
			// showing "null".
			String value = "";
			if (fieldValue != null)
			{
				value = fieldValue.toString();
			}
			String name = field.getName();
			// Fields with no element of the same id are skipped, and elements no field names are
			// left as they are.
			Element ele = doc.getElementById(name);
			if (ele != null)
			{
				ele.text(value);
			}
		}
		Element headEle = doc.getElementById("head");
		// A cid: URL makes the mail client show the inline part whose Content-ID is head, not a
		// remote image.
		headEle.attr("src", "cid:head");
		Element titleEle = doc.getElementById("title");
		// The title shows the resume's name, not any user field.
		titleEle.text(resume.getName());
		// Rows are matched on the user_id column, and their order is the order the query returns.
		List<WorkExperience> works = workDao.queryForEq("user_id", user.getId());
		// With no rows, the whole section block is removed by id so no empty template shows; if
		// that id is absent, nothing changes.
		if (works.size() == 0)
		{
			Element ele = doc.getElementById("workExperiences");
			if (ele != null)
			{
				ele.remove();
			}
		}
		else
		{
			// The first element with class work is the template; it must hold at least four spans
			// in this order: dates, company, position, duty.
			Element workDiv = doc.getElementsByClass("work").first();
			for (int i = 0; i < works.size(); i++)
			{
				WorkExperience workItem = works.get(i);
				// Row 0 fills the template in place. Later rows clone the already filled template,
				// but all four spans are overwritten, so no row-0 text remains.
				if (i == 0)
				{
					Elements eles = workDiv.getElementsByTag("span");
					eles.get(0).text(workItem.getStart() + "-" + workItem.getEnd());
					eles.get(1).text(workItem.getCompanyName());
					eles.get(2).text("职位:" + workItem.getPosition());
					eles.get(3).text("简介:" + workItem.getDuty());
				}
				else
				{
					Element workClone = workDiv.clone();
					Elements eles = workClone.getElementsByTag("span");
					eles.get(0).text(workItem.getStart() + "-" + workItem.getEnd());
					eles.get(1).text(workItem.getCompanyName());
					eles.get(2).text("职位:" + workItem.getPosition());
					eles.get(3).text("简介:" + workItem.getDuty());
					// Each clone goes after the one before it, so rows keep their stored order.
					workDiv.parent().insertChildren(workDiv.siblingIndex() + i, workClone);
				}
			}
		}

		List<AbilityEntity> aes = abilityDao.queryForEq("user_id", user.getId());
		if (aes.size() == 0)
		{
			Element ele = doc.getElementById("personalExperience");
			if (ele != null)
			{
				ele.remove();
			}
		}
		else
		{
			// The skill template needs two spans, for name and level.
			Element abilityDiv = doc.getElementsByClass("skill").first();
			for (int i = 0; i < aes.size(); i++)
			{
				AbilityEntity abilityItem = aes.get(i);
				if (i == 0)
				{
					Elements eles = abilityDiv.getElementsByTag("span");
					eles.get(0).text("技能名称:" + abilityItem.getName());
					eles.get(1).text("掌握程度:" + abilityItem.getLevel());
				}
				else
				{
					Element abilityClone = abilityDiv.clone();
					Elements eles = abilityClone.getElementsByTag("span");
					eles.get(0).text("技能名称:" + abilityItem.getName());
					eles.get(1).text("掌握程度:" + abilityItem.getLevel());
					// Example: if the template sits at sibling index 2, row 1 goes to index 3 and
					// row 2 to index 4, right after it.
					abilityDiv.parent().insertChildren(abilityDiv.siblingIndex() + i, abilityClone);
				}
			}
		}

		List<AwardsExperience> awards = awardDao.queryForEq("user_id", user.getId());
		if (awards.size() == 0)
		{
			Element ele = doc.getElementById("awardExperience");
			if (ele != null)
			{
				ele.remove();
			}
		}
		else
		{
			Element awardDiv = doc.getElementsByClass("award").first();
			for (int i = 0; i < awards.size(); i++)
			{
				AwardsExperience awardItem = awards.get(i);
				if (i == 0)
				{
					Elements eles = awardDiv.getElementsByTag("span");
					// The award time is shown by its own toString, so its format depends on that
					// type.
					eles.get(0).text(awardItem.getTime().toString());
					eles.get(1).text(awardItem.getName());
					eles.get(2).text("级别:" + awardItem.getLevel());
					eles.get(3).text("简介:" + awardItem.getDetail());
				}
				else
				{
					Element awardClone = awardDiv.clone();
					Elements eles = awardClone.getElementsByTag("span");
					eles.get(0).text(awardItem.getTime().toString());
					eles.get(1).text(awardItem.getName());
					eles.get(2).text("级别:" + awardItem.getLevel());
					eles.get(3).text("简介:" + awardItem.getDetail());
					awardDiv.parent().insertChildren(awardDiv.siblingIndex() + i, awardClone);
				}
			}
		}

		List<ProjectExperience> projects = projectDao.queryForEq("user_id", user.getId());
		if (projects.size() == 0)
		{
			Element ele = doc.getElementById("projectExperience");
			if (ele != null)
			{
				ele.remove();
			}
		}
		else
		{
			// The project template needs three spans: dates, name and detail.
			Element projectDiv = doc.getElementsByClass("project").first();
			for (int i = 0; i < projects.size(); i++)
			{
				ProjectExperience projectItem = projects.get(i);
				if (i == 0)
				{
					Elements eles = projectDiv.getElementsByTag("span");
					eles.get(0).text(projectItem.getStart() + "-" + projectItem.getEnd());
					eles.get(1).text(projectItem.getName());
					eles.get(2).text("简介:" + projectItem.getDetail());
				}
				else
				{
					Element projectClone = projectDiv.clone();
					Elements eles = projectClone.getElementsByTag("span");
					eles.get(0).text(projectItem.getStart() + "-" + projectItem.getEnd());
					eles.get(1).text(projectItem.getName());
					eles.get(2).text("简介:" + projectItem.getDetail());
					projectDiv.parent().insertChildren(projectDiv.siblingIndex() + i, projectClone);
				}
			}
		}

		List<EducationExperience> educations = educationDao.queryForEq("user_id", user.getId());
		if (educations.size() == 0)
		{
			Element ele = doc.getElementById("educationExperience");
			if (ele != null)
			{
				ele.remove();
			}
		}
		else
		{
			// The education template needs three spans: dates, school and detail.
			Element educationDiv = doc.getElementsByClass("education").first();
			for (int i = 0; i < educations.size(); i++)
			{
				EducationExperience educationItem = educations.get(i);
				if (i == 0)
				{
					Elements eles = educationDiv.getElementsByTag("span");
					eles.get(0).text(educationItem.getStart() + "-" + educationItem.getEnd());
					eles.get(1).text(educationItem.getSchool());
					eles.get(2).text("简介:" + educationItem.getDetail());
				}
				else
				{
					Element educationClone = educationDiv.clone();
					Elements eles = educationClone.getElementsByTag("span");
					eles.get(0).text(educationItem.getStart() + "-" + educationItem.getEnd());
					eles.get(1).text(educationItem.getSchool());
					eles.get(2).text("简介:" + educationItem.getDetail());
					educationDiv.parent().insertChildren(educationDiv.siblingIndex() + i, educationClone);
				}
			}
		}
		// The whole document is serialized, including sections removed or repeated above, and it
		// is logged before it is returned.
		String html = doc.html();
		LogUtil.i("html:" + html);
		return html;
	}

}
