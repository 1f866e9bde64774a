package com.alsavex.wenys.data.pojo;

import java.io.Serializable;

/**
 * Common part of the data beans: Dao.compare merges by id and sorts by updated. Serializable so
 * beans travel in intents.
 */
public class BaseBean implements Serializable {
	
	/**
	 * Fixed at 1, so beans written to an intent read back while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	private long updated;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getUpdated() {
		return updated;
	}
	public void setUpdated(long updated) {
		this.updated = updated;
	}
}
