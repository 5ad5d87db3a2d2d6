/*
 * String helpers for URL-decoding text and reformatting segments split on the ideographic comma.
 * The class shares its simple name with android.text.TextUtils, so code in this package writes the
 * framework class fully qualified.
 */
package com.zalbenia.storemerchants.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TextUtils {
  /**
   * 字符串不为null时按UTF-8进行URL解码，否则返回null
   */
  public static String decodeUrl(String json) {
    String decoded;
    if (json != null) {
      try {
        // Decodes percent escapes as UTF-8 and turns '+' into a space.
        decoded = URLDecoder.decode(json, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        decoded = null;
      }
    } else {
      decoded = null;
    }
    return decoded;
  }


  /**
   * 按\u3001分段，在每段第一个字符后插入"-"，各段以","连接
   */
  public static String formatText(String text) {
    String strs = "";
    if (text == null) {
      strs = null;
    } else {
      if (text.contains("\u3001")) {
        // Example: "ab、cd" gives "a-b,c-d". An empty segment stays empty, so "、b" gives ",b-", and
        // split drops trailing empty segments.
        String[] parts = text.split("\u3001");
        for (int i = 0; i < parts.length; i++) {
          StringBuilder builder = new StringBuilder(parts[i]);
          if (i == parts.length - 1) {
            strs = strs+(builder.length() > 0 ? builder.insert(1, "-") : builder).toString();
          } else {
            strs = strs+(builder.length() > 0 ? builder.insert(1, "-") : builder).toString() + ",";
          }
        }
      } else {
        // Without the separator, "abc" becomes "a-bc"; an empty string is returned unchanged.
        strs = text.isEmpty() ? text : new StringBuilder(text).insert(1, "-").toString();
      }
    }
    return strs;
  }
}
