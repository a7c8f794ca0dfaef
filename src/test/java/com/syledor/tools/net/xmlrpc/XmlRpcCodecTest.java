/*
 * Pins the XML-RPC wire format in both directions. writeCall encodes a call into a UTF-8 string
 * that the tests compare character for character, and parse feeds a response string to KXmlParser
 * and returns what parseResponse yields. Faults must surface as XmlRpcParser.Fault. The last test
 * writes a struct and parses its value element back.
 */
package com.syledor.tools.net.xmlrpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.kxml2.io.KXmlParser;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimeZone;

/**
 * Request encoding and response parsing the way the forum engine uses them: ForumRpcClient writes
 * through XmlWriter/XmlRpcWriter into a byte stream, XmlRpcCallback parses the body with KXmlParser
 * and XmlRpcParser.
 */
public class XmlRpcCodecTest {

    private static String writeCall(String method, Object[] params) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The writer's UTF-8 must match the decoding in the return statement, or non-ASCII text
        // such as café would come back altered.
        XmlWriter xmlWriter = new XmlWriter(new OutputStreamWriter(bos, "UTF-8"));
        new XmlRpcWriter(xmlWriter).writeCall(method, params);
        // OutputStreamWriter buffers its encoded output, so without this flush the byte stream
        // could still be empty or cut short when it is read.
        xmlWriter.flush();
        return bos.toString("UTF-8");
    }

    private static Object parse(String body) throws Exception {
        KXmlParser kxml = new KXmlParser();
        // A StringReader hands over characters, so any encoding named in the XML declaration plays
        // no part.
        kxml.setInput(new StringReader(body));
        return new XmlRpcParser(kxml).parseResponse();
    }

    @Test
    public void encodesCallWithNestedStructAndArray() throws Exception {
        // Insertion order fixes the member order (keywords, then only_in), and the exact string
        // comparison depends on it; a HashMap could emit them in either order.
        LinkedHashMap<String, Object> struct = new LinkedHashMap<String, Object>();
        // Holds both characters that must be escaped in text; they are expected as &lt; and &amp;.
        struct.put("keywords", "a<b & c");
        struct.put("only_in", new Object[]{3, 4});
        ArrayList<Object> params = new ArrayList<Object>();
        // A byte array is written as base64: the four bytes of "user" give dXNlcg==.
        params.add("user".getBytes("UTF-8"));
        params.add(0);
        params.add(Boolean.TRUE);
        params.add(2.5d);
        params.add(struct);
        // A List is written like an Object[], as an array, and the empty string still gets its own
        // empty string element.
        params.add(Arrays.asList("x", ""));
        // null becomes an empty nil element.
        params.add(null);

        String xml = writeCall("search", params.toArray());

        // The writer adds no whitespace and no encoding attribute, so any indentation or newline
        // would fail this comparison.
        assertEquals("<?xml version=\"1.0\"?><methodCall><methodName>search</methodName><params>"
                + "<param><value><base64>dXNlcg==</base64></value></param>"
                + "<param><value><int>0</int></value></param>"
                + "<param><value><boolean>1</boolean></value></param>"
                + "<param><value><double>2.5</double></value></param>"
                + "<param><value><struct>"
                + "<member><name>keywords</name><value><string>a&lt;b &amp; c</string></value></member>"
                + "<member><name>only_in</name><value><array><data>"
                + "<value><int>3</int></value><value><int>4</int></value></data></array></value></member>"
                + "</struct></value></param>"
                + "<param><value><array><data><value><string>x</string></value><value><string></string></value>"
                + "</data></array></value></param>"
                + "<param><value><nil/></value></param>"
                + "</params></methodCall>", xml);
    }

    @Test
    public void encodesCallWithoutParams() throws Exception {
        // With no params, the params element is still written, self-closed, rather than left out.
        assertEquals("<?xml version=\"1.0\"?><methodCall><methodName>get_config</methodName><params/></methodCall>",
                writeCall("get_config", new Object[0]));
    }

    @Test
    public void parsesStructWithNestedArray() throws Exception {
        // The body mixes i4 and int, a value with no type element, base64 broken by a newline, an
        // empty string and an empty data element, and the parser must accept all of them.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse>\n<params>\n<param>\n<value><struct>\n"
                + "<member><name>result</name><value><boolean>1</boolean></value></member>\n"
                + "<member><name>total_topic_num</name><value><i4>2</i4></value></member>\n"
                + "<member><name>search_id</name><value>abc</value></member>\n"
                + "<member><name>ratio</name><value><double>0.5</double></value></member>\n"
                + "<member><name>last_time</name><value><dateTime.iso8601>20240102T03:04:05+00:00</dateTime.iso8601></value></member>\n"
                + "<member><name>topics</name><value><array><data>\n"
                + "  <value><struct><member><name>topic_title</name><value><base64>SGVs\nbG8=</base64></value></member>"
                + "<member><name>is_closed</name><value><boolean>0</boolean></value></member></struct></value>\n"
                + "  <value><int>7</int></value>\n"
                + "  <value><string></string></value>\n"
                + "</data></array></value></member>\n"
                + "<member><name>empty</name><value><array><data/></array></value></member>\n"
                + "</struct></value>\n</param>\n</params>\n</methodResponse>";

        Object result = parse(body);

        assertTrue(result instanceof HashMap);
        HashMap map = (HashMap) result;
        assertEquals(Boolean.TRUE, map.get("result"));
        // i4 is read as an Integer, just as int is further down.
        assertEquals(2, map.get("total_topic_num"));
        // A value with no type element is read as a string, as XML-RPC defines.
        assertEquals("abc", map.get("search_id"));
        assertEquals(0.5d, map.get("ratio"));
        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear() zeroes the milliseconds, which Date equality counts; the +00:00 in the body
        // makes the GMT fields match.
        expected.clear();
        expected.set(2024, Calendar.JANUARY, 2, 3, 4, 5);
        assertEquals(expected.getTime(), map.get("last_time"));
        // Arrays come back as Object[], not as Lists.
        Object[] topics = (Object[]) map.get("topics");
        assertEquals(3, topics.length);
        HashMap topic = (HashMap) topics[0];
        // base64 comes back as raw bytes, not text, and the newline inside SGVs/bG8= is skipped
        // when decoding.
        assertArrayEquals("Hello".getBytes("UTF-8"), (byte[]) topic.get("topic_title"));
        assertEquals(Boolean.FALSE, topic.get("is_closed"));
        assertEquals(7, topics[1]);
        assertEquals("", topics[2]);
        // An empty data element gives a zero-length array, not null.
        assertEquals(0, ((Object[]) map.get("empty")).length);
    }

    @Test
    public void emptyParamsGiveNull() throws Exception {
        // A params element with no param gives null rather than an error.
        assertNull(parse("<methodResponse><params></params></methodResponse>"));
    }

    @Test
    public void faultIsThrownWithCodeAndText() throws Exception {
        String body = "<?xml version=\"1.0\"?><methodResponse><fault><value><struct>"
                + "<member><name>faultCode</name><value><int>4</int></value></member>"
                + "<member><name>faultString</name><value><string>Too many parameters.</string></value></member>"
                + "</struct></value></fault></methodResponse>";
        // The fault struct is not returned as a value. parse must throw, with faultCode as the
        // code and faultString as the message.
        try {
            parse(body);
            fail("fault not thrown");
        } catch (XmlRpcParser.Fault fault) {
            assertEquals(4, fault.getCode());
            assertEquals("Too many parameters.", fault.getMessage());
        }
    }

    @Test
    public void writtenValuesReadBack() throws Exception {
        HashMap<String, Object> struct = new HashMap<String, Object>();
        struct.put("name", "caf\u00e9");
        struct.put("ids", new Object[]{1, "2"});
        struct.put("raw", new byte[]{0, 1, (byte) 0xff});
        String call = writeCall("echo", new Object[]{struct});
        // Cuts from the first <value> to the end of the last </value> (8 characters) to get the
        // single param's value, then wraps it in a response.
        String value = call.substring(call.indexOf("<value>"), call.lastIndexOf("</value>") + 8);

        HashMap read = (HashMap) parse("<methodResponse><params><param>" + value + "</param></params></methodResponse>");

        assertEquals("caf\u00e9", read.get("name"));
        // The int 1 and the string "2" keep their types across the round trip.
        assertArrayEquals(new Object[]{1, "2"}, (Object[]) read.get("ids"));
        // The zero and 0xff bytes must survive the base64 round trip unchanged.
        assertArrayEquals(new byte[]{0, 1, (byte) 0xff}, (byte[]) read.get("raw"));
    }
}
