/*
 * Maps the engine response from avatar removal to the boolean the caller observes.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.EngineResponse;

import java.util.HashMap;

import rx.functions.Func1;

final class AvatarResultMapper implements Func1
{
    final RemoveAvatarTask outer;

    AvatarResultMapper(final RemoveAvatarTask outer)
    {
        this.outer = outer;
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public Object call(final Object o)
    {
        EngineResponse response = (EngineResponse) o;
        // A null or failed response yields false; otherwise the value under "result" in the
        // response map is returned, which is null if that key is absent.
        if (response != null && response.isSuccess())
        {
            return ((HashMap<String, Boolean>) response.getResponse()).get("result");
        }
        return false;
    }
}
