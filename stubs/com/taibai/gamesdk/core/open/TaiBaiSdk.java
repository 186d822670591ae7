// Stand-in for the TaiBai game SDK, a sign-in, billing and exit service that no registry serves.
// Init succeeds; login signs in a guest with an id and token made at that login; pay never
// charges and answers unpaid unless a test's own call says otherwise; role reports and orders are
// logged under the tag "TaiBaiSdk"; exit asks in a dialog.
package com.taibai.gamesdk.core.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.taibai.gamesdk.core.open.entity.TaiBaiPayInfo;
import com.taibai.gamesdk.core.open.entity.TaiBaiRoleInfo;
import com.taibai.gamesdk.core.open.entity.TaiBaiUserInfo;
import com.taibai.gamesdk.core.open.listener.TaiBaiCallback;
import com.taibai.gamesdk.core.open.listener.TaiBaiExitCallback;
import com.taibai.gamesdk.core.open.listener.TaiBaiLoginCallback;

import java.util.UUID;

public class TaiBaiSdk {

    private static final String TAG = "TaiBaiSdk";

    public static final int CODE_NOT_SIGNED_IN = 1001;
    public static final int CODE_UNPAID = 2001;

    private static final TaiBaiSdk INSTANCE = new TaiBaiSdk();

    private final ActivityLifecycle activityLifecycle = new ActivityLifecycle();
    private final Sdk sdk = new Sdk();

    public static TaiBaiSdk getInstance() {
        return INSTANCE;
    }

    public ActivityLifecycle getActivityLifecycle() {
        return activityLifecycle;
    }

    public Sdk getSdk() {
        return sdk;
    }

    /** Takes the activity's lifecycle calls. */
    public static class ActivityLifecycle {
        private void log(String call) {
            Log.i(TAG, "lifecycle " + call);
        }

        public void onCreate(Activity activity, Bundle savedInstanceState) {
            log("onCreate");
        }

        public void onStart() {
            log("onStart");
        }

        public void onResume() {
            log("onResume");
        }

        public void onPause() {
            log("onPause");
        }

        public void onStop() {
            log("onStop");
        }

        public void onRestart() {
            log("onRestart");
        }

        public void onNewIntent(Intent intent) {
            log("onNewIntent");
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            log("onActivityResult");
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            log("onRequestPermissionsResult");
        }

        public void onSaveInstanceState(Bundle outState) {
            log("onSaveInstanceState");
        }

        public void onConfigurationChanged(Configuration newConfig) {
            log("onConfigurationChanged");
        }

        public void dispatchTouchEvent(MotionEvent ev) {
            log("dispatchTouchEvent");
        }

        public void onDestroy() {
            log("onDestroy");
        }
    }

    /** Sign-in, pay, role report and exit. */
    public static class Sdk {
        private Activity activity;
        private TaiBaiLoginCallback<TaiBaiUserInfo> loginCallback;
        private TaiBaiUserInfo user;
        private boolean answerPaid;

        public void sdkInit(Activity activity, TaiBaiCallback<String> callback) {
            this.activity = activity;
            answerPaid = false;
            Log.i(TAG, "init");
            callback.onSuccess("init");
        }

        public void sdkLogin(TaiBaiLoginCallback<TaiBaiUserInfo> callback) {
            loginCallback = callback;
            String id = UUID.randomUUID().toString().substring(0, 8);
            user = new TaiBaiUserInfo("guest-" + id, UUID.randomUUID().toString(), "Guest " + id);
            Log.i(TAG, "login " + user);
            callback.onLoginSuccess(user);
        }

        public void sdkLogout() {
            if (user == null) {
                loginCallback.onLogoutFail(CODE_NOT_SIGNED_IN, "nobody is signed in");
                return;
            }
            Log.i(TAG, "logout " + user);
            user = null;
            loginCallback.onLogoutSuccess();
        }

        public void sdkReportRoleInfo(TaiBaiRoleInfo roleInfo) {
            Log.i(TAG, "report " + roleInfo);
        }

        public void sdkPay(TaiBaiPayInfo payInfo, TaiBaiCallback<Void> callback) {
            Log.i(TAG, "pay " + payInfo);
            if (answerPaid) {
                callback.onSuccess(null);
            } else {
                callback.onFail(CODE_UNPAID, "unpaid: this stand-in takes no payment");
            }
        }

        /** For tests only: makes pay answer paid until the next init. */
        public void answerPaidForTest(boolean paid) {
            answerPaid = paid;
        }

        public void sdkExitGame(TaiBaiExitCallback callback) {
            new AlertDialog.Builder(activity)
                    .setMessage("确定退出游戏吗？")
                    .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                    .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                    .show();
        }
    }
}
