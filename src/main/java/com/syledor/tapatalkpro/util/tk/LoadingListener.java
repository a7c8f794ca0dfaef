package com.syledor.tapatalkpro.util.tk;

/**
 * Told when a list has scrolled to its end and should load its next page.
 */
public interface LoadingListener extends Action {
}
