package org.cynovia.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import java.time.Duration;
import java.util.concurrent.Callable;

import org.cynovia.gamesdk.nativelib.ShadowGameSdkShell;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as its manifest does, and waits for what it does on other threads. */
public class App {
    /** The manifest's launcher activity, created through the Application subclass. */
    public static ActivityController<? extends GameActivity> launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends GameActivity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(GameActivity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Runs what GameSdkShell posted for 300 ms later, and what that posted in turn. */
    public static void runPosted() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until native code got a call that starts with prefix, and gives it. */
    public static String nativeCall(final String prefix) throws Exception {
        waitFor(() -> last(prefix) != null);
        return last(prefix);
    }

    /** A private field of target, or a static one when target is a Class. */
    public static Object field(Object target, String name) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** The app's ElexGameSdk plugin's GooglePlaySdk, to begin behind the signature check. */
    public static GooglePlaySdk googlePlaySdk() throws Exception {
        for (Object plugin : (java.util.List<?>) field(GameSdkShell.class, "_allList")) {
            if (plugin.getClass().getSimpleName().equals("ElexGameSdk")) {
                return (GooglePlaySdk) field(field(plugin, "_impl"), "_googleplaysdk");
            }
        }
        throw new AssertionError("no ElexGameSdk plugin");
    }

    public static String last(String prefix) {
        String found = null;
        for (String call : ShadowGameSdkShell.calls) if (call.startsWith(prefix)) found = call;
        return found;
    }
}
