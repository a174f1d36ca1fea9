/*
 * Holds one remote-image load request, handed from ImageLoader.displayImage to a PhotosLoader
 * task: the URL, the target view and the requested size.
 */
package com.belririo.lazyloading;

import android.widget.ImageView;

class PhotoToLoad {

    public String url;

    public ImageView imageView;

    public int width = 0;

    public int height = 0;

    final ImageLoader imageLoader;

    public PhotoToLoad(ImageLoader imageLoader,String url, ImageView imageView,int width,int height) {
        this.imageLoader = imageLoader;
        this.url = url;
        this.imageView = imageView;
        this.width = width;
        this.height = height;
    }
}
