/*
 * Base class for every store. A caller sets paramsName and paramsValue on its thread and then
 * calls a subclass method, save or update. Each of these calls load. load builds a form from the
 * caller's pairs followed by key, secret, format, ts and sign, posts it to url, and returns the
 * body. save and update treat "code" equal to 1 as success.
 */
package com.alsavex.wenys.data.store;

import com.alsavex.framework.net.BaseHttp;
import com.alsavex.framework.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 接口数据抽象类
 */
public abstract class Store {
	
	/**
	 * 配置
	 */
	private final String key = "YOUR_APP_KEY";
	private final String secret = "YOUR_APP_SECRET";
	private final String url = "http://api.service.example/";
	private final String format = "json";
	private final String charset = "UTF-8";
	/**
	 * The request is kept per thread: each Store is one shared instance that the screens' worker
	 * threads call at the same time.
	 */
	private final ThreadLocal<List<NameValuePair>> params = new ThreadLocal<List<NameValuePair>>();
	private final ThreadLocal<Long> timeStamp = new ThreadLocal<Long>();
	public static final int TIME_OUT_CODE = 20;
	

	/**
	 * 动作
	 */
	private final ThreadLocal<String[]> paramsName = new ThreadLocal<String[]>();
	private final ThreadLocal<String[]> paramsValue = new ThreadLocal<String[]>();
	
	public Store() {
	}

	/**
	 * Precondition: setParamsName and setParamsValue must both have been called on this thread.
	 * paramsValue must be at least as long as paramsName. Each call starts a fresh parameter list,
	 * so pairs never carry over between requests.
	 */
	protected String load() throws Exception {
		
		params.set(new ArrayList<NameValuePair>());
		// Each request is stamped and signed with the time it is sent.
		timeStamp.set(System.currentTimeMillis() / 1000);
		
		// Names and values are paired by index, and values past the last name are ignored.
		for (int i = 0, j = paramsName.get().length; i < j; i++) {
			setParam(paramsName.get()[i], paramsValue.get()[i]);
		}
		
		setParam("key", key);
		setParam("secret", secret);
		setParam("format", format);
		setParam("ts", String.valueOf(timeStamp.get()));
		// sign must come after ts and the caller's pairs, because createSign reads the first
		// pair's value and the stored timestamp.
		setParam("sign", createSign());
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params.get(), charset);
		BaseHttp http = new BaseHttp(url, entity);
		String result = http.doPost();
		return result;
	}
	
	
	/**
	 * 签名：MD5(盐 + key + secret + 第一个参数值 + 时间戳)
	 */
	private String createSign(){
		// The first pair is the caller's first parameter. If the caller passed an empty array, it
		// is the "key" entry instead.
		final String str = "YOUR_SIGN_SALT" + key + secret + (params.get().get(0).getValue()) + timeStamp.get();
		final String md5Str = MD5Util.encode(str);
		return md5Str;
	}

	private void setParam(String action, String value) {
		this.params.get().add(new BasicNameValuePair(action, value));
	}

	/**
	 * Returns the numeric "response" as the new id when "code" is 1. In any other case it returns
	 * 0.
	 */
	public long save() throws Exception {
		long id = 0;
		JSONObject obj = new JSONObject(load());
		if (obj.optLong("code") == 1) {
			id = obj.optLong("response");
		}
		return id;
	}
	
	/**
	 * Returns true only when "code" is 1. A missing code counts as 0 and gives false.
	 */
	public boolean update() throws Exception {
		boolean isSuccess = false;
		JSONObject obj = new JSONObject(load());
		if (obj.optLong("code") == 1) {
			isSuccess = true;
		}
		return isSuccess;
	}

	public void setParamsName(String[] paramsName) {
		this.paramsName.set(paramsName);
	}

	public void setParamsValue(String[] paramsValue) {
		this.paramsValue.set(paramsValue);
	}

}
