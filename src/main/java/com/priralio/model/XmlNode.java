/*
 * Mutable holder of five strings, one for each kind of experience: work, project, ability,
 * education and award. Each string is read and written through its own getter and setter.
 */
package com.priralio.model;

/**
 * a model contains full all experience node
 *
 */
public class XmlNode
{
	/**
	 * All five fields start null until their setters run; no getter supplies a default.
	 */
	private String workNode;
	private String projectNode;
	private String abilityNode;
	private String edicutionNode;
	private String awardNode;

	public String getWorkNode()
	{
		return workNode;
	}

	public void setWorkNode(String workNode)
	{
		this.workNode = workNode;
	}

	public String getProjectNode()
	{
		return projectNode;
	}

	public void setProjectNode(String projectNode)
	{
		this.projectNode = projectNode;
	}

	public String getAbilityNode()
	{
		return abilityNode;
	}

	public void setAbilityNode(String abilityNode)
	{
		this.abilityNode = abilityNode;
	}

	public String getEdicutionNode()
	{
		return edicutionNode;
	}

	public void setEdicutionNode(String edicutionNode)
	{
		this.edicutionNode = edicutionNode;
	}

	public String getAwardNode()
	{
		return awardNode;
	}

	public void setAwardNode(String awardNode)
	{
		this.awardNode = awardNode;
	}
}
