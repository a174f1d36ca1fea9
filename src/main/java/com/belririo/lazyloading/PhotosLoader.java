/*
 * Background task that fetches one image through the disk cache or the network and stores it in
 * the memory cache under its URL. It skips the work if the view has been rebound to another URL.
 */
package com.belririo.lazyloading;

import android.graphics.Bitmap;

import com.belririo.util.Logger;

class PhotosLoader implements Runnable {

    final ImageLoader loader;
    PhotoToLoad photoToLoad;


    PhotosLoader(ImageLoader imageLoader,PhotoToLoad pToLoad){
        this.loader = imageLoader;
        photoToLoad=pToLoad;
    }

    @Override
    public void run() {
        try{
            if(loader.isViewReused(photoToLoad))
                return;
            // When both sizes are positive, the longer side is scaled to width; otherwise the
            // sampled decode is kept as is.
            if(photoToLoad.width >0 && photoToLoad.height> 0){
                Bitmap bmp = loader.downloadAndScale(photoToLoad.url,photoToLoad.width);
                loader.mMemoryCache.put(photoToLoad.url, bmp);
            }
            else{
                Bitmap bmp = loader.download(photoToLoad.url);
                loader.mMemoryCache.put(photoToLoad.url, bmp);
            }

        }catch(Exception e){
            Logger.log(getClass().getSimpleName()+" Photosloader", e.toString());
        }
    }
}
