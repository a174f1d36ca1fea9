/*
 * Stand-in for the image loader's disk cache choice under its shrunk name (no registry serves
 * that build); each value hands on to Glide 3.7.0's DiskCacheStrategy of the same name.
 */
package com.a.a.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum e {
    ALL(DiskCacheStrategy.ALL),
    SOURCE(DiskCacheStrategy.SOURCE);

    public final DiskCacheStrategy strategy;

    e(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
