/*
 * Plain holder of an image name, title and template name; the no-argument constructor leaves all
 * three null.
 */
package com.priralio.model;

public class ResumeModel
{
	public String imgName;
	public String title;
	public String tempName;

	public ResumeModel()
	{
	}

	public ResumeModel(String imgName, String title, String tempName)
	{
		this.imgName = imgName;
		this.title = title;
		this.tempName = tempName;
	}
}
