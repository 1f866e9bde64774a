/*
 * SAX handler that fills one ApplicationVersion from elements named version, date, memo, url and
 * force. startDocument creates the object, startElement records the element's local name and
 * empties the text buffer, characters appends each chunk and writes the text so far into the
 * matching field, and endElement clears the tag.
 */
package com.alsavex.framework.util;

import com.alsavex.framework.data.pojo.ApplicationVersion;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler {   
	
	private ApplicationVersion version;
	private static final String VERSION = "version";
	private static final String DATE = "date";
	private static final String MEMO = "memo";
	private static final String URL = "url";
	private static final String FORCE = "force";
	private String currentTag;
	/** The current element's text so far; the parser may hand it over in several pieces. */
	private String currentText;
	
	@Override
	public void startDocument() throws SAXException {
		version = new ApplicationVersion();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		this.currentTag = localName;
		this.currentText = "";
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (version != null) {
			// The compound assignment appends to currentText and yields the full text so far, so a
			// value split over two callbacks, for example "1." then "2", leaves the field as
			// "1.2".
			String value = currentText += new String(ch, start, length);
			if (VERSION.equals(currentTag)) {//版本号
				version.setVersion(value);
			} else if (DATE.equals(currentTag)) {// 日期
				version.setDate(value);
			} else if (MEMO.equals(currentTag)) {// 备注
				version.setMemo(value);
			} else if (URL.equals(currentTag)) {// url
				version.setUrl(value);
			} else if (FORCE.equals(currentTag)) {
				version.setForce(value);
			}
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Clearing the tag keeps whitespace between elements from being written into the last
		// field.
		currentTag = null;
	}
	
	/**
	 * Null until parsing starts; afterwards it holds the last document's values.
	 */
	public ApplicationVersion getVersion() {
		return this.version;
	}
}
