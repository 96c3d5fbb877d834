/*
 * Static fields share one resume, path and template name across callers.
 */
package com.priralio.model;

import com.priralio.entity.Resume;

public class ExportResume
{
	public static String path;
	public static Resume resume;
	public static String tempName;
}
