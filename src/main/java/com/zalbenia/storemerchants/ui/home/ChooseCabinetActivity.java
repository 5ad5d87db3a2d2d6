/*
 * Loads a cabinet-selection web page for the id passed in the intent. A link from that page with
 * the right shape is turned into a launch of the order confirmation screen. onCreate wires the
 * title bar, the WebView settings, a chrome client that drives the progress bar and records the
 * page title, and a view client that parses clicked URLs. The title forwarded to the order screen
 * is the latest one onReceivedTitle delivered. The activity listens on EventBus and closes on
 * payment or order-confirmation events, and onDestroy tears down the WebView before unregistering.
 */
package com.zalbenia.storemerchants.ui.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbenia.storemerchants.BuildConfig;
import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.event.AliPayEvent;
import com.zalbenia.storemerchants.event.OrderConfirmationEvent;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.weight.TitleBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseCabinetActivity extends TransparentStatusBarActivity {

    private ContentLoadingProgressBar mProgress;
    private WebView mWebview;
    private String mTitle;
    private TitleBar mTitleBar;
    private int id;
    private String mPageTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cabinet);
        initView();
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // -1 marks a missing id; in that case no URL is loaded further down and the WebView stays
        // blank.
        id = getIntent().getIntExtra("id", -1);
        mTitleBar.setNavEnable(true);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {

            @Override
            public void onNavClick() {
                // The nav button walks back through web history first and closes the activity only
                // from the first page.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    finish();
                }
            }

        });
        WebSettings settings = mWebview.getSettings();

        settings.setJavaScriptEnabled(true);

        // On API 16 and later the setter is called directly. Older versions look it up by
        // reflection, and any failure is only logged, which leaves the default setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                Class<?> clazz = settings.getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(settings, true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        mTitle = getIntent().getStringExtra("title");
        mTitleBar.setTitle(mTitle);

        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Below 100 the bar is shown if hidden and its value updated. At 100 it is hidden.
                if (newProgress < 100) {
                    if (mProgress.getVisibility() == View.GONE) {
                        mProgress.show();
                    }
                    mProgress.setProgress(newProgress);
                } else {
                    mProgress.hide();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Passed as "title" to the order screen. It stays null if no title has been
                // received before a link is clicked.
                mPageTitle = title;
            }
        };
        mWebview.setWebChromeClient(wvcc);
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result;
                String[] resultArray;//分割后的字符串数组
                // Keeps the text after the last '/' and splits it on '&'. For example
                // ".../pay?bluebox=A1&x=2&cost=30&year=1&number=5" gives ["pay?bluebox=A1", "x=2",
                // "cost=30", "year=1", "number=5"].
                resultArray = url.substring(url.lastIndexOf("/") + 1).split("&");
                // URLs with fewer than five parts are left to the default handling, so ordinary
                // page links still load.
                if (resultArray.length < 5) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Each value is the text after the first '=': "pay?bluebox=A1" gives "A1". With no
                // '=', indexOf returns -1 and the whole part is kept. The part at index 1 is never
                // read.
                String bluebox = resultArray[0].substring(resultArray[0].indexOf("=") + 1);
                String cost = resultArray[2].substring(resultArray[2].indexOf("=") + 1);
                String year = resultArray[3].substring(resultArray[3].indexOf("=") + 1);
                String number = resultArray[4].substring(resultArray[4].indexOf("=") + 1);
                // Only bluebox, cost and year must be non-empty; number is forwarded even if
                // empty. Returning true stops the WebView from loading the URL itself.
                if (!TextUtils.isEmpty(bluebox) && !TextUtils.isEmpty(cost) && !TextUtils.isEmpty(year)) {
                    //跳转支付界面
                    Intent intent = new Intent(ChooseCabinetActivity.this, OrderConfirmationActivity.class);
                    intent.putExtra("bluebox", bluebox);
                    intent.putExtra("id", id);
                    intent.putExtra("cost", cost);
                    intent.putExtra("year", year);
                    intent.putExtra("title", mPageTitle);
                    intent.putExtra("number", number);
                    startActivity(intent);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getTitle();
            }
        });


        String token = UserManager.getToken();
        if (-1 != id) {
            // The user token and the cabinet id are appended as query parameters to the H5 base
            // URL from the build config.
            String url = BuildConfig.BASE_URL_H5 + "checkbox.html?token=" + token + "&id=" + id;
            mWebview.loadUrl(url);
        }
        // Paired with the unregister at the end of onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mWebview = (WebView) findViewById(R.id.webview);
        mProgress = (ContentLoadingProgressBar) findViewById(R.id.progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayEvent(AliPayEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderConfirmationEvent(OrderConfirmationEvent event) {
        finish();
    }

    @Override
    public void onResume() {
        mWebview.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    public void onDestroy() {
        if (mWebview != null) {
            // The WebView is detached from its parent before destroy. Setting the field to null
            // makes the check above skip teardown if it is reached again.
            mWebview.removeAllViews();
            ViewParent parent = mWebview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebview);
            }
            mWebview.destroy();
            mWebview = null;
        }
        // Hidden through the bar's own hide(), since ContentLoadingProgressBar manages its own
        // delayed show and hide.
        if (mProgress.getVisibility() != View.GONE) {
            mProgress.hide();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar nav button: web history first, then normal back handling.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
