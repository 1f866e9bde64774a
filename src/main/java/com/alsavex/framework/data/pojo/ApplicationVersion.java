/*
 * Holds one release read from the update XML. UpdateUtil compares getVersion with the installed
 * versionName and hands out getUrl as the update URL. Every field is a String, force included.
 */
package com.alsavex.framework.data.pojo;

/**
 * One release as the update XML describes it.
 */
public class ApplicationVersion {

	private String version;
	private String date;
	private String memo;
	private String url;
	private String force;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getForce() {
		return force;
	}
	public void setForce(String force) {
		this.force = force;
	}
}
