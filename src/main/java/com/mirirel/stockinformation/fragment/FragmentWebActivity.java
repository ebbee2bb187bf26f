/*
 * Shows a web page for one stock, built as urlPrefix + stockId + urlSuffix from the launching
 * intent. Above the page sit a portfolio panel and previous and next links that cycle through the
 * STOCK_LIST extra. A checkbox switches the user agent between desktop and mobile and stores the
 * choice in user config. In catch mode, tapping a matching link offers to finish the activity and
 * return that URL. In normal mode, quote links open a choice between the app's own stock screens
 * and the page. clearHistoryPending is set before each reload, and onPageFinished clears the web
 * history once that reload completes.
 */
package com.mirirel.stockinformation.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.news.NewsWebViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FragmentWebActivity extends FragmentActivity {

    @BindView(R.id.adview)
    AdView adView;
    @BindView(R.id.fw_webView)
    WebView webView;
    @BindView(R.id.fw_stock_textview)
    TextView stockTextView;
    @BindView(R.id.fw_prev_textview)
    TextView prevTextView;
    @BindView(R.id.fw_next_textview)
    TextView nextTextView;
    @BindView(R.id.fw_desktop_checkbox)
    CheckBox desktopCheckbox;
    @BindView(R.id.fw_portfolio_layout)
    View portfolioLayout;
    @BindView(R.id.fw_value_textview)
    TextView valueTextView;
    @BindView(R.id.fw_cost_textview)
    TextView costTextView;
    @BindView(R.id.fw_amount_textview)
    TextView amountTextView;
    @BindView(R.id.fw_balance_textview)
    TextView balanceTextView;
    @BindView(R.id.fw_return_rate_textview)
    TextView returnRateTextView;

    /**
     * prevStockId and nextStockId are recomputed by every refreshContent and are null until a
     * non-empty stock list is given.
     */
    private String stockId, prevStockId, nextStockId;
    private String urlPrefix;
    private String urlSuffix;
    /**
     * Read from the "CATCH" extra; it decides which branch handleUrl takes for every link the page
     * opens.
     */
    private boolean catchMode = false;
    /**
     * Set just before a reload and consumed by the next onPageFinished, which then clears the back
     * history.
     */
    private boolean clearHistoryPending = false;

    private ArrayList<String> stockList;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_webview);
        ButterKnife.bind(this);

        Drawable prevDrawable = GTools.buildGoogleIconSmall(this, Icon.navigateBefore,
                ContextCompat.getColor(this, R.color.text_normal));
        prevTextView.setCompoundDrawables(prevDrawable, null, null, null);
        Drawable nextDrawable = GTools.buildGoogleIconSmall(this, Icon.navigateNext,
                ContextCompat.getColor(this, R.color.text_normal));
        nextTextView.setCompoundDrawables(null, null, nextDrawable, null);

        stockId = getIntent().getStringExtra("ID");
        urlPrefix = getIntent().getStringExtra("URL1");
        urlSuffix = getIntent().getStringExtra("URL2");
        catchMode = getIntent().getBooleanExtra("CATCH", false);
        stockList = getIntent().getStringArrayListExtra("STOCK_LIST");

        boolean showAd = getIntent().getBooleanExtra("AD", false);

        if (stockId == null || urlPrefix == null) finish();

        KeyValuePair<Long, String> pair = DBHelper.getUserConfig(this, "KEY_WEBVIEW_DESKTOP");
        // The stored flag counts as desktop mode only when its key is positive; a missing entry
        // means mobile.
        desktopCheckbox.setChecked(pair != null && pair.getKey() > 0);

        // The listener is attached after setChecked, so restoring the saved state does not write
        // it back or trigger a reload.
        desktopCheckbox.setOnCheckedChangeListener((compoundButton, isChecked) ->
                saveDesktopMode(compoundButton, isChecked));

        if (showAd) {
            GTools.loadAds(this, adView);
        } else {
            adView.setVisibility(View.GONE);
        }

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);

        // Runs before the first load with refresh off, so the first page already uses the stored
        // agent and refreshContent runs only once here.
        applyUserAgent(false);

        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.background_normal));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads go through handleUrl; a true result stops the WebView from
                // loading the link itself.
                String url = request.getUrl().toString();
                return handleUrl(url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return handleUrl(url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler callback, SslError error) {
                // The decision to proceed or cancel is left to NewsWebViewUtils, which receives
                // the handler and the page's current URL.
                NewsWebViewUtils.verifyAndProceed(FragmentWebActivity.this, callback, webView.getUrl());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    webView.clearHistory();
                }
            }
        });

        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        refreshContent();
    }

    private void saveDesktopMode(CompoundButton compoundButton, boolean isChecked) {
        DBHelper.setUserConf(this, "KEY_WEBVIEW_DESKTOP", isChecked ? 1L : 0L, null);
        applyUserAgent(true);
    }

    /**
     * Reloads the whole screen for the current stockId: the name, the portfolio panel, the page,
     * and the previous and next links.
     */
    private void refreshContent() {
        stockTextView.setText(String.format(Locale.getDefault(), "%s", Stock.getName(this, stockId)));
        Calendar date = DBHelper.getLastTradeDay(this);
        Stock stockToday = Stock.getInstance(this, stockId, date);

        ArrayList<UserStock> userStockItems = UserStock.getUserStock(FragmentWebActivity.this, -1L, stockId);

        UserStock mergedItem = null;
        try {
            mergedItem = UserStock.merge(userStockItems);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The panel is shown only when the setting is on, the merge did not throw, and the held
        // amount or the cost is above zero.
        if (AppConfig.isShowBalanceInNews(this) && mergedItem != null &&
                (mergedItem.amount.compareTo(BigDecimal.ZERO) > 0 || mergedItem.cost.compareTo(BigDecimal.ZERO) > 0)) {
            DecimalFormat dfAmount = new DecimalFormat("#,###,###");
            DecimalFormat dfBalance = new DecimalFormat("+#,###,###;-#,###,###");

            // Example: amount 1000 at a price of 50 gives a value of 50000; with a cost of 40000
            // the balance is 10000, shown as "+10,000" through the signed pattern.
            BigDecimal value = mergedItem.amount.multiply(stockToday.price);
            BigDecimal balance = value.subtract(mergedItem.cost);

            valueTextView.setText(dfAmount.format(value));
            costTextView.setText(dfAmount.format(mergedItem.cost));
            amountTextView.setText(dfAmount.format(mergedItem.amount));
            balanceTextView.setText(dfBalance.format(balance));

            StringBuilder ret = new StringBuilder();
            if (mergedItem.cost.compareTo(BigDecimal.ZERO) > 0) {
                if (balance.compareTo(BigDecimal.ZERO) > 0) {
                    ret.append("+");
                }
                // Balance times 100 divided by cost, kept to 4 decimals and printed with one.
                // Continuing the example, 1000000 / 40000 = 25.0000, which is shown as "+25.0%". A
                // zero cost skips the division and shows the unavailable text instead.
                ret.append(String.format(Locale.getDefault(), "%.1f%%", balance.multiply(new BigDecimal(100))
                        .divide(mergedItem.cost, 4, RoundingMode.HALF_UP)));
            } else {
                ret.append(getString(R.string.value_unavailable));
            }

            returnRateTextView.setText(ret.toString());

            if (balance.compareTo(BigDecimal.ZERO) < 0) {
                balanceTextView.setTextColor(ContextCompat.getColor(this, R.color.text_highlight));
                returnRateTextView.setTextColor(ContextCompat.getColor(this, R.color.text_highlight));
            } else {
                balanceTextView.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                returnRateTextView.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
            }
            portfolioLayout.setVisibility(View.VISIBLE);

        } else {
            portfolioLayout.setVisibility(View.GONE);
        }

        webView.getSettings().setTextZoom(120);
        webView.loadUrl(urlPrefix + stockId + urlSuffix);

        if (stockList != null && stockList.size() > 0) {
            // Indexes wrap around the list. For [A, B, C] with stockId A: prev is (0 + 3 - 1) % 3
            // = 2, which is C, and next is B. If stockId is not in the list, indexOf gives -1, so
            // prev is B and next is A.
            prevStockId = stockList.get((stockList.indexOf(stockId) + stockList.size() - 1) % stockList.size());
            nextStockId = stockList.get((stockList.indexOf(stockId) + 1) % stockList.size());

            // prevStockId can be null here only if the list itself holds a null entry.
            if (prevStockId == null) {
                prevTextView.setVisibility(View.INVISIBLE);
                nextTextView.setVisibility(View.INVISIBLE);
            } else {
                prevTextView.setVisibility(View.VISIBLE);
                prevTextView.setText(Stock.getName(this, prevStockId));
                nextTextView.setVisibility(View.VISIBLE);
                nextTextView.setText(Stock.getName(this, nextStockId));
            }

        } else {
            prevTextView.setVisibility(View.INVISIBLE);
            nextTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the desktop or mobile agent string from the checkbox. With refresh on, it reloads the
     * page and marks the history to be cleared once the new page finishes.
     */
    private void applyUserAgent(boolean refresh) {

        if (desktopCheckbox.isChecked()) {
            String viewChrome = getString(R.string.user_agent_pc);
            webView.getSettings().setUserAgentString(viewChrome);
        } else {
            String viewMobile = getString(R.string.user_agent_mobile);
            webView.getSettings().setUserAgentString(viewMobile);
        }

        if (refresh) {
            clearHistoryPending = true;
            refreshContent();
        }
    }

    private boolean handleUrl(String url) {
        if (catchMode) {
            // Catch mode intercepts only links that contain "2330" and do not start with the
            // google.com host over either scheme; it shows the URL with a select button and blocks
            // loading. Every other link loads normally.
            if (url.contains("2330") && (!url.startsWith("https://www.google.com") && !url.startsWith("http://www.google.com"))) {
                new MaterialDialog.Builder(this)
                        .content(url)
                        .positiveText(R.string.select)
                        .onPositive((dialog1, which) -> onStockChosen(url, dialog1, which))
                        .negativeText(R.string.cancel).show();
                return true;
            } else {
                return false;
            }
        } else {
            // Outside catch mode, only links with the quote prefix are intercepted;
            // showStockUrlDialog always returns true, so those links are never loaded directly.
            return url.startsWith("https://tw.stock.yahoo.com/q/q?s=") && showStockUrlDialog(url);
        }
    }

    /**
     * Returns the chosen link to the caller under "URL" and closes the activity.
     */
    private void onStockChosen(String url, MaterialDialog dialog, DialogAction which) {
        Intent data = new Intent();
        data.putExtra("URL", url);
        setResult(RESULT_OK, data);
        finish();
    }

    private boolean showStockUrlDialog(String url) {
        // The id is the text after the first "s=", up to the next "&". An empty id loads the link
        // directly instead of asking.
        String id = url.substring(url.indexOf("s=") + "s=".length()).split("&", 2)[0];
        if (id.length() > 0) {
            // For a link ending in "?s=ABC&t=1" the id is "ABC". The positive button opens the
            // app's stock screen for that id, and the negative button loads the link in this
            // WebView.
            new MaterialDialog.Builder(this).positiveText(R.string.more)
                    .onPositive((dialog1, which) -> openStockPage(id, dialog1, which))
                    .negativeText(R.string.goto_url)
                    .onNegative((dialog1, which) -> loadChosenUrl(url, dialog1, which)).show();
        } else {
            webView.loadUrl(url);
        }
        return true;
    }

    private void openStockPage(String id, MaterialDialog dialog, DialogAction which) {
        Stock.TYPE_STOCK type = DBHelper.getStockType(this, id);
        // ETF and OETF ids open the price screen; every other type, including an unknown one,
        // opens the finance screen.
        if (type == Stock.TYPE_STOCK.ETF || type == Stock.TYPE_STOCK.OETF) {
            Stock.showFragmentContainer(this, id, "TAG_PRICE_FRAGMENT", false, null, null);
        } else {
            Stock.showFragmentContainer(this, id, "TAG_FINANCE_FRAGMENT", false, null, null);
        }
    }

    private void loadChosenUrl(String url, MaterialDialog dialog, DialogAction which) {
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        // The ad stays GONE when the "AD" extra was false, so it is never loaded and these
        // lifecycle calls are skipped.
        if (adView.getVisibility() == View.VISIBLE) {
            // 為 AdView 執行 pause() 以節省 CPU 與網路資源
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView.getVisibility() == View.VISIBLE) {
            // 為 AdView 執行 resume()，以重新啟動任何已暫停廣告資源
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView.getVisibility() == View.VISIBLE) {
            // 為 AdView 呼叫 destroy()，以釋放該 AdView 佔用的資源
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history before leaving the activity; history cleared after a
        // reload cannot be revisited.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.fw_next_textview, R.id.fw_prev_textview})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.fw_next_textview:
                if (nextStockId != null) {
                    // If the page URL still contains the current id, it is split at the first
                    // occurrence, so the next stock opens on the page the user navigated to. For
                    // "…/p?id=A&tab=2" with id A, the prefix becomes "…/p?id=" and the suffix
                    // becomes "&tab=2".
                    if (webView.getUrl().contains(stockId)) {
                        urlPrefix = webView.getUrl().substring(0, webView.getUrl().indexOf(stockId));
                        urlSuffix = webView.getUrl().substring(urlPrefix.length() + stockId.length());
                    }

                    stockId = nextStockId;
                    clearHistoryPending = true;
                    refreshContent();

                    // update data in parent activity
                    Intent data = new Intent();
                    data.putExtra("STOCK", stockId);
                    // Records the newly shown stock under "STOCK", replacing any earlier result,
                    // so the caller gets the last stock viewed.
                    setResult(RESULT_OK, data);
                }
                break;
            case R.id.fw_prev_textview:
                if (prevStockId != null) {
                    if (webView.getUrl().contains(stockId)) {
                        // Same split as for the next link, so both directions keep the page the
                        // user is on.
                        urlPrefix = webView.getUrl().substring(0, webView.getUrl().indexOf(stockId));
                        urlSuffix = webView.getUrl().substring(urlPrefix.length() + stockId.length());
                    }

                    stockId = prevStockId;
                    clearHistoryPending = true;
                    refreshContent();

                    // update data in parent activity
                    Intent data = new Intent();
                    data.putExtra("STOCK", stockId);
                    setResult(RESULT_OK, data);
                }
                break;
        }
    }
}
