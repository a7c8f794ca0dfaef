/*
 * Holds the single shared RecycledViewPoolManager, created on first access.
 */
package com.syledor.tapatalkpro.directory.feed.view;

final class DirectoryPoolHolder {
    static final RecycledViewPoolManager INSTANCE = new RecycledViewPoolManager();
}
