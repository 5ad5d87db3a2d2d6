/*
 * Drives the leasing path of the app end to end under Robolectric: a seller browses shops and
 * shelves on the home tab, ticks cells on the picker page, fills and signs the order form, then
 * pays or leaves the pay screen and goes on to the audit pages. Web pages are not rendered.
 * Helpers such as load and pick fetch the HTML over HTTP from server(), read hidden inputs and
 * titles with regexes, and hand the results to the screen's WebViewClient or WebChromeClient as a
 * WebView would. Each step returns the activity it started through next(), so the helpers chain:
 * sign calls pick, and paid calls alipayPays. PayTask's static result field is shared by every
 * test and is set back after each paid run.
 */
package com.zalbenia.storemerchants;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.zalbenia.storemerchants.event.AliPayEvent;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.photo.PhotoSelectActivity;
import com.zalbenia.storemerchants.ui.audit.OpenTypeActivity;
import com.zalbenia.storemerchants.ui.audit.company.CompanyActivity;
import com.zalbenia.storemerchants.ui.audit.individual.IndividualActivity;
import com.zalbenia.storemerchants.ui.home.ChooseCabinetActivity;
import com.zalbenia.storemerchants.ui.home.HomeActivity;
import com.zalbenia.storemerchants.ui.home.OrderConfirmationActivity;
import com.zalbenia.storemerchants.ui.home.PayConfirmationActivity;
import com.zalbenia.storemerchants.ui.home.StoreActivity;
import com.zalbenia.storemerchants.ui.list.ListActivity;
import com.zalbenia.storemerchants.ui.merchants.MerchantsFragment;
import com.zalbenia.storemerchants.utils.MD5Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop, shelf, cell and price strings asserted below are what server() serves to the logged-in
 * seller; home(), tap(), next(), toast() and the network switches come from AppTestCase.
 */
public class LeasingJobsTest extends AppTestCase {

    @Test
    public void homeTabLeadsFromShopsThroughShelvesToThePickedCells() throws Exception {
        Activity home = home();
        ListView shops = (ListView) home.findViewById(R.id.fragment_home_lv);
        // A shop row shows its name first and then its address.
        assertEquals(Arrays.asList("滨江万达店", "杭州市滨江区江汉路1515号"), texts(row(shops, 0)));
        // The adapter count includes the footer, so the last position is the footer row, and
        // touching it must start no activity.
        touch(shops, shops.getAdapter().getCount() - 1);
        assertNull("the footer opens nothing", shadowOf(home).getNextStartedActivity());
        Activity store = tap(shops, 0);
        assertTrue(store instanceof StoreActivity);
        ListView shelves = (ListView) store.findViewById(R.id.fragment_home_lv);
        // Here a list position matches the shelf id: position 1 is the first shelf, and tapping it
        // loads the picker with id=1.
        assertEquals(Arrays.asList("一号货架", "数量：", "4"), texts(row(shelves, 1)));
        touch(shelves, shelves.getAdapter().getCount() - 1);
        assertNull("the footer opens nothing", shadowOf(store).getNextStartedActivity());

        Activity picker = tap(shelves, 1);
        assertTrue(picker instanceof ChooseCabinetActivity);
        WebView webView = (WebView) picker.findViewById(R.id.webview);
        // The picker URL carries the session token and the id of the tapped shelf.
        assertEquals(server().h5Url() + "checkbox.html?token=" + UserManager.getToken() + "&id=1",
                shadowOf(webView).getLastLoadedUrl());
        // With two cells over a two-year lease the rent works out to 2 × ¥500 × 2 = ¥2000, as the
        // rent assertion expects.
        Activity order = pick(webView, 2, "B1", "B2");
        assertTrue(order instanceof OrderConfirmationActivity);
        assertEquals("一号货架", text(order, R.id.activity_order_confirmation_cabinet_tv));
        assertEquals("B1、B2", text(order, R.id.activity_order_confirmation_location_tv));
        assertEquals("¥2000", text(order, R.id.activity_order_confirmation_rent_tv));
        assertEquals("365天(2年)", text(order, R.id.activity_order_confirmation_lease_period_tv));
        assertEquals("2", text(order, R.id.activity_order_confirmation_number_tv));

        // With the network down, each resume reloads its screen and must show the network toast.
        networkDown();
        resume(store);
        assertEquals(string(R.string.network_error), toast());
        // The toast is cleared between the two resumes so the home screen's assertion cannot pass
        // on the store's toast.
        ShadowToast.reset();
        resume(home);
        assertEquals(string(R.string.network_error), toast());
        // Neither screen may be left showing its waiting state after the failed loads.
        assertFalse(waiting(home) || waiting(store));
    }

