/*
 * Edits the seller's display name without a network call. The field is prefilled from UserManager,
 * and the title-bar confirm button validates the entered text. An empty entry shows a toast and
 * keeps the screen open, an unchanged name just closes it, and any other name is posted as a
 * sticky NameChangedEvent before the screen finishes. Because the event is sticky it stays on the
 * bus until a subscriber removes it.
 */
package com.zalbenia.storemerchants.ui.merchants.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.event.NameChangedEvent;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.weight.ClearEditView;
import com.zalbenia.storemerchants.weight.TitleBar;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * 修改昵称
 */
public class ModifyNameActivity extends TransparentStatusBarActivity {
    private Subscription mRequest;
    private TitleBar mTitleBar;
    private ClearEditView mModifyNameEditView;
    /**
     * Name as loaded when the screen opened, used to detect an unchanged entry; may be null.
     */
    private String mOriginalName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mModifyNameEditView = (ClearEditView) findViewById(R.id.activity_modify_name_edt);
        mTitleBar.setTitle(R.string.modify_name);
        mTitleBar.setNavEnable(true);
        mTitleBar.setMenu(R.string.ok);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                // The menu button is the only path that validates and submits the name.
                prepareModifyName();
            }
        });

        mOriginalName = UserManager.getUser().getName();
        mModifyNameEditView.setText(mOriginalName);
        // Places the cursor after the prefilled text, falling back to position 0 when the stored
        // name is null.
        mModifyNameEditView.setSelection(mOriginalName != null ? mOriginalName.length() : 0);
    }

    private void prepareModifyName() {
        String name = mModifyNameEditView.getText().toString();
        // Only a zero-length string is rejected; a name of just spaces passes.
        if (name.length() == 0) {
            toastShort(R.string.name_cannot_be_null);
            return;
        }

        // An unchanged name closes the screen without posting, e.g. original "Li" and typed "Li".
        // When the original is empty, any non-empty entry is posted.
        if (!TextUtils.isEmpty(mOriginalName) && mOriginalName.equals(name)) {
            finish();
            return;
        }

        modifyName(name);
    }

    private void modifyName(String name) {
        // Posting sticky keeps the event for subscribers that register later; UserInfoActivity
        // removes it once handled.
        EventBus.getDefault().postSticky(new NameChangedEvent(name));
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
