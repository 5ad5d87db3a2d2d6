package com.zalbenia.storemerchants;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.storemerchants.dialog.WaitingDialogFragment;
import com.zalbenia.storemerchants.jpush.JPushManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.net.NetworkRequest;
import com.zalbenia.storemerchants.ui.guide.LauncherActivity;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would (the manifest's application, then activities started by the
 * app's own intents) against the replacement server in stubs/server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String SELLER_PHONE = "13800138000";
    protected static final String SELLER_PASSWORD = "123456";

    private static StubServer sServer;
    private static OkHttpClient sClient;
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    /** Before any application is created: BuildConfig reads the server's URLs once. */
    @BeforeClass
    public static void startServer() {
        if (sServer == null) {
            sServer = StubServer.start(0);
            System.setProperty("storemerchants.BASE_URL", sServer.baseUrl());
            System.setProperty("storemerchants.BASE_URL_H5", sServer.h5Url());
        }
    }

    @Before
    public void resetState() throws Exception {
        sServer.reset();
        if (sClient == null) {
            sClient = client();
        }
        setStatic(NetworkRequest.class, "sClient", sClient);
        setStatic(UserManager.class, "sToken", null);
        setStatic(UserManager.class, "sLoadedToken", false);
        setStatic(UserManager.class, "sSellerVO", null);
        setStatic(UserManager.class, "sLoadedUser", false);
        setStatic(UserManager.class, "sAccount", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(JPushManager.class, "sInited", false);
    }

    @After
    public void closeActivities() {
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            if (!mControllers.get(i).get().isDestroyed()) {
                mControllers.get(i).pause().stop().destroy();
            }
        }
    }

    protected static StubServer server() {
        return sServer;
    }

    /** Starts the launcher and lets its 3-second delay run; returns the screen it opened. */
    protected Activity launch() {
        Activity launcher = start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return next();
    }

    /** The seeded seller logs in from the welcome screen with phone and password; returns home. */
    protected Activity home() {
        return login(SELLER_PHONE, SELLER_PASSWORD);
    }

    /** A seller logs in from the welcome screen with phone and password; returns the screen that opens. */
    protected Activity login(String phone, String password) {
        Activity phoneScreen = phoneScreen(launch(), R.id.activity_register_login_tv, phone);
        click(phoneScreen, R.id.activity_phone_send_code_tv);
        Activity passwordScreen = next();
        typeKeys(passwordScreen, R.id.activity_password_login_edt, password);
        click(passwordScreen, R.id.activity_password_login_tv);
        return next();
    }

    /** From the welcome screen: login or register button, then the phone typed key by key. */
    protected Activity phoneScreen(Activity welcome, int buttonId, String phone) {
        click(welcome, buttonId);
        Activity screen = next();
        typeKeys(screen, R.id.activity_phone_enter_num_edt, phone);
        return screen;
    }

    /** Clicks a tab of the home screen; returns the fragment it shows. */
    protected Fragment tab(Activity home, int buttonId) {
        click(home, buttonId);
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.activity_home_fl);
    }

    /** The merchants tab, then one of its rows; returns the screen the row opens. */
    protected Activity merchantsRow(Activity home, int rowId) {
        click(home, R.id.activity_home_merchants_rb);
        click(home, rowId);
        return next();
    }

    /** The code the SMS stand-in issued last for this phone, read from its log. */
    protected static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(phone)) {
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        assertNotNull("no code was sent to " + phone, code);
        return code;
    }

    protected Activity start(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        mControllers.add(controller);
        controller.setup();
        settle();
        return controller.get();
    }

    /** Builds the activity the app started last, as the system would. */
    protected Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return start(intent);
    }

    /** Clicks a view, then waits for the calls it makes and their answers on the main thread. */
    protected void click(Activity activity, int viewId) {
        click(activity.findViewById(viewId));
    }

    protected void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    protected void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
        settle();
    }

    /** Types key by key, as a person would, so text watchers see each character. */
    protected void typeKeys(Activity activity, int viewId, String text) {
        TextView view = (TextView) activity.findViewById(viewId);
        for (int i = 0; i < text.length(); i++) {
            view.append(text.substring(i, i + 1));
        }
        settle();
    }

    /** Lets background HTTP calls finish and runs what they post to the main looper. */
    protected void settle() {
        for (int i = 0; i < 12 || (callsRunning() && i < 400); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            destroyFinished();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        destroyFinished();
    }

    private static boolean callsRunning() {
        return client().dispatcher().runningCallsCount() > 0;
    }

    private static OkHttpClient client() {
        try {
            Field client = NetworkRequest.class.getDeclaredField("sClient");
            client.setAccessible(true);
            return (OkHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From here on the app's calls fail as they do with no network, until networkUp or the next test. */
    protected static void networkDown() throws Exception {
        networkDown("/");
    }

    /** Only calls whose path holds the given part fail as they do with no network. */
    protected static void networkDown(final String pathPart) throws Exception {
        setStatic(NetworkRequest.class, "sClient", sClient.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (chain.request().url().encodedPath().contains(pathPart)) {
                    throw new UnknownHostException("no network");
                }
                return chain.proceed(chain.request());
            }
        }).build());
    }

    protected static void networkUp() throws Exception {
        setStatic(NetworkRequest.class, "sClient", sClient);
    }

    /** Whether a screen shows its waiting dialog. */
    protected static boolean waiting(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WaitingDialogFragment && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /** The system destroys a finished activity soon after; Robolectric leaves that to the run. */
    private void destroyFinished() {
        for (ActivityController<?> controller : mControllers) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The texts a screen shows, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view of a type in a tree, with the given text if one is given. */
    protected static <T extends View> T find(View view, Class<T> type, String... text) {
        if (type.isInstance(view) && (text.length == 0 || text[0].equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A list's row as its adapter makes it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger taps a list's row where it shows on screen, header and footer rows included. */
    protected void touch(ListView list, int position) {
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        settle();
    }

    /** Taps a list row; returns the screen it opened. */
    protected Activity tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        settle();
        return next();
    }

    /** Hands the result of a finished screen to the one that started it for one, as the system would. */
    protected void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(finished).getResultCode());
        shadowOf(caller).receiveResult(finished.getIntent(), Activity.RESULT_OK, shadowOf(finished).getResultIntent());
        settle();
    }

    /** Saves the crop screen's picture once it loads, then hands the result to the screen that asked for it. */
    protected void saveCrop(Activity crop, Activity caller) {
        View save = find(crop.findViewById(R.id.titlebar), TextView.class, string(R.string.save));
        for (int i = 0; i < 20 && !save.isEnabled(); i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("the picture loads", save.isEnabled());
        click(save);
        for (int i = 0; i < 20 && !crop.isFinishing(); i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        returnResult(crop, caller);
    }

    /** A call to the server as another client would make it: a form POST if form is given, else a GET. */
    protected static HttpURLConnection request(String url, String form, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (token != null) {
            connection.setRequestProperty("authorization", token);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }

    /** The body of the server's answer as text. */
    protected static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
