/*
 * Immutable description of something to share: its type, title, description, link, drawable icon
 * resource and bitmap compression format, all set once in the constructor with no setters.
 */
package com.zalbenia.storemerchants.entity;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Share {
    /**
     * SOURCE retention means lint checks ShareType at compile time only. At runtime shareType is a
     * plain int, and TYPE_WEB is the only listed value.
     */
    @IntDef({TYPE_WEB})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {

    }

    /**
     * 分享网页
     */
    public static final int TYPE_WEB = 0;

    private int shareType;
    private String title;
    private String description;
    private String url;
    /**
     * Holds a drawable resource id, not a bitmap.
     */
    private @DrawableRes int icon;
    private Bitmap.CompressFormat compressFormat;

    public Share(@ShareType int shareType, String title, String description, String url,
                 @DrawableRes int icon, Bitmap.CompressFormat compressFormat) {
        this.shareType = shareType;
        this.title = title;
        this.description = description;
        this.url = url;
        this.icon = icon;
        this.compressFormat = compressFormat;
    }

    @ShareType
    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public @DrawableRes int getIcon() {
        return icon;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }
}
