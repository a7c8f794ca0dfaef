/*
 * Rx create-action for avatar removal: each time the Observable is subscribed, it builds a
 * TapatalkEngine bound to that subscriber's emitter and calls the forum's remove_avatar method.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

final class AvatarRemoveAction implements Action1
{
    final RemoveAvatarTask outer;
    final ForumStatus status;

    AvatarRemoveAction(final RemoveAvatarTask outer, final ForumStatus status)
    {
        this.outer = outer;
        this.status = status;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(final Object o)
    {
        final Emitter<Boolean> emitter = (Emitter) o;
        // outer.activity is read here, at subscription time, so it is whatever Activity was last
        // passed to RemoveAvatarTask.getInstance.
        final TapatalkEngine engine = new TapatalkEngine(
                new AvatarEngineCallback(this, emitter),
                status,
                outer.activity);

        ArrayList<Object> args = new ArrayList<>();
        // The only RPC argument is the user id from the forum status.
        args.add(status.getUserId());
        engine.call("remove_avatar", args);
    }
}
