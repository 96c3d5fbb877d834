/*
 * An ORMLite-mapped skill row, with name and level columns and its owner stored as a foreign
 * reference to a UserEntity.
 */
package com.priralio.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**
 * One skill row of a user.
 */
public class AbilityEntity extends BaseDaoEnabled<AbilityEntity, Long> {
	@DatabaseField(generatedId = true)
	private Long id;
	/**
	 * foreign = true stores only the user's id, so the other UserEntity fields stay unset until
	 * the user is refreshed.
	 */
	@DatabaseField(foreign = true)
	private UserEntity user;
	@DatabaseField
	private String name;
	@DatabaseField
	private String level;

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
}
