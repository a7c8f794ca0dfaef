package com.syledor.tools.net.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Stores a flag for callers, and always reports that it is not cancelled.
 */
public abstract class BaseForumCallback<T> implements ForumCallback<T> {
    private boolean flag;

    @Override
    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final boolean getFlag() {
        return flag;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    /**
     * Subclasses take the reply as onResponse or onEngineResponse; the first hands on to the second.
     */
    @Override
    public void onResponse(EngineResponse<T> response) {
        onEngineResponse(response);
    }

    public void onEngineResponse(EngineResponse<T> response) {
    }
}
