// Stand-in for the image-loader fork's memory cache (not served by any registry): least-recently-used images up to a byte budget.
package com.nostra13.universalimageloader.cache;

import com.nostra13.universalimageloader.core.image.Image2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryCache {
    private final LinkedHashMap<String, Image2> images = new LinkedHashMap<String, Image2>(16, 0.75f, true);
    private final int maxBytes;
    private int bytes;

    public MemoryCache(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public synchronized Image2 get(String key) {
        return images.get(key);
    }

    /**
     * Stores the image, then evicts the least recently used ones until the total of their byte counts fits the budget.
     * Evicted images are not recycled, since a view may still show them.
     */
    public synchronized void put(String key, Image2 image) {
        if (key == null || image == null) {
            return;
        }
        Image2 old = images.put(key, image);
        if (old != null) {
            bytes -= old.getByteCount();
        }
        bytes += image.getByteCount();
        Iterator<Map.Entry<String, Image2>> it = images.entrySet().iterator();
        while (bytes > maxBytes && it.hasNext()) {
            Map.Entry<String, Image2> eldest = it.next();
            if (eldest.getValue() == image && images.size() == 1) {
                break;
            }
            bytes -= eldest.getValue().getByteCount();
            it.remove();
        }
    }

    public synchronized Image2 remove(String key) {
        Image2 old = images.remove(key);
        if (old != null) {
            bytes -= old.getByteCount();
        }
        return old;
    }

    public synchronized List<String> keys() {
        return new ArrayList<String>(images.keySet());
    }

    public synchronized void clear() {
        images.clear();
        bytes = 0;
    }
}
