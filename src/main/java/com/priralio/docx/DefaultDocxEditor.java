/*
 * Edits a .docx template as raw XML. The constructor copies the template from assets, unzips it
 * into the cache directory and parses word/document.xml with dom4j. The edit methods change that
 * in-memory tree by finding elements with elementByID, and export writes the tree back and rezips
 * the folder. A method does nothing when its ID is absent. Fragments for repeated entries are read
 * fresh from assets on each addChildNode call.
 */
package com.priralio.docx;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class DefaultDocxEditor implements IDocxEditor{

	private String templateName;

	private Context context;

	private String documentPath;

	private String basePath;

	/**
	 * The parsed word/document.xml; it stays null if the unzipped archive holds no such file.
	 */
	private Document document;

	
	public DefaultDocxEditor(Context context,String templateName) throws Exception {
		this.context = context;
		this.templateName = templateName;
		final File cacheDir = context.getCacheDir();
		OutputStream output = null;
		InputStream input = null;
		// copy the template docx from assets and unpack it into the cache directory
		try {
			// A .docx is a zip archive, so it is copied to <template>.zip and unzipped into a
			// folder of the same name. For template t1 the body is cacheDir/t1/word/document.xml,
			// and export rezips cacheDir/t1.
			File tmpFile = new File(cacheDir, templateName + ".zip");
			output = new FileOutputStream(tmpFile);
			input = context.getAssets().open("template/" + templateName + File.separatorChar + templateName + ".docx");
			move(input, output);
			ZipUtil.unzip(tmpFile.getAbsolutePath(), new File(cacheDir,templateName).getAbsolutePath());
		} finally {
			if(output != null){
				output.close();
			}
			if(input != null){
				input.close();
			}
		}
		documentPath = cacheDir.getAbsolutePath() + File.separatorChar + templateName + File.separatorChar + "word" + File.separatorChar + "document.xml";
		basePath = cacheDir.getAbsolutePath() + File.separatorChar + templateName;
		SAXReader reader = new SAXReader();
		File documentFile = new File(documentPath);
		if (documentFile.exists()) {
			document = reader.read(documentFile);
		}
	}
	
	@Override
	public void replaceMap(Map<String, String> params) throws Exception{
		Set<String> keys = params.keySet();
		Iterator<String> ite = keys.iterator();
		while(ite.hasNext()){
			String key = ite.next();
			String value = params.get(key);
			// Keys with no element of that ID are skipped, so the map may carry more keys than the
			// template uses.
			Element ele = document.elementByID(key);
			if(ele!=null){
				ele.setText(value);
			}
		}
	}

	@Override
	public void replaceHead(File head)throws Exception{
		Element headDrawing = document.elementByID("head");
		if(headDrawing != null){
			// The head element's img attribute names the picture file under word/media.
			// Overwriting that file's bytes with the user's photo changes the image without
			// touching the drawing XML: img=image1.png targets word/media/image1.png.
			Attribute att = headDrawing.attribute("img");
			String imgName = att.getValue();
			String imgPath = new File(documentPath).getParent() + File.separatorChar + "media" + File.separatorChar + imgName;
			move(head, new File(imgPath));
		}
	}

	@Override
	public void addChildNode(String parentId,String xmlNodeName, Map<String, String> params) throws Exception{
		SAXReader reader = new SAXReader();
		// The fragment is re-read on each call, so every entry gets its own copy.
		Document nodeD = reader.read(context.getAssets().open("template" + File.separatorChar + templateName + File.separatorChar + xmlNodeName));
		Set<String> keys = params.keySet();
		for(String key : keys){
			Element element = nodeD.elementByID(key);
			if(element != null){
				element.setText(params.get(key));
			}
		}
		Element root = nodeD.getRootElement();
		Element insertEle = document.elementByID(parentId);
		if(insertEle != null){
			// Each child of the fragment root is detached and appended at the end of the target
			// element, so entries appear in call order. If parentId is not found, the filled
			// fragment is dropped.
			Iterator<Element> ite = root.elementIterator();
			while(ite.hasNext()){
				Element e = ite.next();
				e.detach();
				insertEle.add(e);
			}
		}
	}

	@Override
	public void deleteNode(String nodeId) throws Exception {
		Element element = document.elementByID(nodeId);
		if(element != null){
			element.detach();
		}
	}

	@Override
	public void export(String exportPath) throws Exception {
		// The writer is closed before compressing so the XML is flushed to disk and included in
		// the archive.
		XMLWriter writer = new XMLWriter(new FileWriter(documentPath));
		writer.write(document);
		writer.close();
		ZipCompressor commpressor = new ZipCompressor(exportPath);
		commpressor.compress(basePath);
	}

	public String getTemplateName() {
		return templateName;
	}

	/**
	 * This changes only the folder addChildNode reads fragments from; the unpacked folder and
	 * document paths stay those set by the constructor.
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 * Copies until read returns a non-positive count, which is -1 at end of stream; neither stream
	 * is closed here, because the caller owns both.
	 */
	private void move(InputStream input,OutputStream output) throws IOException{
		byte[] buf = new byte[1024];
		int len = 0;
		do {
			len = input.read(buf, 0, 1024);
			if(len > 0){
				output.write(buf, 0, len);
			}else{
				break;
			}
		} while (true);
	}

	/**
	 * Copies rather than moves: src is left in place and desc is created or overwritten.
	 * Directories are copied recursively, creating missing subdirectories, and a missing src does
	 * nothing.
	 */
	private void move(File src , File desc) throws IOException{
		if(src.exists()){
			if(src.isDirectory()){
				File[] files = src.listFiles(); 
				for(File f:files){
					File de = new File(desc,f.getName());
					if(!de.exists() && f.isDirectory()){
						de.mkdir();
					}
					move(f, de);
				}
			}else{
				InputStream input = null;
				OutputStream output = null;
				try {
					input = new FileInputStream(src);
					output = new FileOutputStream(desc);
					move(input, output);
				} finally {
					if(input != null){
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						} 
					}
					if(output != null){
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						} 
					}
				}
			}
		}
	}
}
