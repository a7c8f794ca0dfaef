/*
 * Declares one method through which an object supplies its display label.
 */
package com.syledor.tapatalkpro.directory.notification;

public interface LabelProvider {
   String getLabel();
}
