/*
 * A notice bean: a title with its link and colour string, and a start and end time, on top of
 * BaseBean's id and updated. It is Serializable through BaseBean, so it can travel in an intent.
 */
package com.alsavex.wenys.data.pojo;

public class Notice extends BaseBean {
	
	private String title;
	private String link;
	private long startTime;
	private long endTime;
	private String color;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
}
