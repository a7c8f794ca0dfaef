/*
 * Turns the HTTP response to an XML-RPC call into an XmlRpcResult. parseNetworkResponse hands the
 * response to readResponse. readResponse records the login flag from headers and copies Set-Cookie
 * pairs into the forum's cookie map. It flags an HTML reply to get_config or get_forum as an error
 * and otherwise parses the body with XmlRpcParser over a kXML parser. A server fault becomes a map
 * with result false and its message. One XmlRpcResult field is filled on each readResponse, and
 * the login flag is shared under this object's lock with isLoggedIn. onError does nothing here, so
 * subclasses decide how failures are shown.
 */
package com.syledor.tools.net.net.okhttp;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.xmlrpc.XmlRpcParser;
import com.syledor.tools.net.xmlrpc.XmlRpcResult;
import com.zhy.http.okhttp.callback.Callback;

import java.io.StringReader;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.kxml2.io.KXmlParser;

public abstract class XmlRpcCallback extends Callback {
    private boolean loggedIn;
    private String methodName;
    private Object[] params;
    private ForumStatus forum;
    private ResponseParser parser;
    /**
     * Created once per callback and filled in place by readResponse, so fields not set on a path
     * keep their earlier values.
     */
    private XmlRpcResult result = new XmlRpcResult<>();
    private KXmlParser kxmlParser;
    private XmlRpcParser xmlRpcParser;

    public XmlRpcCallback(String methodName, Object[] params, ForumStatus forum, ResponseParser parser) {
        this.methodName = methodName;
        this.params = params;
        this.forum = forum;
        this.parser = parser;
    }

    private XmlRpcResult readResponse(Response response) throws Exception {
        Headers headers = response.headers();
        // Boolean.valueOf is true only for "true", ignoring case. When both headers are present,
        // mobiquologin wins: "true" then "0" gives false.
        boolean isLogin = !StringUtils.isEmpty(headers.get("Mobiquo_is_login")) ? Boolean.valueOf(headers.get("Mobiquo_is_login")).booleanValue() : false;
        if (!StringUtils.isEmpty(headers.get("mobiquologin"))) {
            isLogin = Boolean.valueOf(headers.get("mobiquologin"));
        }

        // Written under the same lock that isLoggedIn reads with, so a thread reading it after
        // parsing sees the new value.
        synchronized (this) {
            this.loggedIn = isLogin;
        }

        int errorType = 0;
        Headers cookieHeaders = response.headers();
        int size = cookieHeaders.size();

        for (int index = 0; index < size; ++index) {
            if ("Set-Cookie".equalsIgnoreCase(cookieHeaders.name(index))) {
                String cookieValue = cookieHeaders.value(index);
                if (cookieValue != null) {
                    // For "sid=abc; Path=/", the pairs are "sid=abc" and " Path=/". Parts without
                    // "=", or whose value holds another "=", split into other than two pieces and
                    // are skipped.
                    String[] pairs = cookieValue.split(";");
                    for (String pair : pairs) {
                        String[] keyValue = pair.split("=");
                        if (this.forum != null) {
                            HashMap<String, String> cookies = this.forum.getCookies();
                            if (keyValue.length == 2) {
                                cookies.put(keyValue[0], keyValue[1]);
                            }
                        }
                    }
                }
            }
        }

        String server = headers.get("Server");

        // An HTML answer to get_config or get_forum is treated as an error
        try {
            if ("get_config".equals(methodName) || "get_forum".equals(methodName)) {
                boolean isHtml = false;
                String contentType = headers.get("Content-Type");
                if (!StringUtils.isEmpty(contentType)) {
                    String[] parts = contentType.split(";");
                    for (int index = 0; index < parts.length; ++index) {
                        // "text/html; charset=UTF-8" splits into two parts, and the first contains
                        // "html".
                        if (parts[index].toLowerCase().contains("html")) {
                            isHtml = true;
                            break;
                        }
                    }
                }

                if (isHtml) {
                    // errorType 1 makes the body skip XML parsing below and be kept as raw text
                    // instead.
                    this.result.errorCode = 4098;
                    errorType = 1;
                }
            }
        } catch (Exception e) {
        }

        try {
            this.result.responseHttpStatusCode = response.code();
            // The body can only be read once, so it is taken as a string before the stream is
            // closed.
            String body = response.body().string();
            response.body().close();
            if (errorType != 0) {
                // && binds tighter than ||, so the test is "body mentions cloudflare" or "Server
                // header mentions cloudflare".
                if (body != null && body.toLowerCase().contains("cloudflare") || !StringUtils.isEmpty(server) && server.contains("cloudflare")) {
                    this.result.errorCode = 4098;
                }

                this.result.isSuccess = false;
                this.result.resultObject = body;
                this.result.headers = headers;
            } else {
                // A new kXML parser is made for each response. The XmlRpcParser reference is
                // dropped once parsing ends.
                this.kxmlParser = new KXmlParser();
                this.kxmlParser.setInput(new StringReader(body));
                this.xmlRpcParser = new XmlRpcParser(this.kxmlParser);
                this.result.resultObject = this.xmlRpcParser.parseResponse();
                this.xmlRpcParser = null;
                this.result.headers = headers;
                this.result.isSuccess = true;
            }
        } catch (XmlRpcParser.Fault fault) {
            // A fault reads like a failed call: result false with the fault text.
            HashMap<String, Object> failed = new HashMap<String, Object>();
            failed.put("result", Boolean.FALSE);
            failed.put("result_text", fault.getMessage());
            this.result.resultObject = failed;
            this.result.errorMsg = fault.getMessage();
            this.result.headers = headers;
        } catch (Exception e) {
        }
        return this.result;
    }

    public final boolean isLoggedIn() {
        synchronized (this) {
            return this.loggedIn;
        }
    }

    public final ForumStatus getForum() {
        return this.forum;
    }

    public final ResponseParser getParser() {
        return this.parser;
    }

    @Override
    public void onError(Call call, Exception e) {
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return this.readResponse(response);
    }
}
