/*
 * Immutable message carrying one store name string, set at construction.
 */
package com.zalbenia.storemerchants.event;

public class StoreNameChangedEvent {
    private String name;

    public StoreNameChangedEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
