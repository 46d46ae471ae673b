/*
 * Reads an account XML file into two public fields: the pid attribute of the first PID element and
 * the phonenum attribute of the first PHONENUM element. Any failure while opening or parsing is
 * swallowed, so a field stays null when its element, or the file itself, is absent or unreadable.
 */
package com.pellazo.sdk;

import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 本类提供了PAID到APP的数据读取功能，读取数据包括PAID，电话号码
 */
public class ReadAccountInfo {

	/**
	 * 
	 * @param xmlFileName
	 *            读取文件名称，完整路径例如："/sdcard/userinfo.xml"
	 */
	public ReadAccountInfo(String xmlFileName){
		
		 DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();      
		 FileInputStream fis = null;
		 try {
			// 禁止DOCTYPE声明，防止外部实体注入；解析器不支持该特性时忽略
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			fis =new FileInputStream(xmlFileName);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dt = db.parse(fis);
			Element root =dt.getDocumentElement();
			// getElementsByTagName searches every descendant in document order, so only the first
			// match anywhere under the root is used.
			NodeList list = root.getElementsByTagName("PID");
			Node node;
			
			if(list.getLength()>=1){
			 node = list.item(0);
			 pid=((Element)node).getAttribute("pid");
			}
			
			list = root.getElementsByTagName("PHONENUM");
			if(list.getLength()>=1){
				 node = list.item(0);
				 phoneNum=((Element)node).getAttribute("phonenum");
				}
		} catch (Exception e) {
			
		} finally {
			// Runs whether parsing succeeded or threw, so the stream is closed in both cases.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		 
	}
	/**
	 * Field initializers run before the constructor body, so these nulls never overwrite values
	 * set above.
	 */
	public String pid=null;
	public String phoneNum=null;
	
	
}
