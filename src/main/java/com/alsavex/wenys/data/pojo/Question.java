/*
 * A question bean, as the lists and pages pass it between them. QuestionListAdapter shows its
 * title and content. In BrowseTest, any list item that is neither a Sickness nor a Symptom is read
 * as a Question by its title. Through BaseBean it carries an id and an updated time and is
 * Serializable.
 */
package com.alsavex.wenys.data.pojo;

public class Question extends BaseBean {
	
	/**
	 * QuestionListAdapter cuts the title to 26 characters and the HTML-stripped content to 32. A
	 * null title shows as "" because cutString turns null into "".
	 */
	private String title;
	private String content;
	private long userId;
	private String userName;
	private long section1;
	private long section2;
	private long section3;
	private boolean sex;
	private long age;
	private boolean history;
	private boolean status;
	private boolean recommend;
	private long hits;
	private long table;
	private String source;
	private long created;
	/**
	 * The SIM's subscriber id, as BaseInfo.getSimCode reads it, which serves as the user's
	 * identity on the server.
	 */
	private String simCode;
	private long answerRemind;
	/**
	 * An int, like the type that DBHelper.delete pairs with the id to remove a single row.
	 */
	private int type;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public long getSection1() {
		return section1;
	}
	public void setSection1(long section1) {
		this.section1 = section1;
	}
	public long getSection2() {
		return section2;
	}
	public void setSection2(long section2) {
		this.section2 = section2;
	}
	public void setSection3(long section3) {
		this.section3 = section3;
	}
	public void setSex(boolean sex) {
		this.sex = sex;
	}
	public void setAge(long age) {
		this.age = age;
	}
	public void setHistory(boolean history) {
		this.history = history;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public boolean isRecommend() {
		return recommend;
	}
	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}
	public void setHits(long hits) {
		this.hits = hits;
	}
	public void setTable(long table) {
		this.table = table;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public long getCreated() {
		return created;
	}
	public void setCreated(long created) {
		this.created = created;
	}
	public void setSimCode(String simCode) {
		this.simCode = simCode;
	}
	public long getAnswerRemind() {
		return answerRemind;
	}
	public void setAnswerRemind(long answerRemind) {
		this.answerRemind = answerRemind;
	}
	public void setType(int type) {
		this.type = type;
	}
}
