/*
 * A symptom bean, listed under a root symptom in BrowseTest. As with Sickness, the name of a
 * clicked row becomes the query of the question list it opens.
 */
package com.alsavex.wenys.data.pojo;

public class Symptom extends BaseBean {
	
	private long pid;
	private String name;
	private long level;
	private long sort;
	private String initial;
	private long created;
	
	public void setPid(long pid) {
		this.pid = pid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setLevel(long level) {
		this.level = level;
	}
	public void setSort(long sort) {
		this.sort = sort;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public void setCreated(long created) {
		this.created = created;
	}
}
