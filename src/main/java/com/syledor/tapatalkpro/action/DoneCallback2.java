/*
 * Single no-argument notice that some operation has finished.
 */
package com.syledor.tapatalkpro.action;

public interface DoneCallback2
{
    void onDone();
}
