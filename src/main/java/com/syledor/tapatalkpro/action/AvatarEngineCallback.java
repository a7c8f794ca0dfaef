/*
 * Engine callback for avatar removal that pushes each engine response into the Rx emitter, where
 * AvatarResultMapper then turns it into a boolean.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.BaseForumCallback;

import rx.Emitter;

final class AvatarEngineCallback extends BaseForumCallback
{
    final AvatarRemoveAction outer;
    final Emitter emitter;

    AvatarEngineCallback(final AvatarRemoveAction outer, final Emitter emitter)
    {
        this.outer = outer;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(final EngineResponse response)
    {
        emitter.onNext(response);
    }
}
