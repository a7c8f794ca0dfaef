/*
 * Passes only non-empty lists, so an empty cache falls through to the fragment's switchIfEmpty
 * network load.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.util.StringUtils;

import java.util.List;

import rx.functions.Func1;

final class NonEmptyListFilter implements Func1 {
    final ChatAddPeopleFragment fragment;

    NonEmptyListFilter(ChatAddPeopleFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public Object call(Object list) {
        return !StringUtils.isEmptyList((List)list);
    }
}
