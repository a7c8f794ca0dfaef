/*
 * Supplies a piece of text on request through a single getter.
 */
package com.syledor.tapatalkpro.link;

public interface TextSource {

    String getText();
}
