/*
 * Holds the file extension string used for DOCX exports.
 */
package com.priralio.model;

public class ExportType
{
	public static final String DOCX = ".docx";
}
