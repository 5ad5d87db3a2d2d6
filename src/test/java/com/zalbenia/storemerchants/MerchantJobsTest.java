/*
 * Checks the merchants tab and the screens it opens: account balance and withdrawal, user info
 * with avatar upload and name change, settings, about and the user agreement, plus the photo
 * picker launched on its own. Each test clicks through from home() and takes each started activity
 * with next(). Some app changes are read back from server() over HTTP to confirm them. Network
 * loss is checked on every screen for a toast and no leftover waiting dialog, and picker photos
 * are PNG files written into the public Pictures directory before a picker opens.
 */
package com.zalbenia.storemerchants;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.zalbenia.storemerchants.photo.PhotoCropActivity;
import com.zalbenia.storemerchants.photo.PhotoSelectLauncher;
import com.zalbenia.storemerchants.photo.PhotoSelectActivity;
import com.zalbenia.storemerchants.ui.about.AboutFragment;
import com.zalbenia.storemerchants.ui.list.ListActivity;
import com.zalbenia.storemerchants.ui.merchants.MerchantsFragment;
import com.zalbenia.storemerchants.ui.merchants.about.AboutActivity;
import com.zalbenia.storemerchants.ui.merchants.myaccount.MyAccountActivity;
import com.zalbenia.storemerchants.ui.merchants.setting.SettingActivity;
import com.zalbenia.storemerchants.ui.merchants.user.ModifyNameActivity;
import com.zalbenia.storemerchants.ui.merchants.user.UserInfoActivity;
import com.zalbenia.storemerchants.ui.register.UserAgreementActivity;
import com.zalbenia.storemerchants.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantJobsTest extends AppTestCase {

    @Test
    public void merchantsTabShowsPersonalAndOpensItsRows() {
        View tab = merchantsTab(home());
        assertEquals("杭州小张食品有限公司", text(tab, R.id.fragment_merchants_store_name_tv));
        assertEquals("法人代表：张伟", text(tab, R.id.fragment_merchants_name_tv));
        assertEquals("296.5", text(tab, R.id.fragment_merchants_money_tv));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // Only the date part is compared, because the time that follows depends on when the data
        // was counted.
        assertTrue(text(tab, R.id.fragment_merchants_date_tv).startsWith("最后统计于：" + today));
        // No avatar yet: the placeholder head shows.
        ImageView avatar = (ImageView) tab.findViewById(R.id.fragment_merchants_head_image_iv);
        assertEquals(R.mipmap.z2, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // assertStarts reads the application's next started intent, so each row must start exactly
        // the named screen.
        assertStarts(ListActivity.class, tab.findViewById(R.id.fragment_merchants_sales_rbtn));
        assertStarts(MyAccountActivity.class, tab.findViewById(R.id.fragment_merchants_my_account_rbtn));
        assertStarts(SettingActivity.class, tab.findViewById(R.id.fragment_merchants_setting_rbtn));
        assertStarts(AboutActivity.class, tab.findViewById(R.id.fragment_merchants_about_rbtn));
        assertStarts(UserInfoActivity.class, avatar);
    }

    @Test
    public void withdrawLowersTheBalance() throws Exception {
        View tab = merchantsTab(home());
        click(tab.findViewById(R.id.fragment_merchants_my_account_rbtn));
        Activity account = next();
        String balance = text(account, R.id.activity_my_account_total_money_tv);
        click(account, R.id.activity_my_account_withdraw_rbtn);
        Activity withdraw = next();
        assertEquals("中国工商银行(4567)", text(withdraw, R.id.activity_withdraw_blank_cart_tv));

        // 99999 is above the balance, so the app shows this toast and disables the withdraw
        // button.
        typeKeys(withdraw, R.id.activity_withdraw_enter_withdraw_money_edt, "99999");
        assertEquals("金额输入错误", toast());
        assertFalse(withdraw.findViewById(R.id.activity_withdraw_withdraw_tv).isEnabled());
        click(withdraw, R.id.activity_withdraw_all_withdraw_tv);
        // Withdrawing everything fills in the balance exactly as the account screen showed it.
        assertEquals(balance, text(withdraw, R.id.activity_withdraw_enter_withdraw_money_edt));

        // An empty amount sends nothing, so no waiting dialog may appear.
        type(withdraw, R.id.activity_withdraw_enter_withdraw_money_edt, "");
        click(withdraw, R.id.activity_withdraw_withdraw_tv);
        assertFalse("nothing to send, nothing to wait for", waiting(withdraw));
        typeKeys(withdraw, R.id.activity_withdraw_enter_withdraw_money_edt, "10.5");
        networkDown();
        click(withdraw, R.id.activity_withdraw_withdraw_tv);
        assertEquals(string(R.string.network_error), toast());
        assertFalse(withdraw.isFinishing() || waiting(withdraw));
        networkUp();
        click(withdraw, R.id.activity_withdraw_withdraw_tv);
        // The amount in the confirmation toast is written with two decimals, so 10.5 shows as
        // ¥10.50.
        assertEquals("提现申请已提交：¥10.50", toast());
        assertTrue(withdraw.isFinishing());
        // The account screen closes as well, so the next visit loads the lowered balance.
        assertTrue(account.isFinishing());

        click(tab.findViewById(R.id.fragment_merchants_my_account_rbtn));
        // Locale.US keeps the decimal point; for example, a balance of 296.50 less 10.5 is
        // expected to read 286.00.
        String lower = String.format(Locale.US, "%.2f", Double.parseDouble(balance) - 10.5);
        assertEquals(lower, text(next(), R.id.activity_my_account_total_money_tv));
    }

    @Test
    @Config(shadows = SelfSetMatrixShadow.class)
    public void userInfoChangesAvatarAndName() throws Exception {
        writePictures("head.png");
        View tab = merchantsTab(home());
        click(tab.findViewById(R.id.fragment_merchants_head_image_iv));
        Activity user = next();
        assertEquals("张伟", text(user, R.id.activity_user_info_name_tv));
        assertEquals("杭州小张食品有限公司", text(user, R.id.activity_user_info_company_name_tv));
        assertEquals("2018-05-21 14:00:00", text(user, R.id.activity_user_info_open_time_tv));

        newAvatar(user);
        assertEquals("头像修改成功", toast());
        // The avatar URL is read from Glide's request, because the view itself holds only a
        // drawable.
        Object model = glideModel((ImageView) user.findViewById(R.id.activity_user_info_header_iv));
        String url = String.valueOf(model);
        assertTrue(url, url.startsWith(server().baseUrl() + "files/avatar-"));
        HttpURLConnection image = request(url, null, null);
        assertEquals(200, image.getResponseCode());
        InputStream png = image.getInputStream();
        // 0x89 followed by 'P' opens the PNG signature, so the uploaded avatar is served as a PNG.
        assertEquals(0x89, png.read());
        assertEquals('P', png.read());
        png.close();

        click(user, R.id.activity_user_info_name_rbtn);
        Activity modify = next();
        assertTrue(modify instanceof ModifyNameActivity);
        // The OK button is found by its text in the window, because it has no id to look up.
        View ok = find(modify.getWindow().getDecorView(), TextView.class, string(R.string.ok));
        type(modify, R.id.activity_modify_name_edt, "");
        click(ok);
        assertEquals(string(R.string.name_cannot_be_null), toast());
        Thread.sleep(500); // the title bar's menu drops taps within 500 ms of the last
        type(modify, R.id.activity_modify_name_edt, "李娜");
        click(ok);
        assertTrue(modify.isFinishing());
        assertEquals("李娜", text(user, R.id.activity_user_info_name_tv));
    }

    @Test
    public void merchantsScreensTellOfALostNetwork() throws Exception {
        Activity home = home();
        networkDown();
        View tab = merchantsTab(home);
        assertEquals(string(R.string.network_error), toast());
        // Each row opens a screen that loads on start; screens then holds account, sales list and
        // user info at indexes 0 to 2, withdrawal at 3 and settings at 4.
        int[] rows = {R.id.fragment_merchants_my_account_rbtn, R.id.fragment_merchants_sales_rbtn,
                R.id.fragment_merchants_head_image_iv};
        List<Activity> screens = new ArrayList<>();
        for (int row : rows) {
            ShadowToast.reset();
            click(tab.findViewById(row));
            screens.add(next());
            assertEquals(string(R.string.network_error), toast());
        }
        ShadowToast.reset();
        click(screens.get(0), R.id.activity_my_account_withdraw_rbtn);
        screens.add(next());
        assertEquals(string(R.string.network_error), toast());
        ShadowToast.reset();
        click(tab.findViewById(R.id.fragment_merchants_setting_rbtn));
        screens.add(next());
        click(screens.get(4), R.id.activity_setting_logout_tv);
        assertEquals(string(R.string.network_error), toast());
        // No screen opened during the outage may still be waiting.
        for (Activity screen : screens) {
            assertFalse(screen.getLocalClassName(), waiting(screen));
        }
    }

    @Test
    @Config(shadows = SelfSetMatrixShadow.class)
    public void avatarRefusedByTheServerLeavesNoWaitingDialog() throws Exception {
        writePictures("head.png");
        click(merchantsTab(home()).findViewById(R.id.fragment_merchants_head_image_iv));
        Activity user = next();
        // A fresh API login for the same seller happens before the upload; whatever the server
        // answers to the avatar upload, no waiting dialog may be left.
        read(request(server().baseUrl() + "api/seller?login", "phone=" + SELLER_PHONE + "&password="
                + MD5Utils.MD5(SELLER_PASSWORD), null));
        newAvatar(user);
        assertFalse(waiting(user));
    }

    @Test
    public void photoPickerHandsBackSeveralPhotos() throws Exception {
        writePictures("a.png", "b.png");
        Activity welcome = launch();
        // Multi mode with a limit of two, which matches the two pictures written above.
        new PhotoSelectLauncher(welcome).multiMode().selectCount(2).launch();
        Activity picker = next();
        ListView photos = find(picker.getWindow().getDecorView(), ListView.class);
        photos.performItemClick(row(photos, 0), 0, 0);
        photos.performItemClick(row(photos, 1), 1, 1);
        // The done button in the title bar is found by its text.
        click(find(picker.findViewById(R.id.titlebar), TextView.class, string(R.string.done)));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The selected paths come back in the result under selected_photo_paths, one for each
        // ticked photo.
        assertEquals(2, shadowOf(picker).getResultIntent().getStringArrayListExtra("selected_photo_paths").size());
    }

    @Test
    public void aboutScreensOpenTheUserAgreement() {
        Activity welcome = launch();
        click(welcome, R.id.activity_register_user_agreenment_tv);
        assertTrue(texts(next().getWindow().getDecorView()).contains(string(R.string.user_agreement)));

        Activity home = home();
        click(merchantsTab(home).findViewById(R.id.fragment_merchants_about_rbtn));
        Activity about = next();
        click(about, R.id.activity_about_service_agreement_rbtn);
        assertTrue(next() instanceof UserAgreementActivity);

        // The about tab on home offers the same agreement link as the about screen.
        Fragment aboutTab = tab(home, R.id.activity_home_about_rb);
        assertTrue(aboutTab instanceof AboutFragment);
        click(aboutTab.getView().findViewById(R.id.activity_about_service_agreement_rbtn));
        assertTrue(next() instanceof UserAgreementActivity);
    }

    @Test
    public void servicePhoneOpensTheDialer() {
        click(merchantsTab(home()).findViewById(R.id.fragment_merchants_setting_rbtn));
        click(next(), R.id.activity_setting_service_phone_rbtn);
        // The dial intent only fills in the number; nothing is called.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02000000000", dial.getDataString());
    }

    private static void writePictures(String... names) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Either the directory already exists or it is created, so a second call in one test run
        // does not fail.
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        for (String name : names) {
            ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, name));
        }
    }

    /** The user screen's avatar row, a picture from the picker, then its crop saved. */
    private void newAvatar(Activity user) {
        // Avatar row, then picker, then returning the picked photo to the user screen, which
        // starts the crop screen; saveCrop then sends the result back.
        click(user, R.id.activity_user_info_header_rbtn);
        Activity picker = next();
        assertTrue(picker instanceof PhotoSelectActivity);
        ListView photos = find(picker.getWindow().getDecorView(), ListView.class);
        photos.performItemClick(row(photos, 0), 0, 0);
        returnResult(picker, user);
        Activity crop = next();
        assertTrue(crop instanceof PhotoCropActivity);
        saveCrop(crop, user);
    }

    private View merchantsTab(Activity home) {
        // tab() selects the home tab for the given radio button and returns the fragment it shows.
        Fragment fragment = tab(home, R.id.activity_home_merchants_rb);
        assertTrue(fragment instanceof MerchantsFragment);
        return fragment.getView();
    }

    private void assertStarts(Class<? extends Activity> screen, View row) {
        click(row);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** What Glide was asked to load into the view: its request sits in the view's tag. */
    private static Object glideModel(ImageView view) throws Exception {
        // Glide keeps its request in the view's tag; the private model field of GenericRequest is
        // read by reflection to get the loaded URL.
        Object request = view.getTag();
        assertTrue(String.valueOf(request), request instanceof GenericRequest);
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}
