package com.cylalor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.fragments.AllFragment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubApiServer;

/**
 * The app's start, not a test: the host's part of a launch under Robolectric. It starts the stub
 * API server, launches SplashActivity, grants location, opens the MainActivity the splash
 * started, waits for the feed, prints what the screen shows and saves a screenshot to
 * target/start-screen.png. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubApiServer server = StubApiServer.start();
        try {
            AppRun.clearSession();
            MainActivity main = AppRun.openStarted(AppRun.runSplash(true));
            AppRun.idleUntil("the feed", () -> feedList(main) != null && feedList(main).getCount() > 0);

            System.out.println("City: " + ((TextView) main.findViewById(R.id.city_selected)).getText());
            TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++)
                titles.add(String.valueOf(tabs.getTabAt(i).getText()));
            System.out.println("Tabs: " + titles);
            ListView list = feedList(main);
            for (int i = 0; i < Math.min(5, list.getChildCount()); i++)
                System.out.println("Feed row " + (i + 1) + ": " + texts(list.getChildAt(i)));

            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    private static ListView feedList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof AllFragment && fragment.getView() != null)
                return (ListView) fragment.getView().findViewById(R.id.list);
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty())
                    sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        return sb.toString();
    }
}
