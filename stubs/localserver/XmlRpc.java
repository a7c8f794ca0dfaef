// Stand-in for the forum server's XML-RPC layer (the forum's own server is not reachable here): reads
// a methodCall and writes a methodResponse or fault in the wire format the app's XmlRpcWriter and
// XmlRpcParser use (struct <-> Map, array <-> Object[], base64 <-> byte[], int, boolean, double,
// dateTime.iso8601 as yyyyMMddTHH:mm:ss, nil). Independent of the app's classes.
package localserver;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a methodCall with a kXML pull parser and builds replies. parseCall gathers the method name
 * and hands each param to the recursive parseValue. response and fault both serialise through the
 * recursive writeValue. No state is kept between calls, and each date conversion creates a new
 * formatter.
 */
final class XmlRpc {
    private XmlRpc() {
    }

    /** A parsed methodCall: its name and positional params. */
    static final class Call {
        String method;
        List<Object> params = new ArrayList<Object>();
    }

    static Call parseCall(String body) throws Exception {
        KXmlParser p = new KXmlParser();
        p.setInput(new StringReader(body));
        Call call = new Call();
        int event = p.getEventType();
        while (event != XmlPullParser.START_TAG) event = p.next();
        p.require(XmlPullParser.START_TAG, null, "methodCall");
        while (p.nextTag() == XmlPullParser.START_TAG) {
            if ("methodName".equals(p.getName())) {
                call.method = p.nextText().trim();
            } else if ("params".equals(p.getName())) {
                while (p.nextTag() == XmlPullParser.START_TAG) {
                    p.nextTag();
                    call.params.add(parseValue(p));
                    p.nextTag();
                }
            } else {
                skip(p);
            }
        }
        return call;
    }

    private static void skip(KXmlParser p) throws Exception {
        int depth = 1;
        while (depth > 0) {
            int e = p.next();
            if (e == XmlPullParser.START_TAG) depth++;
            else if (e == XmlPullParser.END_TAG) depth--;
        }
    }

    /** Starts on &lt;value&gt;, ends on its end tag. */
    private static Object parseValue(KXmlParser p) throws Exception {
        p.require(XmlPullParser.START_TAG, null, "value");
        int e = p.next();
        String text = "";
        if (e == XmlPullParser.TEXT) {
            text = p.getText();
            e = p.next();
        }
        if (e == XmlPullParser.END_TAG) return text;
        String type = p.getName();
        Object value;
        if ("struct".equals(type)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            while (p.nextTag() == XmlPullParser.START_TAG) {
                String name = null;
                Object v = null;
                while (p.nextTag() == XmlPullParser.START_TAG) {
                    if ("name".equals(p.getName())) name = p.nextText();
                    else v = parseValue(p);
                }
                if (name != null) map.put(name, v);
            }
            value = map;
        } else if ("array".equals(type)) {
            List<Object> items = new ArrayList<Object>();
            if (p.nextTag() == XmlPullParser.START_TAG) {
                while (p.nextTag() == XmlPullParser.START_TAG) items.add(parseValue(p));
                p.nextTag();
            }
            value = items.toArray();
        } else if ("nil".equals(type)) {
            p.nextTag();
            value = null;
        } else {
            String t = p.nextText().trim();
            if ("int".equals(type) || "i4".equals(type)) value = Integer.valueOf(t);
            else if ("i8".equals(type)) value = Long.valueOf(t);
            else if ("boolean".equals(type)) value = "1".equals(t) || "true".equalsIgnoreCase(t);
            else if ("double".equals(type)) value = Double.valueOf(t);
            else if ("base64".equals(type)) value = Base64.getMimeDecoder().decode(t);
            else if ("dateTime.iso8601".equals(type)) value = dateFormat().parse(t.replace("-", ""));
            else value = t;
        }
        p.nextTag();
        return value;
    }

    static String response(Object value) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param>");
        writeValue(sb, value);
        return sb.append("</param></params></methodResponse>").toString();
    }

    static String fault(int code, String message) {
        Map<String, Object> fault = new java.util.LinkedHashMap<String, Object>();
        fault.put("faultCode", code);
        fault.put("faultString", message);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><fault>");
        writeValue(sb, fault);
        return sb.append("</fault></methodResponse>").toString();
    }

    private static void writeValue(StringBuilder sb, Object v) {
        sb.append("<value>");
        if (v == null) {
            sb.append("<nil/>");
        } else if (v instanceof String) {
            sb.append("<string>").append(escape((String) v)).append("</string>");
        } else if (v instanceof Integer || v instanceof Short) {
            sb.append("<int>").append(v).append("</int>");
        } else if (v instanceof Long) {
            long l = (Long) v;
            sb.append(l == (int) l ? "<int>" + l + "</int>" : "<string>" + l + "</string>");
        } else if (v instanceof Boolean) {
            sb.append("<boolean>").append((Boolean) v ? "1" : "0").append("</boolean>");
        } else if (v instanceof Number) {
            sb.append("<double>").append(v).append("</double>");
        } else if (v instanceof byte[]) {
            sb.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) v)).append("</base64>");
        } else if (v instanceof Date) {
            sb.append("<dateTime.iso8601>").append(dateFormat().format((Date) v)).append("</dateTime.iso8601>");
        } else if (v instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name>");
                writeValue(sb, e.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else if (v instanceof Collection || v instanceof Object[]) {
            sb.append("<array><data>");
            for (Object item : v instanceof Collection ? ((Collection<?>) v).toArray() : (Object[]) v) {
                writeValue(sb, item);
            }
            sb.append("</data></array>");
        } else {
            sb.append("<string>").append(escape(v.toString())).append("</string>");
        }
        sb.append("</value>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static SimpleDateFormat dateFormat() {
        // Local time, as the app's IsoDate reads a date without a zone.
        return new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
    }
}
