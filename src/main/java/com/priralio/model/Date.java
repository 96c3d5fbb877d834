package com.priralio.model;

import java.io.Serializable;

/**
 * A year and a month (1 to 12). Entities store it serialized, so a change in place is saved by the
 * owner's update().
 */
public class Date implements Serializable {
	private static final long serialVersionUID = 1L;
	private int year;
	private int month;

	public Date(int year, int month) {
		this.year = year;
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * What users read, e.g. 2013.3.
	 */
	@Override
	public String toString() {
		return year + "." + month;
	}
}
