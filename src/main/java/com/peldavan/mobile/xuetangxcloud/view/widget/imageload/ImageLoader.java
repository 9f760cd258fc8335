/*
 * Static helpers that load a URL into an ImageView through Glide, showing the same drawable as
 * placeholder and on error. One helper cross-fades the image in and uses Glide's default caching.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView target, int defaultImage){

        Glide.with(context).load(url)
                .placeholder(defaultImage)//设置占位图片
                .error(defaultImage)//设置加载失败时显示的图片
                .crossFade()//设置加载动画过渡
                .into(target);

    }

    /**
     * Nothing is read from or written to the memory or disk cache, so every call fetches the image
     * again.
     */
    public static void loadImageNoCache(Context context, String url, ImageView target, int defaultImage){

        Glide.with(context).load(url)
                .placeholder(defaultImage)//设置占位图片
                .error(defaultImage)//设置加载失败时显示的图片
                .skipMemoryCache(true)//设置跳过内存缓存true：跳过
                .diskCacheStrategy(DiskCacheStrategy.NONE)//设置缓存策略none：跳过
                .into(target);

    }

}
