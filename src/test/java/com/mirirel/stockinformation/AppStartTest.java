package com.mirirel.stockinformation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/**
 * The app starts from SplashActivity to MainActivity, imports the example data and shows its first
 * page. With -Dstart.picture=FILE it is also the README's start: it saves a picture of the window
 * and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startsFromLauncherImportsAndShowsCalendar() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            assertTrue(AppStart.showsCalendar(main));
            assertTrue(DBHelper.searchStock(main, "2412").size() > 0);
            // an ETF's row has no PE and still brings its profile
            assertNotNull(DBHelper.getStockProfile(main, "0050"));
            // the first import's dialog named a file it fetched
            String title = ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
            assertTrue(title, title.matches(main.getString(R.string.message_downloading, "\\w+(/\\w+)?\\.\\w+")));
            String picture = System.getProperty("start.picture");
            if (picture != null) {
                List<String> texts = AppStart.picture(main, picture);
                System.out.println("Picture of MainActivity's window: " + picture);
                System.out.println("Texts shown:\n  " + String.join("\n  ", texts));
            }
        }
    }
}
