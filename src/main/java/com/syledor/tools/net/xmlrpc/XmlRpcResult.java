/*
 * Plain holder for the outcome of an XML-RPC call; errorCode stays -1 until something sets it.
 */
package com.syledor.tools.net.xmlrpc;

import okhttp3.Headers;

public class XmlRpcResult<K> {
	public boolean isSuccess;
	public K resultObject;
	public Headers headers;
	public int errorCode = -1;
	public String resultUrl;
	public String errorMsg;
	public int responseHttpStatusCode;
}
