/*
 * Wraps a JSONObject's text as an Apache HTTP string entity whose Content-Type is always reported
 * as application/json, whatever encoding it was built with.
 */
package com.syledor.tools.net.xmlrpc;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

class JSONEntity extends StringEntity {

	public JSONEntity(final JSONObject jsonObject)
			throws UnsupportedEncodingException {
		super(jsonObject.toString());
	}

	/**
	 * Passes the encoding to the string entity as its charset and also reports it as the
	 * Content-Encoding value.
	 */
	public JSONEntity(final JSONObject jsonObject, String encoding)
			throws UnsupportedEncodingException {
		super(jsonObject.toString(), encoding);
		setContentEncoding(encoding);

	}

	@Override
	public Header getContentType() {
		return new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
	}

}
