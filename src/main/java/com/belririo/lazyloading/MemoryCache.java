/*
 * Keeps decoded bitmaps in memory, keyed by URL or path, within a byte budget of a quarter of the
 * VM's maximum heap. The map is kept in access order, so each get or put marks an entry as
 * recently used and eviction drops the least recently used entries first. The size field holds the
 * summed bytes and is adjusted on every put and remove.
 */
package com.belririo.lazyloading;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class MemoryCache {

    /**
     * The third argument, true, selects access order instead of insertion order.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));

    private long size = 0;

    private long limit = 1000000;

    public MemoryCache() {
        setLimit(Runtime.getRuntime().maxMemory() / 4);
    }

    private void setLimit(long newLimit) {
        limit = newLimit;
    }

    /**
     * Counts bytes as row stride times rows. A null bitmap, such as a failed decode, counts as 0.
     */
    private long sizeOf(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Stops as soon as the total fits. For example, with limit 100 and entries A 40, B 50, C 30
     * (oldest first), size 120 drops A, reaching 80, and keeps B and C.
     */
    private void evictOldest() {
        if (size > limit) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            // Least recently accessed item will be the first one iterated
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();

                size -= sizeOf(entry.getValue());
                iter.remove();

                if (size <= limit)
                    break;
            }
        }
    }

    public Bitmap get(String id) {
        // NPE's if url is null
        Bitmap bitmap = null;
        try {
            if (!cache.containsKey(id))
                return null;
            bitmap = cache.get(id);
        } catch (NullPointerException e) {

        }
        return bitmap;
    }

    public void put(String url, Bitmap bitmap) {
        try {
            // Replacing an existing key first subtracts the old bitmap's bytes, so they are not
            // counted twice.
            if (cache.containsKey(url)) {
                size -= sizeOf(cache.get(url));
            }
            cache.put(url, bitmap);
            size += sizeOf(bitmap);
            evictOldest();
        } catch (Throwable th) {

        }
    }

    public void remove(String url) {
        try {
            if (cache.containsKey(url)) {
                size -= sizeOf(cache.remove(url));
            }
        } catch (NullPointerException e) {

        }
    }

}
