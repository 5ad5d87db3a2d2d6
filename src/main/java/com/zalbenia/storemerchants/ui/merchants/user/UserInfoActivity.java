/*
 * Profile screen that shows the seller's avatar, name, company and join time and lets the avatar
 * and name be changed. Profile data is loaded from PersonalApi on the first resume and loaded
 * again after a successful avatar upload. An avatar change runs as a chain across activity
 * results: a throttled tap checks the camera, opens single-photo selection, and the chosen path
 * goes to the cropper with a fixed JPEG output file. The cropped file is then decoded, re-encoded
 * as a base64 PNG data URI and sent to UpdateImageApi. Name edits happen in ModifyNameActivity and
 * return as a sticky NameChangedEvent.
 */
package com.zalbenia.storemerchants.ui.merchants.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.PersonalApi;
import com.zalbenia.storemerchants.api.UpdateImageApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Personal;
import com.zalbenia.storemerchants.event.NameChangedEvent;
import com.zalbenia.storemerchants.photo.CompressFormat;
import com.zalbenia.storemerchants.photo.PhotoCropLauncher;
import com.zalbenia.storemerchants.photo.PhotoCropResultHandler;
import com.zalbenia.storemerchants.photo.PhotoSelectLauncher;
import com.zalbenia.storemerchants.photo.PhotoSelectResultHandler;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.CameraUtils;
import com.zalbenia.storemerchants.utils.ImageLoader;
import com.zalbenia.storemerchants.weight.RelativeButton;
import com.zalbenia.storemerchants.weight.TitleBar;
import com.jakewharton.rxbinding.view.RxView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 个人信息
 */
