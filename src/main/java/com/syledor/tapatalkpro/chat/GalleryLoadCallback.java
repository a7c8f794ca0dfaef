/*
 * Applies one page of results to ChatGalleryFragment. It clears the busy flags and spinners,
 * replaces or extends items, keeps the trailing "loading" marker up to date and advances page. The
 * adapter is created on the first response and notified after that.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import java.util.List;

final class GalleryLoadCallback implements ChatGalleryCallback {
    final ChatGalleryFragment fragment;

    GalleryLoadCallback(ChatGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGalleryLoaded(List<ChatGalleryItem> items, long total) {
        try {
            fragment.loadingMore = false;
            fragment.refreshing = false;
            fragment.refreshLayout.setRefreshing(false);
            fragment.loadingView.setVisibility(View.GONE);
            fragment.noImagesView.setVisibility(View.GONE);
            // Page 1 means a fresh load or a refresh, so old entries are removed; an empty first
            // page shows the no-images view.
            if (fragment.page == 1) {
                fragment.items.clear();
                if (items.size() == 0)
                    fragment.noImagesView.setVisibility(View.VISIBLE);
            }
            fragment.items.remove("loading");
            fragment.items.size();
            fragment.items.addAll(items);
            fragment.items.size();
            // The marker was removed above, so size counts only images. Example: total 40 and a
            // first page of 18 gives 18 < 40, so the marker is appended. At the third page 40 is
            // not below 40, so it is removed. An empty page also removes it.
            if (total > fragment.items.size() && items.size() > 0) {
                if (!fragment.items.contains("loading"))
                    fragment.items.add("loading");
            } else
                fragment.items.remove("loading");
            fragment.page ++;
            if (fragment.adapter == null) {
                fragment.adapter = new ChatGalleryAdapter(fragment, (byte) 0);
                fragment.recyclerView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
