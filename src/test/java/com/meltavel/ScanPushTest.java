/*
 * Robolectric tests that drive the app's QR scanner, PDF viewer, JPush receivers, WeChat callback
 * activity and crash handler, and check which screen, service, dialog, toast or stored value
 * follows. The scanner tests share two helpers: scanner opens CommonScanActivity from the home
 * header, after storing an owner login if asked, and scan encodes text as a QR PNG, serves it
 * through a faked gallery cursor and returns the activity the scanner starts next. The push test
 * broadcasts JPush intents through push and reads the newest badge broadcast through badge.
 */
package com.meltavel;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meltavel.activity.R;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.login.LogoActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.pay.PayActivity;
import com.meltavel.activity.sect.SecSetAddressActivity;
import com.meltavel.activity.wxapi.WXEntryActivity;
import com.meltavel.common.activity.ErrorActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.data.ScanBean;
import com.meltavel.function.jpush.ActivityStartService;
import com.meltavel.function.jpush.BadgerNumberService;
import com.meltavel.function.pdf.PDFActivity;
import com.meltavel.scancode.CommonScanActivity;
import com.meltavel.scancode.ScanResultActivity;
import com.meltavel.util.SDCardUtil;
import com.meltavel.util.SharedUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

import static com.meltavel.StartApp.app;
import static com.meltavel.StartApp.await;
import static com.meltavel.StartApp.dialogWith;
import static com.meltavel.StartApp.screen;
import static com.meltavel.StartApp.storeLogin;
import static com.meltavel.StartApp.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning house and other codes, the PDF view, push notifications, the WeChat callback, crashes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPushTest {

    /**
     * Being an instance field, the rule from StartApp.freshServer() is applied by JUnit around
     * every test method.
     */
    @Rule
    public final TestRule server = StartApp.freshServer();

    /** The scanner, opened from the home screen's header (an owner's, or a visitor's). */
    private static Activity scanner(boolean owner) {
        // With owner false no login is stored here, so a login stored earlier in the test stays in
        // effect; the unbound-house test relies on that.
        if (owner) {
            storeLogin("11001", "13800000002");
        }
        Activity home = StartApp.launch();
        assertTrue(home instanceof MainActivity);
        // The header's iv_back view is the scanner entry on the home screen; the screen it opens
        // must be CommonScanActivity.
        home.findViewById(R.id.iv_back).performClick();
        Activity scan = StartApp.settle(home, 200);
        assertTrue(scan instanceof CommonScanActivity);
        return scan;
    }

    /** Picks a QR image of {@code text} from the gallery; returns what the scanner opens next. */
    private static Intent scan(Activity scanner, String text) throws Exception {
        // UTF-8 is set so Chinese payloads encode correctly; the loop copies each of the 240 by
        // 240 modules into an RGB image, black where the matrix bit is set and white elsewhere.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The image goes to a real temporary file because the cursor below hands the scanner a
        // file path.
        File png = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", png);
        // the gallery app hands back its own content address, whose _data column is the file
        Uri uri = Uri.parse("content://com.example.gallery/images/" + png.getName());
        // The cursor answers every column lookup with index 0 and every getString with the PNG's
        // path, so whatever column is asked for resolves to the file; moveToFirst reports one row,
        // and close does nothing.
        shadowOf(scanner.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return png.getPath();
            }

            @Override
            public void close() {
            }
        });
        scanner.findViewById(R.id.qrcode_g_gallery).performClick();
        // The gallery button must start an ACTION_PICK; taking it off the queue also keeps it from
        // being returned as the scan's outcome.
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Counting dialogs before the result lets the wait tell a new dialog from one left by an
        // earlier scan.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Waits, with a limit of 10000, for a started activity, a new dialog or any toast; a toast
        // from an earlier scan would end the wait at once, which is why the empty-code test resets
        // toasts between scans.
        await(() -> shadowOf(scanner).peekNextStartedActivity() != null
                || ShadowDialog.getShownDialogs().size() > dialogs || ShadowToast.getLatestToast() != null, 10000);
        // Null when the scan ended in a dialog or toast instead of a new screen.
        return shadowOf(scanner).getNextStartedActivity();
    }

    // ------------------------------------------------------------------ scanning

    @Test
    public void scanningTheCodeOfOnesOwnHouseOpensItsPayment() throws Exception {
        Activity scanner = scanner(true);
        // The house id follows the prefix; it must reach PayActivity as hou_id with scancode 1,
        // and the scanner finishes.
        Intent pay = scan(scanner, "$ewm%:30010101");
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("30010101", pay.getStringExtra("hou_id"));
        assertEquals(1, pay.getIntExtra("scancode", 0));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scanningAnUnboundHouseOffersToBindIt() throws Exception {
        Activity scanner = scanner(true);
        // No screen opens, only the bind dialog; its button starts SecSetAddressActivity with the
        // scanned house parcelled as a ScanBean.MessageBean.
        assertNull(scan(scanner, "$ewm%:30602"));
        tapInDialog(dialogWith("亲~未绑定该房屋"), "前去绑定");
        Intent bind = shadowOf(scanner).getNextStartedActivity();
        assertEquals(SecSetAddressActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("is_scancode_pay", false));
        ScanBean.MessageBean house = bind.getParcelableExtra("message");
        assertEquals(30602, house.getHou_id());
        assertEquals("共和新路300弄3号602室", house.getHou_addr());
        assertEquals("静安新城", house.getSt_name_frst());

        storeLogin("2002", "13800000013"); // an owner of three houses, the most MyHouseActivity allows (scanner(false) keeps this login)
        // The same code is scanned as that owner, who now gets the three-house limit dialog
        // instead of the bind one.
        Activity full = scanner(false);
        assertNull(scan(full, "$ewm%:30602"));
        assertNotNull(dialogWith("您已绑定三套房屋，请删除其他房屋，绑定该房屋再试！"));
    }

    @Test
    public void aVisitorsHouseScanAsksToLogIn() throws Exception {
        Activity visitor = scanner(false);
        // Without a login the house cannot be paid; confirming the dialog opens LoginActivity
        // flagged is_scancode.
        assertNull(scan(visitor, "$ewm%:30010101"));
        tapInDialog(dialogWith("未登录，无法完成支付！\n前往登录或注册？"), "确定");
        Intent login = shadowOf(visitor).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_scancode", false));
    }

    @Test
    public void webAddressesOpenTheWebPageAndOtherTextIsShown() throws Exception {
        Activity scanner = scanner(true);
        Intent web = scan(scanner, "www.neighbour-service.example/festival.html");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.neighbour-service.example/festival.html", web.getStringExtra("url"));
        assertEquals("https://www.vote-service.example/beauty/index.html",
                scan(scanner, "https://www.vote-service.example/beauty/index.html").getStringExtra("url"));
        Intent text = scan(scanner, "储物柜 A-042");
        Activity result = Robolectric.buildActivity(ScanResultActivity.class, text).setup().get();
        List<String> screen = screen(result);
        assertTrue(screen.toString(), screen.containsAll(List.of("扫描结果内容", "储物柜 A-042")));
    }

    @Test
    public void anEmptyOrUnknownHouseCodeIsTold() throws Exception {
        Activity scanner = scanner(true);
        // An empty house id gives the network toast and an unknown one the wrong-code toast; the
        // reset between them keeps the second check from reading the first toast, and the scanner
        // stays open after both.
        assertNull(scan(scanner, "$ewm%:"));
        assertEquals("网络不好，请稍候再试！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(scan(scanner, "$ewm%:99999999"));
        assertEquals("此房屋二维码有误，请更换二维码再试!", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }

    // ------------------------------------------------------------------ PDF

    @Test
    public void thePdfViewShowsTheTitleAndThePageCounter() throws Exception {
        // A minimal PDF written by hand: a catalog, a page tree with Count 3 and page objects 3 to
        // 5 of 595 by 842 points, written in ISO-8859-1 so each character is one byte.
        File pdf = File.createTempFile("contract", ".pdf");
        StringBuilder doc = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >> endobj\n");
        for (int i = 3; i <= 5; i++) {
            doc.append(i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n");
        }
        Files.write(pdf.toPath(), doc.append("%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        Intent intent = new Intent(app(), PDFActivity.class).putExtra("title", "物业服务合同").putExtra("file_path", pdf.getPath());
        Activity view = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        List<String> screen = screen(view);
        // The title extra and the counter for the first of the three pages must both be on screen.
        assertTrue(screen.toString(), screen.containsAll(List.of("物业服务合同", "1 / 3")));
    }

    // ------------------------------------------------------------------ push

    private static Intent push(String action, String extra) {
        // Sends the JPush action with the given extra JSON and a notification id, idles the main
        // looper so the receiver runs, then returns the service it started, or null.
        Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedService();
    }

    /**
     * Keeps the last BADGE_COUNT_UPDATE of all broadcasts so far, so the newest update wins; -1
     * means none was sent or it lacked badge_count.
     */
    private static int badge() {
        Intent last = null;
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                last = i;
            }
        }
        return last == null ? -1 : last.getIntExtra("badge_count", -1);
    }

    @Test
    public void aReceivedPushSetsTheBadgeAndAnOpenedOneBringsUpTheApp() {
        // A received notification with count 5 must store 5 and start BadgerNumberService, whose
        // start command then broadcasts badge 5.
        Intent badger = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"count\":\"5\"}");
        assertEquals(BadgerNumberService.class.getName(), badger.getComponent().getClassName());
        assertEquals(5, SharedUtil.getBadgeNumber(app()));
        Robolectric.buildService(BadgerNumberService.class, badger).create().startCommand(0, 1);
        assertEquals(5, badge());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null); // no extras: the badge stays
        assertEquals(5, SharedUtil.getBadgeNumber(app()));

        // Opening a notification starts ActivityStartService; its start command must launch
        // LogoActivity with FLAG_ACTIVITY_NEW_TASK, needed when starting an activity from a
        // service, and broadcast badge 0.
        Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"count\":\"5\"}");
        assertEquals(ActivityStartService.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildService(ActivityStartService.class, opened).create().startCommand(0, 2);
        Intent logo = shadowOf(app()).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
        assertTrue((logo.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, badge());

        // the rich-push callback and a message are only logged
        assertNull(push(JPushInterface.ACTION_RICHPUSH_CALLBACK, "{}"));
        // Null here means neither action started a service, and the check after it that no
        // activity started either.
        assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{}"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ WeChat callback

    @Test
    public void theWeChatCallbackOpensAndCloses() {
        // Setting the activity up is enough for it to finish itself.
        Activity callback = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(callback.isFinishing());
    }

    // ------------------------------------------------------------------ crash

    @Test
    public void aCrashIsWrittenDownTheAppClosedAndItsRestartScheduled() throws Exception {
        // The home screen is opened first so the test can check the crash handler finishes it.
        Activity home = StartApp.launch();
        // After one crash exactly one log must sit in the crash folder under the package name,
        // holding the exception's message.
        File dir = new File(SDCardUtil.getFilePath() + app().getPackageName() + "/crash/");
        // The installed default handler is called directly for the main thread instead of
        // throwing, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("测试崩溃"));
        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("测试崩溃"));
        // The handler must schedule an alarm whose pending intent restarts at LogoActivity, finish
        // the open activity and kill the process, which ShadowProcess records instead of doing.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm restart = alarms.getNextScheduledAlarm();
        assertNotNull(restart);
        assertEquals(LogoActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theErrorScreenShowsItsTitle() {
        // ErrorActivity must show the title extra it is given.
        Intent intent = new Intent(app(), ErrorActivity.class).putExtra("title", "出错了");
        Activity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        assertTrue(screen(error).contains("出错了"));
    }
}
