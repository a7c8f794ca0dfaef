/*
 * Builds a text record of each HTTP exchange that passes through an OkHttp chain and hands it to
 * the Logger in one log call. intercept reads the volatile level once and appends the request
 * line, headers and body to one StringBuilder. It then proceeds down the chain and appends the
 * response status, headers and body before logging. On a chain failure the partial record plus the
 * exception is logged and the exception is rethrown. bodyEncoded and isPlaintext decide whether a
 * body is printed or replaced by a note that it was omitted.
 */
package com.syledor.tools.net.logging;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Interceptor.Chain;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.HttpLoggingInterceptor.Level;
import okhttp3.logging.HttpLoggingInterceptor.Logger;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs like OkHttp's HttpLoggingInterceptor (same Logger and Level) but gathers the whole exchange
 * into one message, so request and response lines are never split by other log output.
 */
public final class LoggingInterceptor implements Interceptor {
    /**
     * Fallback charset used when a body's Content-Type names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Logger logger;
    /**
     * Volatile so that a level set on one thread is seen by calls running on others. It starts at
     * NONE, which makes intercept a plain pass-through until setLevel is called.
     */
    private volatile Level level = Level.NONE;

    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    /**
     * Returns this so the call can be chained after the constructor. A null level throws
     * NullPointerException and leaves the current level unchanged.
     */
    public LoggingInterceptor setLevel(Level level) {
        if (level == null) throw new NullPointerException("level == null");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * A body with a Content-Encoding other than identity (such as gzip) is not printed.
     */
    private static boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Looks at up to the first 16 code points: text when none of them is a control character other
     * than white space.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most 64 bytes are copied, so a large body is never scanned in full. copyTo does
            // not consume the source buffer, so it can still be printed afterwards.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) break;
                // A body whose bytes end partway through a multi-byte UTF-8 character makes
                // readUtf8CodePoint throw EOFException, which is handled below by treating the
                // body as binary.
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) return false;
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    @Override public final Response intercept(Chain chain) throws IOException {
        // Read once into a local so that a concurrent setLevel cannot mix two levels within one
        // exchange's record.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder builder = new StringBuilder();

        // BODY implies headers, so both HEADERS and BODY print headers while only BODY prints
        // bodies.
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // chain.connection() is null when this interceptor runs before a connection exists, as an
        // application interceptor does; in that case HTTP/1.1 is reported.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
        if (!logHeaders && hasRequestBody) {
            // contentLength() is -1 when the length is unknown, which prints as "-1-byte body".
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        builder.append("\n");
        builder.append(requestStartMessage);

        if (logHeaders) {
            // Type and length are taken from the body object here, so they appear even before
            // OkHttp copies them into request headers further down the chain.
            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    builder.append("\n");
                    builder.append("Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    builder.append("\n");
                    builder.append("Content-Length: " + requestBody.contentLength());
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    builder.append("\n");
                    builder.append(name + ": " + headers.value(i));
                }
            }

            if (!logBody || !hasRequestBody) {
                builder.append("\n");
                builder.append("--> END " + request.method());
            } else if (bodyEncoded(request.headers())) {
                builder.append("\n");
                builder.append("--> END " + request.method() + " (encoded body omitted)");
            } else {
                Buffer buffer = new Buffer();
                // writeTo serialises the whole request body into a separate in-memory buffer used
                // only for this record. The real transmission still happens later in the chain.
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // charset(UTF8) returns the media type's charset parameter, or UTF-8 when it
                    // names none.
                    charset = contentType.charset(UTF8);
                }

                builder.append("\n");
                if (isPlaintext(buffer)) {
                    builder.append("\n");
                    // readString drains this private buffer, which is not used again.
                    builder.append(buffer.readString(charset));
                    builder.append("\n");
                    builder.append("--> END " + request.method()
                            + " (" + requestBody.contentLength() + "-byte body)");
                } else {
                    builder.append("\n");
                    builder.append("--> END " + request.method() + " (binary "
                            + requestBody.contentLength() + "-byte body omitted)");
                }
            }
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The request part already built is logged together with the failure so that it is not
            // lost. The same exception is then rethrown to the caller unchanged.
            builder.append("\n").append("<-- HTTP FAILED: " + e);
            logger.log(builder.toString());
            throw e;
        }
        // The elapsed time covers only chain.proceed, that is until the response headers are
        // available; reading the body below is not counted.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // A declared length of -1 (unknown, as with chunked transfer) is shown as
        // "unknown-length".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        builder.append("\n");
        // Uses response.request() so the URL shown belongs to the request that produced this
        // response; if redirects are followed further down the chain, it may differ from the
        // original.
        builder.append("<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", "
                + bodySize + " body" : "") + ')');

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                builder.append("\n");
                builder.append(headers.name(i) + ": " + headers.value(i));
            }

            // HttpHeaders.hasBody is false for HEAD requests, and for statuses such as 204 and 304
            // unless a length or chunking is declared, so those responses end without a body
            // section.
            if (!logBody || !HttpHeaders.hasBody(response)) {
                builder.append("\n");
                builder.append("<-- END HTTP");
            } else if (bodyEncoded(response.headers())) {
                builder.append("\n");
                builder.append("<-- END HTTP (encoded body omitted)");
            } else {
                BufferedSource source = responseBody.source();
                // Loads the whole body into the source's own buffer without consuming it, so the
                // caller can still read it from response.body() later. The whole body is held in
                // memory at this point.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                if (!isPlaintext(buffer)) {
                    builder.append("\n");
                    builder.append("\n");
                    // The size here is the number of bytes actually buffered, not the declared
                    // Content-Length.
                    builder.append("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                } else {
                    // A declared length of 0 skips the text block; a length of -1 still prints
                    // whatever was buffered.
                    if (contentLength != 0) {
                        builder.append("\n");
                        builder.append("\n");
                        // Reads from a clone so the shared buffer keeps its bytes for the caller.
                        builder.append(buffer.clone().readString(charset));
                    }
                    builder.append("\n");
                    builder.append("<-- END HTTP (" + buffer.size() + "-byte body)");
                }
            }
        }
        // A single call per exchange keeps request and response together in the log.
        logger.log(builder.toString());
        return response;
    }
}
