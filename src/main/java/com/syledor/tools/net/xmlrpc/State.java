/*
 * Links one element level to its parent, recording the prefix bindings in scope and the tag;
 * namespace and name start null.
 */
package com.syledor.tools.net.xmlrpc;

public class State {
    public State prev;
    public PrefixMap prefixMap;
    public String tag;
    public String namespace;
    public String name;

    public State(State prev, PrefixMap prefixMap, String tag) {
        this.prev = prev;
        this.prefixMap = prefixMap;
        this.tag = tag;
    }
}
