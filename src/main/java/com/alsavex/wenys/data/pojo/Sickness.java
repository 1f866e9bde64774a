/*
 * A sickness bean. In BrowseTest, the name of a clicked sickness row becomes the query of the
 * question list it opens.
 */
package com.alsavex.wenys.data.pojo;

public class Sickness extends BaseBean {
	
	private String name;
	private String initial;
	private long created;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public void setCreated(long created) {
		this.created = created;
	}
}
