/*
 * Robolectric tests of the account flows driven through the real screens against the stub server:
 * password and SMS-code login, registration, password reset and change, logout, and losing the
 * session. Each test starts from launch() and walks screens with click, type and next, where next
 * builds whichever activity the app started last, so every step must follow the order in which the
 * app opens screens. SMS codes are read back from the log, and some tests call the server directly
 * with request and read to change its state behind the app, such as registering a phone or logging
 * in from another client.
 */
package com.zalbenia.storemerchants;

import android.app.Activity;
import android.os.Looper;

import com.zalbenia.storemerchants.jpush.JPushManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.ui.home.HomeActivity;
import com.zalbenia.storemerchants.ui.login.PasswordLoginActivity;
import com.zalbenia.storemerchants.ui.register.CodeActivity;
import com.zalbenia.storemerchants.ui.register.RegisterActivity;
import com.zalbenia.storemerchants.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTestCase {

    /**
     * Not registered when a test starts; SELLER_PHONE is the registered one, as
     * phoneCheckRefusesWrongAccount shows.
     */
    private static final String NEW_PHONE = "13812345678";
    /**
     * Differs from SELLER_PASSWORD, so a successful login with it proves a password change took
     * effect.
     */
    private static final String NEW_PASSWORD = "654321";

    @Test
    public void passwordLoginOpensHome() {
        assertTrue(home() instanceof HomeActivity);
        assertEquals(SELLER_PHONE, UserManager.getUser().getPhone());
    }

    @Test
    public void registerWithSmsCodeOpensHome() {
        Activity phone = phoneScreen(launch(), R.id.activity_register_register_tv, NEW_PHONE);
        // Typed key by key, the phone shows grouped 3-4-4: 13812345678 appears as 138 1234 5678.
        assertEquals("138 1234 5678", text(phone, R.id.activity_phone_enter_num_edt));
        click(phone, R.id.activity_phone_send_code_tv);
        Activity code = next();
        assertTrue(code instanceof CodeActivity);
        // After one simulated second the resend button reads 59S and stays disabled while the
        // countdown runs.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("59S", text(code, R.id.activity_code_resend_tv));
        assertFalse(code.findViewById(R.id.activity_code_resend_tv).isEnabled());
        // smsCode reads the last code logged for this phone, so it only works after the send
        // click.
        type(code, R.id.activity_code_edt, smsCode(NEW_PHONE));
        click(code, R.id.activity_code_next_btn);
        Activity password = next();
        type(password, R.id.activity_setting_password_edt, NEW_PASSWORD);
        click(password, R.id.activity_setting_password_sure_and_login_tv);
        assertTrue(next() instanceof HomeActivity);
        assertTrue(UserManager.isLogined());
        assertEquals(NEW_PHONE, UserManager.getPhone());
    }

    @Test
    public void registerOfAPhoneTakenMeanwhileSaysSo() throws IOException {
        Activity phone = phoneScreen(launch(), R.id.activity_register_register_tv, NEW_PHONE);
        click(phone, R.id.activity_phone_send_code_tv);
        Activity code = next();
        type(code, R.id.activity_code_edt, smsCode(NEW_PHONE));
        click(code, R.id.activity_code_next_btn);
        Activity password = next();
        // Registers NEW_PHONE on the server directly between the code step and the final submit,
        // so the app's own register call finds the phone already taken.
        read(request(server().baseUrl() + "api/seller", "phone=" + NEW_PHONE + "&password=" + MD5Utils.MD5(NEW_PASSWORD), null));
        type(password, R.id.activity_setting_password_edt, NEW_PASSWORD);
        click(password, R.id.activity_setting_password_sure_and_login_tv);
        assertEquals("该手机号已注册", toast());
        // After the refusal the waiting dialog must be closed, not left showing.
        assertFalse(waiting(password));
        assertFalse(UserManager.isLogined());
    }

    @Test
    public void accountScreensTellOfALostNetwork() throws Exception {
        Activity password = passwordScreen(launch());
        click(password, R.id.activity_password_login_code_login_tv);
        Activity code = next();
        // From here the app's calls fail as with no network, while screens opened earlier stay
        // open to be tried one by one.
        networkDown();
        typeKeys(password, R.id.activity_password_login_edt, SELLER_PASSWORD);
        click(password, R.id.activity_password_login_tv);
        assertEquals(string(R.string.network_error), toast());
        // Clearing the last toast keeps the next assertion from passing on the previous message.
        ShadowToast.reset();
        type(code, R.id.activity_code_login_enter_code_edt, smsCode(SELLER_PHONE));
        click(code, R.id.activity_code_login_login_tv);
        assertEquals(string(R.string.network_error), toast());
        ShadowToast.reset();
        // Send code checks the phone's account on the server, as phoneCheckRefusesWrongAccount
        // shows, so it reports the network error too.
        Activity phone = phoneScreen(launch(), R.id.activity_register_login_tv, SELLER_PHONE);
        click(phone, R.id.activity_phone_send_code_tv);
        assertEquals(string(R.string.network_error), toast());

        // With the network back, the reset and register flows are each brought to their password
        // screen, then the network drops again before the final submits.
        networkUp();
        click(password, R.id.activity_password_login_forgot_password_tv);
        Activity reset = next();
        type(reset, R.id.activity_code_edt, smsCode(SELLER_PHONE));
        click(reset, R.id.activity_code_next_btn);
        reset = next();
        Activity register = phoneScreen(launch(), R.id.activity_register_register_tv, NEW_PHONE);
        click(register, R.id.activity_phone_send_code_tv);
        register = next();
        type(register, R.id.activity_code_edt, smsCode(NEW_PHONE));
        click(register, R.id.activity_code_next_btn);
        register = next();
        networkDown();
        ShadowToast.reset();
        type(reset, R.id.activity_setting_new_password_edt, NEW_PASSWORD);
        type(reset, R.id.activity_setting_new_password_sure_edt, NEW_PASSWORD);
        click(reset, R.id.activity_setting_new_password_sure_and_login_tv);
        assertEquals(string(R.string.network_error), toast());
        ShadowToast.reset();
        type(register, R.id.activity_setting_password_edt, NEW_PASSWORD);
        click(register, R.id.activity_setting_password_sure_and_login_tv);
        assertEquals(string(R.string.network_error), toast());
        // No screen may still show its waiting dialog after a failed call.
        assertFalse(waiting(phone) || waiting(password) || waiting(code) || waiting(reset) || waiting(register));
        assertFalse(UserManager.isLogined());
    }

    @Test
    public void phoneCheckRefusesWrongAccount() {
        Activity phone = phoneScreen(launch(), R.id.activity_register_register_tv, SELLER_PHONE);
        click(phone, R.id.activity_phone_send_code_tv);
        assertEquals(string(R.string.user_registered), toast());
        // A phone of the wrong kind for the chosen button finishes the phone screen after the
        // toast.
        assertTrue(phone.isFinishing());

        phone = phoneScreen(launch(), R.id.activity_register_login_tv, NEW_PHONE);
        click(phone, R.id.activity_phone_send_code_tv);
        assertEquals(string(R.string.user_unregister), toast());
        assertTrue(phone.isFinishing());
    }

    @Test
    public void codeLoginOpensHome() {
        Activity password = passwordScreen(launch());
        click(password, R.id.activity_password_login_code_login_tv);
        Activity code = next();
        String issued = smsCode(SELLER_PHONE);
        // Picks a code sure to differ from the issued one: 000000, or 111111 when 000000 was
        // issued.
        type(code, R.id.activity_code_login_enter_code_edt, issued.equals("000000") ? "111111" : "000000");
        click(code, R.id.activity_code_login_login_tv);
        assertEquals(string(R.string.verification_code_is_not_correct), toast());
        assertFalse(UserManager.isLogined());

        // The same screen accepts the issued code after a wrong one.
        type(code, R.id.activity_code_login_enter_code_edt, issued);
        click(code, R.id.activity_code_login_login_tv);
        assertTrue(next() instanceof HomeActivity);
        assertEquals(SELLER_PHONE, UserManager.getUser().getPhone());
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        Activity password = passwordScreen(launch());
        click(password, R.id.activity_password_login_forgot_password_tv);
        // The repeat 654320 differs from NEW_PASSWORD 654321 only in the last digit, so the screen
        // refuses it and stays open.
        Activity reset = newPassword("654320");
        assertEquals(string(R.string.password_is_inconsistent), toast());

        // Only the repeat field is retyped; the first field still holds NEW_PASSWORD from
        // newPassword.
        type(reset, R.id.activity_setting_new_password_sure_edt, NEW_PASSWORD);
        click(reset, R.id.activity_setting_new_password_sure_and_login_tv);
        Activity welcome = next();
        assertTrue(welcome instanceof RegisterActivity);
        // A reset ends on the welcome screen and finishes the password screen instead of logging
        // in.
        assertTrue(password.isFinishing());

        password = passwordScreen(welcome);
        type(password, R.id.activity_password_login_edt, SELLER_PASSWORD);
        click(password, R.id.activity_password_login_tv);
        // The old password is now refused with the server's message.
        assertEquals("密码错误", toast());
        assertFalse(UserManager.isLogined());
        type(password, R.id.activity_password_login_edt, NEW_PASSWORD);
        click(password, R.id.activity_password_login_tv);
        assertTrue(next() instanceof HomeActivity);
    }

    @Test
    public void changePasswordFromSettingsLogsOut() throws IOException {
        Activity home = home();
        Activity settings = merchantsRow(home, R.id.fragment_merchants_setting_rbtn);
        click(settings, R.id.activity_setting_modify_password_rbtn);
        // The modify-password row opens the code screen that newPassword then drives.
        newPassword(NEW_PASSWORD);
        assertTrue(next() instanceof RegisterActivity);
        assertTrue(home.isFinishing() && settings.isFinishing());
        assertFalse(UserManager.isLogined());
        // A direct login with the MD5 of the new password proves the server stored it.
        assertTrue(read(request(server().baseUrl() + "api/seller?login", "phone=" + SELLER_PHONE + "&password="
                + MD5Utils.MD5(NEW_PASSWORD), null)).contains("\"success\":true"));
    }

    @Test
    public void logoutEndsSessionOnServerAndDevice() throws IOException {
        Activity home = home();
        // Kept from before logout so the server can be asked about this token afterwards.
        String token = UserManager.getToken();
        Activity settings = merchantsRow(home, R.id.fragment_merchants_setting_rbtn);
        click(settings, R.id.activity_setting_logout_tv);
        assertTrue(next() instanceof RegisterActivity);
        assertTrue(home.isFinishing());
        assertNull(UserManager.getToken());
        assertTrue(JPushManager.isPushStopped());
        // The old token now gets code 401, so logout also ended the session on the server.
        assertTrue(read(request(server().baseUrl() + "api/seller/personal", null, token)).contains("\"code\":401"));
    }

    @Test
    public void loginElsewhereLogsOutOnNextCall() throws IOException {
        Activity home = home();
        // A second login for the same seller from another client; the app's next call, made when
        // the merchants tab opens, ends in a logout.
        read(request(server().baseUrl() + "api/seller?login", "phone=" + SELLER_PHONE + "&password="
                + MD5Utils.MD5(SELLER_PASSWORD), null));
        click(home, R.id.activity_home_merchants_rb);
        assertTrue(next() instanceof RegisterActivity);
        assertTrue(home.isFinishing());
        assertFalse(UserManager.isLogined());
    }

    @Test
    public void nextLaunchOfLoggedInSellerOpensHome() {
        home();
        // Push is stopped first, so the checks below show that the relaunch itself started push
        // again.
        JPushManager.stopPush();
        // With a stored login, the launcher goes straight to home and skips the welcome screen.
        assertTrue(launch() instanceof HomeActivity);
        assertTrue(JPushManager.isInited());
        assertFalse(JPushManager.isPushStopped());
    }

    /**
     * SELLER_PHONE is registered, so after send code the login path opens the password screen
     * rather than a code screen.
     */
    private Activity passwordScreen(Activity welcome) {
        Activity phone = phoneScreen(welcome, R.id.activity_register_login_tv, SELLER_PHONE);
        click(phone, R.id.activity_phone_send_code_tv);
        Activity password = next();
        assertTrue(password instanceof PasswordLoginActivity);
        return password;
    }

    /** The SMS code on the code screen that opened, then the new password and its repeat; returns their screen. */
    private Activity newPassword(String repeat) {
        // Must follow a click that started the code screen, since next() builds the activity the
        // app started last.
        Activity code = next();
        type(code, R.id.activity_code_edt, smsCode(SELLER_PHONE));
        click(code, R.id.activity_code_next_btn);
        Activity reset = next();
        type(reset, R.id.activity_setting_new_password_edt, NEW_PASSWORD);
        // The repeat may differ from NEW_PASSWORD so that callers can test the mismatch message.
        type(reset, R.id.activity_setting_new_password_sure_edt, repeat);
        click(reset, R.id.activity_setting_new_password_sure_and_login_tv);
        return reset;
    }
}