public class UserInfoActivity extends TransparentStatusBarActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private RelativeButton mHeaderRBtn;//头像
    private ImageView mHeaderIv;//头像
    private RelativeButton mNameRBtn;//姓名
    private TextView mNameTv;//姓名
    private RelativeButton mOpenTimeRBtn;//加入时间
    private TextView mOpenTimeTv;//加入时间
    private TextView mCompanyTv;//公司

    /**
     * Reassigned on every profile load, so only the latest load is tracked and cancelled in
     * onDestroy.
     */
    private Subscription mPersonalRequest;
    /**
     * Created lazily by obtainCropAvatarOutputUri together with mCropAvatarFile and reused
     * afterwards, so every crop writes to the same file in app-private storage.
     */
    private Uri mCropAvatarUri;
    private File mCropAvatarFile;
    private Subscription mUpdateAvatarRequest;
    private Subscription mUploadAvatarRequest;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mHeaderRBtn = (RelativeButton) findViewById(R.id.activity_user_info_header_rbtn);
        mHeaderIv = (ImageView) findViewById(R.id.activity_user_info_header_iv);
        mNameRBtn = (RelativeButton) findViewById(R.id.activity_user_info_name_rbtn);
        mNameTv = (TextView) findViewById(R.id.activity_user_info_name_tv);
        mOpenTimeRBtn = (RelativeButton) findViewById(R.id.activity_user_info_open_time_rbtn);
        mOpenTimeTv = (TextView) findViewById(R.id.activity_user_info_open_time_tv);
        mCompanyTv= (TextView)findViewById(R.id.activity_user_info_company_name_tv);


        mTitleBar.setNavEnable(true);//设置“←”可见
        mTitleBar.setTitle("个人信息");
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });
        //选择头像
        RxView.clicks(mHeaderRBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    // throttleFirst passes the first click and drops the rest for 500 ms, so a
                    // double tap does not open two pickers.
                    @Override
                    public void call(Void aVoid) {
                        // When the camera check fails, a long toast is shown and the picker is not
                        // opened.
                        if (CameraUtils.isCameraUseable() == false) {
                            toastLong("摄像头权限未打开");
                        } else {
                            gotoModifyHeaderUI();
                        }
                    }
                });


        //设置名称-->编辑昵称
        mNameRBtn.setOnClickListener(this);
        // Registration delivers any sticky NameChangedEvent already on the bus, and later ones on
        // the main thread, to onNameChangedEvent.
        EventBus.getDefault().register(this);
    }

    private void gotoModifyHeaderUI() {
        new PhotoSelectLauncher(this)
                .singleMode()//单张
                .launch();
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        // Initial profile load; updateAvatar triggers the same call again after a successful
        // upload.
        getPersonalMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_user_info_name_rbtn:
                // The edited name comes back through onNameChangedEvent, not through an activity
                // result.
                startActivity(ModifyNameActivity.class);
                break;
        }
    }

    private void getPersonalMessage() {
        // Both callbacks hide the waiting dialog, whichever call opened it. The views are filled
        // only when ApiUtils.isSuccessWithAuth accepts the response.
        mPersonalRequest = PersonalApi.getPersonal()
                .subscribe(new Observer<Base<Personal>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideWaitingDialog();
                        toastShort(R.string.network_error);
                    }

                    @Override
                    public void onNext(Base<Personal> personalBase) {
                        hideWaitingDialog();
                        boolean success = ApiUtils.isSuccessWithAuth(personalBase);
                        if (success) {
                            // All four fields are read from the same pvo object inside the
                            // response data.
                            ImageLoader.loadImageHeader(UserInfoActivity.this,mHeaderIv,personalBase.getData().getPvo().getImage());
                            mNameTv.setText(personalBase.getData().getPvo().getName());
                            mCompanyTv.setText(personalBase.getData().getPvo().getCompany());
                            mOpenTimeTv.setText(personalBase.getData().getPvo().getCreatetime());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered first to the selection handler and then to the crop handler. A
        // completed selection launches the cropper, whose result returns through this same method.
        super.onActivityResult(requestCode, resultCode, data);
        //图片选择
        PhotoSelectResultHandler.handleResult(requestCode, resultCode, data,
                new PhotoSelectResultHandler.Callback() {
                    @Override
                    public void result(ArrayList<String> selectedPhotoPaths, CharSequence tag) {
                        // Only the first path is used, matching the single-photo mode set in
                        // gotoModifyHeaderUI.
                        Uri inputUri = Uri.fromFile(new File(selectedPhotoPaths.get(0)));
                        // The output URI comes from obtainCropAvatarOutputUri, which deletes the
                        // previous crop first. The crop is saved as JPEG at quality 100.
                        new PhotoCropLauncher(UserInfoActivity.this)
                                .setInputUri(inputUri, obtainCropAvatarOutputUri())
                                .setCompressFormat(CompressFormat.JPEG)
                                .setCompressQuality(100)
                                .launch();
                    }
                });
        //图片裁剪
        PhotoCropResultHandler.handleResult(requestCode, resultCode, data,
                new PhotoCropResultHandler.Callback() {
                    @Override
                    public void result(Uri photoCropOutputUri) {
                        String photoCropFilePath = photoCropOutputUri.getPath();
                        // An empty path skips the upload silently.
                        if (TextUtils.isEmpty(photoCropFilePath) == false) {
                            updateAvatar(photoCropFilePath);
                        }
                    }
                });

    }

    /**
     * 更新头像
     */
    private void updateAvatar(String photoCropFilePath) {
        // On error or failure the dialog is hidden below. On success it stays up until the profile
        // reload's callbacks hide it.
        showWaitingDialog(null);//显示“加载中”Dialog
        // The crop is decoded and re-encoded as PNG by bitmapToBase64, so the JPEG crop output is
        // not what gets sent.
        Bitmap bitmap = BitmapFactory.decodeFile(photoCropFilePath);
        String imageBase64 = bitmapToBase64(bitmap);
        mUpdateAvatarRequest = UpdateImageApi.requestUpdateImage(imageBase64).subscribe(new Observer<Base>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideWaitingDialog();
                toastShort(R.string.network_error);
            }

            @Override
            public void onNext(Base base) {
                // On success the server message is shown as a toast and the profile is reloaded.
                // On failure only the dialog is hidden, without a toast.
                boolean success = ApiUtils.isSuccessWithAuth(base);
                if (success) {//更新成功
                    toastLong(base.getMessage());
                    getPersonalMessage();
                } else {
                    hideWaitingDialog();
                }
            }
        });
    }

    /**
     * Bitmap转为base64编码字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // The result always begins with the PNG data URI prefix. For a null bitmap, or when
        // compression throws, only the prefix is returned. Base64.DEFAULT wraps the encoded text
        // with line breaks.
        String result = "data:image/png;base64,";
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns the data; the second close in finally is equally harmless.
                baos.flush();
                baos.close();

                byte[] bitmapByte = baos.toByteArray();
                result += Base64.encodeToString(bitmapByte, Base64.DEFAULT);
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

    private Uri obtainCropAvatarOutputUri() {
        // The first call builds the file under getFilesDir(); later calls reuse the same file and
        // URI.
        if (mCropAvatarUri == null) {
            mCropAvatarFile = new File(getFilesDir().getPath(), "crop_avatar.jpg");
            mCropAvatarUri = Uri.fromFile(mCropAvatarFile);
        }

        // Removes the previous crop so the output path is empty before each new crop is launched.
        if (mCropAvatarFile.exists()) {
            mCropAvatarFile.delete();
        }
        return mCropAvatarUri;
    }


    /**
     * 昵称修改成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNameChangedEvent(NameChangedEvent event) {
        // Updates only the displayed name; nothing is sent to the server here.
        mNameTv.setText(event.getName());
        // Removing the sticky event stops it from being delivered again to subscribers that
        // register later, such as a new instance of this screen.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled so their callbacks do not touch the views of a destroyed
        // activity.
        if (mPersonalRequest != null && !mPersonalRequest.isUnsubscribed()){
            mPersonalRequest.unsubscribe();
        }
        if (mUpdateAvatarRequest != null && !mUpdateAvatarRequest.isUnsubscribed()){
            mUpdateAvatarRequest.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides any waiting dialog left from an avatar upload still in progress when the user
        // leaves.
        hideWaitingDialog();
    }

}
