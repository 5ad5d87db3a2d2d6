/*
 * Declares no members, so it provides nothing beyond its type name.
 */
package com.zalbenia.storemerchants.manager;

public class JPushManager {

}
