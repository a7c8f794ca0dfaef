/*
 * Turns the HTTP response to an XML-RPC call into an XmlRpcResult. It first reads the login
 * headers and copies cookies into the ForumStatus passed to the constructor, then SAX-parses the
 * body with a handler built on that same ForumStatus and fills the result from what the handler
 * collected. The login flag is written under this object's lock, and isLoggedIn reads it under the
 * same lock. A parse failure is held until the result is filled and the body closed, then rethrown
 * unless an HTML Content-Type on get_config or get_forum has set error code 4098.
 */
package com.syledor.tools.net.net.okhttp;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.ForumListXmlHandler;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.xmlrpc.XmlRpcResult;
import com.zhy.http.okhttp.callback.Callback;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class XmlRpcCallback2 extends Callback {
    /**
     * Every parse writes into this one instance, so it is reused across responses handled by the
     * same callback.
     */
    private XmlRpcResult result = new XmlRpcResult();
    private ForumStatus forumStatus;
    private Object[] params;
    private String methodName;
    private boolean loggedIn;

    public XmlRpcCallback2(String methodName, Object[] params, ForumStatus forumStatus) {
        this.methodName = methodName;
        this.params = params;
        this.forumStatus = forumStatus;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseResponse(response);
    }

    private XmlRpcResult parseResponse(Response response) throws Exception {
        Headers headers = response.headers();
        // Each later login header overrides the earlier ones
        boolean isLoggedIn = !StringUtils.isEmpty(headers.get("Mobiquo_is_login"))
                ? Boolean.valueOf(headers.get("Mobiquo_is_login")) : false;
        if (!StringUtils.isEmpty(headers.get("mobiquologin"))) {
            isLoggedIn = Boolean.valueOf(headers.get("mobiquologin"));
        }
        if (!StringUtils.isEmpty(headers.get("Mobiquo-is-login"))) {
            isLoggedIn = Boolean.valueOf(headers.get("Mobiquo-is-login"));
        }
        // Pairs with the lock in isLoggedIn so a thread reading the flag later sees this value.
        synchronized (this) {
            loggedIn = isLoggedIn;
        }
        Headers respHeaders = response.headers();
        int size = respHeaders.size();
        for (int i = 0; i < size; ++i) {
            String headerName = respHeaders.name(i);
            // Each Set-Cookie value is split on ';' and then '=', and only pieces with exactly two
            // parts are stored: "sid=abc; Path=/" stores "sid" and " Path" (leading space kept),
            // while "Secure" or "a=" (split drops the trailing empty part) give one part and are
            // skipped.
            if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                String cookieStr = respHeaders.value(i);
                if (cookieStr != null) {
                    String[] set = cookieStr.split(";");
                    for (String s : set) {
                        String[] temp = s.split("=");
                        if (forumStatus != null) {
                            HashMap<String, String> cookies = forumStatus.getCookies();
                            if (temp.length == 2) {
                                cookies.put(temp[0], temp[1]);
                            }

                        }
                    }
                }
            }
        }

        // A new parser is built per response, so no parser state is shared between calls.
        // The handler matches elements by their local name, which only a namespace-aware parser reports.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        // Never resolve external entities from server-supplied XML
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // The handler fills subforums on success, or resultText, resultCode and resultUrl
        // otherwise; these are copied into the result below.
        ForumListXmlHandler handler = new ForumListXmlHandler(forumStatus);
        reader.setContentHandler(handler);
        // The error is kept rather than thrown, so the result is still filled and the body still
        // closed before deciding whether to rethrow.
        Exception parseError = null;
        try {
            reader.parse(new InputSource(response.body().byteStream()));
        } catch (Exception e) {
            parseError = e;
        }

        result.responseHttpStatusCode = response.code();
        // A non-empty subforum list alone decides success; the handler's error fields are used
        // only when the list is empty.
        if (handler.subforums.size() > 0) {
            result.resultObject = handler.subforums;
            result.headers = headers;
            result.isSuccess = true;
        } else {
            result.errorMsg = handler.resultText;
            result.errorCode = handler.resultCode;
            result.resultUrl = handler.resultUrl;
            result.headers = headers;
            result.isSuccess = false;
        }
        try {
            response.body().close();
        } catch (Exception ignored) {
        }
        // "text/html; charset=UTF-8" splits into a part containing "html", so for get_config or
        // get_forum errorCode becomes 4098; a missing Content-Type makes the split throw, which is
        // swallowed and leaves errorCode as set above.
        try {
            String[] split = headers.get("Content-Type").split(";");
            if ("get_config".equals(methodName) || "get_forum".equals(methodName)) {
                for (String text : split) {
                    if (text.toLowerCase().contains("html")) {
                        result.errorCode = 4098;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // With 4098 set, the partly filled result is returned instead of the parse error.
        if (parseError != null && result.errorCode != 4098) {
            throw parseError;
        }
        return result;
    }

    /**
     * Errors are dropped unless a subclass overrides this.
     */
    @Override
    public void onError(Call call, Exception e) {
    }

    /**
     * Reflects the most recently parsed response; false until one has been parsed.
     */
    public final boolean isLoggedIn() {
        synchronized (this) {
            return loggedIn;
        }
    }

    public final ForumStatus getForumStatus() {
        return forumStatus;
    }
}
