/*
 * Fills each section of a single-copy layout. Every row becomes a map of placeholder IDs to text,
 * which goes to the editor; the editor copies the section's fragment and appends it under that
 * section's Content element. Map keys must match IDs inside the fragment, and keys the fragment
 * lacks are ignored.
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
import java.util.List;
import java.util.Map;

public class Temp1ResumeCreator extends BaseResumeCreator {

	public Temp1ResumeCreator(Context context,String templateName, XmlNode xmlNode) throws Exception {
		super(context,templateName, xmlNode);
	}

	@Override
	protected void addAbilities(List<AbilityEntity> abilities, String xmlNode)
			throws Exception {
		for(AbilityEntity ae : abilities){
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", ae.getName());
			// The ability level goes under the fragment's detail ID.
			params.put("detail", ae.getLevel());
			editor.addChildNode("abilityContent", xmlNode, params);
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
		}		
	}

	@Override
	protected void addAwards(List<AwardsExperience> awards, String xmlNode)
			throws Exception {
		for(AwardsExperience aw : awards){
			// Every field declared on the award's runtime class becomes a key, so the award
			// fragment's IDs must match those field names.
			Field[] fields = aw.getClass().getDeclaredFields();
			Map<String, String> params = new HashMap<String, String>();
			for(Field f : fields){
				f.setAccessible(true);
				params.put(f.getName(), f.get(aw).toString());
			}
			editor.addChildNode("awardContent", xmlNode, params);
		}	
	}

	@Override
	protected void addProjects(List<ProjectExperience> projects, String xmlNode)
			throws Exception {
		for(ProjectExperience pe : projects){
			Map<String, String> params = new HashMap<String, String>();
			// The period is year.month-year.month, built from getYear and getMonth: values 2019,
			// 3, 2020, 7 give 2019.3-2020.7.
			params.put("time", pe.getStart().getYear() + "." + pe.getStart().getMonth() + "-" + pe.getEnd().getYear() + "." + pe.getEnd().getMonth());
			params.put("name", pe.getName());
			params.put("detail", pe.getDetail());
			editor.addChildNode("projectContent", xmlNode, params);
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
		}	
	}
}
