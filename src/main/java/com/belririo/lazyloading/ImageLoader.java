/*
 * Loads bitmaps for ImageViews from remote URLs, fetched through a disk file cache, and from image
 * files on the device. displayImage and displayFileImage record which URL each view last asked
 * for. If mMemoryCache already holds that bitmap, it is shown at once; otherwise a PhotosLoader or
 * FilePhotosLoader task goes to a five-thread pool. Each task checks the view binding, decodes the
 * image and puts the result in mMemoryCache. Tasks never set the bitmap on the view, so it appears
 * on a later display call for the same URL.
 */
package com.belririo.lazyloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.belririo.constants.AppConstants;
import com.belririo.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    // Initialize MemoryCache
    MemoryCache mMemoryCache = new MemoryCache();
    private Context mContext;
    private FileCache mFileCache;
    /**
     * Holds the latest URL requested for each view, with weak keys so views can still be
     * garbage-collected. Tasks compare against this map to skip requests for a view that has been
     * rebound to another URL.
     */
    private final Map<ImageView, String> mSynchronizedMap = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ExecutorService mExecutorService;

    public ImageLoader(Context context) {
        mContext = context;
        mFileCache = new FileCache(context);
        // At most five loads run at once; further tasks wait in the pool's queue.
        mExecutorService = Executors.newFixedThreadPool(5);
    }

    /**
     * Scales so the longer side equals dimen while keeping the aspect ratio. For example,
     * 1600x1200 with dimen 400 gives ratio 4 and a 400x300 result; a square becomes dimen x dimen.
     * A null bitmap throws here, and every caller catches that.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int dimen) {
        int newDimen = dimen;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio;
        if (width > height) {
            ratio = width / (float) newDimen;
            height = (int) (height / ratio);
            width = newDimen;
        } else if (height > width) {
            ratio = height / (float) newDimen;
            width = (int) (width / ratio);
            height = newDimen;
        } else {
            width = newDimen;
            height = newDimen;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
    }

    // decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f) {
        try {
            int scale = 1;
            // decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels. The stream is
            // reopened for the real decode because this pass has consumed it.
            options.inJustDecodeBounds = true;
            FileInputStream fileInputStream = new FileInputStream(f);
            BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
            int imageHeight = options.outWidth;
            int imageWidth = options.outHeight;
            int requiredSize = 800;
            // Doubles the sample size while both halved sides stay at least 800. For example,
            // 4000x3000 halves once to 2000x1500, then stops because 750 < 800, leaving scale at
            // 2.
            while (imageHeight / 2 >= requiredSize &&
                    imageWidth / 2 >= requiredSize) {
                imageHeight /= 2;
                imageWidth /= 2;
                scale *= 2;
            }
            // decode with inSampleSize
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            fileInputStream = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
            return bitmap;
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " decodeFile",
                    e.toString());
        }
        // Any failure, including a missing cache file, returns null, which download and
        // downloadAndScale treat as a cache miss.
        return null;
    }

    Bitmap decodeScaled(String url, int dimen) {
        Bitmap scaledImage = null;
        try {
            // Decodes the local file at half resolution in RGB_565.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            // Here url is a name relative to AppConstants.imageDir. The sampled decode is then
            // scaled so that its longer side equals dimen.
            scaledImage = BitmapFactory.decodeFile(getCachePath(url), options);
            scaledImage = resizeBitmap(scaledImage, dimen);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getBitmapUri",
                    e.toString());
            // A failed decode gives null and resizeBitmap then throws, so that case also ends here
            // and clears any cached entry for url.
            mMemoryCache.remove(url);
            scaledImage = null;
        }
        return scaledImage;
    }

    private String getCachePath(String url) {
        return new File(AppConstants.imageDir, url).getAbsolutePath();
    }

    boolean isViewReused(PhotoToLoad photoToLoad) {
        String tag = mSynchronizedMap.get(photoToLoad.imageView);
        // Returns true when the view has no binding or is now bound to a different URL, which
        // means the queued request is stale.
        return tag == null || !tag.equals(photoToLoad.url);
    }

    /*For File*/
    boolean isViewReusedFile(FilePhotoToLoad photoToLoad) {
        String tag = mSynchronizedMap.get(photoToLoad.imageView);
        return tag == null || !tag.equals(photoToLoad.url);
    }

    /*For File*/
    final Bitmap decodeFileDirect(String url) {
        Bitmap scaledImage = null;
        try {
            // Decodes the local file at half resolution in RGB_565.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            // Unlike decodeScaled, url is taken as a full file path and the bitmap is not resized.
            scaledImage = BitmapFactory.decodeFile(url, options);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getBitmapUri",
                    e.toString());
            mMemoryCache.remove(url);
        }
        return scaledImage;
    }

    /**
     * Tries the disk cache file first and downloads only when that file cannot be decoded. Both
     * paths resize the result to dimen.
     */
    final Bitmap downloadAndScale(String url, int dimen) {
        Bitmap bitmap;
        File f = mFileCache.getFile(url);
        // Is the bitmap in our cache?
        bitmap = decodeFile(f);
        if (bitmap != null) {
            bitmap = resizeBitmap(bitmap, dimen);
            return bitmap;
        }
        // Nope, have to download it
        try {
            downloadTo(url, f);
            // Decodes image and scales it to reduce memory consumption
            bitmap = decodeFile(f);
            bitmap = resizeBitmap(bitmap, dimen);
            return bitmap;
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getBitmap",
                    e.toString());
            // A network, write or decode failure drops any memory cache entry for url and returns
            // null.
            mMemoryCache.remove(url);
        }
        return null;
    }

    /**
     * Copies the bytes at url into the cache file f, closing the streams and the connection
     * whether or not the copy succeeds.
     */
    private void downloadTo(String url, File f) throws IOException {
        URL imageUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        InputStream inputStream = conn.getInputStream();
        try {
            // Constructs a new FileOutputStream that writes to file
            // if file not exist then it will create file
            OutputStream outputStream = new FileOutputStream(f);
            try {
                // Copies the downloaded bytes into the cache file
                StreamUtils.copyStream(inputStream, outputStream);
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
            conn.disconnect();
        }
    }

    /**
     * Follows the same cache-then-download path as downloadAndScale, but keeps decodeFile's
     * sampled size without resizing.
     */
    final Bitmap download(String url) {
        Bitmap bitmap;
        File f = mFileCache.getFile(url);
        // Is the bitmap in our cache?
        bitmap = decodeFile(f);
        if (bitmap != null) {
            return bitmap;
        }
        // Nope, have to download it
        try {
            downloadTo(url, f);
            // Decodes image and scales it to reduce memory consumption
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getBitmap",
                    e.toString());
            mMemoryCache.remove(url);
        }
        return null;
    }

    private void queuePhoto(String url, ImageView imageView, int height, int width) {
        // The arguments shift here. displayImage's height arrives as PhotoToLoad.width, the value
        // PhotosLoader scales to. Its loader argument arrives as PhotoToLoad.height, which only
        // has to be positive for scaling to happen.
        PhotoToLoad p = new PhotoToLoad(this, url, imageView, height, width);
        mExecutorService.submit(new PhotosLoader(this, p));
    }

    /*For File*/
    private void queueFilePhoto(String url, ImageView imageView, int height, int width) {
        // As in queuePhoto, displayFileImage's height becomes the width that FilePhotosLoader
        // scales to.
        FilePhotoToLoad p = new FilePhotoToLoad(this, url, imageView, height, width);
        mExecutorService.submit(new FilePhotosLoader(this, p));
    }

    public void displayImage(String url, ImageView imageView, int loader, int height) {
        // The binding is recorded before the cache lookup, so an older task still queued for this
        // view sees it as reused and skips its work.
        mSynchronizedMap.put(imageView, url);
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
            queuePhoto(url, imageView, height, loader);
    }

    /*For File*/
    public void displayFileImage(String url, ImageView imageView, int loader, int height) {
        mSynchronizedMap.put(imageView, url);
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
            queueFilePhoto(url, imageView, height, loader);
    }

}
