/*
 * Glide module that configures decoding and the on-disk cache. applyOptions asks for ARGB_8888
 * decoding and installs a DiskCacheFactory. Glide later calls build on that factory, which creates
 * the cache directory under external storage if needed and wraps it in a size-capped LRU disk
 * cache. registerComponents adds nothing.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.imageload;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideCache implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // 100 * 1000 * 1000 bytes, about 100 MB, is passed to the factory as maxSize.
        final int MAX_CACHE = 100 * 1000 * 1000; //图片缓存目录的最大空间

        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

        String cachePath = Environment.getExternalStorageDirectory() + "/GlideCache";
        builder.setDiskCache(new DiskCacheFactory(context,cachePath,MAX_CACHE));
    }

    //自定义的图片路径类
    public static class DiskCacheFactory implements DiskCache.Factory {

        int maxSize;
        String path;
        private Context context;

        public DiskCacheFactory(Context context,String path, int maxSize) {
            this.path = path;
            this.maxSize = maxSize;
            this.context = context;
        }

        @Override
        public DiskCache build() {
            // The directory is built from the external storage root plus cloud/picture.
            File cacheDir = new File(Environment.getExternalStorageDirectory(), "cloud/picture");
            // The directory tree is created only when it is missing, so the LRU wrapper can open
            // it.
            if(!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            // maxSize caps the total bytes in the cache; once it is exceeded, the least recently
            // used entries are evicted.
            return DiskLruCacheWrapper.get(cacheDir, maxSize);
        }
    }

}
