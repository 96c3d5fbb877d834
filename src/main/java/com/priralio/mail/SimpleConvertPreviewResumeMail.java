/*
 * Fills an HTML resume template with the user's stored data and returns the resulting markup,
 * changing the given Document in place. convert first copies each declared field of the reloaded
 * user into the element whose id equals the field name, then sets the head image and the title. It
 * handles five sections (work, skills, awards, projects and education) in the same way. An empty
 * list removes the section by id. Otherwise the first element with the section's class is filled
 * for the first record, and a clone of it is filled and inserted for each further record.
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

/**
 * 简单的模板解析，采用解析DOM树的方式
 */
/*
 * 	这个模板为数据库填充Document对象
 */
public class SimpleConvertPreviewResumeMail implements IConvertResumeMail{
	
	private Context context;
	/**
	 * The context is kept for the converters' common constructor.
	 */
	public SimpleConvertPreviewResumeMail(Context context){
		this.context = context;
	}
	
	@Override
	public String convert(Resume resume, Document doc) throws Exception {	
		UserEntity user = resume.getUser();
		DatabaseHelper dbHelper = MyApplication.dbHepler;
		//dao ： 工作 用户 技能 获奖 项目 教育
		Dao<WorkExperience, Long> workDao = dbHelper.getDao(WorkExperience.class);
		Dao<UserEntity, Long> userDao = dbHelper.getDao(UserEntity.class);
		Dao<AbilityEntity, Long> abilityDao = dbHelper.getDao(AbilityEntity.class);
		Dao<AwardsExperience, Long> awardDao = dbHelper.getDao(AwardsExperience.class);
		Dao<ProjectExperience, Long> projectDao = dbHelper.getDao(ProjectExperience.class);
		Dao<EducationExperience, Long> educationDao = dbHelper.getDao(EducationExperience.class);
		
		// Reloads the user row by id; if no row matches, fullUser is null and the next line
		// throws.
		UserEntity fullUser = userDao.queryForId(user.getId());		//元素项目填充
		Class<? extends UserEntity> cls = fullUser.getClass();
		// getDeclaredFields returns only fields declared on the runtime class, not inherited ones;
		// setAccessible lets private fields be read. A null value is written as an empty string,
		// and a field with no element of matching id is skipped.
		Field[] fields = cls.getDeclaredFields();
		for(Field f:fields){
			f.setAccessible(true);
			Object fieldValue = f.get(fullUser);
			String value = "";
			if(fieldValue!=null){
				value = fieldValue.toString();
			}
			String name = f.getName();
			Element ele = doc.getElementById(name);
			if(ele!=null)
				ele.text(value);
		}		
		String headPath = fullUser.getHeadPath();	
		Element headEle = doc.getElementById("head");
		headEle.attr("src", "content://head"+headPath);
		
		Element titleEle = doc.getElementById("title");		
		// The template must contain an element with id title.
		titleEle.text(resume.getName());
		
		//个人工作经历模板
		List<WorkExperience> works = workDao.queryForEq("user_id",user.getId());
		if(works.size()==0){
			//remove
			Element ele = doc.getElementById("workExperiences");
			if(ele!=null){
				ele.remove();
			}
		}else{
			//add
			Element workDiv = doc.getElementsByClass("work").first();
			for(int i=0;i<works.size();i++){
				WorkExperience we = works.get(i);
				if(i==0){
					Elements eles = workDiv.getElementsByTag("span");
					eles.get(0).text(we.getStart()+"-"+we.getEnd());
					eles.get(1).text(we.getCompanyName());
					eles.get(2).text("职位:"+we.getPosition());
					eles.get(3).text("简介:"+we.getDuty());
				}else{
					// Cloning the already-filled first element is harmless, because all four spans
					// are overwritten.
					Element wd = workDiv.clone();
					Elements eles = wd.getElementsByTag("span");
					eles.get(0).text(we.getStart()+"-"+we.getEnd());
					eles.get(1).text(we.getCompanyName());
					eles.get(2).text("职位:"+we.getPosition());
					eles.get(3).text("简介:"+we.getDuty());
					// siblingIndex of the template does not change as clones go after it, so
					// adding i keeps list order: with the template at index 2, record 1 goes to 3
					// and record 2 to 4.
					workDiv.parent().insertChildren(workDiv.siblingIndex()+i,wd);
				}
			}
		}
		//个人技能
		List<AbilityEntity> aes = abilityDao.queryForEq("user_id",user.getId());
		if(aes.size()==0){
			Element ele = doc.getElementById("personalExperience");
			if(ele!=null){
				ele.remove();
			}
		}else{
			// Needs a "skill" element with at least two spans.
			Element abilityDiv = doc.getElementsByClass("skill").first();
			for(int i=0;i<aes.size();i++){
				AbilityEntity ability = aes.get(i);
				if(i==0){
					Elements eles = abilityDiv.getElementsByTag("span");
					eles.get(0).text("技能名称:"+ability.getName());
					eles.get(1).text("掌握程度:"+ability.getLevel());
				}else{
					Element abilityClone = abilityDiv.clone();
					Elements eles = abilityClone.getElementsByTag("span");
					eles.get(0).text("技能名称:"+ability.getName());
					eles.get(1).text("掌握程度:"+ability.getLevel());
					// The same offset rule as for work puts each skill clone after the previous
					// one.
					abilityDiv.parent().insertChildren(abilityDiv.siblingIndex()+i,abilityClone);
				}
			}
		}
		//奖励经历
		List<AwardsExperience> awards = awardDao.queryForEq("user_id",user.getId());
		if(awards.size()==0){
			Element ele = doc.getElementById("awardExperience");
			if(ele!=null){
				ele.remove();
			}
		}else{
			// Needs an element with class award that contains at least four spans.
			Element awardDiv = doc.getElementsByClass("award").first();
			for(int i=0;i<awards.size();i++){
				AwardsExperience ae = awards.get(i);
				if(i==0){
					Elements eles = awardDiv.getElementsByTag("span");
					// toString on the award time means a null time throws here.
					eles.get(0).text(ae.getTime().toString());
					eles.get(1).text(ae.getName());
					eles.get(2).text("级别:"+ae.getLevel());
					eles.get(3).text("简介:"+ae.getDetail());
				}else{
					Element ad = awardDiv.clone();
					Elements eles = ad.getElementsByTag("span");
					eles.get(0).text(ae.getTime().toString());
					eles.get(1).text(ae.getName());
					eles.get(2).text("级别:"+ae.getLevel());
					eles.get(3).text("简介:"+ae.getDetail());
					// Inserting at the template index plus i keeps the awards in query order.
					awardDiv.parent().insertChildren(awardDiv.siblingIndex()+i,ad);
				}
			}
		}
		//项目经历
		List<ProjectExperience> projects = projectDao.queryForEq("user_id",user.getId());
		if(projects.size()==0){
			Element ele = doc.getElementById("projectExperience");
			if(ele!=null){
				ele.remove();
			}
		}else{
			// Needs a "project" element with at least three spans.
			Element projectDiv = doc.getElementsByClass("project").first();
			for(int i=0;i<projects.size();i++){
				ProjectExperience pe = projects.get(i);
				if(i==0){
					Elements eles = projectDiv.getElementsByTag("span");
					eles.get(0).text(pe.getStart()+"-"+pe.getEnd());
					eles.get(1).text(pe.getName());
					eles.get(2).text("简介:"+pe.getDetail());
				}else{
					Element pd = projectDiv.clone();
					Elements eles = pd.getElementsByTag("span");
					eles.get(0).text(pe.getStart()+"-"+pe.getEnd());
					eles.get(1).text(pe.getName());
					eles.get(2).text("简介:"+pe.getDetail());
					// Each project clone lands right after the previous one, in query order.
					projectDiv.parent().insertChildren(projectDiv.siblingIndex()+i,pd);
				}
			}
		}
		
		//教育经历
		List<EducationExperience> educations = educationDao.queryForEq("user_id",user.getId());
		if(educations.size()==0){
			Element ele = doc.getElementById("educationExperience");
			if(ele!=null){
				ele.remove();
			}
		}else{
			// Needs an "education" element with at least three spans.
			Element educationDiv = doc.getElementsByClass("education").first();
			for(int i=0;i<educations.size();i++){
				EducationExperience ee = educations.get(i);
				if(i==0){
					Elements eles = educationDiv.getElementsByTag("span");
					eles.get(0).text(ee.getStart()+"-"+ee.getEnd());
					eles.get(1).text(ee.getSchool());
					eles.get(2).text("简介:"+ee.getDetail());
				}else{
					Element ed = educationDiv.clone();
					Elements eles = ed.getElementsByTag("span");
					eles.get(0).text(ee.getStart()+"-"+ee.getEnd());
					eles.get(1).text(ee.getSchool());
					eles.get(2).text("简介:"+ee.getDetail());
					// Education clones follow the same index-plus-i placement.
					educationDiv.parent().insertChildren(educationDiv.siblingIndex()+i,ed);
				}
			}
		}
		// The whole document is serialized and logged before it is returned.
		String html = doc.html();
		LogUtil.i("html:"+html);
		return html;
	}

}
