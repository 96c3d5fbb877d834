/*
 * Fills a template that shows every section twice, once under the usual IDs and once under IDs
 * prefixed with fb_. Each row's map is appended to both <section>Content and fb_<section>Content.
 * Removing a section deletes the title and content of both copies, plus their Title0 variants.
 * Base fields are also duplicated under keys with a 0 suffix. It extends the base class directly,
 * so all five add methods are its own.
 */
package com.priralio.docx;

import android.content.Context;

import com.priralio.entity.AbilityEntity;
import com.priralio.entity.AwardsExperience;
import com.priralio.entity.EducationExperience;
import com.priralio.entity.ProjectExperience;
import com.priralio.entity.WorkExperience;
import com.priralio.model.XmlNode;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Temp3ResumeCreator extends BaseResumeCreator{

	public Temp3ResumeCreator(Context context,String templateName,
			XmlNode xmlNode) throws Exception {
		super(context,templateName, xmlNode);
	}

	
	@Override
	protected void replaceBaseInfo(Map<String, String> params) throws Exception {
		
		// the template repeats each field under the key with a "0" suffix
		Set<String> keys  = new HashSet<String>(params.keySet());
		Iterator<String> ite = keys.iterator();
		while(ite.hasNext()){
			String key = ite.next();
			params.put(key + "0", params.get(key));
		}
		super.replaceBaseInfo(params);
	}
	
	@Override
	protected void addAbilities(List<AbilityEntity> abilities, String xmlNode)
			throws Exception {
		for(AbilityEntity ae : abilities){
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", ae.getName());
			params.put("detail", ae.getLevel());
			editor.addChildNode("abilityContent", xmlNode, params);
			// The same map serves both copies; addChildNode re-reads the fragment on each call, so
			// the two inserted trees are independent.
			editor.addChildNode("fb_abilityContent", xmlNode, params);
		}		
	}

	@Override
	protected void addWorkExperiences(List<WorkExperience> workExperiences,
			String xmlNode) throws Exception {
		for(WorkExperience w : workExperiences){
			Map<String, String> params = new HashMap<String, String>();
			// The period is the start and end toString values joined by a hyphen.
			params.put("time", w.getStart().toString() + "-" + w.getEnd().toString());
			params.put("company", w.getCompanyName());
			params.put("position", w.getPosition());
			params.put("detail", w.getDuty());
			editor.addChildNode("workContent", xmlNode, params);
			editor.addChildNode("fb_workContent", xmlNode, params);
		}		
	}

	@Override
	protected void addAwards(List<AwardsExperience> awards, String xmlNode)
			throws Exception {
		for(AwardsExperience aw : awards){
			Field[] fields = aw.getClass().getDeclaredFields();
			Map<String, String> params = new HashMap<String, String>();
			for(Field f : fields){
				f.setAccessible(true);
				// Keys are the award class's declared field names, so the fragment's IDs must use
				// those names.
				params.put(f.getName(), f.get(aw).toString());
			}
			editor.addChildNode("awardContent", xmlNode, params);
			editor.addChildNode("fb_awardContent", xmlNode, params);
		}	
	}

	@Override
	protected void addProjects(List<ProjectExperience> projects, String xmlNode)
			throws Exception {
		for(ProjectExperience pe : projects){
			Map<String, String> params = new HashMap<String, String>();
			// The period is year.month-year.month: getYear and getMonth values 2019, 3, 2020, 7
			// give 2019.3-2020.7.
			params.put("time", pe.getStart().getYear() + "." + pe.getStart().getMonth() + "-" + pe.getEnd().getYear() + "." + pe.getEnd().getMonth());
			params.put("name", pe.getName());
			params.put("detail", pe.getDetail());
			editor.addChildNode("projectContent", xmlNode, params);
			editor.addChildNode("fb_projectContent", xmlNode, params);
		}	
	}

	@Override
	protected void addLearns(List<EducationExperience> learns, String xmlNode)
			throws Exception {
		for(EducationExperience le : learns){
			Map<String, String> params = new HashMap<String, String>();
			params.put("time", le.getStart().toString() + "-" + le.getEnd().toString());
			params.put("name", le.getSchool());
			params.put("detail", le.getDetail());
			editor.addChildNode("learnContent", xmlNode, params);
			editor.addChildNode("fb_learnContent", xmlNode, params);
		}	
	}
	
	@Override
	protected void removeLearns() throws Exception {
		// The base class deletes learnTitle and learnContent; then the 0-suffixed title and the
		// fb_ copy's title, content and title0 are deleted. IDs missing from the template are
		// skipped by deleteNode.
		super.removeLearns();
		editor.deleteNode("learnTitle0");
		editor.deleteNode("fb_learnTitle");
		editor.deleteNode("fb_learnContent");
		editor.deleteNode("fb_learnTitle0");
	}
	
	@Override
	protected void removeAbility() throws Exception {
		// Follows the same pattern as the education section: the base pair, abilityTitle0, then
		// the fb_ title, content and title0.
		super.removeAbility();
		editor.deleteNode("abilityTitle0");
		editor.deleteNode("fb_abilityTitle");
		editor.deleteNode("fb_abilityContent");
		editor.deleteNode("fb_abilityTitle0");
	}
	
	@Override
	protected void removeAward() throws Exception {
		super.removeAward();
		editor.deleteNode("awardTitle0");
		editor.deleteNode("fb_awardTitle");
		editor.deleteNode("fb_awardContent");
		editor.deleteNode("fb_awardTitle0");
	}
	
	@Override
	protected void removeProject() throws Exception {
		super.removeProject();
		editor.deleteNode("projectTitle0");
		editor.deleteNode("fb_projectTitle");
		editor.deleteNode("fb_projectContent");
		editor.deleteNode("fb_projectTitle0");
	}
	
	@Override
	protected void removeWorkExperience() throws Exception {
		// Follows the same pattern for work: the base pair, workTitle0, then all three fb_
		// elements, so no heading of either copy is left.
		super.removeWorkExperience();
		editor.deleteNode("workTitle0");
		editor.deleteNode("fb_workTitle");
		editor.deleteNode("fb_workContent");
		editor.deleteNode("fb_workTitle0");
	}
}
