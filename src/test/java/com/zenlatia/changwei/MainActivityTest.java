/*
 * Robolectric tests that drive MainActivity from the game's side and check what it does in return.
 * Each test starts from a fresh activity launched in @Before, and reaches the runtime object held
 * in the activity's private field. Script messages go in through the runtime stub's callFromJs.
 * Replies are read back from ShadowLog, where the stub logs every outgoing message under
 * "EgretNative" as "name: message". Timed screen changes are checked by idling the paused main
 * looper to fixed points measured from when the loading screen appeared.
 */
package com.zenlatia.changwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.taibai.gamesdk.core.open.TaiBaiSdk;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> app;
    private MainActivity activity;
    private EgretNativeAndroid game;

    @Before
    public void launch() {
        app = Start.launch();
        activity = app.get();
        // The runtime object comes from the private field "nativeAndroid" by reflection, so
        // renaming that field breaks every test here.
        game = ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by this amount and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the loading screen has been shown this long. */
    private void idleUntilShownFor(long millis) {
        long shownAt = ReflectionHelpers.getField(activity, "splashShownAt");
        // The wait is measured from splashShownAt, taken in the elapsedRealtime timebase, not from
        // now, so repeated calls do not add up. Example: shown at 100 with the clock at 100,
        // asking for 2999 idles 2999 ms; then asking for 3000 idles only 1 ms.
        idle(shownAt + millis - SystemClock.elapsedRealtime());
    }

    private void command(String json) {
        // The stub's callFromJs does nothing when no interface is set under the name, so a command
        // would silently have no effect if the activity never registered "tbyFromJs".
        game.callFromJs("tbyFromJs", json);
    }

    /** The messages the app sent the game's script under one interface name, oldest first. */
    private static List<String> sent(String name) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNative")) {
            // Matching on the name plus ": " keeps a name that is a prefix of another, such as
            // "onUser", from picking up "onUserInfo" messages.
            if (item.msg.startsWith(name + ": ")) {
                // Skips the name and the two characters ": ", so "onPayResult: success" yields
                // "success".
                out.add(item.msg.substring(name.length() + 2));
            }
        }
        return out;
    }

    private static JSONObject last(String name) throws Exception {
        List<String> messages = sent(name);
        // Fails the test with an index error if nothing was sent under the name, or a JSON error
        // if the last message is not an object.
        return new JSONObject(messages.get(messages.size() - 1));
    }

    private static boolean logged(String tag, String text) {
        // A substring match against any message under the tag, not an exact match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void launchShowsRuntimeUnderLoadingPageAndSplashImage() {
        // Child order in the content view matters: runtime root at 0, loading page at 1, splash
        // image at 2.
        assertSame(game.getRootFrameLayout(), content().getChildAt(0));
        assertTrue(content().getChildAt(1) instanceof WebView);
        // The loading page must define bootSetProgress, which the bootProgress interface later
        // evaluates in it.
        assertTrue(shadowOf((WebView) content().getChildAt(1)).getLastLoadDataWithBaseURL().data.contains("bootSetProgress"));
        assertTrue(content().getChildAt(2) instanceof ImageView);
        assertTrue(logged("EgretNative", "initialize https://game-cdn.example/changwei/index.html"));
        assertTrue(logged("TaiBaiSdk", "lifecycle onCreate"));
    }

    @Test
    public void deviceWithoutGlEs2GetsToastAndNoRuntime() {
        // A blank ConfigurationInfo has reqGlEsVersion 0, below the 0x20000 the runtime stub
        // requires. Only the activity built after this line sees it, since the @Before one already
        // launched.
        shadowOf(activity.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(new ConfigurationInfo());
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        ViewGroup content = bare.findViewById(android.R.id.content);
        // No runtime, loading page or splash is added at all.
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void splashImageGoesAfterThreeSecondsAndLoadingPageAfterSixty() {
        idleUntilShownFor(2999);
        // At 2999 ms all three layers remain.
        assertEquals(3, content().getChildCount());
        idleUntilShownFor(3000);
        // At 3000 ms only the splash image goes, leaving the loading page at index 1.
        assertEquals(2, content().getChildCount());
        assertTrue(content().getChildAt(1) instanceof WebView);
        idleUntilShownFor(59999);
        // Without a running state the loading page stays until 60 s.
        assertEquals(2, content().getChildCount());
        idleUntilShownFor(60000);
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void runningStateRemovesLoadingScreenNoSoonerThanThreeSeconds() {
        idleUntilShownFor(1000);
        game.callFromJs("@onState", "{\"state\":\"loading\"}");
        game.callFromJs("@onState", "{\"state\":\"running\"}");
        // Running arrived at 1000 ms, but nothing is removed before the 3 s minimum.
        idleUntilShownFor(2999);
        assertEquals(3, content().getChildCount());
        idleUntilShownFor(3000);
        // At 3000 ms the splash and the loading page go together, leaving only the runtime.
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void bootProgressMovesBarClampedAndIgnoresNonNumbers() {
        WebView page = (WebView) content().getChildAt(1);
        game.callFromJs("bootProgress", "40");
        assertEquals("bootSetProgress(40)", shadowOf(page).getLastEvaluatedJavascript());
        game.callFromJs("bootProgress", "150");
        // 150 is clamped to 100.
        assertEquals("bootSetProgress(100)", shadowOf(page).getLastEvaluatedJavascript());
        game.callFromJs("bootProgress", "abc");
        // A non-number evaluates nothing, so the last script is still the one from 150.
        assertEquals("bootSetProgress(100)", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void signedInUserReachesGameOnceItIsReady() throws Exception {
        // User info is held back until the game reports jsReady.
        assertTrue(sent("onUserInfo").isEmpty());
        command("{\"cmd\":\"jsReady\"}");
        List<String> events = sent("tbyToJs");
        JSONObject init = new JSONObject(events.get(0));
        assertEquals("init", init.getString("event"));
        // The init event comes first and carries the origin of the game URL seen in the launch
        // log.
        assertEquals("https://game-cdn.example", init.getString("apiUrl"));
        JSONObject user = last("onUserInfo");
        JSONObject login = last("tbyToJs");
        assertEquals("login", login.getString("event"));
        assertEquals(0, login.getInt("code"));
        // The login event repeats the user info under other keys: uid becomes userId, user_token
        // becomes token.
        assertEquals(user.getString("uid"), login.getString("userId"));
        assertEquals(user.getString("user_token"), login.getString("token"));
        assertEquals("taibaiy", user.getString("channelID"));
    }

    @Test
    public void loginWhenSignedInPushesSameUserAgain() throws Exception {
        command("{\"cmd\":\"jsReady\"}");
        String uid = last("onUserInfo").getString("uid");
        command("{\"cmd\":\"login\"}");
        assertEquals(2, sent("onUserInfo").size());
        // The stub makes a new uid on every sdkLogin, so an equal uid shows the SDK was not asked
        // to sign in again.
        assertEquals(uid, last("onUserInfo").getString("uid"));
    }

    @Test
    public void logoutEndsSignInSecondFailsAndLoginSignsInNewUser() throws Exception {
        command("{\"cmd\":\"jsReady\"}");
        String uid = last("onUserInfo").getString("uid");
        command("{\"cmd\":\"logout\"}");
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("logout", last("tbyToJs").getString("event"));
        command("{\"cmd\":\"logout\"}");
        // The stub's user is already null after the first logout, so it reports
        // CODE_NOT_SIGNED_IN.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SDK注销失败,code:" + TaiBaiSdk.CODE_NOT_SIGNED_IN));
        // A failed logout sends no logout event to the game.
        assertEquals(1, sent("tbyToJs").stream().filter(m -> m.contains("\"logout\"")).count());
        command("{\"cmd\":\"login\"}");
        assertEquals(2, sent("onUserInfo").size());
        // Logging in after logout makes the stub create a fresh guest, so the uid changes.
        assertNotEquals(uid, last("onUserInfo").getString("uid"));
    }

    @Test
    public void payAnswersUnpaidUnlessTestMakesItPaid() throws Exception {
        command("{\"cmd\":\"pay\",\"orderId\":\"o-1\",\"productId\":\"gem60\",\"price\":\"6\","
                + "\"role\":{\"role_id\":\"r9\"}}");
        assertTrue(logged("TaiBaiSdk", "cpOrderId=o-1 productId=gem60"));
        assertTrue(logged("TaiBaiSdk", "price=6 CNY"));
        // The role attached to an order is reported with event 5.
        assertTrue(logged("TaiBaiSdk", "role[event=5 roleId=r9"));
        // A failure reaches onPayResult as "fail:<code>,…".
        assertTrue(sent("onPayResult").get(0).startsWith("fail:" + TaiBaiSdk.CODE_UNPAID + ","));
        JSONObject pay = last("tbyToJs");
        assertEquals("pay", pay.getString("event"));
        assertEquals(TaiBaiSdk.CODE_UNPAID, pay.getInt("code"));

        // The flag sits on the SDK's process-wide singleton, and the stub clears it only in
        // sdkInit.
        TaiBaiSdk.getInstance().getSdk().answerPaidForTest(true);
        command("{\"cmd\":\"pay\",\"orderId\":\"o-2\"}");
        // Only orderId is given here, and the paid answer still comes back as "success" with code
        // 0.
        assertEquals("success", sent("onPayResult").get(1));
        assertEquals(0, last("tbyToJs").getInt("code"));
    }

    @Test
    public void reportMapsRoleEventAndFillsDefaults() {
        command("{\"cmd\":\"report\",\"roleEvent\":\"ROLE_LEVEL_UP\",\"role\":{\"role_id\":\"r1\","
                + "\"role_name\":\"Li\",\"server_id\":\"s2\",\"role_level\":\"30\",\"role_vip\":\"4\"}}");
        // ROLE_LEVEL_UP maps to event 3, and the server name absent from the role becomes empty.
        assertTrue(logged("TaiBaiSdk", "report event=3 roleId=r1 roleName=Li serverId=s2 serverName= "
                + "roleLevel=30 roleVip=4 combatNum=0"));
        command("{\"cmd\":\"report\",\"roleEvent\":\"ROLE_DANCE\"}");
        // An unknown role event falls back to 5. A missing role gets ids "0", empty names, level
        // 0, vip 1 and combat 0.
        assertTrue(logged("TaiBaiSdk", "report event=5 roleId=0 roleName= serverId=0 serverName= "
                + "roleLevel=0 roleVip=1 combatNum=0"));
    }

    @Test
    public void badJsonIsLoggedAndDropped() {
        int before = ShadowLog.getLogsForTag("EgretNative").size();
        command("{cmd:");
        assertTrue(logged("MainActivity", "tbyFromJs 参数异常: {cmd:"));
        // Malformed JSON sends nothing to the game, so the runtime log count is unchanged.
        assertEquals(before, ShadowLog.getLogsForTag("EgretNative").size());
    }

    @Test
    public void sendToNativeIsEchoedOnSendToJs() {
        game.callFromJs("sendToNative", "hi");
        // Comparing whole lists proves exactly one echo was sent.
        assertEquals(List.of("Get message: hi"), sent("sendToJS"));
    }

    @Test
    public void engineErrorsAreLogged() {
        game.callFromJs("@onError", "render lost");
        game.callFromJs("@onJSError", "x is undefined");
        assertTrue(logged("MainActivity", "Get @onError: render lost"));
        assertTrue(logged("MainActivity", "Get @onJSError: x is undefined"));
    }

    @Test
    public void openUrlStartsViewOrToastsWhenNothingCanOpenIt() {
        // The spaces around the URL are trimmed before it is parsed.
        game.callFromJs("@openUrl", " https://example.com/notice ");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/notice"), view.getData());

        // Makes startActivity throw when no activity resolves the intent, which the app must turn
        // into the toast below.
        shadowOf(activity.getApplication()).checkActivities(true);
        game.callFromJs("@openUrl", "weird://nowhere");
        assertEquals("无法打开链接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksToExitAndCancelKeepsRunning() {
        // Returning true means the back key is consumed instead of finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the dismiss work the click posted to the main looper.
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // This tag is not the stub's "TaiBaiSdk", so the line comes from the app's exit-cancel
        // callback.
        assertTrue(logged("TaiBai-SDK", "SDK取消退出游戏"));
    }

    @Test
    public void lifecycleIsForwardedToSdkAndRuntime() {
        assertTrue(logged("EgretNative", "resume"));
        // Setup resumes the runtime but never pauses it.
        assertFalse(logged("EgretNative", "pause"));
        app.pause().stop().destroy();
        assertTrue(logged("EgretNative", "pause"));
        for (String call : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"}) {
            // The message argument names the lifecycle call that was not forwarded.
            assertTrue(call, logged("TaiBaiSdk", "lifecycle " + call));
        }
    }
}
