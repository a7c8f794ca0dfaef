/*
 * Callback with one method, setPercent, which takes an int.
 */
package com.syledor.tools.image.imagedownload;

public interface ProgressCallback2 {
    void setPercent(int i);
}
