/*
 * Builds a resume for one user from an unpacked .docx template. create loads the user's ability,
 * work, award, project and education rows by user_id, then writes the user's own fields into the
 * document and swaps in the head photo. For each section it either appends one fragment per row or
 * deletes the section's placeholder elements, and it exports last. Subclasses decide how rows
 * become fragments and may extend the remove methods. The editor is built once and edited in
 * place, so a second create on the same instance starts from the already-edited document.
 */
package com.priralio.docx;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.priralio.db.DatabaseHelper;
import com.priralio.resume.MyApplication;
import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.UserEntity;
import com.priralio.entity.WorkExperience;
import com.priralio.model.XmlNode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class BaseResumeCreator implements IResumeCreator {
	

	/**
	 * Fragment asset names per section, read from docxmap.xml; create skips a section entirely
	 * when its name is null, except the work section.
	 */
	protected XmlNode xmlNode;

	protected String templateName;

	protected IDocxEditor editor;
	
	protected Context context;
	
	/**
	 * Set at the start of create so that subclass add methods can read user data, as Temp2 does
	 * with the major.
	 */
	protected UserEntity userEntity;

	public BaseResumeCreator(Context context,String templateName,XmlNode xmlNode) throws Exception {
		this.context = context;
		this.templateName = templateName;
		this.xmlNode = xmlNode;
		// Unpacks the template into the cache directory at once, so construction throws if the
		// template asset cannot be opened.
		this.editor = new DefaultDocxEditor(context,templateName);
	}

	@Override
	public void create(UserEntity user,String outPath) throws Exception {
		
		userEntity = user;
		
		DatabaseHelper dbHelper = MyApplication.dbHepler;
		
		Dao<AbilityEntity, Long> abilityDao = dbHelper.getDao(AbilityEntity.class);
		Dao<AwardsExperience, Long> awardsDao = dbHelper.getDao(AwardsExperience.class);
		Dao<WorkExperience, Long> experienceDao = dbHelper.getDao(WorkExperience.class);
		Dao<ProjectExperience, Long> projectDao = dbHelper.getDao(ProjectExperience.class);
		Dao<EducationExperience, Long> learnDao = dbHelper.getDao(EducationExperience.class);
		
		List<AbilityEntity> abilities = abilityDao.queryForEq("user_id", user.getId());
		List<WorkExperience> experiencs = experienceDao.queryForEq("user_id", user.getId());
		List<AwardsExperience> awards = awardsDao.queryForEq("user_id", user.getId());
		List<ProjectExperience> projects = projectDao.queryForEq("user_id", user.getId());
		List<EducationExperience> learns = learnDao.queryForEq("user_id", user.getId());
		
		// every declared field of the user becomes a placeholder value keyed by field name
		Map<String, String> params = new HashMap<String, String>();
		// getDeclaredFields lists only fields declared on the runtime class, not inherited ones.
		// setAccessible lets private fields be read, and a null value is stored as an empty
		// string: a field email holding null gives email -> "".
		Class<? extends UserEntity> cls = user.getClass();
		Field[] fields = cls.getDeclaredFields();
		for(Field f : fields) {
			f.setAccessible(true);
			Object va = f.get(user);
			String value = "";
			if(va != null) {
				value = va.toString();
			}
			String name = f.getName();
			params.put(name, value);
		}
		
		// This runs before any fragment is added, so only IDs already in the template body receive
		// these values; fragment IDs are filled from each row's own map.
		replaceBaseInfo(params);
		
		String headPath = user.getHeadPath();
		if(headPath != null) {
			replaceHead(user.getHeadPath());
		}
		
		// Each of the other four sections is filled or removed only when the mapping names a
		// fragment for it; otherwise its placeholders stay as they are.
		if(experiencs.size() > 0){
			addWorkExperiences(experiencs,xmlNode.getWorkNode());
		}else{
			removeWorkExperience();
		}
		
		if(xmlNode.getAbilityNode()!=null){
			if(abilities.size() > 0){
				addAbilities(abilities,xmlNode.getAbilityNode());
			}else{
				removeAbility();
			}
		}
		
		if(xmlNode.getAwardNode()!=null){
			if(awards.size() > 0){
				addAwards(awards,xmlNode.getAwardNode());
			}else{
				removeAward();
			}
		}
		
		if(xmlNode.getProjectNode()!=null){
			if(projects.size() > 0){
				addProjects(projects,xmlNode.getProjectNode());
				}else{
					removeProject();
			}
		}
		if(xmlNode.getEdicutionNode()!=null){
			if(learns.size() > 0){
				addLearns(learns,xmlNode.getEdicutionNode());
			}else{
				removeLearns();
			}
		}
		// Export must come last, because it serializes the edited tree and zips the whole unpacked
		// folder to outPath.
		editor.export(outPath);
	}
	
	protected void replaceBaseInfo(Map<String, String> params) throws Exception {
		editor.replaceMap(params);
	}
	
	protected void replaceHead(String headPath)throws Exception {
		editor.replaceHead(new File(headPath));
	}
	
	protected abstract void addWorkExperiences(List<WorkExperience> experiences,String xmlNode)throws Exception;
	
	protected abstract void addAbilities(List<AbilityEntity> abilityEntities,String xmlNode)throws Exception;

	protected abstract void addProjects(List<ProjectExperience> abilityEntities,String xmlNode)throws Exception;

	protected abstract void addAwards(List<AwardsExperience> abilityEntities,String xmlNode)throws Exception;

	protected abstract void addLearns(List<EducationExperience> abilityEntities,String xmlNode)throws Exception;
	
	/**
	 * Each section is a pair of elements with IDs <section>Title and <section>Content; deleting
	 * both drops the heading and the empty body.
	 */
	protected void removeAbility() throws Exception{
		editor.deleteNode("abilityTitle");
		editor.deleteNode("abilityContent");
	}
	
	protected void removeWorkExperience() throws Exception{
		editor.deleteNode("workTitle");
		editor.deleteNode("workContent");
	}
	
	protected void removeAward() throws Exception{
		editor.deleteNode("awardTitle");
		editor.deleteNode("awardContent");
	}
	
	protected void removeProject() throws Exception{
		editor.deleteNode("projectTitle");
		editor.deleteNode("projectContent");
	}
	
	protected void removeLearns() throws Exception{
		editor.deleteNode("learnTitle");
		editor.deleteNode("learnContent");
	}
}
