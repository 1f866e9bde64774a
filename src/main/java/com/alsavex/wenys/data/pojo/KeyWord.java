/*
 * A keyword bean: its text, on top of BaseBean's id and updated.
 */
package com.alsavex.wenys.data.pojo;

public class KeyWord extends BaseBean {
	
	private String keyWord;
	
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
