/*
 * An ORMLite-mapped project row, with a name, detail, start and end dates and a completion flag,
 * owned by one UserEntity.
 */
package com.priralio.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**
 * One project row of a user.
 */
public class ProjectExperience extends BaseDaoEnabled<ProjectExperience, Long> {
	/**
	 * Filled in by ORMLite on create, and null for a row not yet inserted.
	 */
	@DatabaseField(generatedId = true)
	private Long id;
	/**
	 * This is a foreign column, so only the user's id is saved here; a loaded row's user has just
	 * that id until it is refreshed.
	 */
	@DatabaseField(foreign = true)
	private UserEntity user;
	@DatabaseField
	private String name;
	@DatabaseField
	private String detail;
	/**
	 * start and end go through Java serialization, so changing model.Date's serialized form can
	 * make saved rows unreadable.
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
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
