/*
 * Keeps the rebranding config of the app's first forum account. It reads and writes a
 * RebrandingConfigCache in AccountCache under a context-derived key, fetches a fresh config via
 * BrandingInfoFetcher, and applies its ext, CMS URL and folder to the forum. Loading serves a
 * cached purchased config at once and then refreshes silently; without one, the listener waits for
 * the network result. Each fetch saves the config, updates the forum and stores that forum on a
 * background thread.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.BrandingCallback;
import com.syledor.tapatalkpro.byo.BrandingInfoFetcher;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.RebrandingConfigCache;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;

public final class RebrandingConfigManager {

    /**
     * Used to look up the current first account when a fetch completes.
     */
    ForumManager engine;
    Context mContext;

    public RebrandingConfigManager() {
        engine = new ForumManager();
        mContext = TapatalkApp.getInstance();
    }

    /**
     * Copies only ext, CMS URL and folder. A null forum or config changes nothing.
     */
    public static void applyConfig(TapatalkForum forum, RebrandingConfig config) {
        if (forum == null || config == null)
            return;

        forum.setExt(config.getExt());
        forum.setCms_url(config.getCmsUrl());
        forum.setFolder(config.getFolder());
    }

    @Nullable
    public final RebrandingConfig getCachedConfig() {
        String key = AccountCache.getRebrandingKey(mContext);
        // A missing entry, an entry of another type or a read that throws all yield null rather
        // than an exception.
        if (!AccountCache.exists(key))
            return null;

        try {
            Object cache = AccountCache.read(key);
            if (cache == null || !(cache instanceof RebrandingConfigCache))
                return null;
            return ((RebrandingConfigCache) cache).rebrandingConfig;
        } catch (Exception ignore) {
        }
        return null;
    }

    public final RebrandingConfig getPurchasedConfig(TapatalkForum forum) {
        if (forum == null)
            return null;

        final RebrandingConfig cachedConfig = getCachedConfig();

        // A cached config counts only when it is purchased and has at least one tab. Otherwise
        // null sends the caller to the network. The forum is only null-checked, not compared.
        return cachedConfig != null && cachedConfig.isPurchase() && !StringUtils.isEmptyList(cachedConfig.getTabList()) ? cachedConfig : null;
    }

    /**
     * Try to load the last saved rebranding config from the cache,
     * then refresh it from the server. The listener is notified by the
     * refresh only when nothing usable was cached.
     */
    public final void loadRebrandingConfig(RebrandingListener rebrandingListener) {
        TapatalkForum tapatalkForum = new ForumManager().getFirstAccount(mContext);
        RebrandingConfig rebrandingConfig = getPurchasedConfig(tapatalkForum);
        // Without a usable cached config, the listener goes to the fetch and fires once with the
        // server result. Otherwise it fires now with the cache, and the refresh gets null so the
        // listener is not called twice.
        if (rebrandingConfig == null) {
            fetchRebrandingConfig(rebrandingListener);
            return;
        }
        rebrandingListener.onRebrandingLoaded(tapatalkForum, rebrandingConfig);
        fetchRebrandingConfig(null);
    }

    public final void loadConfig(RebrandingListener rebrandingListener) { loadRebrandingConfig(rebrandingListener); }

    public final void saveConfig(final RebrandingConfig config) {
        final String key = AccountCache.getRebrandingKey(mContext);
        RebrandingConfigCache configCache = new RebrandingConfigCache(config);
        // writeTime records when the entry was stored, in epoch milliseconds.
        configCache.writeTime = System.currentTimeMillis();
        AccountCache.write(key, configCache);
    }

    public final void clearCache(){
        AccountCache.delete(AccountCache.getRebrandingKey(mContext));
    }


    public final void fetchRebrandingConfig(final RebrandingListener listener) {
        BrandingInfoFetcher fetcher = new BrandingInfoFetcher(mContext);
        fetcher.fetchBrandingInfo("74784", new BrandingCallback() {
            @Override
            public void onBrandingLoaded(TapatalkForum forum, RebrandingConfig config) {
                TapatalkForum currentForum = engine.getFirstAccount(mContext);
                if(forum != null && currentForum != null){
                    // When the fetched forum has the same id as the stored first account,
                    // copyProperties is called on the fetched forum with the stored account before
                    // the config is applied.
                    if(currentForum.getId().equals(forum.getId())){
                        forum.copyProperties(currentForum);
                    }
                }
                // The config is saved even when forum is null; applyConfig then just skips the
                // forum.
                saveConfig(config);
                applyConfig(forum, config);
                try {
                    // The account is saved on a new thread. ForumUpdateTask holds weak references,
                    // so the save is skipped if the context or forum is gone.
                    new Thread(new ForumUpdateTask(mContext,forum)).start();
                } catch (Exception e) {
                }

                if (listener != null)
                    listener.onRebrandingLoaded(forum, config);
            }
        });
    }

}