    @Test
    public void orderFormChecksItsFieldsThenSignsTheLease() throws Exception {
        Activity home = home();
        Activity store = tap((ListView) home.findViewById(R.id.fragment_home_lv), 0);
        ListView shelves = (ListView) store.findViewById(R.id.fragment_home_lv);
        Activity picker = tap(shelves, 1);
        Activity order = pick((WebView) picker.findViewById(R.id.webview), 1, "B1", "B2");

        // The three arrays are index-aligned in the order the form checks its fields: each sign
        // click names the first empty field, and the loop then fills it.
        String[] missing = {"请输入商品名字", "请输入商品口味", "请输入商品条形码", "请输入商品销售价格", "请输入商品库存"};
        int[] fields = {R.id.activity_order_confirmation_name_edt, R.id.activity_order_confirmation_taste_edt,
                R.id.code_edt, R.id.activity_order_confirmation_price_edt, R.id.activity_order_confirmation_stock_edt};
        String[] values = {"坚果+果干", "50%可可", "6901234567892", "12.345", "201"};
        for (int i = 0; i < fields.length; i++) {
            click(order, R.id.activity_order_confirmation_signing_tv);
            assertEquals(missing[i], toast());
            // typeKeys sends the value key by key so that input filters run; this is why 12.345 is
            // read back as 12.34 below.
            typeKeys(order, fields[i], values[i]);
        }
        assertEquals("12.34", text(order, R.id.activity_order_confirmation_price_edt));
        click(order, R.id.activity_order_confirmation_signing_tv);
        // A stock of 201 is one over the limit, so signing is refused.
        assertEquals("库存不能大于200件", toast());

        // 3000000000 is above Integer.MAX_VALUE (2147483647); the check must still answer with the
        // same limit toast.
        type(order, R.id.activity_order_confirmation_stock_edt, "3000000000");
        click(order, R.id.activity_order_confirmation_signing_tv);
        assertEquals("库存不能大于200件", toast());

        type(order, R.id.activity_order_confirmation_stock_edt, "200");
        // A failed sign request must leave the form open and not waiting, so the seller can retry
        // once the network is back.
        networkDown();
        click(order, R.id.activity_order_confirmation_signing_tv);
        assertEquals(string(R.string.network_error), toast());
        assertFalse(order.isFinishing() || waiting(order));
        networkUp();
        click(order, R.id.activity_order_confirmation_signing_tv);
        assertTrue(order.isFinishing());
        // A successful sign closes both the form and the picker screen behind it.
        assertTrue("OrderConfirmationEvent closes the picker", picker.isFinishing());
        Activity pay = next();
        assertTrue(pay instanceof PayConfirmationActivity);
        assertEquals(3, pay.getIntent().getIntExtra("billingId", -1));
        // The sign form as the app logged it on its way out, read as the server reads it.
        Map<String, String> form = new HashMap<>();
        for (ShadowLog.LogItem sent : ShadowLog.getLogsForTag("Params")) {
            // Entries without brandName= yield an empty array and add nothing, and a later
            // matching entry overwrites keys from an earlier one.
            for (String field : sent.msg.contains("brandName=") ? sent.msg.split("&") : new String[0]) {
                form.put(field.split("=")[0], URLDecoder.decode(field.split("=")[1], "UTF-8"));
            }
        }
        // The values contain + and %, so these checks pass only if the app URL-encoded them; an
        // unencoded + would decode as a space.
        assertEquals("坚果+果干", form.get("brandName"));
        assertEquals("50%可可", form.get("taste"));
        // One year for the two cells at ¥500 a year gives the ¥1000 to pay.
        assertEquals("¥ 1000", text(pay, R.id.activity_pay_confirmation_money_tv));
        assertEquals("一号货架 x2", text(pay, R.id.activity_pay_confirmation_cabinet_tv));

        // Opening the same shelf again loads a fresh picker page, which now marks both cells as
        // leased.
        String page = load((WebView) tap(shelves, 1).findViewById(R.id.webview));
        assertTrue(page.contains("B1 ¥500/年（已租）") && page.contains("B2 ¥500/年（已租）"));
        // The contract list writes the cells as B-1,B-2 and shows the new lease as unpaid.
        Activity list = merchantsRow(home, R.id.fragment_merchants_sales_rbtn);
        assertTrue(list instanceof ListActivity);
        assertTrue(texts(row((ListView) list.findViewById(R.id.fragment_list_lv), 1)).containsAll(
                Arrays.asList("一号货架", "未支付", "B-1,B-2", "租期：1年", "¥1000.00")));
    }

