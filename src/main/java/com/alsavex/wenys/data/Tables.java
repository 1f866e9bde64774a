/*
 * Names the database tables as string constants, one per stored kind of record.
 */
package com.alsavex.wenys.data;

public interface Tables {

	String NOTICE = "notice";

	public String QUESTION = "question";

	String KE_SHI = "keshi";

	String ANSWER = "answer";

	public String SYMPTOM = "symptom";

	public String SICKNESS = "sickness";

	public String KEY_WORD = "keyword";
}
