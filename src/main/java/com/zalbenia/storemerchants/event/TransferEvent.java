/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.zalbenia.storemerchants.event;

public class TransferEvent {
}