    @Test
    public void contractListShowsLeasesAndReopensAnUnpaidOne() throws Exception {
        Activity home = home();
        // Leases cell A1 on the second shelf for one year, which leaves a new unpaid contract.
        sign(home, 2, "A1");
        Activity list = merchantsRow(home, R.id.fragment_merchants_sales_rbtn);
        ListView rows = (ListView) list.findViewById(R.id.fragment_list_lv);
        // Only the first nine texts are compared, because the tenth is the signing time, which is
        // checked against a date pattern on the next line.
        assertEquals(Arrays.asList("二号货架", "未支付", "格子数量：", "1", "格子位置：", "A-1", "租期：1年", "租金：", "¥800.00"),
                texts(row(rows, 1)).subList(0, 9));
        assertTrue(texts(row(rows, 1)).get(9).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Arrays.asList("三号货架", "已支付", "格子数量：", "1", "格子位置：", "B-1", "租期：2年", "租金：", "¥1600.00",
                "2018-06-02 10:20:00"), texts(row(rows, 2)));

        // Row 2 is a lease that is already paid, and clicking it must start nothing.
        rows.performItemClick(row(rows, 2), 2, 2);
        assertNull("a paid lease opens nothing", shadowOf(list).getNextStartedActivity());
        Activity pay = tap(rows, 1);
        assertTrue(pay instanceof PayConfirmationActivity);
        // The time extra is the number of seconds left to pay; the window is 900 seconds, so the
        // lease signed a moment ago may have lost a few.
        int seconds = pay.getIntent().getIntExtra("time", 0);
        assertTrue(seconds > 880 && seconds <= 900);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // One second later the label shows the remaining time as minutes and seconds, for example
        // 900 → 899 → 14:59.
        assertEquals(String.format("%d:%02d", (seconds - 1) / 60, (seconds - 1) % 60),
                text(pay, R.id.activity_pay_confirmation_time_tv));
    }

