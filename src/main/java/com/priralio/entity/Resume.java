/*
 * Maps one resume to a database row. The resume's content lives in the linked UserEntity and the
 * rows that point back to it, not in this class.
 */
package com.priralio.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**
 * One resume: its name, times, draft state and the user whose data it shows.
 */
public class Resume extends BaseDaoEnabled<Resume, Long> {
	/**
	 * Null until create, when the database assigns it.
	 */
	@DatabaseField(generatedId = true)
	private Long id;
	@DatabaseField
	private String name;
	@DatabaseField
	private java.util.Date createTime;
	@DatabaseField
	private java.util.Date updateTime;
	@DatabaseField
	private boolean draft;
	/**
	 * ORMLite stores the enum by the constant's name, so renaming CHINESE would break rows already
	 * saved.
	 */
	@DatabaseField
	private Language language;
	/**
	 * A foreign column holding only the user's id, so a loaded resume's user has its other fields
	 * unset until it is refreshed.
	 */
	@DatabaseField(foreign = true)
	private UserEntity user;

	public enum Language {
		CHINESE
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public java.util.Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
	}

	public java.util.Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(java.util.Date updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isDraft() {
		return draft;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}
}
