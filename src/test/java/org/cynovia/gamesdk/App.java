package org.cynovia.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.cynovia.gamesdk.nativelib.ShadowGameSdkShell;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app and waits for its other threads. */
public class App {
    /** The manifest's launcher activity. */
    public static ActivityController<? extends GameActivity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls.asSubclass(GameActivity.class), intent).setup();
    }

    /** Runs what GameSdkShell posted 300 ms later. */
    public static void runPosted() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a native call starting with prefix; gives the last one. */
    public static String nativeCall(final String prefix) throws Exception {
        waitFor(() -> last(prefix) != null);
        return last(prefix);
    }

    public static String last(String prefix) {
        String found = null;
        for (String call : ShadowGameSdkShell.calls) if (call.startsWith(prefix)) found = call;
        return found;
    }

    /** A private field of target, or a static one when target is a Class. */
    public static Object field(Object target, String name) throws Exception {
        boolean isStatic = target instanceof Class;
        Field f = (isStatic ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(isStatic ? null : target);
    }

    /** ElexGameSdk's GooglePlaySdk, to begin behind the signature check. */
    public static GooglePlaySdk googlePlaySdk() throws Exception {
        Object elex = ((List<?>) field(GameSdkShell.class, "_allList")).get(1);
        return (GooglePlaySdk) field(field(elex, "_impl"), "_googleplaysdk");
    }
}
