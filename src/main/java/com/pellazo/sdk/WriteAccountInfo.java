/*
 * Builds an XML string in memory under a root element named accout. It adds a child element for
 * each non-null argument and stores the value in an attribute, using the same element and
 * attribute names ReadAccountInfo looks for. Each constructor serializes completely and stores the
 * result, or null if serialization throws. getAccountInfoString only returns that stored string,
 * and nothing is written to a file here.
 */
package com.pellazo.sdk;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 本类提供了PAID到APP的数据写功能，写入数据包括PAID，电话号码
 */
public class WriteAccountInfo {

	/**
	 * 
	 * @param pid
	 *            保存的PAIDID
	 * @param phoneNum
	 *            保存的电话号码
	 */
	public WriteAccountInfo(String pid, String phoneNum){
	
		 
		  XmlSerializer serializer= Xml.newSerializer();
		  StringWriter writer = new StringWriter();
		   try {
			    serializer.setOutput(writer);
			    // Emits an XML declaration with UTF-8 encoding and standalone set to yes.
			    serializer.startDocument("UTF-8", true);
			    serializer.startTag("", "accout");
			    
			    // A null argument leaves the element out entirely, so a reader sees it as absent
			    // rather than empty.
			    if(pid!=null){
			    serializer.startTag("", "PID");
			    serializer.attribute("", "pid", pid);
		    	serializer.endTag("", "PID");
			    }
		    	
			    if(phoneNum!=null){
			    	serializer.startTag("", "PHONENUM");
				    serializer.attribute("", "phonenum", phoneNum);
			    	serializer.endTag("", "PHONENUM");
			    }
			    
		    	
				 serializer.endTag("", "accout");
				 serializer.endDocument();
				 // Read only after endDocument, so every open tag has been closed and flushed into
				 // the writer.
				 xmlWriteString=writer.toString();
			
		} catch (Exception e) {
			// A failure discards any partial output, and callers get null instead.
			xmlWriteString=null;
		}
		   
		  
		
		
	}
	/**
	 * 
	 * @param pid
	 *            保存的PAIDID
	 * @param phoneNum
	 *            保存的电话号码
	 * @param username
	 *            保存的用户名
	 * @param password
	 *            保存的密码
	 */
	public WriteAccountInfo(String pid, String phoneNum, String username,
			String password){
	
		 
		  XmlSerializer serializer= Xml.newSerializer();
		  StringWriter writer = new StringWriter();
		   try {
			    serializer.setOutput(writer);
			    serializer.startDocument("UTF-8", true);
			    serializer.startTag("", "accout");
			    
			    if(pid!=null){
			    serializer.startTag("", "PID");
			    serializer.attribute("", "pid", pid);
		    	serializer.endTag("", "PID");
			    }
		    	
			    if(phoneNum!=null){
			    	serializer.startTag("", "PHONENUM");
				    serializer.attribute("", "phonenum", phoneNum);
			    	serializer.endTag("", "PHONENUM");
			    }
			    
			    // Username and password follow the same element-plus-attribute pattern as PID and
			    // PHONENUM.
			    if(username!=null){
			    	serializer.startTag("", "USERNAME");
				    serializer.attribute("", "username", username);
			    	serializer.endTag("", "USERNAME");
			    }
			    
			    if(password!=null){
			    	serializer.startTag("", "PASSWORD");
				    serializer.attribute("", "password", password);
			    	serializer.endTag("", "PASSWORD");
			    }
		    	
			    
			    
			    
				 serializer.endTag("", "accout");
				 serializer.endDocument();
				 xmlWriteString=writer.toString();
			
		} catch (Exception e) {
			xmlWriteString=null;
		}
		   
		  
		
		
	}
	/**
	 * Package-private; its null initializer runs before either constructor body.
	 */
	String xmlWriteString=null;
	/**
	 * @return 返回xml字符串
	 */
	public String getAccountInfoString( ){
		return xmlWriteString;
		
		
	}
}
