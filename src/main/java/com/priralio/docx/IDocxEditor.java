/*
 * Contract for editing an unpacked .docx template: fill placeholders by ID, replace the head
 * image, append or delete fragments, then export.
 */
package com.priralio.docx;

import java.io.File;
import java.util.Map;

public interface IDocxEditor {

	public void replaceMap(Map<String, String> nodes) throws Exception;

	public void replaceHead(File head) throws Exception;

	public void addChildNode(String parentId,String xmlNodeName,Map<String, String> params) throws Exception;

	public void deleteNode(String nodeId) throws Exception;

	public void export(String exportPath) throws Exception;

}
