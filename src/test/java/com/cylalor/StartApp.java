package com.cylalor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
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

    /**
     * NATIVE graphics mode lets root.draw render real pixels, so the saved PNG shows the screen.
     */
    @Test
    public void start() throws Exception {
        StubApiServer server = StubApiServer.start();
        try {
            AppRun.clearSession();
            MainActivity main = AppRun.openStarted(AppRun.runSplash(true));
            // The page's list may not exist until its view is built, so it is checked for null
            // before its count is read.
            AppRun.idleUntil("the feed", () -> AppRun.pageList(main, AllFragment.class) != null
                    && AppRun.pageList(main, AllFragment.class).getCount() > 0);

            System.out.println("City: " + ((TextView) main.findViewById(R.id.city_selected)).getText());
            TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++)
                titles.add(String.valueOf(tabs.getTabAt(i).getText()));
            System.out.println("Tabs: " + titles);
            ListView list = AppRun.pageList(main, AllFragment.class);
            // At most five rows, and only rows laid out as child views, which can be fewer than
            // the adapter holds.
            for (int i = 0; i < Math.min(5, list.getChildCount()); i++)
                System.out.println("Feed row " + (i + 1) + ": " + AppRun.texts(list.getChildAt(i)));

            View root = main.getWindow().getDecorView();
            // Bitmap.createBitmap throws on a zero width or height, so the decor view must already
            // be laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if
            // target/ does not exist.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            // Stopped in finally so a failed wait or write does not leave the stub server running.
            server.stop();
        }
    }
}
