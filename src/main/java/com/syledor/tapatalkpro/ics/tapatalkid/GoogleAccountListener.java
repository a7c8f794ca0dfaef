package com.syledor.tapatalkpro.ics.tapatalkid;

/**
 * Listener field of the legacy GooglePlusHelper; that helper never calls it.
 */
public interface GoogleAccountListener {
}
