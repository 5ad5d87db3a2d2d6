/*
 * Receives SDK responses: on creation it passes its launching intent to WXUtils.handleIntent with
 * itself as the outcome listener, then finishes at once. Only an unknown error gives the user
 * feedback, a short toast; every other outcome callback is empty.
 */
package com.zalbenia.storemerchants.wxapi;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.utils.WXUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXEntryActivity extends TransparentStatusBarActivity implements WXUtils.OnWXRequestListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity serves as both the context and the listener.
        WXUtils.handleIntent(this, getIntent(), this);
        finish();
    }

    @Override
    public void unknownError() {
        toastShort(R.string.unknown_error);
    }

    /**
     * Denied authorization is ignored, like the outcomes below.
     */
    @Override
    public void authDenied() {
    }

    @Override
    public void ok(BaseResp baseResp) {

    }

    @Override
    public void unsupport() {

    }

    @Override
    public void ban() {

    }

    @Override
    public void sentFailed() {

    }

    @Override
    public void userCancel() {

    }
}
