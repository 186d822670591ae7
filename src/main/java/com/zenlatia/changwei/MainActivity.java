/*
 * Hosts a web game engine in a full-screen activity, covers it with a boot splash, and connects
 * the game's JavaScript to a game SDK for init, login, logout, role reports, payment and exit.
 * onCreate configures the engine, registers the JS interfaces, starts SDK init, loads the game
 * page and shows the splash. SDK init success and the JS "jsReady" command both lead to
 * ensureLoginStarted. A login result is stored and pushed to JS only once JS is ready, so the two
 * can arrive in either order. JS commands arrive as JSON on "tbyFromJs", and native events leave
 * as JSON on "tbyToJs". Activity lifecycle calls are forwarded to the SDK.
 */
package com.zenlatia.changwei;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.taibai.gamesdk.core.open.TaiBaiSdk;
import com.taibai.gamesdk.core.open.entity.TaiBaiPayInfo;
import com.taibai.gamesdk.core.open.entity.TaiBaiRoleInfo;
import com.taibai.gamesdk.core.open.entity.TaiBaiUserInfo;
import com.taibai.gamesdk.core.open.listener.TaiBaiCallback;
import com.taibai.gamesdk.core.open.listener.TaiBaiExitCallback;
import com.taibai.gamesdk.core.open.listener.TaiBaiLoginCallback;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {


    /**
     * Boot page WebView shown over the engine. It is null once removed, and bootProgress then
     * skips its updates.
     */
    private WebView splashView;

    /**
     * Optional image laid over the boot page. It is null when no such drawable exists or after it
     * has been removed.
     */
    private ImageView splashImg;

    /**
     * Set once dismissSplash really removes the splash, so a later call from the running state or
     * the fallback timer returns at once.
     */
    private boolean splashDismissed;

    /**
     * elapsedRealtime at the moment the splash is shown. The 3-second minimum is measured from it,
     * so wall-clock changes do not affect it.
     */
    private long splashShownAt;

    /**
     * Boot page with an animated orange bar and a green progress bar. bootSetProgress truncates
     * and clamps to 0..100 and keeps the width at least 2%: 0 shows 2%, and 57.9 becomes 57
     * through p|0. The closing script reports to NativeBoot once it runs, and the try ignores a
     * missing bridge.
     */
    private static final String BOOT_HTML = "<!DOCTYPE html><html><head><meta charset='utf-8'>"
            + "<meta name='viewport' content='width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no'>"
            + "<style>"
            + "html,body{margin:0;padding:0;width:100%;height:100%;background:#000;overflow:hidden}"
            + "#logDiv{position:absolute;width:100%;height:100%;z-index:1}"
            + "#loadLabel{color:#28ee01;font-size:20px;text-align:center;padding-top:20%}"
            + ".barBox{width:100px;height:6px;background-color:#ffffff;margin:12px auto 0}"
            + "#bar1{width:30px;height:6px;background-color:#ff7700;animation:b1 0.4s steps(1,end) infinite}"
            + "@keyframes b1{0%{transform:translateX(0)}25%{transform:translateX(30px)}50%{transform:translateX(60px)}75%{transform:translateX(90px)}100%{transform:translateX(0)}}"
            + "#bar2{width:2px;height:6px;background-color:#28ee01}"
            + "</style></head><body>"
            + "<div id='logDiv'><div id='loadLabel'>首次加载时间较长……请耐心等待</div>"
            + "<div class='barBox'><div id='bar1'></div></div>"
            + "<div class='barBox'><div id='bar2'></div></div></div>"
            + "<script>"
            + "window.bootSetProgress=function(p){p=Math.max(0,Math.min(100,p|0));"
            + "document.getElementById('bar2').style.width=Math.max(2,p)+'%';};"
            + "try{NativeBoot.onEvent('page-js-alive');}catch(e){}"
            + "</script></body></html>";
    /**
     * Engine instance created in onCreate. The lifecycle overrides below call it without a null
     * check.
     */
    private EgretNativeAndroid nativeAndroid;

    private static final String TAG_TBY = "TaiBai-SDK";
    /**
     * Sent to JS only as apiUrl inside the "init" event.
     */
    private static final String API_URL = "https://game-cdn.example";
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set by the JS "jsReady" command. Until then pushUserInfoToJs does nothing.
     */
    private boolean jsReady = false;

    /**
     * Set only when SDK init succeeds. ensureLoginStarted will not start a login before that.
     */
    private boolean sdkInited = false;

    /**
     * Blocks a second login while one is running. It is cleared on login failure and on logout so
     * a later command can log in again.
     */
    private boolean loginStarted = false;

    /**
     * Last successful login, cleared on logout. A later jsReady or login command can replay it to
     * JS without a new SDK login.
     */
    private TaiBaiUserInfo lastUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nativeAndroid = new EgretNativeAndroid(this);
        // When the GL check fails, the activity shows a toast and returns with no content view, no
        // interfaces and no SDK setup.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        // 开启沉浸式
        nativeAndroid.config.immersiveMode = true;
        // 开启刘海屏
        nativeAndroid.config.useCutout = true;

        // Interfaces are registered here so they already exist when initialize loads the game
        // page.
        setExternalInterfaces();

        // The SDK gets onCreate before init starts. The init result comes back later through a
        // callback and may arrive before or after JS reports ready.
        TaiBaiSdk.getInstance().getActivityLifecycle().onCreate(this, savedInstanceState);
        sdkInit();
        if (!nativeAndroid.initialize("https://game-cdn.example/changwei/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // The engine root becomes the content view. showSplash then stacks its views on top
        // through addContentView, so it has to run after this line.
        setContentView(nativeAndroid.getRootFrameLayout());
        showSplash();
    }

    private void showSplash() {
        // Builds the boot page, optionally lays the image over it, and schedules the image removal
        // and the 60-second fallback dismissal.
        WebView wv = new WebView(this);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setBackgroundColor(Color.BLACK);
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        // 开屏期间拦截所有触摸
        wv.setOnTouchListener((v, e) -> true);
        // 页面脚本执行后通过 NativeBoot 上报
        final Object bridge = new Object() {
            @JavascriptInterface
            public void onEvent(final String ev) {
                Log.i(TAG_TBY, "[splash-page] " + ev);
            }
        };
        // The name has to match the NativeBoot calls in BOOT_HTML.
        wv.addJavascriptInterface(bridge, "NativeBoot");
        splashView = wv;
        runOnUiThread(() -> addContentView(wv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)));
        wv.loadDataWithBaseURL(null, BOOT_HTML, "text/html", "utf-8", null);


        // 若存在 splash_landscape 图片，先在加载页之上显示 3 秒
        int splashId = getResources().getIdentifier("splash_landscape", "drawable", getPackageName());
        // getIdentifier returns 0 when no drawable with this name exists, so the image layer is
        // skipped and only the boot page shows.
        if (splashId != 0) {
            ImageView sv = new ImageView(this);
            sv.setImageResource(splashId);
            sv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            sv.setBackgroundColor(Color.BLACK);
            splashImg = sv;
            // Added after the WebView, so the image sits above the boot page.
            runOnUiThread(() -> addContentView(sv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)));
            // 3 秒后移除启动图，露出下面的加载页
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        if (splashImg != null && splashImg.getParent() != null) {
                            ((ViewGroup) splashImg.getParent()).removeView(splashImg);
                        }
                        splashImg = null;
                        Log.i(TAG_TBY, "3 秒防沉迷结束,显示加载界面");
                    });
                }
            }, 3000);
        } else {
            Log.i(TAG_TBY, "未找到 splash_landscape 图片资源,直接显示加载界面");
        }
        splashShownAt = SystemClock.elapsedRealtime();
        Log.i(TAG_TBY, "防沉迷开屏已显示");
        // 60 秒兜底移除开屏；dismissSplash 保证开屏至少显示 3 秒
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG_TBY, "60 秒兜底移除开屏");
                dismissSplash();
            }
        }, 60000);
    }

    /** 移除原生开屏(保留至少 3 秒)。由 @onState(running) 或 60 秒兜底计时触发。 */
    private void dismissSplash() {
        if (splashDismissed) return;
        // Both views already cleared means there is nothing left to remove.
        if (splashView == null && splashImg == null) return;
        long elapsed = SystemClock.elapsedRealtime() - splashShownAt;
        // Example: a call 1200 ms after showing gives remain = 1800. The method reposts itself for
        // then, and the rerun sees elapsed ≥ 3000 and goes on to remove.
        long remain = 3000 - elapsed;
        if (remain > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissSplash();
                }
            }, remain);
            return;
        }
        // The flag is set before the removal is posted, so a second caller returns at once even if
        // the UI task has not run yet.
        splashDismissed = true;
        Log.i(TAG_TBY, "防沉迷开屏移除");
        // View changes have to happen on the UI thread. runOnUiThread runs the task immediately
        // when already on that thread.
        runOnUiThread(() -> {
            // 先移除启动图
            if (splashImg != null && splashImg.getParent() != null) {
                ((ViewGroup) splashImg.getParent()).removeView(splashImg);
            }
            splashImg = null;
            // 再移除开屏页，露出引擎
            if (splashView != null && splashView.getParent() != null) {
                ((ViewGroup) splashView.getParent()).removeView(splashView);
            }
            splashView = null;
        });
    }

    // ========== SDK 初始化 ==========
    private void sdkInit() {
        // On success this marks the SDK ready and tries to start a login. On failure it only
        // reports, so sdkInited stays false and no login can start.
        TaiBaiSdk.getInstance().getSdk().sdkInit(this, new TaiBaiCallback<String>() {
            @Override
            public void onSuccess(String code) {
                Log.i(TAG_TBY, "SDK初始化成功");
                sdkInited = true;
                ensureLoginStarted();
            }

            @Override
            public void onFail(int cpTag, String msg) {
                showToast("SDK初始化失败,code:" + cpTag + ",msg:" + msg);
                Log.e(TAG_TBY, "SDK初始化失败,code:" + cpTag + ",msg:" + msg);
            }
        });
    }

    /** SDK 初始化完成后启动登录，且同一时间只启动一次。 */
    private void ensureLoginStarted() {
        // Both callers, init success and the JS jsReady or login command, pass through here. The
        // call does nothing until init has succeeded or while a login is already running.
        if (!sdkInited || loginStarted) return;
        loginStarted = true;
        sdkLogin();
    }

    // ========== SDK 登录 ==========
    private void sdkLogin() {
        // One listener receives both login and logout results, including those of a later
        // sdkLogout.
        TaiBaiSdk.getInstance().getSdk().sdkLogin(new TaiBaiLoginCallback<TaiBaiUserInfo>() {
            @Override
            public void onLoginSuccess(TaiBaiUserInfo userInfo) {
                Log.e(TAG_TBY, "onLoginSuccess:" + userInfo);
                // The user is stored before the push. If JS is not ready yet, the push does
                // nothing and the jsReady command replays it later.
                lastUserInfo = userInfo;
                pushUserInfoToJs();
            }

            @Override
            public void onLoginFail(int cpTag, String msg) {
                showToast("SDK登录失败,code:" + cpTag + ",msg:" + msg);
                Log.e(TAG_TBY, "SDK登录失败,code:" + cpTag + ",msg:" + msg);
                // 登录失败后允许再次触发登录
                loginStarted = false;
                // JS gets a login event carrying the SDK code and message but no user fields.
                sendTbyToJs("login", cpTag, null, null, msg);
            }

            @Override
            public void onLogoutSuccess() {
                showToast("注销成功");
                // Clearing the user and the guard lets the next jsReady or login command start a
                // fresh SDK login.
                lastUserInfo = null;
                loginStarted = false;
                // 注销后允许重新登录
                sendTbyToJs("logout", 0, null, null, null);
            }

            @Override
            public void onLogoutFail(int cpTag, String msg) {
                showToast("SDK注销失败,code:" + cpTag + ",msg:" + msg);
                Log.e(TAG_TBY, "SDK注销失败,code:" + cpTag + ",msg:" + msg);
            }
        });
    }

    private void sdkLogout() {
        // The result arrives through the login listener's onLogoutSuccess or onLogoutFail.
        TaiBaiSdk.getInstance().getSdk().sdkLogout();
    }

    // ========== 角色上报 ==========
    private void sdkReport(JSONObject data) {
        try {
            String roleEvent = data.optString("roleEvent", "ROLE_OTHER");
            // Example: "ROLE_LEVEL_UP" maps to "3". A missing or unknown roleEvent maps to "5".
            String event = "ROLE_ONLINE".equals(roleEvent) ? "1"
                    : "ROLE_CREATE".equals(roleEvent) ? "2"
                    : "ROLE_LEVEL_UP".equals(roleEvent) ? "3"
                    : "ROLE_OFFLINE".equals(roleEvent) ? "4"
                    : "ROLE_DELETE".equals(roleEvent) ? "6"
                    : "5"; // default to ROLE_OTHER

            // role may be absent. optStr then returns the defaults, so the report carries role_id
            // "0", role_vip "1" and empty names.
            JSONObject role = data.optJSONObject("role");
            TaiBaiRoleInfo roleInfo = new TaiBaiRoleInfo()
                    .setEvent(event)
                    .setRoleId(optStr(role, "role_id", "0"))
                    .setRoleName(optStr(role, "role_name", ""))
                    .setServerId(optStr(role, "server_id", "0"))
                    .setServerName(optStr(role, "server_name", ""))
                    .setRoleLevel(optStr(role, "role_level", "0"))
                    .setRoleVip(optStr(role, "role_vip", "1"))
                    .setCombatNum(optStr(role, "combat_num", "0"));
            TaiBaiSdk.getInstance().getSdk().sdkReportRoleInfo(roleInfo);
        } catch (Exception e) {
            Log.e(TAG_TBY, "角色上报参数异常", e);
        }
    }

    // ========== 支付 ==========
    private void sdkPay(JSONObject data) {
        try {
            JSONObject role = data.optJSONObject("role");
            // Pay reuses the role fields of a report but always uses event "5".
            TaiBaiRoleInfo roleInfo = new TaiBaiRoleInfo()
                    .setEvent("5")
                    .setRoleId(optStr(role, "role_id", "0"))
                    .setRoleName(optStr(role, "role_name", ""))
                    .setServerId(optStr(role, "server_id", "0"))
                    .setServerName(optStr(role, "server_name", ""))
                    .setRoleLevel(optStr(role, "role_level", "0"))
                    .setRoleVip(optStr(role, "role_vip", "1"))
                    .setCombatNum(optStr(role, "combat_num", "0"));

            // Currency is fixed. A missing price is sent as "0" and missing texts as empty
            // strings.
            TaiBaiPayInfo payInfo = new TaiBaiPayInfo()
                    .setCurrency("CNY")
                    .setCpOrderId(data.optString("orderId", ""))
                    .setProductId(data.optString("productId", ""))
                    .setProductName(data.optString("productName", ""))
                    .setProductDesc(data.optString("productDesc", ""))
                    .setProductPrice(data.optString("price", "0"))
                    .setExtString(data.optString("ext", ""))
                    .setRoleInfo(roleInfo);

            // Each result goes to JS twice. onPayResult gets "success" or "fail:code,msg", and
            // tbyToJs gets a pay event with code 0 on success or the SDK code on failure.
            TaiBaiSdk.getInstance().getSdk().sdkPay(payInfo, new TaiBaiCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    nativeAndroid.callExternalInterface("onPayResult", "success");
                    sendTbyToJs("pay", 0, null, null, "success");
                }

                @Override
                public void onFail(int cpTag, String msg) {
                    nativeAndroid.callExternalInterface("onPayResult", "fail:" + cpTag + "," + msg);
                    sendTbyToJs("pay", cpTag, null, null, msg);
                }
            });
        } catch (Exception e) {
            Log.e(TAG_TBY, "支付参数异常", e);
        }
    }

    // ========== 退出游戏 ==========
    private void sdkExit() {
        // The SDK runs the exit dialog. Confirming ends the whole process, and cancelling only
        // logs, so the game goes on.
        TaiBaiSdk.getInstance().getSdk().sdkExitGame(new TaiBaiExitCallback() {
            @Override
            public void onExitConfirm() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onExitCancel() {
                Log.i(TAG_TBY, "SDK取消退出游戏");
            }
        });
    }

    // ========== 登录成功后推送用户信息到 JS（需 JS 已就绪且已登录）==========
    private void pushUserInfoToJs() {
        // Returns silently when JS is not ready or nobody is logged in. The jsReady and login
        // commands call it again later.
        if (!jsReady || lastUserInfo == null || nativeAndroid == null) return;
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("uid", lastUserInfo.getUserId());
            userInfo.put("user_token", lastUserInfo.getToken());
            userInfo.put("nickName", lastUserInfo.getUserName());
            userInfo.put("channelID", "taibaiy");
            // onUserInfo gets the JSON object with uid, user_token, nickName and a fixed
            // channelID.
            nativeAndroid.callExternalInterface("onUserInfo", userInfo.toString());

            // 同时通过 tbyToJs 发送 login 事件
            sendTbyToJs("login", 0, lastUserInfo.getUserId(), lastUserInfo.getToken(), lastUserInfo.getUserName());
        } catch (JSONException e) {
            Log.e(TAG_TBY, "onUserInfo JSON error", e);
        }
    }

    /**
     * Native → JS 事件通道，通过 tbyToJs 发送 init / login / pay / logout 事件
     */
    private void sendTbyToJs(String event, int code, String userId, String token, String msg) {
        // Example: sendTbyToJs("pay", 0, null, null, "success") sends
        // {"event":"pay","code":0,"msg":"success"}. Null arguments are left out, and only "init"
        // adds apiUrl. If JSON building fails, the event is dropped.
        try {
            JSONObject payload = new JSONObject();
            payload.put("event", event);
            payload.put("code", code);
            // init 时附带 apiUrl
            if ("init".equals(event)) {
                payload.put("apiUrl", API_URL);
            }
            if (userId != null)  payload.put("userId", userId);
            if (token != null)   payload.put("token", token);
            if (msg != null)     payload.put("msg", msg);
            nativeAndroid.callExternalInterface("tbyToJs", payload.toString());
        } catch (JSONException ignore) {}
    }

    private static String optStr(JSONObject obj, String key, String def) {
        // Lets callers pass a missing nested object and still get the default.
        if (obj == null) return def;
        return obj.optString(key, def);
    }

    private void showToast(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // ========== Egret ExternalInterface 注册 ==========
    private void setExternalInterfaces() {
        // JS → Native 命令分发（jsReady / login / logout / pay / report）
        nativeAndroid.setExternalInterface("tbyFromJs", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "tbyFromJs: " + message);
                handleJsCommand(message);
            }
        });

        // Echo channel: every message comes straight back on "sendToJS" with a prefix.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });

        // 引擎状态含 "running" 时移除原生开屏
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
                // This is a substring match, so any state text containing "running" starts the
                // dismissal.
                if (message != null && message.contains("running")) {
                    dismissSplash();
                }
            }
        });

        // 启动进度 0-100，转给开屏页的进度条
        nativeAndroid.setExternalInterface("bootProgress", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                int p;
                // Example: " 42.7 " gives 42 and "150" gives 100. A null or non-numeric message
                // throws, and that update is dropped.
                try { p = Math.max(0, Math.min(100, (int) Double.parseDouble(message.trim()))); }
                catch (Exception e) { return; }
                runOnUiThread(() -> {
                    // After the splash is dismissed splashView is null, so later progress is
                    // ignored.
                    if (splashView != null) {
                        splashView.evaluateJavascript("bootSetProgress(" + p + ")", null);
                    }
                });
            }
        });

        // 监听引擎错误
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });

        // 监听RunTime抛出的js错误。
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });

        // 在主线程用 ACTION_VIEW 打开链接，失败时提示
        nativeAndroid.setExternalInterface("@openUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG, "openUrl: " + message);
                runOnUiThread(() -> {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(message.trim())));
                    } catch (Exception e) {
                        Log.e(TAG, "openUrl failed: " + message, e);
                        showToast("无法打开链接");
                    }
                });
            }
        });
    }

    // ========== JS → Native 命令分发 ==========
    private void handleJsCommand(String json) {
        try {
            // Expects an object such as {"cmd":"pay",...}. An unknown or missing cmd does nothing,
            // and malformed JSON is only logged.
            JSONObject cmd = new JSONObject(json);
            String command = cmd.optString("cmd", "");

            if ("jsReady".equals(command)) {
                jsReady = true;
                // The init event is sent on every jsReady, then the user is replayed or a login is
                // started.
                sendTbyToJs("init", 0, null, null, null);
                if (lastUserInfo != null) {
                    // 已登录，直接推送用户信息
                    pushUserInfoToJs();
                } else {
                    ensureLoginStarted();
                }
            } else if ("login".equals(command)) {
                // If a user is already known, it is pushed again and no new SDK login runs.
                if (lastUserInfo != null) {
                    pushUserInfoToJs();
                } else {
                    ensureLoginStarted();
                }
            } else if ("logout".equals(command)) {
                sdkLogout();
            } else if ("pay".equals(command)) {
                // The whole command object is passed on, so the pay and report fields sit beside
                // cmd at the top level.
                sdkPay(cmd);
            } else if ("report".equals(command)) {
                sdkReport(cmd);
            }
        } catch (JSONException e) {
            Log.e(TAG, "tbyFromJs 参数异常: " + json, e);
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        TaiBaiSdk.getInstance().getActivityLifecycle().onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        TaiBaiSdk.getInstance().getActivityLifecycle().onResume();

        // The SDK hears about the resume before the engine resumes. onPause forwards in the same
        // order.
        nativeAndroid.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaiBaiSdk.getInstance().getActivityLifecycle().onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        TaiBaiSdk.getInstance().getActivityLifecycle().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TaiBaiSdk.getInstance().getActivityLifecycle().onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TaiBaiSdk.getInstance().getActivityLifecycle().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaiBaiSdk.getInstance().getActivityLifecycle().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TaiBaiSdk.getInstance().getActivityLifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TaiBaiSdk.getInstance().getActivityLifecycle().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TaiBaiSdk.getInstance().getActivityLifecycle().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK sees every touch before normal dispatch, and its return value is ignored.
        TaiBaiSdk.getInstance().getActivityLifecycle().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before the activity's own teardown runs.
        TaiBaiSdk.getInstance().getActivityLifecycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to the SDK exit flow instead of finishing the activity.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            sdkExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
