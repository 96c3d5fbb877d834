/*
 * Reads the docxmap.xml asset and takes the first entry whose template attribute equals
 * templateName. It copies that entry's per-section fragment names into an XmlNode and builds the
 * class named by its className element through reflection.
 */
package com.priralio.docx;

import android.content.Context;

import com.priralio.model.XmlNode;

import java.lang.reflect.Constructor;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ResumeCreatorFactory {

	public static IResumeCreator getResumeCreator(Context context,String templateName) throws Exception{
		XmlNode node = new XmlNode();
		String clsName = null;
		SAXReader reader = new SAXReader();
		Document document = reader.read(context.getAssets().open("docxmap.xml"));
		Element root = document.getRootElement();
		Iterator<Element> ite = root.elementIterator();
		while(ite.hasNext()){
			Element map = ite.next();
			Attribute attr = map.attribute("template");
			if(attr.getValue().equals(templateName)) {
				// elementText returns null for a missing child, which makes the creator skip that
				// section, except the work section.
				node.setWorkNode(map.elementText("work"));
				node.setAbilityNode(map.elementText("ability"));
				node.setProjectNode(map.elementText("project"));
				node.setAwardNode(map.elementText("award"));
				node.setEdicutionNode(map.elementText("learn"));
				clsName = map.elementText("className");
				break;
			}
		}
		Class<?> cls = Class.forName(clsName);
		// The named class must declare a public (Context, String, XmlNode) constructor.
		Constructor<?> con = cls.getConstructor(Context.class,String.class,XmlNode.class);
		return (IResumeCreator) con.newInstance(context,templateName,node);
	}
}
