/*
 * An ORMLite-mapped job row for one UserEntity, holding the company, position, duty, start and end
 * dates and a completion flag.
 */
package com.priralio.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**
 * One work row of a user.
 */
public class WorkExperience extends BaseDaoEnabled<WorkExperience, Long> {
	/**
	 * Generated on create, and null before.
	 */
	@DatabaseField(generatedId = true)
	private Long id;
	/**
	 * Only the user's id is saved, so set the user before create or the row's foreign column stays
	 * null.
	 */
	@DatabaseField(foreign = true)
	private UserEntity user;
	@DatabaseField
	private String companyName;
	/**
	 * This position belongs to one past job and is distinct from UserEntity.position, which is one
	 * of the fields isIntentionComplete checks.
	 */
	@DatabaseField
	private String position;
	@DatabaseField
	private String duty;
	/**
	 * Serialized as bytes, so model.Date must stay Serializable, with a form compatible with saved
	 * rows.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private com.priralio.model.Date start;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private com.priralio.model.Date end;
	@DatabaseField
	private boolean complete;

	public Long getId() {
		return id;
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public com.priralio.model.Date getStart() {
		return start;
	}

	public void setStart(com.priralio.model.Date start) {
		this.start = start;
	}

	public com.priralio.model.Date getEnd() {
		return end;
	}

	public void setEnd(com.priralio.model.Date end) {
		this.end = end;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
