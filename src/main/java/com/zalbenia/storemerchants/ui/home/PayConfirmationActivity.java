/*
 * Shows an order's amount and item line, runs a countdown, and lets the user pay the bill by
 * Alipay or WeChat Pay. The screen closes when the countdown reaches zero or when the user leaves
 * by the title bar or back key. In each of those exits it records "ListFragment" for the home
 * screen and posts an AliPayEvent. Pressing pay stops the countdown, fetches signed payment
 * details from the server, and hands them to the Alipay SDK on a worker thread or to WXUtils. A
 * successful Alipay status and an ok WeChat callback arriving through onNewIntent both lead to the
 * same first-sign check, which either shows a dialog leading to OpenTypeActivity or posts an
 * OrderConfirmationEvent and finishes.
 */
package com.zalbenia.storemerchants.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.AliPayApi;
import com.zalbenia.storemerchants.api.FirstSignApi;
import com.zalbenia.storemerchants.api.WXPayApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.AliPay;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.FirstSign;
import com.zalbenia.storemerchants.entity.WechatPay;
import com.zalbenia.storemerchants.event.AliPayEvent;
import com.zalbenia.storemerchants.event.OrderConfirmationEvent;
import com.zalbenia.storemerchants.ui.audit.OpenTypeActivity;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;
import com.zalbenia.storemerchants.utils.WXUtils;
import com.zalbenia.storemerchants.weight.RelativeButton;
import com.zalbenia.storemerchants.weight.TitleBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PayConfirmationActivity extends TransparentStatusBarActivity implements View.OnClickListener {
    public static final String TAG = PayConfirmationActivity.class.getSimpleName();
    /**
     * Message code for one countdown tick; the handler reposts it every second until the remaining
     * time reaches zero.
     */
    private static final int EVENT_COUNT_DOWN = 1;
    private TextView mTimeTv;
    private TextView mMoneyTv;
    private TextView mCabinetTv;
    private TextView mPayTv;
    private RelativeButton mAlipayRBtn;
    private RadioButton mAlipayRadiobutton;
    private RelativeButton mWechatRBtn;
    private RadioButton mWechatRadiobutton;
    private TitleBar mTitleBar;
    /**
     * Holds whichever server payment request ran last, Alipay or WeChat, so onDestroy can cancel
     * it.
     */
    private Subscription mPayRequest;
    private String amount;
    private int billingId;
    /**
     * Kept so onDestroy can dismiss the success dialog if it is still showing.
     */
    private AlertDialog mAlertDialog = null;
    private Subscription mAlipayRequest;
    private Subscription mFirstSignRequest;
    /**
     * Raw "time" extra; zero, which is also what a missing extra gives, means the 900-second
     * default is used instead.
     */
    private int mTime;
    private int mCountDownTime;//还有多少s
    /**
     * Created on the main thread during construction, so ticks run there and can update views
     * directly; the callback returns true only for EVENT_COUNT_DOWN.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = true;
            switch (msg.what){
                case EVENT_COUNT_DOWN:{
                    // Decrement first, then test: starting at 900, the first tick shows 14:59, and
                    // the tick that reaches 0 ends the screen without ever showing 0:00.
                    mCountDownTime--;
                    if (mCountDownTime!=0){
                        int seconds = mCountDownTime%60;
                        int minutes = mCountDownTime/60;
                        String str = seconds + "";
                        // Pads single-digit seconds, so 64 remaining gives minutes 1 and seconds
                        // 4, shown as "1:04".
                        if (str.length()==1){
                            mTimeTv.setText(minutes + ":0"+ seconds);
                        }else{
                            mTimeTv.setText(minutes + ":" + seconds);
                        }
                        // The tick reschedules itself; removing the handler's messages is the only
                        // way the chain stops before zero.
                        mHandler.sendEmptyMessageDelayed(EVENT_COUNT_DOWN,1000);
                    }else{
                        // On timeout, takes the same exit as the title bar and back key before
                        // finishing.
                        SharedPreferenceUtils.setJumpHomeActivity("ListFragment");
                        AliPayEvent event = new AliPayEvent();
                        EventBus.getDefault().post(event);
                        // Clears any pending tick before finishing.
                        mHandler.removeCallbacksAndMessages(null);
                        finish();
                    }
                    break;
                }
                default:
                    result = false;
                    break;
            }

            return result;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_confirmation);
        mTimeTv = ((TextView) findViewById(R.id.activity_pay_confirmation_time_tv));
        mMoneyTv = ((TextView) findViewById(R.id.activity_pay_confirmation_money_tv));
        mCabinetTv = ((TextView) findViewById(R.id.activity_pay_confirmation_cabinet_tv));
        mPayTv = ((TextView) findViewById(R.id.activity_pay_confirmation_pay_tv));
        mAlipayRBtn = ((RelativeButton) findViewById(R.id.activity_pay_confirmation_alipay_rbtn));
        mAlipayRadiobutton = ((RadioButton) findViewById(R.id.activity_pay_confirmation_alipay_radio_btn));
        mWechatRBtn = ((RelativeButton) findViewById(R.id.activity_pay_confirmation_wechat_rbtn));
        mWechatRadiobutton = ((RadioButton) findViewById(R.id.activity_pay_confirmation_wechat_radio_btn));
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitle(R.string.confirmation_pay);
        mTitleBar.setNavEnable(true);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                SharedPreferenceUtils.setJumpHomeActivity("ListFragment");
                EventBus.getDefault().post(new AliPayEvent());
                finish();
            }
        });

        // The first tick is handled a second later on the main thread, after onCreate has
        // returned, so mCountDownTime has been set from the intent below by then.
        mHandler.sendEmptyMessageDelayed(EVENT_COUNT_DOWN, 1000);
        mPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacksAndMessages(null);
            }
        });
        mTime = getIntent().getIntExtra("time",0);
        if (mTime!=0){
            mCountDownTime = mTime;
        }else{
           mCountDownTime = 900;//默认15分钟
        }
        amount = getIntent().getStringExtra("amount");
        mMoneyTv.setText("¥ " + amount);
        String number = getIntent().getStringExtra("number");
        // -1 marks a missing bill id; doWXPay sends no request in that case.
        billingId = getIntent().getIntExtra("billingId", -1);
        String title = getIntent().getStringExtra("title");
        mCabinetTv.setText(title + " x" + number);
        // Every selector view and the pay view route to onClick below.
        mPayTv.setOnClickListener(this);
        mAlipayRBtn.setOnClickListener(this);
        mWechatRBtn.setOnClickListener(this);
        mAlipayRadiobutton.setOnClickListener(this);
        mWechatRadiobutton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so none runs against a destroyed activity, then dismisses
        // the dialog and cancels any of the three requests still running.
        mHandler.removeCallbacksAndMessages(null);
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        if (mPayRequest !=null && !mPayRequest.isUnsubscribed()){
            mPayRequest.unsubscribe();
        }
        if (mAlipayRequest !=null && !mAlipayRequest.isUnsubscribed()){
            mAlipayRequest.unsubscribe();
        }
        if (mFirstSignRequest !=null && !mFirstSignRequest.isUnsubscribed()){
            mFirstSignRequest.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the activity finish, then hides any waiting dialog and sends the same exit signal
        // as the timeout.
        super.onBackPressed();
        hideWaitingDialog();
        SharedPreferenceUtils.setJumpHomeActivity("ListFragment");
        EventBus.getDefault().post(new AliPayEvent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent to WXUtils.handleIntent; of its callbacks only ok continues, to the
        // first-sign check, unknownError shows a toast, and every other outcome is ignored.
        WXUtils.handleIntent(this, intent, new WXUtils.OnWXRequestListener() {
            @Override
            public void authDenied() {
            }

            @Override
            public void ban() {
            }

            @Override
            public void unknownError() {
                toastShort(R.string.unknown_error);
            }

            @Override
            public void ok(BaseResp baseResp) {
                getIsFirstSign();
            }

            @Override
            public void sentFailed() {
            }

            @Override
            public void unsupport() {
            }

            @Override
            public void userCancel() {
            }
        });
    }
    /**
     * Queries FirstSignApi after a successful payment and routes on the returned data: 0 shows the
     * success dialog, 1 posts OrderConfirmationEvent and finishes, and any other value only hides
     * the waiting dialog.
     */
    private void getIsFirstSign() {
        showWaitingDialog(null);
        mFirstSignRequest = FirstSignApi.getFirstSign().subscribe(new Observer<FirstSign>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideWaitingDialog();
                toastShort(R.string.network_error);
            }

            @Override
            public void onNext(FirstSign firstSign) {
                hideWaitingDialog();
                Boolean success = firstSign.isSuccess();
                // A failed response shows the server's message and stops here.
                if (!success) {
                    toastShort(firstSign.getMessage());
                    return;
                }
                if (firstSign.getData() == 0) {
                    showDialog();
                } else if (1 == firstSign.getData()) {
                    OrderConfirmationEvent event = new OrderConfirmationEvent();
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });
    }

    /**
     * Builds a non-cancelable dialog, so back presses and outside taps don't close it; its open
     * view starts OpenTypeActivity, dismisses the dialog and finishes this screen.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_pay_succees, null, false);
        builder.setView(view);
        builder.setCancelable(false);
        mAlertDialog = builder.create();
        TextView openTv = ((TextView) view.findViewById(R.id.dialog_pay_succees_open_tv));
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayConfirmationActivity.this, OpenTypeActivity.class);
                startActivity(intent);
                mAlertDialog.dismiss();
                finish();
            }
        });
        mAlertDialog.show();
    }
    /**
     * The row and the radio button of a method both select that method and clear the other, so the
     * separate views act as one single-choice group.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_pay_confirmation_alipay_rbtn:
                mAlipayRadiobutton.setChecked(true);
                mWechatRadiobutton.setChecked(false);
                break;
            case R.id.activity_pay_confirmation_alipay_radio_btn:
                mAlipayRadiobutton.setChecked(true);
                mWechatRadiobutton.setChecked(false);
                break;
            case R.id.activity_pay_confirmation_wechat_radio_btn:
                mAlipayRadiobutton.setChecked(false);
                mWechatRadiobutton.setChecked(true);
                break;
            case R.id.activity_pay_confirmation_wechat_rbtn:
                mAlipayRadiobutton.setChecked(false);
                mWechatRadiobutton.setChecked(true);
                break;
            case R.id.activity_pay_confirmation_pay_tv:
                // Stops the countdown before paying so the timeout cannot close the screen
                // mid-payment; if neither method is checked, nothing is requested but the
                // countdown stays stopped.
                mHandler.removeCallbacksAndMessages(null);
                if (mWechatRadiobutton.isChecked()) {
                    // Checks for the WeChat app before contacting the server.
                    if (!WXUtils.isWXAppInstalled(this)) {
                        toastShort(R.string.wechat_not_installed);
                        return;
                    }
                    doWXPay();
                } else if (mAlipayRadiobutton.isChecked()) {
                    doAliPay();
                }
                break;
        }
    }

    /**
     * Requests a signed Alipay order string for the amount and bill id; on success passes it to
     * prepareAliPay, and on a failed response shows the server message.
     */
    private void doAliPay() {
        showWaitingDialog(null);
        // billingId is sent as text, so a missing id goes out as "-1".
        mPayRequest = AliPayApi.requestAliPay(amount, billingId + "").subscribe(new Observer<Base<AliPay>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                hideWaitingDialog();
                toastShort(R.string.network_error);
            }

            @Override
            public void onNext(Base<AliPay> aliPayBase) {
                hideWaitingDialog();
                Boolean success = ApiUtils.isSuccessWithAuth(aliPayBase);
                if (!success) {
                    toastShort(aliPayBase.getMessage());
                    return;
                }
                prepareAliPay(aliPayBase.getData().getAliPayDetail());
            }
        });
    }

    private void doWXPay() {
        // When the bill id extra was missing, nothing is sent and no message is shown.
        if (-1!=billingId){
            showWaitingDialog(null);
            mPayRequest = WXPayApi.requestWXPay(amount, billingId + "").subscribe(new Observer<Base<WechatPay>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    hideWaitingDialog();
                    toastShort(R.string.network_error);
                    e.printStackTrace();
                }

                @Override
                public void onNext(Base<WechatPay> wxPayBase) {
                    hideWaitingDialog();
                    Boolean success = ApiUtils.isSuccessWithAuth(wxPayBase);
                    if (!success) {
                        toastShort(wxPayBase.getMessage());
                        return;
                    }
                    gotoWXPay(wxPayBase.getData().getWeixinPayDetail());
                }
            });
        }
    }

    /**
     * Runs the Alipay SDK payment with the order string and reacts to its result status on the
     * main thread.
     */
    private void prepareAliPay(String detail) {
        final PayTask payTask = new PayTask(this);

        // payV2 blocks, so it runs off the main thread
        mAlipayRequest = Observable.just(new Object[]{payTask, detail}).subscribeOn(Schedulers.newThread()).map(new Func1<Object[], Map<String, String>>() {
            @Override
            public Map<String, String> call(Object[] objects) {
                // The task and order string travel together in one array so the map step receives
                // both.
                PayTask task = (PayTask) objects[0];
                String orderInfo = (String) objects[1];
                return task.payV2(orderInfo, true);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // SDK errors are only logged; no waiting dialog needs hiding because doAliPay
                // already hid it before this step.
                e.printStackTrace();
            }

            @Override
            public void onNext(Map<String, String> result) {
                AliPayResult payResult = new AliPayResult(result);
                // The status string is parsed as an integer; 9000 continues to the first-sign
                // check, the other listed codes each show their own toast, and any unlisted code
                // is ignored.
                int resultStatus = Integer.valueOf(payResult.getResultStatus());
                switch (resultStatus) {
                    case 9000:
                        getIsFirstSign();
                        break;
                    case 8000:
                        toastShort(R.string.order_handling);
                        break;
                    case 4000:
                        toastShort(R.string.order_pay_failed);
                        break;
                    case 6004:
                        toastShort(R.string.order_result_unkown);
                        break;
                    case 6002:
                        toastShort(R.string.network_error);
                        break;
                    case 6001:
                        toastShort(R.string.user_cancel);
                        break;
                    case 5000:
                        toastShort(R.string.re_request);
                        break;
                }
            }
        });
    }

    private void gotoWXPay(WechatPay.WeixinPayDetailBean detail) {
        // Passes the prepay fields from the server to WXUtils.doPay together with this activity's
        // class name.
        WXUtils.doPay(getApplicationContext(), detail.getPartnerid(), detail.getPrepayid(), detail.getPackageX(), detail.getNoncestr(), detail.getTimestamp(), detail.getSign(), getClass().getName());
    }
}
