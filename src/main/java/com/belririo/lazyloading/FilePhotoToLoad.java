/*
 * Holds one local-file load request, handed from ImageLoader.displayFileImage to a
 * FilePhotosLoader task: the file path, the target view and the requested size.
 */
package com.belririo.lazyloading;

import android.widget.ImageView;

class FilePhotoToLoad {



    public String url;

    public ImageView imageView;

    public int width = 0;

    public int height = 0;

    final ImageLoader imageLoader;

    public FilePhotoToLoad(ImageLoader imageLoader,String url, ImageView imageView,int width,int height) {
        this.imageLoader = imageLoader;
        this.url = url;
        this.imageView = imageView;
        this.width = width;
        this.height = height;
    }
}
