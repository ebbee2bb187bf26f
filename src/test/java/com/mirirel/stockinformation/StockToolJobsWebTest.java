/*
 * Robolectric tests that start the stock web page and the in-app browser from the intents the
 * container sends, and check the pages they load and the results they return. The tests reuse
 * StockToolJobsContainerTest's helpers to open containers and act on views, and build each
 * activity from the captured intent.
 */
package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.StockToolJobsContainerTest.click;
import static com.mirirel.stockinformation.StockToolJobsContainerTest.idle;
import static com.mirirel.stockinformation.StockToolJobsContainerTest.latestMaterialDialog;
import static com.mirirel.stockinformation.StockToolJobsContainerTest.newest;
import static com.mirirel.stockinformation.StockToolJobsContainerTest.open;
import static com.mirirel.stockinformation.StockToolJobsContainerTest.page;
import static com.mirirel.stockinformation.StockToolJobsContainerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fragment.FragmentContainer;
import com.mirirel.stockinformation.fragment.FragmentFinance;
import com.mirirel.stockinformation.fragment.FragmentWebActivity;
import com.mirirel.stockinformation.userstock.FragmentStockGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import stubserver.StubServer;

/** The stock web page and the in-app browser, started with the app's own intents. */
@RunWith(RobolectricTestRunner.class)
public class StockToolJobsWebTest {

    /**
     * Reads the text of a TextView in an activity, not in a fragment.
     */
    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A URL button's page shows the stock and holding, steps to the next stock and hands it back. */
    @Test
    public void stockWebPageShowsHoldingStepsAndReturnsStock() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            // The holding is written into the first group that 2412 belongs to.
            long group = DBHelper.getStockGroups(main, "2412").get(0).id;
            // 2412 is held as 1000 shares at a cost of 200000, 3045 is not held, and 4904 is held
            // as 1000 shares at a cost of 1000.
            DBHelper.updateUserStock(main, group, "2412", 1000, 200000);
            DBHelper.updateUserStock(main, group, "4904", 1000, 1000);
            // The slot is stored in the same name, _GAP_, prefix, _GAP_, suffix form that the
            // editor writes.
            DBHelper.setUserConf(main, "user_define_url_1", 0L, "Quote_GAP_https://example.com/q?code=_GAP_&tab=k");
            // With this list, the next button steps from 2412 to 3045 and then to 4904.
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", Arrays.asList("2412", "3045", "4904"));
            click(container, R.id.fc_define1_button);
            ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();

            // The activity is built from the captured request, so it sees exactly the extras the
            // container sent.
            FragmentWebActivity web = Robolectric.buildActivity(FragmentWebActivity.class, request.intent).setup().get();
            WebView page = web.findViewById(R.id.fw_webView);
            assertEquals("https://example.com/q?code=2412&tab=k", shadowOf(page).getLastLoadedUrl());
            assertEquals("示範電信", shown(web, R.id.fw_stock_textview));
            assertEquals(View.VISIBLE, web.findViewById(R.id.fw_portfolio_layout).getVisibility());
            assertEquals("1,000", shown(web, R.id.fw_amount_textview));
            assertEquals("200,000", shown(web, R.id.fw_cost_textview));
            assertEquals(main.getColor(R.color.text_highlight), ((TextView) web.findViewById(R.id.fw_balance_textview)).getCurrentTextColor());
            // The next label shows the name of the following stock in the list.
            assertEquals(DBHelper.getStockName(main, "3045"), shown(web, R.id.fw_next_textview));

            web.findViewById(R.id.fw_next_textview).performClick();
            idle();
            assertEquals("https://example.com/q?code=3045&tab=k", shadowOf(page).getLastLoadedUrl());
            // 3045 has no holding, so the portfolio summary is hidden.
            assertEquals(View.GONE, web.findViewById(R.id.fw_portfolio_layout).getVisibility());
            // Each step sets an OK result that carries the new stock id under STOCK.
            assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
            assertEquals("3045", shadowOf(web).getResultIntent().getStringExtra("STOCK"));
            // The result is handed back to the main activity, as the system would do. The open
            // container then switches to the returned stock.
            shadowOf(main).receiveResult(request.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
            idle();
            assertEquals("3045", text(container, R.id.fc_stock_textview));

            // a held stock after an unheld one shows its summary again, a gain in the normal colour
            web.findViewById(R.id.fw_next_textview).performClick();
            idle();
            assertEquals(View.VISIBLE, web.findViewById(R.id.fw_portfolio_layout).getVisibility());
            assertEquals(main.getColor(R.color.text_normal), ((TextView) web.findViewById(R.id.fw_balance_textview)).getCurrentTextColor());
        }
    }

    /** The browser loads Yahoo's page, keeps the desktop choice, opens linked stocks and lists RSS ids. */
    @Test
    public void browserLoadsPageOpensStockLinksAndGridOfListedIds() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            // Tapping the news button for 1101 starts the browser intent that is used below.
            click(open(main, "1101", "TAG_FUND_FRAGMENT", null), R.id.fc_news_button);
            Intent intent = shadowOf(main).getNextStartedActivity();

            WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            WebView page = browser.findViewById(R.id.aw_webView);
            assertEquals("https://tw.stock.yahoo.com/q/h?s=1101", shadowOf(page).getLastLoadedUrl());
            // The intent sets AD to false, so the ad view is hidden. The URL button is hidden as
            // well.
            assertEquals(View.GONE, browser.findViewById(R.id.adview).getVisibility());
            assertEquals(View.GONE, browser.findViewById(R.id.aw_url_button).getVisibility());

            // Toggling desktop mode stores 1 under KEY_WEBVIEW_DESKTOP and changes the user agent
            // to one that contains X11.
            browser.findViewById(R.id.aw_desktop_checkbox).performClick();
            idle();
            assertEquals(1L, (long) DBHelper.getUserConfig(browser, "KEY_WEBVIEW_DESKTOP").getKey());
            assertTrue(page.getSettings().getUserAgentString().contains("X11"));

            // The page's client takes over the loading of a Yahoo quote link for 2412 and asks
            // first with a dialog. Confirming opens 2412's container in the browser at its finance
            // page.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://tw.stock.yahoo.com/q/q?s=2412"));
            latestMaterialDialog().getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            FragmentContainer stock = newest(browser.getSupportFragmentManager(), FragmentContainer.class);
            assertEquals("2412", text(stock, R.id.fc_stock_textview));
            page(stock, FragmentFinance.class);

            // HTMLOUT is the name under which the page's JavaScript reaches processHTML.
            WebViewActivity.JavaScriptInterface bridge = (WebViewActivity.JavaScriptInterface) shadowOf(page).getJavascriptInterface("HTMLOUT");
            // Two RSS addresses are fed in, one inside a link and one as plain text. Their stock
            // ids make the grid button visible.
            bridge.processHTML("<head><a href=\"http://tw.stock.yahoo.com/rss/s/2412\">rss</a> http://tw.stock.yahoo.com/rss/s/3045</head>");
            idle();
            View grid = browser.findViewById(R.id.aw_stock_grid_button);
            assertEquals(View.VISIBLE, grid.getVisibility());
            // Tapping the grid button opens a FragmentStockGrid in the browser's fragment manager.
            grid.performClick();
            idle();
            newest(browser.getSupportFragmentManager(), FragmentStockGrid.class);
        }
    }
}
