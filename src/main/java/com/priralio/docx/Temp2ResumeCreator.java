/*
 * Reuses the first template's section filling for a layout that repeats base fields and section
 * titles. Base info is duplicated under keys with a 0 suffix, and education entries also carry the
 * user's major. Removing a section also deletes its Title0 and Title1 copies.
 */
package com.priralio.docx;

import android.content.Context;

import com.priralio.entity.EducationExperience;
import com.priralio.model.XmlNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Temp2ResumeCreator extends Temp1ResumeCreator{

	public Temp2ResumeCreator(Context context,String templateName,
			XmlNode xmlNode) throws Exception {
		super(context,templateName, xmlNode);
	}

	@Override
	protected void replaceBaseInfo(Map<String, String> params)
			throws Exception {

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
	protected void addLearns(List<EducationExperience> learns, String xmlNode)
			throws Exception {
		for(EducationExperience le : learns){
			Map<String, String> params = new HashMap<String, String>();
			params.put("time", le.getStart().toString() + "-" + le.getEnd().toString());
			params.put("name", le.getSchool());
			params.put("detail", le.getDetail());
			// create sets userEntity before any section is added, so it is available here.
			params.put("major", userEntity.getMajor());
			editor.addChildNode("learnContent", xmlNode, params);
		}
	}
	
	@Override
	protected void removeLearns() throws Exception {
		super.removeLearns();
		// deleteNode skips IDs that are absent, so these extra deletions are harmless where a
		// title has fewer copies.
		editor.deleteNode("learnTitle0");
		editor.deleteNode("learnTitle1");
	}
	
	@Override
	protected void removeAbility() throws Exception {
		super.removeAbility();
		editor.deleteNode("abilityTitle0");
		editor.deleteNode("abilityTitle1");
	}
	
	@Override
	protected void removeAward() throws Exception {
		super.removeAward();
		editor.deleteNode("awardTitle0");
		editor.deleteNode("awardTitle1");
	}
	
	@Override
	protected void removeProject() throws Exception {
		super.removeProject();
		editor.deleteNode("projectTitle0");
		editor.deleteNode("projectTitle1");
	}
	
	@Override
	protected void removeWorkExperience() throws Exception {
		super.removeWorkExperience();
		editor.deleteNode("workTitle0");
		editor.deleteNode("workTitle1");
	}
}
