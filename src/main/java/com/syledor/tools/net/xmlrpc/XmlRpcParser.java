/*
 * Pull-parses an XML-RPC response from a KXmlParser positioned at or before the document start.
 * parseResponse walks to methodResponse and either turns a fault into an exception or reads the
 * first param. parseValue and parseTyped call each other recursively for structs and arrays, and
 * each step leaves the parser on the end tag of what it read, so the caller can move on with
 * nextTag. Only the first param is read; the rest of the document is left unconsumed.
 */
package com.syledor.tools.net.xmlrpc;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads an XML-RPC methodResponse into Java values: struct gives HashMap&lt;String, Object&gt;,
 * array Object[], base64 byte[], int and i4 Integer, i8 Long, boolean Boolean, double Double,
 * dateTime.iso8601 Date, string and untyped values String, nil null. A fault response is thrown
 * as a {@link Fault}.
 */
public class XmlRpcParser {
    /**
     * The shared cursor; the parser's position is the only state passed between the methods.
     */
    private KXmlParser parser;

    public XmlRpcParser(KXmlParser parser) {
        this.parser = parser;
    }

    /**
     * Returns the value of the first param, or null when the response has no param.
     */
    public Object parseResponse() throws XmlPullParserException, IOException {
        // Skips anything before the root element, such as a byte order mark some servers send.
        int event = parser.getEventType();
        while (event != XmlPullParser.START_TAG) {
            // Reaching the end before any element means an empty body, which is reported as a
            // parse error rather than as null.
            if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("empty response");
            event = parser.next();
        }
        parser.require(XmlPullParser.START_TAG, null, "methodResponse");
        // nextTag skips whitespace between elements; after methodResponse the next tag must be
        // either fault or params.
        parser.nextTag();
        if ("fault".equals(parser.getName())) {
            // Moves from the fault element to its value, whose struct supplies the Fault message
            // and code.
            parser.nextTag();
            Object fault = parseValue();
            throw new Fault(fault);
        }
        parser.require(XmlPullParser.START_TAG, null, "params");
        // An empty params element yields null, the same result as a nil value, so callers cannot
        // tell the two apart.
        if (parser.nextTag() == XmlPullParser.END_TAG) return null;
        parser.require(XmlPullParser.START_TAG, null, "param");
        parser.nextTag();
        return parseValue();
    }

    /**
     * Starts on &lt;value&gt; and ends on its end tag.
     */
    private Object parseValue() throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "value");
        // next rather than nextTag, because text directly inside a value element is the string of
        // an untyped value.
        int event = parser.next();
        String text = "";
        if (event == XmlPullParser.TEXT) {
            // Whitespace before a type element is read as text and then discarded once a type
            // follows, e.g. "<value> <int>3</int></value>" gives 3, while "<value/>" gives "".
            text = parser.getText();
            event = parser.next();
        }
        // A value without a type element is a string.
        if (event == XmlPullParser.END_TAG) return text;
        Object value = parseTyped(parser.getName());
        // parseTyped leaves the parser on the type's end tag, and nextTag moves on to the closing
        // value tag.
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, "value");
        return value;
    }

    /**
     * Starts on the start tag of the type element and ends on its end tag.
     */
    private Object parseTyped(String type) throws XmlPullParserException, IOException {
        if ("struct".equals(type)) {
            HashMap<String, Object> struct = new HashMap<String, Object>();
            // Each pass starts on a member element; nextTag returning END_TAG means the struct has
            // ended.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                parser.require(XmlPullParser.START_TAG, null, "member");
                String name = null;
                Object value = null;
                // Children are told apart by element name, so name and value may come in either
                // order, and any child other than name is parsed as a value.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("name".equals(parser.getName())) {
                        name = parser.nextText();
                    } else {
                        value = parseValue();
                    }
                }
                // A member without a name is dropped, a repeated name keeps the last value, and a
                // member with only a name maps to null.
                if (name != null) struct.put(name, value);
            }
            return struct;
        }
        if ("array".equals(type)) {
            ArrayList<Object> items = new ArrayList<Object>();
            // An empty array element has no data child and yields an empty Object[] rather than an
            // error.
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                parser.require(XmlPullParser.START_TAG, null, "data");
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    items.add(parseValue());
                }
                // Steps from the closing data tag to the closing array tag.
                parser.nextTag();
            }
            return items.toArray();
        }
        if ("nil".equals(type)) {
            // nil is expected to be empty; nextTag lands on its end tag.
            parser.nextTag();
            return null;
        }
        // nextText leaves the parser on the type's end tag and fails if the element has child
        // elements.
        String text = parser.nextText();
        // Numbers are trimmed but otherwise parsed strictly: " 12 " gives 12, while "" or "1.0"
        // throws NumberFormatException, which is not an XmlPullParserException.
        if ("int".equals(type) || "i4".equals(type)) return Integer.valueOf(text.trim());
        if ("i8".equals(type)) return Long.valueOf(text.trim());
        // Anything other than "1" or "true" in any case, including "0" and "yes", is false.
        if ("boolean".equals(type)) return "1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim());
        if ("double".equals(type)) return Double.valueOf(text.trim());
        // Unlike the numeric types, base64 text is not trimmed before decoding.
        if ("base64".equals(type)) return Base64Coder.decode(text);
        if ("dateTime.iso8601".equals(type)) return IsoDate.stringToDate(compactDate(text.trim()), IsoDate.DATE_TIME);
        // Unknown type names, and "string" itself, fall back to the raw, untrimmed text.
        return text;
    }

    /**
     * IsoDate reads yyyyMMddTHH:mm:ss; some servers write the date part as yyyy-MM-dd.
     */
    private static String compactDate(String text) {
        // More than ten characters are required, so a bare yyyy-MM-dd is left alone; otherwise the
        // dashes at indices 4 and 7 are removed.
        if (text.length() > 10 && text.charAt(4) == '-' && text.charAt(7) == '-') {
            return text.substring(0, 4) + text.substring(5, 7) + text.substring(8);
        }
        return text;
    }

    /**
     * An XML-RPC fault: faultCode and faultString of the fault struct.
     */
    public static class Fault extends IOException {
        private int code;

        Fault(Object fault) {
            // A fault value that is not a struct becomes the message in its string form; a struct
            // without faultString gives the message "null".
            super(fault instanceof HashMap ? String.valueOf(((HashMap) fault).get("faultString")) : String.valueOf(fault));
            Object code = fault instanceof HashMap ? ((HashMap) fault).get("faultCode") : null;
            // faultCode is kept only when it arrives as int or i4; an i8 or string code, or none
            // at all, gives 0.
            this.code = code instanceof Integer ? (Integer) code : 0;
        }

        public int getCode() {
            return code;
        }
    }
}
