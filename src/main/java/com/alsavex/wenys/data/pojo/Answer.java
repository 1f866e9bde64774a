/*
 * Carries one answer as the stores build it from a service response. AnswerStore fills the scalar
 * fields from each JSON item. It fills the reminder counts and the attached question only for list
 * entries that carry a "remind" array. The timestamps are kept in milliseconds.
 */
package com.alsavex.wenys.data.pojo;

public class Answer extends BaseBean {
	
	/**
	 * Only AnswerStore.getList sets this, and only for items with a "remind" array. It is a
	 * partial Question built from the que_* fields. AnswerStore.get and entries without "remind"
	 * leave it null.
	 */
	private Question question;
	/**
	 * Comes from element 0 of the "remind" array, and unUsefulRemindNumber comes from element 1.
	 * Both stay 0 when the array is absent.
	 */
	private long usefulRemindNumber;
	private long unUsefulRemindNumber;
	private String simCode;
	private int answerTypeId;
	private long questionId;
	private long userId;
	private long best;
	private long useful;
	private long useless;
	private String content;
	private String userName;
	private long userType;
	/**
	 * Milliseconds. The stores multiply the response's seconds by 1000, so 1400000000 becomes
	 * 1400000000000.
	 */
	private long created;
	
	public Question getQuestion() {
		return question;
	}
	public void setQuestion(Question question) {
		this.question = question;
	}
	public long getUsefulRemindNumber() {
		return usefulRemindNumber;
	}
	public void setUsefulRemindNumber(long usefulRemindNumber) {
		this.usefulRemindNumber = usefulRemindNumber;
	}
	public long getUnUsefulRemindNumber() {
		return unUsefulRemindNumber;
	}
	public void setUnUsefulRemindNumber(long unUsefulRemindNumber) {
		this.unUsefulRemindNumber = unUsefulRemindNumber;
	}
	public String getSimCode() {
		return simCode;
	}
	public void setSimCode(String simCode) {
		this.simCode = simCode;
	}
	public int getAnswerTypeId() {
		return answerTypeId;
	}
	public void setAnswerTypeId(int answerTypeId) {
		this.answerTypeId = answerTypeId;
	}
	public long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getBest() {
		return best;
	}
	public void setBest(long best) {
		this.best = best;
	}
	public long getUseful() {
		return useful;
	}
	public void setUseful(long useful) {
		this.useful = useful;
	}
	public long getUseless() {
		return useless;
	}
	public void setUseless(long useless) {
		this.useless = useless;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public long getCreated() {
		return created;
	}
	public void setCreated(long created) {
		this.created = created;
	}
	public long getUserType() {
		return userType;
	}
	public void setUserType(long userType) {
		this.userType = userType;
	}
	
}
