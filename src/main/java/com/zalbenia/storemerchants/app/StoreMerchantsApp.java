package com.zalbenia.storemerchants.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class StoreMerchantsApp extends TinkerApplication {

    public StoreMerchantsApp() {
        // Tinker flags, plus the delegate's class name as a string so Tinker can load it after
        // patches are applied.
        super(7,
                "com.zalbenia.storemerchants.app.StoreApplicationLink");
    }

}
