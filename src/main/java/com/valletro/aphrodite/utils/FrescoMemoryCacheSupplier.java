package com.valletro.aphrodite.utils;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Fresco's bitmap memory cache limits: an eighth of the heap, at most 256 images.
 */
public class FrescoMemoryCacheSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 256;

    @Override
    public MemoryCacheParams get() {
        // Capped to fit an int. A 512 MB heap gives 64 MB.
        int maxCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        // The eviction queue gets the same byte limit; queue entries and the size of a single
        // image are unbounded.
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, maxCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
