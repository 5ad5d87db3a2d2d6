/*
 * Main screen for a logged-in user. Bottom radio buttons swap tab fragments into one frame and
 * show or hide a header row. onCreate finishes at once without a user. Otherwise it tags crash
 * reports with the user id, starts or resumes push, builds the views, shows HomeFragment and
 * registers with EventBus. On each resume, showFragment reads a jump flag from shared preferences.
 * For the list tag it switches to the merchants tab and opens ListActivity, then it clears the
 * flag. Logout and password-change events close the screen.
 */
package com.zalbenia.storemerchants.ui.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.event.AliPayEvent;
import com.zalbenia.storemerchants.event.LogoutEvent;
import com.zalbenia.storemerchants.event.SettingNewPasswordEvent;
import com.zalbenia.storemerchants.jpush.JPushManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.ui.about.AboutFragment;
import com.zalbenia.storemerchants.ui.list.ListActivity;
import com.zalbenia.storemerchants.ui.merchants.MerchantsFragment;
import com.zalbenia.storemerchants.ui.register.RegisterActivity;
import com.zalbenia.storemerchants.ui.sales.SalesFragment;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;
import com.zalbenia.storemerchants.weight.TitleBar;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends TransparentStatusBarActivity implements View.OnClickListener {
    /**
     * Possible values of the jump flag. Only TAG_LIST_FRAGMENT is acted on here, and
     * LauncherActivity writes the same string as TAG_HOME_FRAGMENT.
     */
    public static final String TAG_HOME_FRAGMENT = "HomeFragment";
    public static final String TAG_MERCHANTS_FRAGMENT = "MerchantsFragment";
    public static final String TAG_LIST_FRAGMENT = "ListFragment";

    private TitleBar mTitleBar;

    private RadioButton mHomeRB;
    private RadioButton mSalesRB;
    private RadioButton mMerchantsRB;
    private RadioButton mActivityHomeAboutRb;
    private RelativeLayout mRl;

    private FragmentManager mManager;
    private FragmentTransaction mTransaction;

    private FrameLayout mFrameLayout;
    private TextView mStoreberry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing in onCreate skips all remaining setup; the activity then goes to onDestroy
        // without being resumed.
        if (!UserManager.isLogined()) {
            finish();
        } else {
            if (UserManager.isLogined()) {
                CrashReport.setUserId(UserManager.getUid() + "");
            }
            //防止多次调用极光初始化
            if (!JPushManager.isInited()) {
                JPushManager.init(getApplicationContext());
            }
            // Push may have been stopped by onLogoutEvent in an earlier session, so it is resumed
            // on each entry.
            if (JPushManager.isPushStopped()) {
                JPushManager.resumePush();
            }
            setContentView(R.layout.activity_home);

            initView();
            initFragment();
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        mRl = (RelativeLayout) findViewById(R.id.rl);
        mStoreberry = (TextView) findViewById(R.id.storeberry);
        mActivityHomeAboutRb = (RadioButton) findViewById(R.id.activity_home_about_rb);
        mActivityHomeAboutRb.setOnClickListener(this);
        mFrameLayout = (FrameLayout) findViewById(R.id.activity_home_fl);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);

        mHomeRB = (RadioButton) findViewById(R.id.activity_home_home_rb);
        mSalesRB = (RadioButton) findViewById(R.id.activity_home_list_rb);
        mMerchantsRB = (RadioButton) findViewById(R.id.activity_home_merchants_rb);
        // createFromAsset throws if the font file is missing from assets.
        Typeface textFont1 = Typeface.createFromAsset(getAssets(), "fonts/Product-Sans-Bold-3.ttf");
        mStoreberry.setTypeface(textFont1);

        mHomeRB.setOnClickListener(this);
        mSalesRB.setOnClickListener(this);
        mMerchantsRB.setOnClickListener(this);
    }

    private void initFragment() {
        mManager = getSupportFragmentManager();
        mTitleBar.setVisibility(View.GONE);//fragment内部隐藏标题栏
        // The home tab is the starting fragment, shown each time the activity is created.
        addFragment(new HomeFragment());
    }

    private void addFragment(Fragment fragment) {
        // Each call starts a new transaction and replaces whatever is in the frame, so only one
        // tab fragment is attached at a time. The field only keeps the latest transaction.
        mTransaction = mManager.beginTransaction();
        mTransaction.replace(R.id.activity_home_fl, fragment);
        mTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        showFragment();
    }

    private void showFragment() {
        // Only the list tag triggers a switch. Any other value, such as the one LauncherActivity
        // stores, leaves the current tab as it is.
        if (SharedPreferenceUtils.getJumpHomeActivity().equals(TAG_LIST_FRAGMENT)) {
            mTitleBar.setVisibility(View.GONE);//fragment内部隐藏标题栏
            mRl.setVisibility(View.GONE);
            mMerchantsRB.setChecked(true);
            mSalesRB.setChecked(false);
            mHomeRB.setChecked(false);
            addFragment(new MerchantsFragment());
            startActivity(ListActivity.class);
        }
        // Cleared on every resume so the jump happens once. Coming back from ListActivity resumes
        // this screen again and finds the flag empty.
        SharedPreferenceUtils.clearJumpHomeActivity();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_home_home_rb:
                mTitleBar.setVisibility(View.GONE);//fragment内部隐藏标题栏
                // Only the home tab shows the header row; every other tab hides it.
                mRl.setVisibility(View.VISIBLE);
                addFragment(new HomeFragment());
                break;
            case R.id.activity_home_list_rb:
                mTitleBar.setVisibility(View.GONE);//fragment内部隐藏标题栏
                mRl.setVisibility(View.GONE);
                addFragment(new SalesFragment());
                break;
            case R.id.activity_home_merchants_rb:
                mTitleBar.setVisibility(View.GONE);//fragment内部隐藏标题栏
                mRl.setVisibility(View.GONE);
                addFragment(new MerchantsFragment());
                break;
            case R.id.activity_home_about_rb:
                mTitleBar.setVisibility(View.GONE);//fragment内部隐藏标题栏
                mRl.setVisibility(View.GONE);
                addFragment(new AboutFragment());
                break;
        }
    }


    /**
     * 退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        //关闭极光推送
        JPushManager.stopPush();
        // Push is stopped before logging out, and the isPushStopped check in onCreate resumes it
        // at the next login.
        UserManager.logout();
        startActivity(RegisterActivity.class);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayEvent(AliPayEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingNewPasswordEvent(SettingNewPasswordEvent event) {
        // Closes the home screen after a new password has been set.
        finish();
    }
}
