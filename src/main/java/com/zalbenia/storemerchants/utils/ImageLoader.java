/*
 * Wraps Glide so screens can put local files, drawable resources or URL strings into an ImageView,
 * and it also reads and clears Glide's on-disk photo cache. Local files and resources load with
 * disk caching off. URL loads cache the fetched source data, so later calls and getBitmap can find
 * it on disk. getBitmap rebuilds a cache key with ImageKey to read a cached source file and decode
 * it scaled down. clearCache wipes the disk cache off the main thread and reports the remaining
 * size through OnCacheClearListener.
 */
package com.zalbenia.storemerchants.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.zalbenia.storemerchants.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageLoader {

  /**
   * Overwritten by each getCacheSize call, so it holds the directory most recently measured.
   */
  private static File sCacheDirectory;

  private ImageLoader() {
  }

  public static void loadImage(Activity activity, ImageView imageView, File uri) {
    if (uri == null || !uri.exists()) {
      imageView.setImageDrawable(null);
    }
    Glide.with(activity).load(uri).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
  }

  public static void loadImage(Fragment fragment, ImageView imageView, File uri) {
    if (uri == null || !uri.exists()) {
      imageView.setImageDrawable(null);
    }
    Glide.with(fragment).load(uri).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
  }

  /**
   * Resource images are packaged with the app, so the disk cache is bypassed and no fade animation
   * runs.
   */
  public static void loadImage(Activity activity, ImageView imageView, @DrawableRes int resId) {
    Glide.with(activity).load(resId).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
  }

  public static void loadImage(Fragment fragment, ImageView imageView, @DrawableRes int resId) {
    Glide.with(fragment).load(resId).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
  }

  public static void loadImage(Context context, ImageView imageView, @DrawableRes int resId) {
    Glide.with(context).load(resId).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
  }

  /**
   * An empty or null URL shows the placeholder drawable at once without touching Glide. Otherwise
   * the source is cached on disk, and the loading drawable is shown if the request fails.
   */
  public static void loadImage(final Activity activity, final ImageView imageView, final CharSequence url) {
    if (android.text.TextUtils.isEmpty(url)) {
      ViewUtils.setImageViewDrawable(imageView, R.mipmap.zhanweitu);
    } else {
      Glide.with(activity).load(url).error(R.mipmap.ic_loading).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
  }

  /**
   * Same as the Activity URL variant of loadImage except for the drawable shown when the URL is
   * empty.
   */
  public static void loadImageHeader(final Activity activity, final ImageView imageView, final CharSequence url) {
    if (android.text.TextUtils.isEmpty(url)) {
      ViewUtils.setImageViewDrawable(imageView, R.mipmap.z2);
    } else {
      Glide.with(activity).load(url).error(R.mipmap.ic_loading).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
  }

  /**
   * Unlike the Activity and Context variants, an empty URL clears the view instead of showing a
   * placeholder, and a failed request sets no error drawable.
   */
  public static void loadImage(final Fragment fragment, final ImageView imageView, final CharSequence url) {
    if (android.text.TextUtils.isEmpty(url)) {
      imageView.setImageDrawable(null);
    } else {
      Glide.with(fragment).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
  }

  /**
   * Shows the same empty-URL placeholder as the Activity version but sets no error drawable for
   * failed requests.
   */
  public static void loadImage(final Context context, final ImageView imageView, final CharSequence url) {
    if (android.text.TextUtils.isEmpty(url)) {
      ViewUtils.setImageViewDrawable(imageView, R.mipmap.zhanweitu);
    } else {
      Glide.with(context).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
  }

  public static void loadImageHeader(final Context context, final ImageView imageView, final CharSequence url) {
    if (android.text.TextUtils.isEmpty(url)) {
      ViewUtils.setImageViewDrawable(imageView, R.mipmap.z2);

    } else {
      Glide.with(context).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
  }



  /**
   * Returns the size FileUtils reports for Glide's photo cache directory; clearCache calls this
   * after clearing to report what remains.
   */
  public static long getCacheSize(Context appContext) {
    sCacheDirectory = Glide.getPhotoCacheDir(appContext);
    return FileUtils.getFileSize(sCacheDirectory);
  }

  /**
   * Cache key made of a string id plus a signature, used here only to look up Glide disk cache
   * entries by URL.
   */
  private static class ImageKey implements Key {
    private final String id;

    private final Key signature;

    ImageKey(String id, Key signature) {
      this.id = id;
      this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      ImageKey that = (ImageKey) o;

      if (!id.equals(that.id)) {
        return false;
      }
      if (!signature.equals(that.signature)) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      // Combines both fields with the usual 31 multiplier so that equal keys hash alike.
      int result = id.hashCode();
      result = 31 * result + signature.hashCode();
      return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
      messageDigest.update(id.getBytes("UTF-8"));
      signature.updateDiskCacheKey(messageDigest);
    }
  }

  /**
   * Returns null when no cached file exists for the URL, so only URLs already loaded with source
   * caching can be found.
   */
  public static Bitmap getBitmap(Context context, String url, int width, int height) {
    DiskCache diskCache = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context), DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
    // The empty signature makes the key depend on the URL string alone.
    File file = diskCache.get(new ImageKey(url, EmptySignature.obtain()));
    Bitmap bitmap = null;
    if (file != null) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;// 不解析bitmap
      BitmapFactory.decodeFile(file.getAbsolutePath(), options);
      // The bounds-only pass fills outWidth and outHeight without allocating pixels; these two
      // values choose the scale.
      int imageWidth = options.outWidth;
      int imageHeight = options.outHeight;
      float scaleFactor;
      // The longer side decides the scale. A 1200x800 image requested at 300x300 is landscape, so
      // scaleFactor is 1200/300 = 4; an 800x1200 image uses its height and also gets 4.
      if (imageWidth > imageHeight) {
        scaleFactor = imageWidth * 1.0f / width;
      } else {
        scaleFactor = imageHeight * 1.0f / height;
      }
      options.inJustDecodeBounds = false;
      // Factors below 1, where the image is already smaller than requested, become 1, so images
      // are never enlarged. The decoder rounds the sample size down to a power of two, so a factor
      // of 3 samples as 2.
      options.inSampleSize = (int) (scaleFactor < 1.0f ? 1 : scaleFactor);
      // The second pass decodes real pixels now that inJustDecodeBounds is off.
      bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
    return bitmap;
  }

  public static void clearCache(Context appContext, final OnCacheClearListener listener) {
    // filter is used only for its side effect: it clears the disk cache and always passes the
    // context on. The chain runs on an io thread, which clearDiskCache requires, and delivers its
    // result on the main thread.
    Observable.just(appContext).filter(new Func1<Context, Boolean>() {
      @Override
      public Boolean call(Context context) {
        Glide.get(context).clearDiskCache();
        return true;
      }
    }).map(new Func1<Context, Long>() {
      @Override
      public Long call(Context context) {
        // Measures the directory after clearing, so the listener gets what is left, not what was
        // freed.
        return getCacheSize(context);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                                Action1<Long>() {
                                                                                                  @Override
                                                                                                  public void call(Long aLong) {
                                                                                                    // Runs on the main thread because of observeOn, so
                                                                                                    // the listener may update views.
                                                                                                    listener.onCacheClearCompleted(aLong);
                                                                                                  }
                                                                                                });
  }

  /**
   * Callback for clearCache; it is called once, on the main thread, with the cache size measured
   * after clearing.
   */
  public interface OnCacheClearListener {
    void onCacheClearCompleted(long cacheSize);
  }
}
