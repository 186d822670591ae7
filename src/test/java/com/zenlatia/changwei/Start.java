package com.zenlatia.changwei;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: Robolectric is the host that launches the app here ({@code mvn -q test -Dtest=Start}).
 * It gives the device OpenGL ES 2.0, launches MainActivity to resumed, prints the app's log, runs the
 * main looper past the loading screen's 3 s and 60 s timers, and takes the activity down.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Launches MainActivity to resumed on a device with OpenGL ES 2.0, as Android does. */
    static ActivityController<MainActivity> launch() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> app = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        app.pause().stop().destroy();
    }
}
