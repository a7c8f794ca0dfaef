/*
 * Keeps XML namespace prefix bindings as a linked chain, each node binding one prefix and pointing
 * to the bindings in force before it; lookups walk from the newest node back to the first.
 */
package com.syledor.tools.net.xmlrpc;

public class PrefixMap {
    /**
     * Root binding of the empty prefix to the empty namespace, with no predecessor.
     */
    public static final PrefixMap DEFAULT = new PrefixMap(null, "", "");


    PrefixMap previous;
    String prefix;
    String namespace;

    public PrefixMap(PrefixMap previous, String prefix, String namespace) {
        this.previous = previous;
        this.prefix = prefix;
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * The first match from the newest node wins, so an inner binding hides an outer one for the
     * same prefix; null means unbound.
     */
    public String getNamespace(String prefix) {
        PrefixMap cur = this;
        do {
            if (prefix.equals(cur.prefix)) {
                return cur.namespace;
            }
            cur = cur.previous;
        } while (cur != null);
        return null;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * A prefix counts only if it still resolves to the namespace from this node: with "a" bound to
     * X outside and to Y inside, asking for X skips the hidden outer "a".
     */
    public String getPrefix(String namespace) {
        PrefixMap cur = this;
        do {
            if (namespace.equals(cur.namespace)
                    && namespace.equals(getNamespace(cur.prefix))) {
                return cur.prefix;
            }
            cur = cur.previous;
        } while (cur != null);
        return null;
    }

    public PrefixMap getPrevious() {
        return previous;
    }

}
