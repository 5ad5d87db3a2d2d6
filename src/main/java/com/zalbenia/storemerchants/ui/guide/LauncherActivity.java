/*
 * Splash screen that shows a start image, waits three seconds, then routes the user onward and
 * finishes. The delayed jump is posted in onResume and removed in onPause and onDestroy. Leaving
 * the screen before it fires cancels the jump, and coming back restarts the full wait.
 * handleIntent opens the register screen for a new version or a logged-out user, and the home
 * screen for a logged-in user.
 */
package com.zalbenia.storemerchants.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.manager.AppManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.ui.home.HomeActivity;
import com.zalbenia.storemerchants.ui.register.RegisterActivity;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;
import com.zalbenia.storemerchants.utils.ViewUtils;

public class LauncherActivity extends TransparentStatusBarActivity {

    /**
     * Delay in milliseconds for postDelayed, so 3000 is three seconds.
     */
    private static final int LAUNCHER_DELAYED = 3000;
    /**
     * Created during activity construction on the main thread, so the posted runnable runs on the
     * main looper.
     */
    private Handler mLauncherHandler = new Handler();
    private ImageView mImageView;
    private Runnable mLauncherRunnable = new Runnable() {
        @Override
        public void run() {
            handleIntent();
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        mImageView = (ImageView) findViewById(R.id.activity_launch_iv);
        ViewUtils.setImageViewDrawable(mImageView, R.mipmap.start_page);

    }

    private void handleIntent() {
        if (AppManager.isNewVersion()) {
            startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
        } else {
            if (UserManager.isLogined()) {
                //引导页若为登录状态，则跳转到homeActivity
                SharedPreferenceUtils.setJumpHomeActivity("HomeFragment");
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
            }
        }
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a fresh delay, so after a pause the wait starts again from zero.
        mLauncherHandler.postDelayed(mLauncherRunnable, LAUNCHER_DELAYED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLauncherHandler.removeCallbacks(mLauncherRunnable);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending jump so it cannot start a screen after this activity is gone.
        mLauncherHandler.removeCallbacks(mLauncherRunnable);
        super.onDestroy();
        ViewUtils.releaseImageView(mImageView);
    }
}
