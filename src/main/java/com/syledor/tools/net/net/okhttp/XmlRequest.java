/*
 * Builds a POST request whose body is a fixed text string sent with an XML media type, plugged
 * into the request base class through its body-building and request-building hooks.
 */
package com.syledor.tools.net.net.okhttp;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class XmlRequest extends OkHttpRequest {
    /**
     * Default content type, UTF-8 XML, used whenever no other media type has been set.
     */
    private static MediaType XML_MEDIA_TYPE = MediaType.parse("text/xml; charset=utf-8");
    private MediaType mediaType;
    private String content;

    public XmlRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, String content, MediaType mediaType) {
        super(url, tag, null, headers);
        this.content = content;
        this.mediaType = null;

        // Content is required because buildRequestBody creates the body from it.
        if (this.content == null) {
            Exceptions.illegalArgument("the content can not be null !");
        }

        // Falling back here means buildRequestBody always has a media type to pass.
        if (this.mediaType == null) {
            this.mediaType = XML_MEDIA_TYPE;
        }
    }


    @Override
    protected RequestBody buildRequestBody() {
        return RequestBody.create(mediaType, content);
    }

    /**
     * Sends the body produced by buildRequestBody as a POST on the inherited builder.
     */
    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }


}
