/*
 * Holds one entry from RemindStore.getList. The entry is either a question reminder (isUseful
 * false, with num and questionId) or an answer reminder (isUseful true, with usefulNumber,
 * unUsefulNumber and answerId).
 */
package com.alsavex.wenys.data.pojo;

import java.io.Serializable;

public class Remind extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This is the question-reminder count. It stays 0 on answer entries, and
	 * RemindStore.getMessageNumber adds it for every entry.
	 */
	private long num;
	private long questionId;
	private boolean isUseful;
	private long usefulNumber;
	private long unUsefulNumber;
	private long answerId;
	/**
	 * The getter is isUseful() and the setter is setUseful(), so the field reads as a bean
	 * property named "useful".
	 */
	public boolean isUseful() {
		return isUseful;
	}
	public void setUseful(boolean isUseful) {
		this.isUseful = isUseful;
	}
	public long getUsefulNumber() {
		return usefulNumber;
	}
	public void setUsefulNumber(long usefulNumber) {
		this.usefulNumber = usefulNumber;
	}
	public long getUnUsefulNumber() {
		return unUsefulNumber;
	}
	public void setUnUsefulNumber(long unUsefulNumber) {
		this.unUsefulNumber = unUsefulNumber;
	}
	public long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}
	public long getNum() {
		return num;
	}
	public void setNum(long num) {
		this.num = num;
	}
	public long getAnswerId() {
		return answerId;
	}
	public void setAnswerId(long answerId) {
		this.answerId = answerId;
	}
}
