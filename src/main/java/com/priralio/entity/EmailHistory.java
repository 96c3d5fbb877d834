/*
 * An ORMLite row holding one mail address, with a database-generated id and no link to any user.
 */
package com.priralio.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**
 * An address that a resume was mailed to.
 */
public class EmailHistory extends BaseDaoEnabled<EmailHistory, Long> {
	@DatabaseField(generatedId = true)
	private Long id;
	@DatabaseField
	private String email;

	public Long getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
