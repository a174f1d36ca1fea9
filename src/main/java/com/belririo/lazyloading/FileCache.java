package com.belririo.lazyloading;

import android.content.Context;

import java.io.File;

/**
 * Keeps downloaded images as files in the app's cache folder, one file per url, so the same url
 * always maps to the same file.
 */
public class FileCache {

    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }
}
