/*
 * A single no-argument callback that callers run for its side effects.
 */
package com.syledor.tapatalkpro.util.tk;

public interface Action {
    void execute();
}
