package com.alsavex.framework.util;

import android.content.Context;

import com.alsavex.framework.data.pojo.ApplicationVersion;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the update XML from the update host and compares its version with the installed one.
 */
public class UpdateUtil {

	private static final String UPDATE_XML_URL = "http://update.app.example/sjys/update.xml";

	private Context context;

	private ApplicationVersion remoteXML;

	public UpdateUtil(Context context) {
		this.context = context;
	}

	/**
	 * True when the remote version differs from the installed versionName.
	 */
	public boolean isRemoteUpdate() throws Exception {
		// Kept so getRemoteXML and getUpdateUrl can read it; they return null or throw until this
		// has run.
		remoteXML = readRemoteXML();
		String localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		// Any difference counts, not only a newer one: remote 1.0 against local 1.1 still reports
		// an update. No version in the XML reports none.
		return remoteXML.getVersion() != null && !remoteXML.getVersion().equals(localVersion);
	}

	private ApplicationVersion readRemoteXML() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(UPDATE_XML_URL).openConnection();
		try {
			// 20 s each for connecting and reading, as in BaseHttp.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Sends the request; an error status throws here.
			InputStream in = conn.getInputStream();
			// Namespace aware, so that XMLContentHandler is given each element's localName.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLContentHandler handler = new XMLContentHandler();
			factory.newSAXParser().parse(in, handler);
			in.close();
			return handler.getVersion();
		} finally {
			conn.disconnect();
		}
	}

	public ApplicationVersion getRemoteXML() {
		return remoteXML;
	}

	public String getUpdateUrl() {
		return remoteXML.getUrl();
	}
}
