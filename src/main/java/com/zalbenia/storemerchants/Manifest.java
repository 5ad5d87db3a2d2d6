/*
 * Holds the custom permission name used for JPush message delivery.
 */
package com.zalbenia.storemerchants;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.zalbenia.storemerchants.permission.JPUSH_MESSAGE";
  }
}
