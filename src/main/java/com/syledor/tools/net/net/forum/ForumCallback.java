/*
 * Callback contract adding a readable and writable boolean flag to response handling.
 */
package com.syledor.tools.net.net.forum;

public interface ForumCallback<K> extends ForumResponseHandler<K>{
    void setFlag(boolean flag);
    boolean getFlag();

}
