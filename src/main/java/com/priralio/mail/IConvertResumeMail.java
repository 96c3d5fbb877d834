/*
 * Implementations may throw any Exception while filling the jsoup Document.
 */
package com.priralio.mail;

import com.priralio.entity.Resume;

import org.jsoup.nodes.Document;

/*
 * 	当前接口的作用：将简历Resume填入文档并返回结果字符串
 */
public interface IConvertResumeMail {

	String convert(Resume resume,Document doc) throws Exception;
}
