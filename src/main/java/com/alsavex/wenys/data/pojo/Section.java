/*
 * A section bean. BrowseTest opens SecondarySortingActivity with one in the "section" extra,
 * setting only the id and name, and relies on BaseBean being Serializable.
 */
package com.alsavex.wenys.data.pojo;

public class Section extends BaseBean {
	
	private long pid;
	private String name;
	private boolean recommend;
	private long level;
	
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}
	public void setLevel(long level) {
		this.level = level;
	}
}
