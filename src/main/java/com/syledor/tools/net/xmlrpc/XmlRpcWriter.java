/*
 * Turns a method name and Java arguments into an XML-RPC methodCall document through XmlWriter.
 * writeCall writes the envelope and one param per argument, and writeValue dispatches on the
 * runtime type, recursing for maps, lists and arrays. writeCall does not flush; the underlying
 * Writer is flushed only through XmlWriter.flush.
 */
package com.syledor.tools.net.xmlrpc;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Writes an XML-RPC methodCall. Java values map to XML-RPC types: String to string, Integer, Short
 * and Byte to int, Long to int when it fits (otherwise string), Boolean to boolean, Double and
 * Float to double, byte[] to base64, Date to dateTime.iso8601, Map to struct, List and arrays to
 * array, null to nil. Any other object is sent as its toString text.
 */
public class XmlRpcWriter {
    private XmlWriter writer;

    public XmlRpcWriter(XmlWriter writer) {
        this.writer = writer;
    }

    public void writeCall(String method, Object[] params) throws IOException {
        writer.writeDeclaration();
        writer.startTag("methodCall");
        writer.startTag("methodName").text(method).endTag();
        writer.startTag("params");
        // A null array writes an empty params element, i.e. a call with no arguments.
        if (params != null) {
            for (Object param : params) {
                writer.startTag("param");
                writeValue(param);
                writer.endTag();
            }
        }
        // These close params and then methodCall; each endTag closes the innermost open element,
        // so the order of the startTag calls decides the nesting.
        writer.endTag();
        writer.endTag();
    }

    public void writeValue(Object value) throws IOException {
        writer.startTag("value");
        if (value == null) {
            // Null inside lists and maps is written the same way, as an empty nil element.
            writer.startTag("nil").endTag();
        } else if (value instanceof String) {
            writer.startTag("string").text((String) value).endTag();
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            writer.startTag("int").text(value.toString()).endTag();
        } else if (value instanceof Long) {
            long l = (Long) value;
            // The cast keeps only the low 32 bits, so the comparison holds only within int range:
            // 5L is sent as int, 3000000000L as string.
            String type = l == (int) l ? "int" : "string";
            writer.startTag(type).text(value.toString()).endTag();
        } else if (value instanceof Boolean) {
            // Written as 1 or 0, which XmlRpcParser reads back as true and false.
            writer.startTag("boolean").text((Boolean) value ? "1" : "0").endTag();
        } else if (value instanceof Double || value instanceof Float) {
            writer.startTag("double").text(value.toString()).endTag();
        } else if (value instanceof byte[]) {
            writer.startTag("base64").text(new String(Base64Coder.encode((byte[]) value))).endTag();
        } else if (value instanceof Date) {
            writer.startTag("dateTime.iso8601").text(IsoDate.dateToString((Date) value, IsoDate.DATE_TIME)).endTag();
        } else if (value instanceof Map) {
            writer.startTag("struct");
            // Keys go through String.valueOf, so a null or non-String key still produces a name;
            // member order follows the map's iteration order.
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry member = (Map.Entry) entry;
                writer.startTag("member");
                writer.startTag("name").text(String.valueOf(member.getKey())).endTag();
                writeValue(member.getValue());
                writer.endTag();
            }
            writer.endTag();
        } else if (value instanceof List) {
            // Lists and object arrays share writeArray; primitive arrays other than byte[], e.g.
            // int[], are not Object[] and reach the last branch.
            writeArray(((List) value).toArray());
        } else if (value instanceof Object[]) {
            writeArray((Object[]) value);
        } else {
            // E.g. a Character or a BigDecimal is sent as a string holding its toString text.
            writer.startTag("string").text(value.toString()).endTag();
        }
        writer.endTag();
    }

    private void writeArray(Object[] items) throws IOException {
        writer.startTag("array");
        writer.startTag("data");
        for (Object item : items) {
            writeValue(item);
        }
        writer.endTag();
        writer.endTag();
    }
}
