/*
 * An ORMLite row for a saved web page: its title, a path string and a java.util.Date, with a
 * generated id.
 */
package com.priralio.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**
 * A collected web page, looked up by its title.
 */
public class WebUrlCollection extends BaseDaoEnabled<WebUrlCollection, Long> {
	@DatabaseField(generatedId = true)
	private Long id;
	@DatabaseField
	private String title;
	/**
	 * path is stored as a plain string, and nothing here checks that it names an existing file or
	 * URL.
	 */
	@DatabaseField
	private String path;
	@DatabaseField
	private java.util.Date date;

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public java.util.Date getDate() {
		return date;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}
}
