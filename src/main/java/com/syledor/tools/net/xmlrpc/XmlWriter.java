/*
 * Writes XML straight to a Writer while tracking open elements as a linked chain of State objects,
 * each holding its tag and a link to the enclosing one. startTag leaves the tag open with pending
 * set, text or the next startTag closes it with '>', and endTag either collapses it to "/>" or
 * writes the closing tag taken from the chain. Calls must nest properly; the chain's root cannot
 * be ended.
 */
package com.syledor.tools.net.xmlrpc;

import java.io.IOException;
import java.io.Writer;

/**
 * Small streaming XML writer: elements and escaped text, no attributes or namespaces in use. The
 * open elements are kept as a State chain, so endTag always closes the innermost one.
 */
public class XmlWriter {
    private Writer writer;
    /**
     * A root sentinel with no tag; its null prev is how endTag detects an unmatched close.
     */
    private State current = new State(null, PrefixMap.DEFAULT, null);
    /**
     * True while the last start tag still lacks its closing '>', so an element ended right away
     * can be written as an empty tag.
     */
    private boolean pending;

    public XmlWriter(Writer writer) {
        this.writer = writer;
    }

    public void writeDeclaration() throws IOException {
        // Written without a trailing newline, so the root element follows on the same line.
        writer.write("<?xml version=\"1.0\"?>");
    }

    public XmlWriter startTag(String name) throws IOException {
        closePending();
        // The name is written unescaped and unchecked, so it must already be a valid element name.
        writer.write('<');
        writer.write(name);
        // The new state inherits the parent's prefix map; nothing in this writer adds to it.
        current = new State(current, current.prefixMap, name);
        pending = true;
        return this;
    }

    public XmlWriter text(String text) throws IOException {
        // The open start tag is closed first, so even empty text makes a later endTag write
        // "<a></a>" instead of "<a/>".
        closePending();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    writer.write("&amp;");
                    break;
                case '<':
                    writer.write("&lt;");
                    break;
                case '>':
                    writer.write("&gt;");
                    break;
                case '\r':
                    // Written as a reference so that parsers do not fold it into a line feed.
                    writer.write("&#13;");
                    break;
                default:
                    // Control characters other than tab and line feed are not allowed in XML 1.0
                    // and are left out.
                    if (c >= 0x20 || c == '\t' || c == '\n') writer.write(c);
            }
        }
        return this;
    }

    public XmlWriter endTag() throws IOException {
        // Reaching the root here means more endTag than startTag calls; the exception is thrown
        // before anything is written.
        if (current.prev == null) throw new IllegalStateException("no open element");
        if (pending) {
            // E.g. startTag("nil").endTag() gives "<nil/>".
            writer.write("/>");
            pending = false;
        } else {
            writer.write("</");
            writer.write(current.tag);
            writer.write('>');
        }
        current = current.prev;
        return this;
    }

    public void flush() throws IOException {
        // The pending tag is closed first, so the flushed output never ends inside a start tag.
        closePending();
        writer.flush();
    }

    private void closePending() throws IOException {
        if (pending) {
            writer.write('>');
            pending = false;
        }
    }
}
