/*
 * Configures the global Universal Image Loader and builds the display options it uses.
 * initImageLoader sets up an app-specific cache folder, a five-thread download pool, a
 * weak-reference memory cache and an unlimited disk cache with hashed file names. It also sets a
 * downloader with 10 s connect and 60 s read timeouts. It then installs the static display options
 * as the loader's defaults before initializing the shared ImageLoader instance.
 */
package com.taldatec.xyy.ezuliao.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderConfig {

    /**
     * Returns options that scale images to exactly the target size, cache them both in memory and
     * on disk, and decode them as RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    public static DisplayImageOptions initDiaplayOptions(boolean cacheMeot) {
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
        build.imageScaleType(ImageScaleType.EXACTLY);
        build.cacheInMemory(true);
        build.cacheOnDisc(true);
        build.bitmapConfig(Bitmap.Config.RGB_565);
        return build.build();
    }

    /**
     * Builds the same caching and decoding options as the static variant, but also sets a
     * SimpleBitmapDisplayer constructed from defultResId.
     */
    public DisplayImageOptions initDisplayOptions(int defultResId, boolean circle) {
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();

        build.imageScaleType(ImageScaleType.EXACTLY);
        build.cacheInMemory(true);
        build.cacheOnDisc(true);
        build.bitmapConfig(Bitmap.Config.RGB_565);
        build.displayer(new SimpleBitmapDisplayer(defultResId));
        return build.build();
    }

    public static void initImageLoader(Context context, String floderName) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, floderName);
        ImageLoaderConfiguration.Builder build = new ImageLoaderConfiguration.Builder(context);
        build.threadPoolSize(5);
        build.threadPriority(Thread.NORM_PRIORITY);
        build.memoryCache(new WeakMemoryCache());

        // Images kept in the memory cache are decoded to at most 200 by 200 pixels.
        build.memoryCacheExtraOptions(200, 200);

        // Only one decoded size of each image is kept in memory.
        build.denyCacheImageMultipleSizesInMemory();

        build.discCache(new UnlimitedDiscCache(cacheDir));

        build.discCacheFileNameGenerator(new HashCodeFileNameGenerator());

        // connect timeout, read timeout in milliseconds
        build.imageDownloader(new BaseImageDownloader(context, 10 * 1000,
                60 * 1000));

        // These defaults apply to any display call that passes no options of its own.
        build.defaultDisplayImageOptions(initDiaplayOptions(true));

        ImageLoader.getInstance().init(build.build());
    }

}
