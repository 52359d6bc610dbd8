package com.cylalor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.application.LikesApp;
import com.cylalor.models.BaseModel;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.activities.SplashActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Does the host's part of a run: the splash, the location answer, the main screen, waiting. */
public final class AppRun {
    private AppRun() {
    }

    /** Loops the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // A wall-clock deadline. The condition is checked before each idle, so one that already
        // holds costs only the final idle.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets other threads post their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the work that made the condition true has posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loops the main looper for half a second, so that the server's pending answers arrive. */
    public static void letAnswersArrive() {
        long end = System.currentTimeMillis() + 500;
        // The condition looks only at the clock: the looper keeps idling until half a second has
        // passed.
        idleUntil("the pending answers", () -> System.currentTimeMillis() > end);
    }

    /** Waits for a message dialog (not the loading one) to show and returns its message. */
    public static String dialogMessage() {
        idleUntil("a message dialog", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is also an AlertDialog, so it has to be ruled out by type.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * LikesApp's cached session survives between tests in one sandbox while the preferences do
     * not: forget the cache, as a new process would.
     */
    public static void clearSession() {
        try {
            for (Field field : LikesApp.class.getDeclaredFields()) {
                // && binds before ||, so this matches static fields named mCurrent… plus the three
                // named lists.
                if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("mCurrent")
                        || field.getName().matches("m(CityList|EventCategories|PlaceCategories)")) {
                    field.setAccessible(true);
                    // A null target is enough for a static field; each one ends up null.
                    field.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the splash, lets its two seconds pass once the data has come, and answers the
     * location request; returns the splash after it has finished.
     */
    public static Activity runSplash(boolean grantLocation) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil("the location request", () -> {
            // Each round moves the clock on by 500 ms, so the splash's two-second delay passes
            // within a few rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(splash.get()).getLastRequestedPermission() != null;
        });
        // The answer has to carry the request code the splash asked with.
        int requestCode = shadowOf(splash.get()).getLastRequestedPermission().requestCode;
        // The system's permission dialog is an activity of its own: the person answers it.
        shadowOf(splash.get()).getNextStartedActivity();
        if (grantLocation)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.get().onRequestPermissionsResult(requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{grantLocation ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return splash.get();
    }

    /** The list of the pager page of that class, as it is now; null while the page has no view. */
    public static ListView pageList(MainActivity main, Class<? extends Fragment> page) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (page.isInstance(fragment) && fragment.getView() != null)
                return (ListView) fragment.getView().findViewById(R.id.list);
        return null;
    }

    /** The position of the row with that title, or -1. */
    public static int row(AdapterView<?> list, String title) {
        for (int i = 0; i < list.getCount(); i++)
            if (((BaseModel) list.getItemAtPosition(i)).getTitle().equals(title))
                return i;
        return -1;
    }

    /** The visible texts in the view, joined by "|". */
    public static String texts(View view) {
        // A hidden view adds nothing, and neither do its children; visible "A", gone "B", visible
        // "C" give "A|C".
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                // Empty texts are skipped, so no "||" appears.
                if (!t.isEmpty())
                    sb.append(sb.length() == 0 ? "" : "|").append(t);
            }
        return sb.toString();
    }

    /** Starts the MainActivity that the given activity started, as the host does. */
    public static MainActivity openStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Takes the next started intent out of the queue; anything other than MainActivity fails.
        if (next == null || !next.getComponent().getClassName().equals(MainActivity.class.getName()))
            throw new AssertionError("MainActivity was not started: " + next);
        // Built from the started intent, so its extras reach MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
