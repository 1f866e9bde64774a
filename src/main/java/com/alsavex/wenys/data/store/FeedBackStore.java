/*
 * Adds no parsing of its own. Callers set the parameters and then use the inherited save or
 * update.
 */
package com.alsavex.wenys.data.store;

/**
 * 意见Store
 */
public class FeedBackStore extends Store {

	private static FeedBackStore instance = null;

	public static FeedBackStore getInstance() {

		if (instance == null) {
			instance = new FeedBackStore();
		}
		return instance;
	}
}
