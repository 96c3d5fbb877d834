/*
 * Edits or creates one personal skill entry with just a name and a level. initData picks the
 * current entry or a new one and fills both fields, save copies them back and updates the record,
 * and delete removes it.
 */
package com.priralio.resume.v2;

import com.priralio.entity.AbilityEntity;
import com.priralio.model.ResumeInstance;
import com.priralio.resume.R;

import java.sql.SQLException;

public class PersonalSkillActivity extends ResumeEditBaseActivity {
	private AbilityEntity abilityEntity;

	@Override
	protected void initData() {
		// A flag of 3 edits the skill currently selected in ResumeInstance, and any other value
		// creates a new entry. The title shows the new-entry wording only for flag 2.
		if (flag == 3) {
			abilityEntity = ResumeInstance.getInstance().currentAbility();
		} else {
			try {
				abilityEntity = ResumeInstance.getInstance().newAbilityEntity();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		edit1.setText(abilityEntity.getName());
		edit2.setText(abilityEntity.getLevel());
	}

	@Override
	protected void delete() {
		try {
			abilityEntity.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getTopBarTitle() {
		return flag == 2 ? "新建个人技能" : "编辑个人技能";
	}

	@Override
	protected int contentView() {
		return R.layout.personal_skill_edit_item2;
	}

	@Override
	protected boolean save() {
		abilityEntity.setName(edit1.getText().toString());
		abilityEntity.setLevel(edit2.getText().toString());
		try {
			abilityEntity.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}

}
