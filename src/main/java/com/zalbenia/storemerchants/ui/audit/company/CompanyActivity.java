/*
 * Shows the company audit web page in a WebView, with the user's token in its query string, and
 * links the page to native photo picking. The page calls jsObj.goAppCamera(); if the camera check
 * passes, the single-photo picker opens. onActivityResult then sends the chosen path to the
 * cropper, which writes to a shared crop file. The cropped file is decoded, turned into a base64
 * PNG data URI and, after one second, handed back by calling the page's cameraResult function. The
 * title bar follows the page title and the progress bar follows loading, while nav and back step
 * through WebView history before closing. A navigation whose last path segment is addcard=addcard
 * ends the flow at HomeActivity.
 */
package com.zalbenia.storemerchants.ui.audit.company;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalbenia.storemerchants.BuildConfig;
import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.photo.CompressFormat;
import com.zalbenia.storemerchants.photo.PhotoCropLauncher;
import com.zalbenia.storemerchants.photo.PhotoCropResultHandler;
import com.zalbenia.storemerchants.photo.PhotoSelectLauncher;
import com.zalbenia.storemerchants.photo.PhotoSelectResultHandler;
import com.zalbenia.storemerchants.ui.home.HomeActivity;
import com.zalbenia.storemerchants.utils.CameraUtils;
import com.zalbenia.storemerchants.weight.TitleBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CompanyActivity extends AppCompatActivity {

    private TitleBar mTitlebar;
    private WebView mWebView;

    private ValueCallback<Uri> mUploadMessage;
    private ContentLoadingProgressBar mProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        initView();
        mTitlebar.setNavEnable(true);
        // The title bar's nav button acts like onBackPressed: it steps back through the page
        // history and only closes the screen when no earlier page is left.
        mTitlebar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        WebSettings settings = mWebView.getSettings();
        // 启用js功能
        settings.setJavaScriptEnabled(true);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs 0 to 100. Below 100 the bar is shown only while it is GONE, so
                // later callbacks just move its value. At 100 it is hidden.
                if (newProgress < 100) {
                    if (mProgress.getVisibility() == View.GONE)
                        mProgress.show();
                    mProgress.setProgress(newProgress);
                } else {
                    mProgress.hide();
                }
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE==" + title);
                // The title bar always shows the title of whatever page the WebView has loaded.
                mTitlebar.setTitle(title);
            }
        };
        // 为WebView设置加载进度条
        mWebView.setWebChromeClient(wvcc);

        mWebView.setWebViewClient(new WebViewClient() {

            /**
             * 拦截URL，审核完成后跳转到首页
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("CompanyActivity", "公司审核拦截URL==\n" + url);
                // Only the last path segment is compared. A URL ending in /addcard=addcard gives
                // "addcard=addcard" and opens HomeActivity. One ending in
                // /page?addcard=addcard&x=1 gives "page?addcard=addcard&x=1" and loads normally.
                if ((url.contains("addcard=addcard"))) {
                    String type = url.substring(url.lastIndexOf("/") + 1);
                    if (type.equals("addcard=addcard")) {
                        Intent intent = new Intent(CompanyActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                        return true;
                    }
                }
                // Any other URL falls through to the default handling, so the WebView loads it
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // 向页面传递token值
        String token = UserManager.getToken();
        // The token is appended as it is to the page URL built from BASE_URL.
        mWebView.loadUrl(BuildConfig.BASE_URL + "api/page/company1.html?token=" + token);
        // The page can reach Js as the global object jsObj. Only methods marked
        // @JavascriptInterface are callable.
        mWebView.addJavascriptInterface(new Js(), "jsObj");
    }

    private void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mWebView = (WebView) findViewById(R.id.web_view);
        mProgress = (ContentLoadingProgressBar) findViewById(R.id.progress);
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        //如果有上一个页面，则返回上一页，如果没有，则直接关闭该页面
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        // The null check and the nulling below keep the delayed callback in setPlatformType from
        // touching a destroyed WebView.
        if (mWebView != null) {
            //删除WebView中的所有视图
            mWebView.removeAllViews();
            //从父布局中移除WebView
            ViewParent parent = mWebView.getParent();
            // The WebView is detached from its parent layout before destroy() is called.
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            //销毁WebView
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }


    /**
     * 跳转到相机界面
     */
    class Js {

        /**
         * Called from page script as jsObj.goAppCamera(). WebView runs such calls on its own
         * background thread, not the UI thread.
         */
        @JavascriptInterface
        public void goAppCamera() {
            // A failed camera check only shows the toast; otherwise the picker opens.
            if (!CameraUtils.isCameraUseable()) {
                Toast.makeText(CompanyActivity.this, "摄像头权限未打开", Toast.LENGTH_SHORT).show();
            } else {
                gotoModifyHeaderUI();
            }
        }
    }

    private void gotoModifyHeaderUI() {
        // Single mode picks one photo; the result comes back through onActivityResult under
        // PhotoSelectLauncher.REQUEST_CODE.
        new PhotoSelectLauncher(this).singleMode().launch();
    }

    /**
     * 回传相机，图片所需类型
     *
     * @param result 传入base64码
     */
    public void setPlatformType(final String result) {
        // A Handler made with no arguments posts to the calling thread's Looper, which is the main
        // thread when called from onActivityResult. The script runs 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() { //调用js中的函数：cameraResult(result)
                if (mWebView != null) {
                    // The result is placed inside a single-quoted JS string. Base64 text and its
                    // data: prefix hold no quotes or newlines, so the literal stays whole.
                    mWebView.loadUrl("javascript: cameraResult('" + result + "')");
                }
            }
        }, 1000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相册中选取、回传
        PhotoSelectResultHandler.handleResult(requestCode, resultCode, data, new PhotoSelectResultHandler.Callback() {
            @Override
            public void result(ArrayList<String> selectedPhotoPaths, CharSequence tag) {
                // In single mode the first path is the one photo chosen.
                Uri inputUri = Uri.fromFile(new File(selectedPhotoPaths.get(0)));
                // The cropper writes a JPEG at quality 100 to the shared output file, clearing any
                // earlier crop first.
                new PhotoCropLauncher(CompanyActivity.this).setInputUri(inputUri, obtainCropAvatarOutputUri())
                        .setCompressFormat(CompressFormat.JPEG)
                        .setCompressQuality(100)
                        .launch();
            }
        });

        // 裁剪返回
        PhotoCropResultHandler.handleResult(requestCode, resultCode, data, new PhotoCropResultHandler.Callback() {

            @Override
            public void result(Uri photoCropOutputUri) {
                String photoCropFilePath = photoCropOutputUri.getPath();


                // An empty path skips the page callback entirely.
                if (!TextUtils.isEmpty(photoCropFilePath)) {
                    // decodeFile returns null when the file can't be decoded, and bitmapToBase64
                    // then returns only the prefix.
                    Bitmap bitmap = BitmapFactory.decodeFile(photoCropFilePath);
                    String str = bitmapToBase64(bitmap);
                    setPlatformType(str);
                }
            }
        });
    }

    private Uri obtainCropAvatarOutputUri() {
        // The File and Uri are built once per Activity and reused, in the app's internal files
        // directory.
        if (mCropAvatarUri == null) {
            mCropAvatarFile = new File(getFilesDir().getPath(), "crop_avatar.jpg");

            mCropAvatarUri = Uri.fromFile(mCropAvatarFile);
        }
        // 如这个文件已存在，则删除它
        if (mCropAvatarFile.exists()) {
            mCropAvatarFile.delete();
        }
        return mCropAvatarUri;
    }

    private Uri mCropAvatarUri;
    private File mCropAvatarFile;

    /**
     * bitmap转为base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // The prefix makes the result a data URI. For a null bitmap or a failed encode, the prefix
        // alone is returned.
        String result = "data:image/png;base64,";
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value is ignored. The cropped JPEG is re-encoded
                // as PNG to match the prefix.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                // every written byte.
                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP gives a single line. Every 3 bytes become 4 characters, for example 3
                // bytes to 4 characters and 4 bytes to 8 characters with padding.
                result += Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
