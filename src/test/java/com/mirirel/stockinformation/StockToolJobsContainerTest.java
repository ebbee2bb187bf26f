/*
 * Robolectric tests that start the app against a stub server, open a stock's container the same
 * way the app does, then press its buttons and tabs. Each test checks what the database, the
 * started intents and the views show afterwards. The static helpers below are shared: they run the
 * main looper after each action, find views by id, and lay out lists so their rows exist.
 * StockToolJobsWebTest imports them too. Each test holds its StubServer in try-with-resources, so
 * the server is closed when the test ends, even when it fails.
 */
package com.mirirel.stockinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockNews;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fragment.DialogUserDefineURL;
import com.mirirel.stockinformation.fragment.FragmentContainer;
import com.mirirel.stockinformation.fragment.FragmentHolder;
import com.mirirel.stockinformation.fragment.FragmentNews;
import com.mirirel.stockinformation.fragment.FragmentOvertrade;
import com.mirirel.stockinformation.fragment.FragmentPortfolioEdit;
import com.mirirel.stockinformation.fragment.FragmentRevenue;
import com.mirirel.stockinformation.fragment.FragmentStockCategory;
import com.mirirel.stockinformation.fragment.FragmentWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The pages and tools of the stock container, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class StockToolJobsContainerTest {

    /** Runs the main looper; with paused frames (a spinning dialog), it moves the clock a bit. */
    static void idle() {
        // A plain idle() runs only what is due now, so with paused frames the clock has to be
        // moved before any frame callback can run.
        if (ShadowChoreographer.isPaused())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        else
            shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits on work done off the main thread, such as downloads from the stub server. The
     * condition is checked before any idling, so a condition that is already true returns at once,
     * and an exception thrown by the Callable ends the wait.
     */
    static void poll(String what, Callable<Boolean> done) throws Exception {
        // The 20 second limit is wall-clock time, not the looper's clock, because the awaited work
        // runs on real threads.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError(what + " did not happen in time");
            // Each round first runs the main looper, so results posted back to it are applied. It
            // then sleeps 50 ms so the other threads can make progress.
            idle();
            Thread.sleep(50);
        }
    }

    /** The newest fragment of a type in a fragment manager. */
    static <T extends Fragment> T newest(FragmentManager manager, Class<T> type) {
        // getFragments lists fragments in the order they were added, so searching from the end
        // returns the most recently added match, for example a second container opened from the
        // first one.
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--)
            if (type.isInstance(fragments.get(i)))
                return type.cast(fragments.get(i));
        // On failure the message lists the fragments found, to show what was open instead.
        throw new AssertionError("no " + type.getSimpleName() + " in " + fragments);
    }

    /** Opens the container for a stock as the app does and returns it once shown. */
    static FragmentContainer open(MainActivity main, String stock, String tag, List<String> list) {
        // A given list is copied into a new ArrayList, and null is passed on as null.
        Stock.showFragmentContainer(main, stock, tag, true, null,
                list == null ? null : new java.util.ArrayList<>(list));
        // Idling lets the container's fragment transaction commit, so newest can find it.
        idle();
        return newest(main.getSupportFragmentManager(), FragmentContainer.class);
    }

    /** The page the container shows. */
    static <T extends Fragment> T page(FragmentContainer container, Class<T> type) {
        // StockPageJobsTest.tab finds which page the container is showing. A wrong type fails the
        // test, and the message names the page that was shown instead.
        Fragment shown = StockPageJobsTest.tab(container);
        assertTrue("shown page is " + shown, type.isInstance(shown));
        return type.cast(shown);
    }

    static <T extends View> T find(Fragment fragment, int id) {
        // requireView throws when the fragment has no view yet. The result is cast to whatever
        // type the caller assigns it to, so asking for the wrong view type fails at that
        // assignment.
        return fragment.requireView().findViewById(id);
    }

    static void click(Fragment fragment, int id) {
        // Every click is followed by idle(), so the posted effects are in place before the next
        // assertion.
        find(fragment, id).performClick();
        idle();
    }

    static void longClick(Fragment fragment, int id) {
        find(fragment, id).performLongClick();
        idle();
    }

    /** Lays out a list and returns its row at position (rows exist only after layout). */
    static View row(RecyclerView list, int position) {
        // The list is measured and laid out at an exact 1080 by 1920 size, so the RecyclerView
        // binds its visible rows. A position that falls beyond that height has no holder, and the
        // assertion fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    static MaterialDialog latestMaterialDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The newest dialog must be a MaterialDialog that is still showing. A dismissed or
        // different dialog fails the test, and the message names it.
        assertTrue("latest dialog is " + dialog, dialog instanceof MaterialDialog && dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) find(fragment, id)).getText().toString();
    }

    /** A held stock's news tab lists its stored news; an unheld stock opens Yahoo's page. */
    @Test
    public void newsTabListsHeldStockNewsAndOpensArticle() throws Exception {
        // StubServer serves AppStart.DATA for the whole test and is closed when the block ends.
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            // The app stores news for 2412 in the background after start, so the test waits until
            // the database has some before opening the tab.
            poll("news of 2412", () -> DBHelper.queryNews(main, "2412", null, false, -1).size() > 0);
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            click(container, R.id.fc_news_button);
            RecyclerView list = find(page(container, FragmentNews.class), R.id.fn_news_recyclerview);
            List<StockNews.News> stored = DBHelper.queryNews(main, "2412", null, false, -1);
            // The list must show exactly the stored news, one row for each item.
            assertEquals(stored.size(), list.getAdapter().getItemCount());
            clickRow(list, 0);
            Intent article = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(stored.get(0).url, article.getStringExtra("URL"));
            // Opening an article also marks the first stored item as viewed in the database.
            assertTrue(DBHelper.queryNews(main, "2412", null, false, -1).get(0).isViewed);

            // The first container is dismissed, so the next open creates a fresh container for
            // 1101.
            container.dismiss();
            idle();
            click(open(main, "1101", "TAG_FUND_FRAGMENT", null), R.id.fc_news_button);
            Intent yahoo = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), yahoo.getComponent().getClassName());
            assertEquals("https://tw.stock.yahoo.com/q/h?s=1101", yahoo.getStringExtra("URL"));
            // The default passed is true, so reading false proves the AD extra is present and set
            // to false.
            assertFalse(yahoo.getBooleanExtra("AD", true));
        }
    }

    /** The category tab lists the stock's categories, their members, and opens a member. */
    @Test
    public void categoryTabOpensMemberStockWithItsCategory() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            // A long press on the news button, rather than a tap, shows the category page.
            longClick(container, R.id.fc_news_button);
            FragmentStockCategory category = page(container, FragmentStockCategory.class);
            RecyclerView categories = find(category, R.id.fsc_category_recyclerview);
            assertEquals(DBHelper.getStockCategories(main, "2412").size(), categories.getAdapter().getItemCount());
            clickRow(categories, 0);
            // The members are those of the first category, the one just tapped.
            List<String> members = DBHelper.getStockCategories(main, "2412").get(0).stocks;
            RecyclerView stocks = find(category, R.id.fsc_stock_recyclerview);
            assertEquals(members.size(), stocks.getAdapter().getItemCount());
            // Tapping member 1 opens a new container. The next button then steps to member 2, so
            // this category needs at least three members.
            clickRow(stocks, 1);
            FragmentContainer member = newest(main.getSupportFragmentManager(), FragmentContainer.class);
            // The new container shows the tapped member and opens at its revenue page.
            assertEquals(members.get(1), text(member, R.id.fc_stock_textview));
            page(member, FragmentRevenue.class);
            click(member, R.id.fc_next_button);
            assertEquals(members.get(2), text(member, R.id.fc_stock_textview));
        }
    }

    /** The holding tab steps the amount, adds to the cost and saves both. */
    @Test
    public void holdingTabSavesAmountAndCost() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            click(container, R.id.fc_holding_button);
            FragmentPortfolioEdit holding = page(container, FragmentPortfolioEdit.class);
            // Two steps up and one step down must leave the amount at 1000.
            click(holding, R.id.fpe_add_amount_button);
            click(holding, R.id.fpe_add_amount_button);
            click(holding, R.id.fpe_minus_amount_button);
            assertEquals("1000", text(holding, R.id.fpe_amount_edittext));
            // The cost button opens a dialog. The value entered there, 52000, is written into the
            // cost field when the dialog is confirmed.
            click(holding, R.id.fpe_add_cost_button);
            MaterialDialog costDialog = latestMaterialDialog();
            ((EditText) costDialog.findViewById(R.id.dce_amount_edittext)).setText("52000");
            costDialog.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            assertEquals("52000", text(holding, R.id.fpe_cost_edittext));

            // An amount that is not whole is refused on save; with a cost, only the amount is cleared.
            EditText amount = find(holding, R.id.fpe_amount_edittext);
            EditText cost = find(holding, R.id.fpe_cost_edittext);
            cost.setText("");
            amount.setText("1000.5");
            click(holding, R.id.fpe_save_button);
            // Saving 1000.5 with an empty cost field gives the wrong-format toast.
            assertEquals(main.getString(R.string.cost_amount_wrong_format), ShadowToast.getTextOfLatestToast());
            cost.setText("52000");
            // After the refused save, the amount field is empty and the cost typed back in is
            // kept.
            assertEquals("", text(holding, R.id.fpe_amount_edittext));
            assertEquals("52000", text(holding, R.id.fpe_cost_edittext));
            amount.setText("1000");
            click(holding, R.id.fpe_save_button);
            assertEquals(main.getString(R.string.update_ok), ShadowToast.getTextOfLatestToast());
            // The saved rows are merged into a single UserStock before its amount and cost are
            // compared.
            UserStock saved = UserStock.merge(UserStock.getUserStock(main, -1, "2412"));
            assertEquals(1000, saved.amount.intValue());
            assertEquals(52000, saved.cost.intValue());
            // The container's holding row shows the saved values with grouping separators, so 1000
            // appears as "1,000" and 52000 as "52,000".
            View shown = row(find(container, R.id.fc_holding_recyclerview), 0);
            assertEquals("1,000", ((TextView) shown.findViewById(R.id.ih_holding_textview)).getText().toString());
            assertEquals("52,000", ((TextView) shown.findViewById(R.id.ih_cost_textview)).getText().toString());
        }
    }

    /** The holders tab lists MOPS directors; a holder's name opens the stock it names. */
    @Test
    public void holdersTabListsDirectorsAndOpensNamedStock() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            // The loading dialog spins forever; frames then run only when the clock is moved.
            ShadowChoreographer.setPaused(true);
            // A long press on the holding button, rather than a tap, shows the holders page.
            longClick(container, R.id.fc_holding_button);
            RecyclerView holders = find(page(container, FragmentHolder.class), R.id.fh_recyclerview);
            // Off Android, Retrofit answers on OkHttp's thread; the adapter shares the parsed list.
            poll("holders of 2412", () -> holders.getAdapter().getItemCount() == 6);
            clickRow(holders, 0);
            FragmentContainer named = newest(main.getSupportFragmentManager(), FragmentContainer.class);
            // The first holder's name opens 6488, and the new container starts at its overtrade
            // page.
            assertEquals("6488", text(named, R.id.fc_stock_textview));
            page(named, FragmentOvertrade.class);
        }
    }

    /** The strategy dialog lists the stock's notes, saves Sell with a comment, and the button shows it. */
    @Test
    public void strategyDialogSavesPickAndComment() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            // One stored note for 2412 makes the strategy dialog's list show exactly one row.
            DBHelper.saveReportMark(main, "2412", 1760000000000L, "eps", "eps note");
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            click(container, R.id.fc_strategy_button);
            MaterialDialog dialog = latestMaterialDialog();
            RecyclerView notes = (RecyclerView) dialog.findViewById(R.id.dts_field_recyclerview);
            assertEquals(1, notes.getAdapter().getItemCount());
            // The Sell pick and the comment are both saved when the positive button is pressed.
            dialog.findViewById(R.id.dts_sell_button).performClick();
            ((EditText) dialog.findViewById(R.id.dts_comment_edittext)).setText("take profit");
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            assertEquals(UserStock.STRATEGY.SELL, DBHelper.getStockComment(main, "2412").getKey());
            assertEquals("take profit", DBHelper.getStockComment(main, "2412").getValue());
            // After saving, the strategy button's label changes to the Sell string.
            assertEquals(main.getString(R.string.sell), text(container, R.id.fc_strategy_button));
        }
    }

    /** Sharing as text sends the stock's name; as a snapshot it sends a stored image. */
    @Test
    public void shareSendsNameAsTextAndSnapshotAsImage() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            click(container, R.id.fc_share_button);
            // Row 0 of the share dialog is the text share. The chooser carries the actual share
            // intent in EXTRA_INTENT.
            clickRow(latestMaterialDialog().getRecyclerView(), 0);
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The shared text is the stock's name.
            assertEquals("示範電信", text.getStringExtra(Intent.EXTRA_TEXT));

            // Robolectric has no media store: the picture's stream is given here.
            Uri stored = Uri.parse("content://media/external/images/media/1");
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            shadowOf(main.getContentResolver()).registerOutputStream(stored, picture);
            click(container, R.id.fc_share_button);
            // Row 1 of the share dialog is the snapshot share. It sends an image type and the
            // stored Uri as its stream.
            clickRow(latestMaterialDialog().getRecyclerView(), 1);
            Intent image = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/*", image.getType());
            assertEquals(stored, image.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(picture.size() > 0);
        }
    }

    /** The layout settings hide the holding row and switch merge-revenue on. */
    @Test
    public void layoutSettingsHideHoldingAndMergeRevenue() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            // The holding row is visible before the settings change.
            assertEquals(View.VISIBLE, find(container, R.id.fc_holding_layout).getVisibility());
            click(container, R.id.fc_settings_button);
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The settings list has six entries. Here item 1 turns the holding row off and item 5
            // turns merge-revenue on.
            assertEquals(6, items.getAdapter().getCount());
            items.performItemClick(null, 1, 1);
            items.performItemClick(null, 5, 5);
            // Idling applies the two clicks, both to AppConfig and to the open container's layout.
            idle();
            assertFalse(AppConfig.isFragmentEnabled(main, FragmentContainer.FIELD_FC.HOLDING));
            assertEquals(View.GONE, find(container, R.id.fc_holding_layout).getVisibility());
            assertTrue(AppConfig.isMergeRevenue(main));
        }
    }

    /** A long-press sets up a URL button from the clipboard; a tap opens its page. */
    @Test
    public void urlButtonIsSetUpFromClipboardAndOpensPage() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            // an unset button shows its slot's number, and a tap opens the editor
            assertEquals("#1", text(container, R.id.fc_define1_button));
            click(container, R.id.fc_define1_button);
            // The editor opened by tapping slot 1 is closed without changes before slot 2 is set
            // up.
            click(newest(main.getSupportFragmentManager(), DialogUserDefineURL.class), R.id.dud_close_button);
            ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                    ClipData.newPlainText("", "https://example.com/quote?code=2330&tab=k"));
            // A long press on slot 2 opens the editor for that slot, which reads the clipboard URL
            // set just above.
            longClick(container, R.id.fc_define2_button);
            DialogUserDefineURL editor = newest(main.getSupportFragmentManager(), DialogUserDefineURL.class);
            click(editor, R.id.dud_paste_button);
            // Pasting splits the URL around the stock id it contains, 2330 here. The text before
            // the id becomes the prefix and the text after it becomes the suffix.
            assertEquals("https://example.com/quote?code=", text(editor, R.id.dud_prefix_edittext));
            assertEquals("&tab=k", text(editor, R.id.dud_suffix_edittext));
            ((EditText) find(editor, R.id.dud_name_edittext)).setText("Quote");
            click(editor, R.id.dud_close_button);
            // Closing the editor saves the slot under user_define_url_2 in the form name, _GAP_,
            // prefix, _GAP_, suffix.
            assertEquals("Quote_GAP_https://example.com/quote?code=_GAP_&tab=k",
                    DBHelper.getUserConfig(main, "user_define_url_2").getValue());
            assertEquals("Quote", text(container, R.id.fc_define2_button));

            click(container, R.id.fc_define2_button);
            // A tap on a set-up slot starts FragmentWebActivity for a result. The intent carries
            // the current stock id and the two URL parts.
            org.robolectric.shadows.ShadowActivity.IntentForResult page = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(FragmentWebActivity.class.getName(), page.intent.getComponent().getClassName());
            // The request code is asserted exactly as the app sends it.
            assertEquals(11541, page.requestCode);
            assertEquals("2412", page.intent.getStringExtra("ID"));
            assertEquals("https://example.com/quote?code=", page.intent.getStringExtra("URL1"));
            assertEquals("&tab=k", page.intent.getStringExtra("URL2"));
            assertTrue(page.intent.getBooleanExtra("AD", false));

            // an address that ends in the stock id keeps an empty suffix, and the page opens on the id
            ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                    ClipData.newPlainText("", "https://example.com/ta?s=6488"));
            // Here the clipboard URL ends with the id 6488, so nothing follows the id and the
            // suffix is empty.
            longClick(container, R.id.fc_define3_button);
            editor = newest(main.getSupportFragmentManager(), DialogUserDefineURL.class);
            click(editor, R.id.dud_paste_button);
            click(editor, R.id.dud_close_button);
            click(container, R.id.fc_define3_button);
            page = shadowOf(main).getNextStartedActivityForResult();
            assertEquals("", page.intent.getStringExtra("URL2"));
            // Starting the activity from the captured intent loads prefix plus 2412 plus the empty
            // suffix. The id comes from the intent, not from the pasted URL.
            FragmentWebActivity web = Robolectric.buildActivity(FragmentWebActivity.class, page.intent).setup().get();
            assertEquals("https://example.com/ta?s=2412",
                    shadowOf((WebView) web.findViewById(R.id.fw_webView)).getLastLoadedUrl());
        }
    }
}
