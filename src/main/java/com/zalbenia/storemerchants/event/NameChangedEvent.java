/*
 * Immutable message carrying one name string, set at construction.
 */
package com.zalbenia.storemerchants.event;

public class NameChangedEvent {
    private String name;

    public NameChangedEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
