/*
 * Background task that decodes one local image file and stores the bitmap in the loader's memory
 * cache under its path. It skips the work if the target view has since been bound to a different
 * path.
 */
package com.belririo.lazyloading;

import android.graphics.Bitmap;

import com.belririo.util.Logger;

class FilePhotosLoader implements Runnable {

    final ImageLoader loader;
    FilePhotoToLoad photoToLoad;


    FilePhotosLoader(ImageLoader imageLoader,FilePhotoToLoad pToLoad){
        this.loader = imageLoader;
        photoToLoad=pToLoad;
    }

    @Override
    public void run() {
        try{
            if(loader.isViewReusedFile(photoToLoad))
                return;

            // When both sizes are positive, the path is resolved under the app image directory and
            // scaled to width. Otherwise url is used directly as the file path.
            if(photoToLoad.width >0 && photoToLoad.height> 0){
                Bitmap bmp = loader.decodeScaled(photoToLoad.url,photoToLoad.width);
                loader.mMemoryCache.put(photoToLoad.url, bmp);
            }
            else{
                Bitmap bmp = loader.decodeFileDirect(photoToLoad.url);
                loader.mMemoryCache.put(photoToLoad.url, bmp);
            }

        }catch(Exception e){
            Logger.log(getClass().getSimpleName()+" photosLoaderFile", e.toString());
        }
    }
}
