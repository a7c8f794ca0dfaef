/*
 * A link's text range, start inclusive to end exclusive, and its target url.
 */
package com.syledor.tapatalkpro.link;

final class SpanRange {

    int start;
    int end;
    String url;
}
