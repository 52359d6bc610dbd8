package com.cylalor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cylalor.application.LikesApp;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.activities.SplashActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Does the host's part of a run: the splash, the location answer, the main screen, waiting. */
public final class AppRun {
    private AppRun() {
    }

    /** Loops the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The static session state survives between tests in one sandbox: start each run clean. */
    public static void clearSession() {
        LikesApp.setCurrentCity(null);
        LikesApp.setCityList(null);
        LikesApp.setProfile(null);
        LikesApp.setCurrentLocation(null);
        LikesApp.setEventCategories(null);
        LikesApp.setPlaceCategories(null);
    }

    /**
     * Starts the splash, lets its two seconds pass once the data has come, and answers the
     * location request; returns the splash after it has finished.
     */
    public static Activity runSplash(boolean grantLocation) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil("the location request", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(splash.get()).getLastRequestedPermission() != null;
        });
        int requestCode = shadowOf(splash.get()).getLastRequestedPermission().requestCode;
        if (grantLocation)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.get().onRequestPermissionsResult(requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{grantLocation ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return splash.get();
    }

    /** Starts the MainActivity that the given activity started, as the host does. */
    public static MainActivity openStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null)
            throw new AssertionError("No activity was started");
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
