package com.zalbenia.storemerchants.utils;

import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.event.LogoutEvent;
import com.zalbenia.storemerchants.manager.UserManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Checks API answers.
 */
public class ApiUtils {
    /**
     * The server's code for a missing or no longer valid token.
     */
    public static final int CODE_UNAUTHORIZED = 401;

    public static boolean isSuccess(Base<?> base) {
        return base != null && base.isSuccess();
    }

    /**
     * For calls made with the token. An answer saying the token is invalid posts LogoutEvent, so
     * HomeActivity logs out; an answer older than the current login is ignored.
     */
    public static boolean isSuccessWithAuth(Base<?> base) {
        if (isSuccess(base)) {
            return true;
        }
        if (base != null && base.getCode() == CODE_UNAUTHORIZED
                && base.getTimestamp() >= UserManager.getLoginTimeStamp()) {
            EventBus.getDefault().post(new LogoutEvent(true, base.getTimestamp()));
        }
        return false;
    }
}