    @Test
    public void leavingThePayScreenUnpaidOpensTheContractListFromHome() throws Exception {
        Activity home = home();
        // Events counts the AliPayEvent posts on the default bus; it stays registered for the rest
        // of the test.
        Events events = new Events();
        EventBus.getDefault().register(events);
        Activity pay = sign(home, 2, "A1");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("14:59", text(pay, R.id.activity_pay_confirmation_time_tv));
        // Sixteen minutes is past the 15-minute window, so the pay screen closes on its own and
        // posts the first event.
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MINUTES);
        assertTrue("the time ran out", pay.isFinishing());
        assertEquals(1, events.mLeft);
        // After the pay screen is left unpaid, resuming home opens the contract list.
        resume(home);
        Activity list = next();
        assertTrue(list instanceof ListActivity);
        pay = tap((ListView) list.findViewById(R.id.fragment_list_lv), 1);
        // The title bar's navigation button is the second way to leave unpaid, and it posts the
        // second event.
        click(navButton(pay));
        assertTrue(pay.isFinishing());
        assertEquals(2, events.mLeft);
        // Switching to the home tab and resuming must still bring the merchants tab back and open
        // the list again.
        click(home, R.id.activity_home_home_rb);
        resume(home);
        assertTrue(((RadioButton) home.findViewById(R.id.activity_home_merchants_rb)).isChecked());
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.activity_home_fl)
                instanceof MerchantsFragment);
        assertTrue(next() instanceof ListActivity);

        pay = tap((ListView) list.findViewById(R.id.fragment_list_lv), 1);
        // The back key is the third way to leave unpaid; settle lets its event and the finish run.
        pay.onBackPressed();
        settle();
        assertTrue(pay.isFinishing());
        assertEquals(3, events.mLeft);
        resume(home);
        assertTrue(next() instanceof ListActivity);
    }

    @Test
    public void payScreenPaysByAlipayAndFindsNoWechat() throws Exception {
        // A new seller is used so that a paid lease leads to the open-type screen checked at the
        // end.
        Activity pay = sign(newSeller(), 2, "A1");
        click(pay, R.id.activity_pay_confirmation_wechat_rbtn);
        click(pay, R.id.activity_pay_confirmation_pay_tv);
        // No WeChat app is present, so choosing WeChat ends in this toast.
        assertEquals(string(R.string.wechat_not_installed), toast());

        click(pay, R.id.activity_pay_confirmation_alipay_rbtn);
        click(pay, R.id.activity_pay_confirmation_pay_tv);
        // settle lets the pay result come back; with PayTask's status field at its usual value the
        // result is a user cancel.
        settle();
        assertEquals(string(R.string.user_cancel), toast());
        List<ShadowLog.LogItem> payments = ShadowLog.getLogsForTag("PayTask");
        // The last PayTask log holds the order string: bill 3 and 800.00, which is one cell on the
        // second shelf for a year (the ¥800.00 rent in the contract list).
        assertTrue(payments.get(payments.size() - 1).msg.contains("&out_trade_no=3&total_amount=800.00&sign="));
        assertTrue(paid(pay) instanceof OpenTypeActivity);
    }

    @Test
    public void payScreenTellsOfALostNetwork() throws Exception {
        Activity pay = sign(home(), 2, "A1");
        // With the alipay call cut, the pay click must show the network toast and leave no waiting
        // dialog.
        networkDown("alipay");
        click(pay, R.id.activity_pay_confirmation_pay_tv);
        assertEquals(string(R.string.network_error), toast());
        assertFalse(waiting(pay));
        ShadowToast.reset();
        // Paid, then what comes next cannot load.
        networkDown("isFirstSign");
        alipayPays(pay);
        assertEquals(string(R.string.network_error), toast());
        assertFalse(waiting(pay));
    }

    @Test
    @Config(shadows = SelfSetMatrixShadow.class)
    public void auditPageGetsACroppedPhotoAndBindsTheBankCard() throws Exception {
        // The picker lists the public Pictures directory, so one 80×60 PNG with a single red pixel
        // is written there first.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        BufferedImage photo = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        photo.setRGB(10, 10, 0xff0000);
        ImageIO.write(photo, "png", new File(pictures, "id.png"));
        // After paying, a new seller still has to pass the audit, so paid() leads to the open-type
        // screen.
        Activity openType = paid(sign(newSeller(), 2, "A1"));
        click(openType, R.id.activity_open_type_individual_rbtn);
        Activity audit = next();
        assertTrue(audit instanceof IndividualActivity);
        String token = UserManager.getToken();
        WebView webView = (WebView) audit.findViewById(R.id.webview);
        assertEquals(server().baseUrl() + "api/page/person1.html?token=" + token, shadowOf(webView).getLastLoadedUrl());
        assertTrue(load(webView).contains("window.jsObj.goAppCamera()"));
        assertTrue(texts(audit.findViewById(R.id.titlebar)).contains("个人认证"));

        // Calling the page's camera hook: the camera permission is not granted, so the app shows
        // this toast and opens the photo picker instead.
        camera(webView);
        assertEquals("摄像头权限未打开", toast());
        Activity select = next();
        ListView photos = find(select.getWindow().getDecorView(), ListView.class);
        assertEquals(Arrays.asList("id.png"), texts(row(photos, 0)));
        photos.performItemClick(row(photos, 0), 0, 0);
        // Handing the picker's result back to the audit screen makes it start the crop screen.
        returnResult(select, audit);

        saveCrop(next(), audit);
        // The cropped photo reaches the page after a delay on the main looper, so one second is
        // idled before the URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript: cameraResult('data:image/png;base64,"));
        // A line break inside the base64 text would split the quoted JavaScript string literal.
        assertFalse("the script's string stays on one line", call.contains("\n"));

        // The data URL sits between the first and the last single quote of the script call.
        String image = call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\''));
        // substring(22) skips the 22-character prefix data:image/png;base64, before decoding.
        BufferedImage cropped = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(image.substring(22))));
        // The source image is 80×60, so equal sides show that the crop was applied.
        assertEquals("cropped to a square", cropped.getWidth(), cropped.getHeight());
        // Posts the audit form as the page would, with the cropped image and an empty idno, then
        // checks that the server accepts it.
        String sent = read(request(server().baseUrl() + "api/page/audit", "token=" + token + "&type=person&name="
                + URLEncoder.encode("李娜", "UTF-8") + "&idno=&bank=" + URLEncoder.encode("招商银行", "UTF-8")
                + "&cardno=6225880112345678&image=" + URLEncoder.encode(image, "UTF-8"), null));
        assertTrue(sent, sent.contains("\"success\":true"));
        // The page's addcard URL must be taken over by the app (true), which closes the audit and
        // opens home.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                server().baseUrl() + "api/page/addcard=addcard"));
        assertTrue(audit.isFinishing());
        assertTrue(next() instanceof HomeActivity);
        // The server now reports 1 for isFirstSign and returns the bound card in transferInfo.
        assertTrue(read(request(server().baseUrl() + "api/seller/isFirstSign", null, token)).contains("\"data\":1"));
        assertTrue(read(request(server().baseUrl() + "api/seller/transferInfo", "", token))
                .contains("\"cardno\":\"6225880112345678\""));
    }

    @Test
    @Config(shadows = SelfSetMatrixShadow.class)
    public void companyAuditPageTakesACroppedPhoto() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // An all-black 80×60 PNG is enough here, since only the flow is checked and not the
        // pixels.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "licence.png"));
        Activity openType = paid(sign(newSeller(), 2, "A1"));
        click(openType, R.id.activity_open_type_company_rbtn);
        Activity audit = next();
        assertTrue(audit instanceof CompanyActivity);
        WebView webView = (WebView) audit.findViewById(R.id.web_view);
        assertEquals(server().baseUrl() + "api/page/company1.html?token=" + UserManager.getToken(),
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(load(webView).contains("公司名称"));
        assertTrue(texts(audit.findViewById(R.id.titlebar)).contains("企业认证"));
        camera(webView);
        Activity select = next();
        assertTrue(select instanceof PhotoSelectActivity);
        ListView photos = find(select.getWindow().getDecorView(), ListView.class);
        photos.performItemClick(row(photos, 0), 0, 0);
        returnResult(select, audit);
        saveCrop(next(), audit);
        // The seller leaves before the page gets the photo.
        audit.finish();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(audit.isDestroyed());
    }

    /** Counts the times a pay screen was left unpaid. */
    public static class Events {
        /**
         * Incremented on the main thread by each AliPayEvent; read by the tests after settling.
         */
        int mLeft;

        @Subscribe
        public void onAliPayEvent(AliPayEvent event) {
            mLeft++;
        }
    }

    /** A new seller registers over the server's API, then logs in through the app; returns home. */
    private Activity newSeller() throws IOException {
        // Registers over the API with the MD5 of the password, in the form the app itself sends.
        String phone = "13900139000";
        assertTrue(read(request(server().baseUrl() + "api/seller", "phone=" + phone + "&password="
                + MD5Utils.MD5("654321"), null)).contains("\"success\":true"));
        return login(phone, "654321");
    }

    /** Leases cells of a shelf in the first shop for a year; returns the pay screen. */
    private Activity sign(Activity home, int shelf, String... cells) throws IOException {
        // Always the first shop; the shelf argument is a list position, which matches the shelf
        // id.
        Activity store = tap((ListView) home.findViewById(R.id.fragment_home_lv), 0);
        Activity picker = tap((ListView) store.findViewById(R.id.fragment_home_lv), shelf);
        Activity order = pick((WebView) picker.findViewById(R.id.webview), 1, cells);
        // These values pass every form check, for example a stock of 20 is under the 200 limit.
        type(order, R.id.activity_order_confirmation_name_edt, "坚果");
        type(order, R.id.activity_order_confirmation_taste_edt, "原味");
        type(order, R.id.code_edt, "6901234567892");
        type(order, R.id.activity_order_confirmation_price_edt, "9.9");
        type(order, R.id.activity_order_confirmation_stock_edt, "20");
        click(order, R.id.activity_order_confirmation_signing_tv);
        return next();
    }

    /** Pays by Alipay with the stand-in set to paid. */
    private void alipayPays(Activity pay) throws Exception {
        // PayTask's static sResultStatus decides which result the pay flow gets, so it is set by
        // reflection.
        Field status = PayTask.class.getDeclaredField("sResultStatus");
        status.setAccessible(true);
        status.set(null, "9000");
        try {
            click(pay, R.id.activity_pay_confirmation_pay_tv);
            settle();
        } finally {
            // Put back even if the click throws, so later pay clicks in this JVM take the cancel
            // path that payScreenPaysByAlipayAndFindsNoWechat expects.
            status.set(null, "6001");
        }
    }

    /** Pays by Alipay, lets the pay time run out, then opens from the pay-success dialog. */
    private Activity paid(Activity pay) throws Exception {
        alipayPays(pay);
        // The dialog is taken before idling, and 16 minutes passes the 15-minute window, which
        // shows that a paid screen does not time out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MINUTES);
        assertTrue(dialog.isShowing());
        assertFalse("a paid lease does not time out", pay.isFinishing());
        click(dialog.findViewById(R.id.dialog_pay_succees_open_tv));
        assertTrue(pay.isFinishing());
        return next();
    }

    /** The system brings a screen back to the front. */
    private void resume(Activity activity) {
        // Pausing before resuming follows the real lifecycle order; settle then runs the work the
        // resume posts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
    }

    private static View navButton(Activity activity) {
        // The first ImageButton in the title bar is used as its navigation button.
        return find(activity.findViewById(R.id.titlebar), ImageButton.class);
    }

    /** The page's camera button, as its script calls the app. */
    private void camera(WebView webView) throws Exception {
        // The interface object is looked up by the name the page's script uses, and its method is
        // called by reflection because its type is only known at run time.
        Object js = shadowOf(webView).getJavascriptInterface("jsObj");
        Method camera = js.getClass().getMethod("goAppCamera");
        camera.setAccessible(true);
        camera.invoke(js);
        settle();
    }

    /** Reads the page the WebView was told to load and hands its title to the screen, as a WebView would. */
    private String load(WebView webView) throws IOException {
        // The WebView shadow loads nothing, so the page is fetched over HTTP from the last URL the
        // screen asked for.
        String html = read(request(shadowOf(webView).getLastLoadedUrl(), null, null));
        // Only the first title is used; if the page has none, no title is passed on.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        if (title.find()) {
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title.group(1));
        }
        settle();
        return html;
    }

    /**
     * Ticks cells and a lease on the picker page and sends its form, as a WebView would; hands the
     * URL the server sends it to the screen's WebViewClient and returns the screen that opens.
     */
    private Activity pick(WebView webView, int year, String... cells) throws IOException {
        StringBuilder query = new StringBuilder();
        // Hidden inputs are matched only with attributes in exactly this order, and their values
        // are copied without encoding.
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\">").matcher(load(webView));
        while (hidden.find()) {
            query.append(hidden.group(1)).append('=').append(hidden.group(2)).append('&');
        }
        for (String cell : cells) {
            // Each cell becomes a repeated cell parameter, for example B1 and B2 give
            // cell=B1&cell=B2&; the year comes last, so the query has no trailing &.
            query.append("cell=").append(cell).append('&');
        }
        HttpURLConnection form = request(server().h5Url() + "pick?" + query + "year=" + year, null, null);
        // The form answers with a 302; its Location is offered to the screen's WebViewClient,
        // which must take it over and open the order form.
        assertEquals(302, form.getResponseCode());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, form.getHeaderField("Location")));
        settle();
        return next();
    }
}
