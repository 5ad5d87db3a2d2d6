package com.zalbenia.storemerchants;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.zalbenia.storemerchants.photo.PhotoCropActivity;
import com.zalbenia.storemerchants.photo.PhotoSelectActivity;
import com.zalbenia.storemerchants.ui.about.AboutFragment;
import com.zalbenia.storemerchants.ui.list.ListActivity;
import com.zalbenia.storemerchants.ui.merchants.MerchantsFragment;
import com.zalbenia.storemerchants.ui.merchants.about.AboutActivity;
import com.zalbenia.storemerchants.ui.merchants.myaccount.MyAccountActivity;
import com.zalbenia.storemerchants.ui.merchants.myaccount.WithdrawActivity;
import com.zalbenia.storemerchants.ui.merchants.setting.SettingActivity;
import com.zalbenia.storemerchants.ui.merchants.user.ModifyNameActivity;
import com.zalbenia.storemerchants.ui.merchants.user.UserInfoActivity;
import com.zalbenia.storemerchants.ui.register.UserAgreementActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantJobsTest extends AppTestCase {

    @Test
    public void merchantsTabShowsPersonalAndOpensItsRows() {
        FragmentActivity home = (FragmentActivity) home();
        View tab = merchantsTab(home);
        assertEquals("杭州小张食品有限公司", text(tab, R.id.fragment_merchants_store_name_tv));
        assertEquals("法人代表：张伟", text(tab, R.id.fragment_merchants_name_tv));
        assertEquals("296.5", text(tab, R.id.fragment_merchants_money_tv));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertTrue(text(tab, R.id.fragment_merchants_date_tv).startsWith("最后统计于：" + today));
        // No avatar yet: the placeholder head shows.
        ImageView avatar = (ImageView) tab.findViewById(R.id.fragment_merchants_head_image_iv);
        assertEquals(R.mipmap.z2, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        assertStarts(ListActivity.class, tab.findViewById(R.id.fragment_merchants_sales_rbtn));
        assertStarts(MyAccountActivity.class, tab.findViewById(R.id.fragment_merchants_my_account_rbtn));
        assertStarts(SettingActivity.class, tab.findViewById(R.id.fragment_merchants_setting_rbtn));
        assertStarts(AboutActivity.class, tab.findViewById(R.id.fragment_merchants_about_rbtn));
        assertStarts(UserInfoActivity.class, avatar);
    }

    @Test
    public void withdrawLowersTheBalance() {
        View tab = merchantsTab((FragmentActivity) home());
        click(tab.findViewById(R.id.fragment_merchants_my_account_rbtn));
        Activity account = next();
        String balance = text(account, R.id.activity_my_account_total_money_tv);
        click(account, R.id.activity_my_account_withdraw_rbtn);
        Activity withdraw = next();
        assertEquals("中国工商银行(4567)", text(withdraw, R.id.activity_withdraw_blank_cart_tv));

        typeKeys(withdraw, R.id.activity_withdraw_enter_withdraw_money_edt, "99999");
        assertEquals("金额输入错误", toast());
        click(withdraw, R.id.activity_withdraw_all_withdraw_tv);
        assertEquals(balance, text(withdraw, R.id.activity_withdraw_enter_withdraw_money_edt));

        type(withdraw, R.id.activity_withdraw_enter_withdraw_money_edt, "");
        typeKeys(withdraw, R.id.activity_withdraw_enter_withdraw_money_edt, "10.5");
        click(withdraw, R.id.activity_withdraw_withdraw_tv);
        assertEquals("提现申请已提交：¥10.50", toast());
        assertTrue(withdraw.isFinishing());
        assertTrue(account.isFinishing());

        click(tab.findViewById(R.id.fragment_merchants_my_account_rbtn));
        String lower = String.format(Locale.US, "%.2f", Double.parseDouble(balance) - 10.5);
        assertEquals(lower, text(next(), R.id.activity_my_account_total_money_tv));
    }

    @Test
    @Config(shadows = SelfSetMatrixShadow.class)
    public void userInfoChangesAvatarAndName() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "head.png"));

        View tab = merchantsTab((FragmentActivity) home());
        click(tab.findViewById(R.id.fragment_merchants_head_image_iv));
        Activity user = next();
        assertEquals("张伟", text(user, R.id.activity_user_info_name_tv));
        assertEquals("杭州小张食品有限公司", text(user, R.id.activity_user_info_company_name_tv));
        assertEquals("2018-05-21 14:00:00", text(user, R.id.activity_user_info_open_time_tv));

        click(user, R.id.activity_user_info_header_rbtn);
        Activity picker = next();
        assertTrue(picker instanceof PhotoSelectActivity);
        ListView photos = findList(picker.getWindow().getDecorView());
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        returnResult(user, picker);
        Activity crop = next();
        assertTrue(crop instanceof PhotoCropActivity);
        View save = withText(crop.getWindow().getDecorView(), string(R.string.save));
        for (int i = 0; i < 20 && !save.isEnabled(); i++) {
            settle();
        }
        assertTrue("the picture did not load for cropping", save.isEnabled());
        click(save);
        for (int i = 0; i < 20 && !crop.isFinishing(); i++) {
            settle();
        }
        returnResult(user, crop);

        assertEquals("头像修改成功", toast());
        Object model = glideModel((ImageView) user.findViewById(R.id.activity_user_info_header_iv));
        String url = String.valueOf(model);
        assertTrue(url, url.startsWith(server().baseUrl() + "files/avatar-"));
        byte[] png = fetch(url);
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);

        click(user, R.id.activity_user_info_name_rbtn);
        Activity modify = next();
        assertTrue(modify instanceof ModifyNameActivity);
        View ok = withText(modify.getWindow().getDecorView(), string(R.string.ok));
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
    public void aboutScreensOpenTheUserAgreement() {
        Activity welcome = launch();
        click(welcome, R.id.activity_register_user_agreenment_tv);
        assertTrue(texts(next().getWindow().getDecorView()).contains(string(R.string.user_agreement)));

        FragmentActivity home = (FragmentActivity) home();
        click(merchantsTab(home).findViewById(R.id.fragment_merchants_about_rbtn));
        Activity about = next();
        click(about, R.id.activity_about_service_agreement_rbtn);
        assertTrue(next() instanceof UserAgreementActivity);

        click(home, R.id.activity_home_about_rb);
        Fragment aboutTab = home.getSupportFragmentManager().findFragmentById(R.id.activity_home_fl);
        assertTrue(aboutTab instanceof AboutFragment);
        click(aboutTab.getView().findViewById(R.id.activity_about_service_agreement_rbtn));
        assertTrue(next() instanceof UserAgreementActivity);
    }

    @Test
    public void servicePhoneOpensTheDialer() {
        click(merchantsTab((FragmentActivity) home()).findViewById(R.id.fragment_merchants_setting_rbtn));
        click(next(), R.id.activity_setting_service_phone_rbtn);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02000000000", dial.getDataString());
    }

    private View merchantsTab(FragmentActivity home) {
        click(home, R.id.activity_home_merchants_rb);
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.activity_home_fl);
        assertTrue(fragment instanceof MerchantsFragment);
        return fragment.getView();
    }

    private void assertStarts(Class<? extends Activity> screen, View row) {
        click(row);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Hands a finished screen's result to the screen that started it for one, as the system would. */
    private void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(finished).getResultCode());
        shadowOf(caller).receiveResult(finished.getIntent(), Activity.RESULT_OK, shadowOf(finished).getResultIntent());
        settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What Glide was asked to load into the view: its request sits in the view's tag. */
    private static Object glideModel(ImageView view) throws Exception {
        Object request = view.getTag();
        assertTrue(String.valueOf(request), request instanceof GenericRequest);
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
