/*
 * An ORMLite-mapped award row owned by one UserEntity through a foreign column, holding a name,
 * level, detail, a time and a completion flag.
 */
package com.priralio.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**
 * One award row of a user. The docx creators read every declared field by reflection.
 */
public class AwardsExperience extends BaseDaoEnabled<AwardsExperience, Long> {
	/**
	 * Null until create inserts the row and ORMLite fills in the generated key.
	 */
	@DatabaseField(generatedId = true)
	private Long id;
	/**
	 * Only the user's id is stored in this row, and the rest of the user stays unloaded unless it
	 * is refreshed.
	 */
	@DatabaseField(foreign = true)
	private UserEntity user;
	@DatabaseField
	private String name;
	@DatabaseField
	private String level;
	@DatabaseField
	private String detail;
	/**
	 * Stored as serialized bytes, so com.priralio.model.Date must stay Serializable and keep a
	 * form that rows already saved can still be read with.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private com.priralio.model.Date time;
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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public com.priralio.model.Date getTime() {
		return time;
	}

	public void setTime(com.priralio.model.Date time) {
		this.time = time;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
