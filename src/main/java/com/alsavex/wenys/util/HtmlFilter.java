/*
 * Removes every run of text between angle brackets from a string, using one shared compiled
 * pattern. Entities such as &amp; are left unchanged.
 */
package com.alsavex.wenys.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML过滤器
 * 
 */
public class HtmlFilter {

	private static final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
	private static final Pattern p_html = Pattern.compile(regEx_html,
			Pattern.CASE_INSENSITIVE);
	private static Matcher m_html = null;

	/**
	 * HTML文件过滤
	 * 
	 * @param inputString
	 *            html标签字符串
	 * @return String
	 */
	public static String htmlToText(String inputString) {
		// A null input makes matcher throw; the exception is caught, so null is returned as it
		// came in.
		try {
			m_html = p_html.matcher(inputString);
			inputString = m_html.replaceAll(""); // 过滤html标签
		} catch (Exception e) {
		}
		return inputString; // 返回文本字符串
	}

}
