/*
 * Application subclass that enables every Tinker patch type and delegates its lifecycle to
 * StoreApplicationLike, named by class string.
 */
package com.zalbenia.storemerchants.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class StoreMerchantsApp extends TinkerApplication {

    public StoreMerchantsApp() {
        super(ShareConstants.TINKER_ENABLE_ALL,
                "com.zalbenia.storemerchants.app.StoreApplicationLike");
    }

}
