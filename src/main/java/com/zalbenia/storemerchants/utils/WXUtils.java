/*
 * Wraps the WeChat open SDK for authorised login, payment, webpage sharing and reading the replies
 * WeChat sends back, all through one lazily created static IWXAPI. Every public method first calls
 * ensureWXAPI, so whichever runs first creates and registers the API. login stores a random state
 * that the shared handler later compares with the login reply. handleIntent stores the caller's
 * listener and passes the intent to the SDK. The handler then maps the reply's error code to one
 * listener method and clears the listener. Share messages are built from a Share's url, title,
 * description and an icon compressed to bytes.
 */
package com.zalbenia.storemerchants.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalbenia.storemerchants.entity.Share;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * 微信工具
 */

public class WXUtils {

    /**
     * Used both to create and register the API and as the appId of every PayReq.
     */
    private static final String APPID = "YOUR_WECHAT_APP_ID";

    private static final String TYPE_WEB = "webpage";

    /**
     * Null until the first call to ensureWXAPI, then reused for the rest of the process.
     */
    private static IWXAPI sWXApi;

    /**
     * Replaced by each login call, so a reply carrying the state of an earlier login request no
     * longer matches and is dropped in onResp.
     */
    private static String sLoginState;

    /**
     * Set by handleIntent just before the SDK reads the intent, and set back to null at the end of
     * onResp.
     */
    private static OnWXRequestListener sOnWXRequestListener;

    private static IWXAPIEventHandler sWXHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {

        }

