/*
 * Robolectric tests that drive the app's web-page screens through their native bridge and check
 * what reaches the page, the screens, the stored preferences and the rows that StartKotlin reports
 * for the local server. Before every test the server is started and then reset. Each test runs its
 * steps in sequence: a bridge call runs on its own thread, `StartKotlin.await` or `settle` lets
 * the queued work finish, and then the outcome is read. Callback data is read from the last URL
 * the native side loaded into the page's web view. Dialogs and views are found by their visible
 * text. Permission answers, gallery picks and screen results are delivered the way the system
 * delivers them, so the app code that receives them is exercised.
 */
package com.rentefen.app.meltavel;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentefen.app.meltavel.base.BaseWebActivity;
import com.rentefen.app.meltavel.base.BaseWebFragment;
import com.rentefen.app.meltavel.ui.ImageGalleryActivity;
import com.rentefen.app.meltavel.ui.LoginActivity;
import com.rentefen.app.meltavel.ui.LookActivity;
import com.rentefen.app.meltavel.ui.MainActivity;
import com.rentefen.app.meltavel.ui.NewWebPageActivity;
import com.rentefen.app.meltavel.ui.ShowPdfActivity;
import com.rentefen.app.meltavel.ui.fragment.IndexFragment;
import com.rentefen.app.meltavel.ui.fragment.UserFragment;
import com.rentefen.app.meltavel.util.UpdateService;
import com.rentefen.app.meltavel.util.scan.view.ScanActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web-view version's jobs, from WellComeActivity and the pages' bridge calls, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KotlinTest {
    /**
     * Prefix for the upload, APK and browser URLs that the tests expect. It ends in a slash, so
     * paths are appended directly, for example `K + "apkVerCode/HOUHZMB.apk"`.
     */
    private static final String K = "https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/";
    /** The login token that the seed (data-kotlin.json) issued to 13800000002. */
    private static final String TOKEN = "7c1f0e9a2b4d4e6f8a0b1c2d3e4f5a6b";

    /**
     * JUnit runs this before each test. Starting and then resetting the server means rows that one
     * test adds (versions, codes, files) are gone when the next test reads them through `row()`.
     */
    @Before
    public void server() {
        StartKotlin.server("start");
        StartKotlin.server("reset");
    }

    private static Application app() {
        // The Robolectric application supplies the preferences, cache directory, package manager
        // and shadows that the helpers use.
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is `MODE_PRIVATE`. Tests write `USER_TOKEN` here before a launch so the app's
        // token check finds it, and they read back what logout leaves behind.
        return app().getSharedPreferences("shwydata", 0);
    }

    /** Calls the native bridge as a page's script does: off the main thread, params URI-encoded. */
    private static void bridge(Object page, String name, String id, String params) {
        // The one-element array carries a failure out of the lambda, because a lambda cannot
        // assign a local variable.
        Throwable[] failed = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                // Only the two base page types are handled. Any other object reaches the fragment
                // cast, and the resulting ClassCastException is caught below.
                if (page instanceof BaseWebActivity) {
                    ((BaseWebActivity) page).JsBridge(name, id, Uri.encode(params));
                } else {
                    ((BaseWebFragment) page).JsBridge(name, id, Uri.encode(params));
                }
            } catch (Throwable e) {
                // Throwable is caught rather than Exception, so assertion errors and the
                // SecurityException raised by the exit check in the quit test are also captured.
                failed[0] = e;
            }
        }, "JavaBridge");
        t.start();
        try {
            // `join` waits until JsBridge itself returns. Work it posted to the main thread is
            // still pending at this point.
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failed[0] != null) {
            // The failure is rethrown wrapped. The quit test depends on this and reads
            // `getCause().getMessage()`.
            throw new IllegalStateException(failed[0]);
        }
        // The condition is already true. This class calls `await` this way after every simulated
        // action, before it reads the outcome.
        StartKotlin.await(() -> true);
    }

    /** What the native side last loaded into the page's web view. */
    private static String loaded(Object page) {
        // An activity's web view is found from its window's decor view, and a fragment's from its
        // own view. `requireView` throws if the fragment has no view yet.
        View root = page instanceof Activity ? ((Activity) page).getWindow().getDecorView() : ((Fragment) page).requireView();
        // Robolectric's shadow keeps the last URL passed to `loadUrl`. The result is therefore
        // only the newest load, and earlier loads are not visible.
        return shadowOf((WebView) root.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    /**
     * The data that the native side hands to the page's callback {@code id}, once it arrives: text
     * in single quotes, or a JSON string where it comes from outside the app.
     */
    private static String callback(Object page, String id) {
        // For example, id "3" gives "javascript:BKBridge.ResultCallBack('3',". A later load for
        // another id or for `dataFromBack` does not match this prefix.
        String head = "javascript:BKBridge.ResultCallBack('" + id + "',";
        StartKotlin.await(() -> loaded(page).startsWith(head));
        String url = loaded(page);
        // This is checked again after the wait, with the URL as the message, so an unmatched load
        // fails here and shows what was actually loaded.
        assertTrue(url, url.startsWith(head));
        // The prefix and the last character (the closing parenthesis) are cut off. For example,
        // "javascript:BKBridge.ResultCallBack('1','yes')" leaves "'yes'".
        String data = url.substring(head.length(), url.length() - 1);
        return data.startsWith("'") ? data.substring(1, data.length() - 1) : (String) JSON.parse(data);
    }

    private static <T extends Fragment> T tab(Activity home, Class<T> cls) {
        // Returns the first attached fragment of that class. The cast requires `home` to be a
        // FragmentActivity.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Fails the test when no fragment of that class is attached.
        throw new AssertionError("no tab " + cls);
    }

    private static Activity home() {
        Activity home = StartKotlin.launch();
        // Tests that need the home screen fail here when the start ends on another screen instead,
        // such as the login.
        assertTrue(home instanceof MainActivity);
        return home;
    }

    /** From the home tab's page, its sub-page 办事指引, where the service calls are. */
    private static NewWebPageActivity servicePage() {
        Activity home = home();
        // The home tab asks for the sub-page the same way its script does, with id "0" because no
        // callback is expected.
        bridge(tab(home, IndexFragment.class), "new_page", "0", "{\"url\":\"index.html?sub=1\",\"title\":\"办事指引\"}");
        // The screen that `settle` returns for `home` is cast directly, so a different screen
        // fails here with ClassCastException.
        return (NewWebPageActivity) StartKotlin.settle(home, 300);
    }

    /** Hands the result of a finished screen to the one that started it, as the system does. */
    private static void back(Activity child, Activity parent) {
        // Only a finished child has a result to hand back, so this is checked first.
        assertTrue(child.isFinishing());
        // Robolectric's `receiveResult` matches the child's intent to the parent's
        // `startActivityForResult` request. A tab's registry-based request does not match this
        // way, so the sub-page test dispatches that result by request code instead.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        StartKotlin.await(() -> true);
    }

    private static JSONObject row(String table, String key, String value) {
        // Fetches the whole table as a JSON array. The first row whose field `key` equals `value`
        // as a string is returned.
        for (Object o : JSON.parseArray(StartKotlin.server("rows", table))) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        // Null when no row matches. Tests use this to assert that nothing was stored, for example
        // no code after a wrong password.
        return null;
    }

    private static Dialog dialogWith(String text) {
        // Every dialog Robolectric recorded is checked, but only one still showing counts.
        // `contains` needs an exact text element.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && StartKotlin.texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        // Null means no showing dialog has the text. Tests assert this to show that an offer or a
        // loading dialog is absent.
        return null;
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        // A row of an AdapterView is clicked through `performItemClick`, so the list's item
        // listener runs. A plain `performClick` on the row would not trigger it.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The row's position comes from the list, and the row id is given as 0.
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        StartKotlin.await(() -> true);
    }

    private static View find(View view, String text) {
        // Matches any TextView, including Buttons, whose text equals `text` and that is shown.
        // `contentEquals` also accepts styled text. Hidden views with the same text are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            // The search is depth-first in child order, so the first match in drawing order wins.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user allows what {@code activity} asked for ({@code code}); the system answers it as it does. */
    private static void allow(Activity activity, int code) throws Exception {
        // Takes the last request Robolectric recorded. The code must match, for example 123 for
        // the photo and scan requests and 1002 for the update download.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, asked.requestCode);
        // This is the framework method that delivers a permission answer to an activity. It is not
        // public, so it is reached by reflection.
        Method answer = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        answer.setAccessible(true);
        // `new int[n]` is all zeros, and zero is `PackageManager.PERMISSION_GRANTED`, so every
        // requested permission is granted.
        answer.invoke(activity, code, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.requestedPermissions.length]));
        StartKotlin.await(() -> true);
    }

    /** The user allows the page's request, then picks {@code choice} in the photo popup. */
    private static void allowAndChoose(BaseWebActivity page, String choice) throws Exception {
        allow(page, 123);
        // After the grant the page shows its photo popup. Robolectric returns the latest popup
        // window, which must be showing before `choice` is tapped in it.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView(), choice);
    }

    /** The gallery hands back {@code file} to the pick that {@code activity} started. */
    private static void pick(Activity activity, File file) {
        // `getNextStartedActivity` takes the oldest start still queued, so nothing else may have
        // been started after the pick.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers that exact request with RESULT_OK and the file's URI as the data, as a gallery
        // app does.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File qrPicture(String text) throws Exception {
        // The 200×200 matrix is copied pixel by pixel to a bitmap. The class's NATIVE graphics
        // mode gives real pixels and real PNG encoding, so the app's decoder can read the code
        // back.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Every call writes the same cache file, `qr.png`, replacing the previous picture.
        File file = new File(app().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void installedVersion(String name) {
        // Changes the version name in Robolectric's package info for this app, which lets a test
        // choose the installed version that the update check compares.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = name;
    }

    // ------------------------------------------------------------------ token check

    @Test
    public void aStoredTokenThatNoLoginIssuedOpensTheLogin() {
        // A token the server never issued. The token check then sends the start to the login,
        // whose title is checked.
        prefs().edit().putString("USER_TOKEN", "expired-token").apply();
        Activity login = StartKotlin.launch();
        assertTrue(login instanceof LoginActivity);
        assertEquals("登录", ((TextView) login.findViewById(R.id.title)).getText().toString());
    }

    // ------------------------------------------------------------------ update check

    @Test
    public void anOlderInstallIsOfferedTheNewVersionAndTheServiceDownloadsIt() throws Exception {
        // An installed version older than the server's offer. The offer dialog then shows the
        // release note with both an update and a cancel button.
        installedVersion("2.7.70");
        Activity home = home();
        Dialog offer = dialogWith("发现新版本，请立即更新");
        List<String> texts = StartKotlin.texts(offer.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("修复已知问题\n优化登录和首页体验", "立即更新", "取消")));
        tap(offer.getWindow().getDecorView(), "立即更新");
        assertFalse(offer.isShowing());
        // Granting request 1002 after "立即更新" lets the app start UpdateService. The service's
        // intent carries the APK URL in the extra "apkUlr".
        allow(home, 1002);
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(K + "apkVerCode/HOUHZMB.apk", start.getStringExtra("apkUlr"));
        // The array lets the wait's lambda keep the install intent it found.
        Intent[] install = new Intent[1];
        // as on a device for an app that targets Android 7 or later: a file URI may not leave the app
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // The finally block puts back a lax policy, so the crash-on-file-URI rule does not reach
        // later tests.
        try {
            // The service runs on a Robolectric controller: `create`, then `onStartCommand` with
            // flags 0 and start id 1.
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            // Started activities that are not ACTION_VIEW are taken from the queue and skipped
            // until the installer intent appears.
            StartKotlin.await(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // With file-URI exposure fatal, a content URI is needed. Its read grant and its readable
        // body, the bytes served for the APK, show the download reached the installer.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream apk = app().getContentResolver().openInputStream(install[0].getData())) {
            assertEquals("HOUHZMB.apk 2.7.76 (24062801)", new String(apk.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void theCurrentVersionIsNotOfferedAndAForcedOneHasNoCancel() {
        // The install as built is not offered an update. A newer version row with isupdate "1"
        // then makes the next start show its note with no "取消".
        home();
        assertNull(dialogWith("发现新版本，请立即更新"));
        StartKotlin.server("add", "versions", "{\"verCode\":\"24070101\",\"verName\":\"2.7.80\",\"context\":\"登录方式调整\",\"isupdate\":\"1\"}");
        home();
        List<String> texts = StartKotlin.texts(dialogWith("发现新版本，请立即更新").getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("登录方式调整"));
        assertFalse(texts.contains("取消"));
    }

    // ------------------------------------------------------------------ login and registration codes

    @Test
    public void theLoginCodeReachesThePageAndItsTokenKeepsTheUserIn() {
        Activity home = home();
        // Tapping the user tab moves the view pager to page 1, where UserFragment sits.
        home.findViewById(R.id.mTabUser).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.mNoScrollViewpager)).getCurrentItem());
        bridge(tab(home, UserFragment.class), "show_login", "0", "");
        Activity login = StartKotlin.settle(home, 300);
        assertTrue(login instanceof LoginActivity);
        // A login code request with the correct password. The reply carries code "200" and, in
        // data, both a token and the code.
        bridge(login, "get_code", "3", "{\"type\":\"login\",\"phone\":\"13800000002\",\"source\":\"app\",\"password\":\"123456\"}");
        JSONObject reply = JSON.parseObject(callback(login, "3"));
        assertEquals("200", reply.getString("code"));
        String token = reply.getJSONObject("data").getString("token");
        // The code the page receives must equal the one the server stored for that phone. The
        // token's row names account 11001.
        assertEquals(row("kotlin_codes", "phone", "13800000002").getString("code"), reply.getJSONObject("data").getString("code"));
        assertEquals("11001", row("kotlin_tokens", "token", token).getString("au_id"));
        // The page keeps the token through `set_shared_data`. `go_back` then finishes the login
        // screen.
        bridge(login, "set_shared_data", "4", "{\"key\":\"USER_TOKEN\",\"value\":\"" + token + "\"}");
        bridge(login, "go_back", "0", "{\"login\":\"ok\"}");
        assertTrue(login.isFinishing());
        // the next start checks the kept token and stays on the home screen
        assertTrue(StartKotlin.launch() instanceof MainActivity);

        // The finished login still runs bridge calls. A registration code request carries no
        // password.
        bridge(login, "get_code", "5", "{\"type\":\"reg\",\"phone\":\"13900000009\",\"source\":\"app\"}");
        JSONObject reg = JSON.parseObject(callback(login, "5"));
        assertEquals(row("kotlin_codes", "phone", "13900000009").getString("code"), reg.getJSONObject("data").getString("code"));
    }

    @Test
    public void aWrongPasswordOrNoAnswerReachesThePageAndAStoredTokenThenOpensTheLogin() {
        Activity home = home();
        bridge(tab(home, UserFragment.class), "show_login", "0", "");
        Activity login = StartKotlin.settle(home, 300);
        bridge(login, "get_code", "3", "{\"type\":\"login\",\"phone\":\"13800000002\",\"source\":\"app\",\"password\":\"654321\"}");
        // A wrong password brings the server's message to the page, and no code row is made.
        assertEquals("手机号或密码错误", JSON.parseObject(callback(login, "3")).getString("msg"));
        assertNull(row("kotlin_codes", "phone", "13800000002"));
        // With the server stopped, the page still gets an answer: the app's own failure reply,
        // passed in single quotes.
        StartKotlin.server("stop");
        try {
            bridge(login, "get_code", "4", "{\"type\":\"reg\",\"phone\":\"13900000009\",\"source\":\"app\"}");
            assertEquals("{\"code\":\"10000\", \"msg\":\"请求失败\"}", callback(login, "4"));
            // A stored token that cannot be checked while the server is down makes a new home
            // screen end on the login within 1000.
            prefs().edit().putString("USER_TOKEN", TOKEN).apply();
            Activity again = StartKotlin.settle(Robolectric.buildActivity(MainActivity.class).setup().get(), 1000);
            assertTrue(again instanceof LoginActivity);
        } finally {
            // Restarts the server even when an assertion above fails.
            StartKotlin.server("start");
        }
    }

    @Test
    public void anEmptyErrorReplyToTheTokenCheckOpensTheLogin() throws Exception {
        home();
        prefs().edit().putString("USER_TOKEN", TOKEN).apply();
        StartKotlin.server("stop");
        // Stopping the server first frees the HTTPS port for `emptyReplies`, whose empty 500 reply
        // must also send a kept token to the login.
        HttpsServer empty = emptyReplies(500);
        try {
            Activity again = StartKotlin.settle(Robolectric.buildActivity(MainActivity.class).setup().get(), 1000);
            assertTrue(again instanceof LoginActivity);
        } finally {
            // The empty server is stopped before the restart, so both never need the port at the
            // same time.
            empty.stop(0);
            StartKotlin.server("start");
        }
    }

    /** In the stand-in's place on the HTTPS port: a server that answers every request with {@code status} and no body. */
    private static HttpsServer emptyReplies(int status) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The key store path comes from the system property `stub.keystore`. It is a PKCS12 file
        // with the password "changeit".
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are set, because this side presents a certificate and does not check
        // one.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Binds loopback port 443 with a backlog of 8. This fails if that port is still held.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 8);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            // A length of -1 tells HttpExchange there is no response body, so every path answers
            // with `status` and nothing else.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    // ------------------------------------------------------------------ sub-pages

    @Test
    public void aSubPageOpensWithItsTitleAndTopRightButtonAndHandsItsResultBack() {
        Activity home = home();
        IndexFragment index = tab(home, IndexFragment.class);
        bridge(index, "new_page", "0", "{\"url\":\"index.html?sub=1\",\"title\":\"办事指引\"}");
        // a tab's request code comes from the activity's result registry
        int fromTab = shadowOf(home).getNextStartedActivityForResult().requestCode;
        Activity page = StartKotlin.settle(home, 300);
        assertTrue(page instanceof NewWebPageActivity);
        assertEquals("办事指引", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(page.findViewById(R.id.back_home_btn).isShown());
        // The top-right setting shows a button labelled with `actionTitle`. Clicking it opens a
        // new page with `data` as its URL and `title` as its title.
        bridge(page, "navgation_top_right", "0", "{\"icon\":\"actionTitle\",\"actionTitle\":\"下一步\",\"action\":\"new_page\",\"data\":\"index.html?sub=2\",\"title\":\"下一步\"}");
        Button right = page.findViewById(R.id.right_btn);
        assertTrue(right.isShown());
        assertEquals("下一步", right.getText().toString());
        right.performClick();
        Activity next = StartKotlin.settle(page, 300);
        assertEquals("index.html?sub=2", next.getIntent().getStringExtra("data"));
        assertEquals("下一步", ((TextView) next.findViewById(R.id.title)).getText().toString());

        bridge(next, "go_back", "0", "{\"step\":\"2\"}");
        back(next, page);
        // The child's `go_back` data reaches the parent page as the argument of `dataFromBack`, a
        // JSON text escaped inside a JavaScript string.
        assertEquals("javascript:dataFromBack(\"{\\\"step\\\":\\\"2\\\"}\")", loaded(page));
        bridge(page, "go_back", "0", "{\"from\":\"sub\"}");
        assertTrue(page.isFinishing());
        // Dispatched by request code, because this request came from a tab and `back()` cannot
        // match it by intent.
        shadowOf(home).internalCallDispatchActivityResult(null, fromTab, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StartKotlin.await(() -> true);
        // The result reaches the tab's web view, not the activity's.
        assertEquals("javascript:dataFromBack(\"{\\\"from\\\":\\\"sub\\\"}\")", loaded(index));

        // the home button closes every page opened
        bridge(index, "new_page", "0", "{\"url\":\"index.html?sub=1\",\"title\":\"办事指引\"}");
        Activity first = StartKotlin.settle(home, 300);
        bridge(first, "new_page", "0", "{\"url\":\"index.html?sub=2\",\"title\":\"下一步\"}");
        Activity second = StartKotlin.settle(first, 300);
        // The home button on the second page finishes both pages, while `home` stays.
        second.findViewById(R.id.back_home_btn).performClick();
        assertTrue(first.isFinishing() && second.isFinishing());
        assertFalse(home.isFinishing());
    }

    // ------------------------------------------------------------------ pictures

    @Test
    public void aGalleryPictureIsUploadedAndItsUrlGoesToThePage() throws Exception {
        // The token is stored before the page opens, so the upload is made as account 11001.
        prefs().edit().putString("USER_TOKEN", TOKEN).apply();
        NewWebPageActivity page = servicePage();
        bridge(page, "take_picture", "7", "");
        allowAndChoose(page, "从相册中选择");
        // The bytes are compared exactly after the upload, so the server must receive the picked
        // file unchanged.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = new File(app().getCacheDir(), "photo.png");
        Files.write(file.toPath(), photo);
        pick(page, file);
        String url = callback(page, "7");
        assertTrue(url, url.startsWith(K + "filecenter/api/v1/uploadfile?file="));
        // The URL's query parameter `file` names the stored row, whose `data` is the Base64 of the
        // uploaded bytes.
        JSONObject kept = row("kotlin_files", "file", Uri.parse(url).getQueryParameter("file"));
        assertEquals("11001", kept.getString("au_id"));
        assertArrayEquals(photo, Base64.getDecoder().decode(kept.getString("data")));
    }

    @Test
    public void aFailedUploadShowsTheServersMessage() throws Exception {
        // Without a stored token the upload is refused. The server's message appears in a dialog,
        // and the page gets no callback "7".
        NewWebPageActivity page = servicePage();
        bridge(page, "take_picture", "7", "");
        allowAndChoose(page, "从相册中选择");
        File file = new File(app().getCacheDir(), "photo.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        pick(page, file);
        StartKotlin.await(() -> dialogWith("登录已失效，请重新登录") != null);
        assertTrue(dialogWith("登录已失效，请重新登录") != null);
        assertFalse(loaded(page).startsWith("javascript:BKBridge.ResultCallBack('7'"));
        // The table still holds a single row after the refused upload, so nothing was stored.
        assertEquals(1, JSON.parseArray(StartKotlin.server("rows", "kotlin_files")).size());
    }

    // ------------------------------------------------------------------ scanning

    @Test
    public void aCodeInAPictureFromTheGalleryOrTheScannerGoesToThePage() throws Exception {
        NewWebPageActivity page = servicePage();
        File qr = qrPicture("30010101");
        bridge(page, "scan_qrcode", "8", "");
        allowAndChoose(page, "从相册中选择");
        pick(page, qr);
        // A gallery picture reaches the page through callback "8" as "qrcode=" plus the decoded
        // text.
        assertEquals("qrcode=30010101", callback(page, "8"));

        bridge(page, "scan_qrcode", "9", "");
        allowAndChoose(page, "拍照");
        // "拍照" opens ScanActivity. Its own gallery button picks the picture, and the result
        // returns through `dataFromBack` instead of a callback.
        Activity scan = StartKotlin.settle(page, 300);
        assertTrue(scan instanceof ScanActivity);
        tap(scan.getWindow().getDecorView(), "从相册选择");
        pick(scan, qr);
        back(scan, page);
        assertEquals("javascript:dataFromBack(\"qrcode=30010101\")", loaded(page));

        bridge(page, "scan_qrcode", "10", "");
        allowAndChoose(page, "从相册中选择");
        // A text with an apostrophe and a percent sign is handled by the JSON branch of
        // `callback`.
        pick(page, qrPicture("it's 100%"));
        callback(page, "10"); // the text stays one string of the call
        assertEquals("javascript:BKBridge.ResultCallBack('10',\"qrcode=it's 100\\u0025\")", loaded(page));
    }

    // ------------------------------------------------------------------ images

    @Test
    public void oneImageOpensTheGalleryAndSeveralOpenTheGridFirst() {
        NewWebPageActivity page = servicePage();
        String a = K + "filecenter/api/v1/uploadfile?file=F1";
        // A single image URL opens ImageGalleryActivity directly, with a one-item list in
        // "BigImgUrlList" and the counter "1/1".
        bridge(page, "show_image", "0", "\"" + a + "\"");
        Activity gallery = StartKotlin.settle(page, 300);
        assertTrue(gallery instanceof ImageGalleryActivity);
        assertEquals(List.of(a), gallery.getIntent().getStringArrayListExtra("BigImgUrlList"));
        assertTrue(StartKotlin.texts(gallery.getWindow().getDecorView()).contains("1/1"));

        // Three URLs open LookActivity first, with a grid of three items.
        bridge(page, "show_images", "0", "[\"" + a + "\",\"" + a + "2\",\"" + a + "3\"]");
        Activity look = StartKotlin.settle(page, 300);
        assertTrue(look instanceof LookActivity);
        assertTrue(StartKotlin.texts(look.getWindow().getDecorView()).contains("照片列表"));
        RecyclerView grid = look.findViewById(R.id.recyclerview);
        assertEquals(3, grid.getAdapter().getItemCount());
        // `getChildAt(2)` needs the grid to have laid out at least three rows. The third image
        // opens the gallery at "3/3".
        grid.getChildAt(2).findViewById(R.id.image).performClick();
        Activity third = StartKotlin.settle(look, 300);
        assertTrue(third instanceof ImageGalleryActivity);
        assertTrue(StartKotlin.texts(third.getWindow().getDecorView()).contains("3/3"));
    }

    // ------------------------------------------------------------------ PDF

    @Test
    public void theServiceGuideIsDownloadedAndShown() throws Exception {
        NewWebPageActivity page = servicePage();
        bridge(page, "show_pdf", "0", "\"" + K + "filecenter/api/v1/uploadfile?file=guide.pdf\"");
        Activity pdf = StartKotlin.settle(page, 100);
        assertTrue(pdf instanceof ShowPdfActivity);
        // PDFView's private field `file` is read by reflection. It stays null until the viewer has
        // been given a file.
        Field shown = PDFView.class.getDeclaredField("file");
        shown.setAccessible(true);
        PDFView view = pdf.findViewById(R.id.pdfview);
        StartKotlin.await(() -> {
            try {
                return shown.get(view) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        File file = (File) shown.get(view);
        // The download is kept as test.pdf in the external cache directory and starts with the PDF
        // header.
        assertEquals(new File(pdf.getExternalCacheDir(), "test.pdf"), file);
        assertTrue(Files.readString(file.toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        // The loading dialog is gone once the file is shown.
        assertNull(dialogWith("文件加载中..."));
    }

    // ------------------------------------------------------------------ the other bridge calls

    @Test
    public void sharedDataIsKeptAndLogoutClearsAllButTheProtocolConsent() {
        NewWebPageActivity page = servicePage();
        // The consent flag and the token are kept through the bridge. `get_shared_data` hands the
        // token back to the page.
        bridge(page, "set_shared_data", "1", "{\"key\":\"agree_private_protocol\",\"value\":\"true\"}");
        bridge(page, "set_shared_data", "2", "{\"key\":\"USER_TOKEN\",\"value\":\"" + TOKEN + "\"}");
        bridge(page, "get_shared_data", "3", "{\"key\":\"USER_TOKEN\"}");
        assertEquals(TOKEN, callback(page, "3"));
        // Logout finishes the page and removes the token, but keeps the protocol consent.
        bridge(page, "logout", "0", "");
        assertTrue(page.isFinishing());
        assertFalse(prefs().contains("USER_TOKEN"));
        assertEquals("true", prefs().getString("agree_private_protocol", ""));
    }

    @Test
    public void alertsChoicesAndLoadingShowAndAnswerThePage() {
        NewWebPageActivity page = servicePage();
        bridge(page, "show_alert", "1", "{\"msg\":\"已提交\"}");
        // Confirming the alert answers callback "1" with "yes".
        tap(dialogWith("已提交").getWindow().getDecorView(), "确定");
        assertEquals("yes", callback(page, "1"));
        bridge(page, "show_chose", "2", "[{\"key\":\"男\",\"value\":\"1\"},{\"key\":\"女\",\"value\":\"2\"}]");
        // The choice dialog shows each entry's `key`, but the page receives its `value`, so
        // tapping "女" gives "2".
        tap(dialogWith("请选择").getWindow().getDecorView(), "女");
        assertEquals("2", callback(page, "2"));
        bridge(page, "show_loading", "0", "");
        // The latest dialog is the loading one just shown. `remove_loading` hides that same
        // dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        bridge(page, "remove_loading", "0", "");
        assertFalse(loading.isShowing());
    }

    @Test
    public void theBrowserTheLoginTheHeadAndTheWaysOut() {
        NewWebPageActivity page = servicePage();
        // `open_browser` starts ACTION_VIEW with the given URL, and `hide_head` hides the title
        // bar.
        bridge(page, "open_browser", "0", "{\"url\":\"" + K + "\"}");
        Intent browse = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(K, browse.getDataString());
        bridge(page, "hide_head", "0", "");
        assertFalse(page.findViewById(R.id.head).isShown());
        bridge(page, "show_login", "0", "");
        assertTrue(StartKotlin.settle(page, 300) instanceof LoginActivity);
        // `go_index` finishes the page.
        bridge(page, "go_index", "0", "");
        assertTrue(page.isFinishing());

        Activity other = servicePage();
        // This permits everything except exit. `System.exit` inside quit then throws instead of
        // ending the test JVM, and `bridge` rethrows it with the message "exit 0" as the cause.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            bridge(other, "quit", "0", "");
            // Reached only when quit returned without trying to exit.
            throw new AssertionError("quit did not exit");
        } catch (IllegalStateException e) {
            assertEquals("exit 0", e.getCause().getMessage());
        } finally {
            // Clears the manager so later tests can run normally.
            System.setSecurityManager(null);
        }
        // The page was finished before the exit call, because that call's exception ended the
        // bridge call.
        assertTrue(other.isFinishing());
    }
}
