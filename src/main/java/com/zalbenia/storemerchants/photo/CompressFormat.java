/*
 * Annotation type whose int constants select the cropped photo's output format, with JPEG as 0 and
 * PNG as 1.
 */
package com.zalbenia.storemerchants.photo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片压缩格式
 */
@Retention(RetentionPolicy.CLASS)
public @interface CompressFormat {

    int JPEG = 0;
    int PNG = 1;
}
