/*
 * Gson helpers that trim extra text around a JSON object and convert between JSON strings and
 * objects, returning null instead of throwing on bad input.
 */
package com.zalbenia.storemerchants.utils;

import com.google.gson.Gson;

public class JsonUtils {

  /**
   * 对Json中多余的字符进行剥离
   */
  public static String formatJson(String result) {
    String resultF;
    if (result != null) {
      if (result.contains("{") && result.contains("}")) {
        if (result.startsWith("{") && result.endsWith("}")) {
          resultF = result;
        } else {
          // Keeps everything from the first '{' to the last '}', so "ok{"a":1}" followed by a
          // newline becomes {"a":1}. Text with no braces returns null.
          int start = result.indexOf("{");
          int end = result.lastIndexOf("}");
          resultF = result.substring(start, end + 1);
        }
      } else {
        resultF = null;
      }
    } else {
      resultF = null;
    }
    return resultF;
  }

  /**
   * 将String转换为指定对象
   *
   */
  @SuppressWarnings({"unused", "unchecked"})
  public static <T> T jsonToObject(String json, Class<T> type) {
    T t = null;
    // Null or empty input skips Gson and returns null; parse errors are logged and also give null.
    if (!android.text.TextUtils.isEmpty(json)) {
      try {
        Gson gson = new Gson();
        t = gson.fromJson(json, type);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return t;
  }

  public static String jsonFromObject(Object object) {
    String str = null;
    try {
      Gson gson = new Gson();
      str = gson.toJson(object);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

}