        @Override
        public void onResp(BaseResp baseResp) {
            // Only pay and auth replies are routed; any other reply type, such as a share result,
            // matches no case and only clears the listener below.
            switch (baseResp.getType()) {
                // 支付结果
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    // An error code outside these seven calls no listener method, but the listener
                    // is still cleared afterwards.
                    switch (baseResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            sOnWXRequestListener.ok(baseResp);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            sOnWXRequestListener.userCancel();
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            sOnWXRequestListener.authDenied();
                            break;
                        case BaseResp.ErrCode.ERR_SENT_FAILED:
                            sOnWXRequestListener.sentFailed();
                            break;
                        case BaseResp.ErrCode.ERR_UNSUPPORT:
                            sOnWXRequestListener.unsupport();
                            break;
                        case BaseResp.ErrCode.ERR_BAN:
                            sOnWXRequestListener.ban();
                            break;
                        case BaseResp.ErrCode.ERR_COMM:
                            sOnWXRequestListener.unknownError();
                            break;
                    }
                    break;
                // 授权登录结果
                case ConstantsAPI.COMMAND_SENDAUTH:
                    // This branch assumes every COMMAND_SENDAUTH response is a SendAuth.Resp.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    // A reply with no pending login or a different state returns here, before the
                    // listener is cleared, so the listener set by handleIntent stays in place.
                    if (sLoginState == null || !sLoginState.equals(resp.state)) {
                        return;
                    }
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            sOnWXRequestListener.ok(baseResp);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            sOnWXRequestListener.userCancel();
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            sOnWXRequestListener.authDenied();
                            break;
                        case BaseResp.ErrCode.ERR_SENT_FAILED:
                            sOnWXRequestListener.sentFailed();
                            break;
                        case BaseResp.ErrCode.ERR_UNSUPPORT:
                            sOnWXRequestListener.unsupport();
                            break;
                        case BaseResp.ErrCode.ERR_BAN:
                            sOnWXRequestListener.ban();
                            break;
                        case BaseResp.ErrCode.ERR_COMM:
                            sOnWXRequestListener.unknownError();
                            break;
                    }
                    break;
            }
            // Clearing here ties each listener passed to handleIntent to one reply; the next reply
            // needs a fresh handleIntent call with its own listener.
            sOnWXRequestListener = null;
        }
    };

    /**
     * The application context is used, so the static API never keeps the passed Activity or other
     * short-lived context alive; registerApp runs once, together with creation.
     */
    private static void ensureWXAPI(Context context) {
        if (sWXApi == null) {
            sWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APPID);
            sWXApi.registerApp(APPID);
        }
    }

    public static boolean isWXAppInstalled(Context context) {
        ensureWXAPI(context);
        return sWXApi.isWXAppInstalled();
    }

    /**
     * 微信授权登录
     *
     * @param context
     */
    public static void login(Context context) {
        ensureWXAPI(context);
        // 创建state
        sLoginState = MD5Utils.MD5(String.valueOf(new SecureRandom().nextLong()));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = sLoginState;
        // Nothing is returned; the result reaches the app later, through handleIntent, as a
        // COMMAND_SENDAUTH reply.
        sWXApi.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context
     * @param partnerid
     * @param prepayid
     * @param packageValue
     * @param noncestr
     * @param timestamp
     * @param sign
     * @param callbackClassName
     * @return
     */
    public static boolean doPay(Context context,
                                String partnerid,
                                String prepayid,
                                String packageValue,
                                String noncestr,
                                String timestamp,
                                String sign,
                                String callbackClassName) {
        // The returned boolean only tells whether sendReq handed the request over; the payment
        // outcome arrives later through handleIntent as a COMMAND_PAY_BY_WX reply.
        ensureWXAPI(context);
        PayReq request = new PayReq();
        request.appId = APPID;
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = packageValue;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        // With a null or empty class name, options stay unset on the request.
        if (!TextUtils.isEmpty(callbackClassName)) {
            PayReq.Options options = new PayReq.Options();
            options.callbackClassName = callbackClassName;
            request.options = options;
        }
        return sWXApi.sendReq(request);
    }

    /**
     * 处理微信返回结果
     *
     * @param context
     * @param intent
     * @param listener
     * @return
     */
    public static boolean handleIntent(Context context, Intent intent, OnWXRequestListener listener) {
        ensureWXAPI(context);
        // Stored first because the handler reads this static field while the SDK processes the
        // intent.
        sOnWXRequestListener = listener;
        return sWXApi.handleIntent(intent, sWXHandler);
    }

    /**
     * 分享网页消息
     *
     * @return
     */
    public static boolean shareWebMessage(Context context, @NonNull Share share, boolean share2Circle) {
        ensureWXAPI(context);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current milliseconds, e.g. 1234 gives
        // "webpage1234".
        req.transaction = buildTransaction(TYPE_WEB);
        req.message = obtainWXWebpageObject(context, share);
        // true posts to the timeline scene, false sends to a chat session.
        if (share2Circle) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        return sWXApi.sendReq(req);
    }

    /**
     * 构建事务描述
     *
     * @param type
     * @return
     */
    private static String buildTransaction(String type) {
        // A null type gives the bare millisecond count with no prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 构建网页分享消息
     *
     * @return
     */
    private static WXMediaMessage obtainWXWebpageObject(Context context, Share share) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = share.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = share.getTitle();
        msg.description = share.getDescription();
        // Gets an empty array rather than null when the Share has no positive icon id or
        // compression fails.
        msg.thumbData = obtainThumbData(context, share.getIcon(), share.getCompressFormat());
        return msg;
    }

    /**
     * 获取图标数据
     *
     * @param context
     * @param iconResId
     * @return
     */
    private static byte[] obtainThumbData(Context context, @DrawableRes int iconResId, Bitmap.CompressFormat format) {
        // Starts empty, so a non-positive id or an IOException still returns a non-null array of
        // length zero.
        byte[] result = new byte[0];
        if (iconResId > 0) {
            try {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), iconResId);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 85 applies to lossy formats; Android ignores the quality value for PNG.
                bmp.compress(format, 85, byteArrayOutputStream);
                result = byteArrayOutputStream.toByteArray();
                // The bitmap is only needed for compression, so its pixel memory is freed as soon
                // as the bytes are copied out.
                bmp.recycle();
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * ok receives the raw reply (for a login, the SendAuth.Resp); each other method stands for one
     * SDK error code, as mapped in onResp.
     */
    public interface OnWXRequestListener {

        void ok(BaseResp resp);

        void userCancel();

        void authDenied();

        void sentFailed();

        void unsupport();

        void ban();

        void unknownError();
    }
}
