/*
 * Shows the page passed in the "URL" extra inside a WebView and reacts to the links the user taps.
 * In normal mode, taps on Yahoo stock quote links open a dialog that leads to a stock detail
 * screen. In "CATCH" mode, taps on links that contain "2330" offer to return the link to the
 * caller through setResult. After each page loads, injected JavaScript sends the page HTML back
 * through the HTMLOUT bridge. The bridge extracts stock ids and posts them to MyHandler, which
 * updates the grid button. A persisted desktop flag chooses between a desktop and a mobile user
 * agent, and toggling it reloads the start URL.
 */
package com.mirirel.stockinformation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.news.NewsWebViewUtils;
import com.mirirel.stockinformation.userstock.FragmentStockGrid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends FragmentActivity {

  /**
   * These six views are filled by ButterKnife.bind in onCreate, so they are null before that call.
   */
  @BindView(R.id.aw_webView)
  WebView webView;
  @BindView(R.id.aw_stock_grid_button)
  ImageButton gridButton;
  @BindView(R.id.aw_button_layout)
  LinearLayout buttonLayout;
  @BindView(R.id.aw_url_button)
  Button urlButton;
  @BindView(R.id.aw_desktop_checkbox)
  CheckBox desktopCheckbox;
  @BindView(R.id.adview)
  AdView adView;
  /**
   * Created in onCreate on the main thread, so messages posted from the JavaScript bridge are
   * handled on the UI thread.
   */
  private MyHandler handler;
  /**
   * Replaced with each new list from processHTML and handed to FragmentStockGrid when the grid
   * button is tapped.
   */
  private ArrayList<String> newsUrls;
  private String url;
  private boolean catchEnabled = false;
  /**
   * Set when the desktop toggle reloads the page, and consumed by the next onPageFinished so Back
   * does not return to pages loaded with the old user agent.
   */
  private boolean clearHistoryPending = false;

  @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    ButterKnife.bind(this);

    handler = new MyHandler(this);
    gridButton.setImageDrawable(GTools.buildCommunityIconSmall(this,
        Icon.gridLarge, ContextCompat.getColor(this, R.color.icon_normal)));
    newsUrls = new ArrayList<>();
    url = getIntent().getStringExtra("URL");
    catchEnabled = getIntent().getBooleanExtra("CATCH", false);
    urlButton.setVisibility(catchEnabled ? View.VISIBLE : View.GONE);
    boolean isAdOn = getIntent().getBooleanExtra("AD", false);

    // With no URL the WebView is left unconfigured and unloaded, and the ad view keeps whatever
    // visibility the layout gives it.
    if (url != null) {
      WebSettings settings = webView.getSettings();
      settings.setDomStorageEnabled(true);
      settings.setBuiltInZoomControls(true);
      settings.setJavaScriptEnabled(true);
      settings.setDisplayZoomControls(false);
      applyUserAgent(false);

      webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      // The bridge is registered only on API 18 and above; on older devices processHTML is never
      // called, so newsUrls stays empty.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        webView.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
      }
      webView.setWebViewClient(new WebViewClient() {
        // Both overloads funnel into handleUrl, covering the request-based callback on newer APIs
        // and the string-based one on older APIs.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
          String url = request.getUrl().toString();
          return handleUrl(url);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          return handleUrl(url);
        }

        // Delegates the proceed-or-cancel decision to NewsWebViewUtils using the WebView's current
        // URL. When that URL is null, this method calls neither on the handler.
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
          if (WebViewActivity.this.webView.getUrl() != null) {
            NewsWebViewUtils.verifyAndProceed(WebViewActivity.this, handler, WebViewActivity.this.webView.getUrl());
          }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
          // Clearing history here rather than at reload time waits until the reloaded page has
          // committed, so its entry becomes the only one left.
          if (clearHistoryPending) {
            clearHistoryPending = false;
            WebViewActivity.this.webView.clearHistory();
          }

          urlButton.setText(url);
          // hand the page HTML to processHTML, which collects the stock ids it links to
          webView.loadUrl("javascript:window.HTMLOUT.processHTML("
              + "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
      });
      webView.loadUrl(url);

      if (isAdOn)
        GTools.loadAds(this, adView);
      else
        adView.setVisibility(View.GONE);
    }

    // The saved state is applied before the listener is attached, so restoring the checkbox does
    // not trigger a reload.
    KeyValuePair<Long, String> ruleset = DBHelper.getUserConfig(this, "KEY_WEBVIEW_DESKTOP");
    desktopCheckbox.setChecked(ruleset != null && ruleset.getKey() > 0);
    desktopCheckbox.setOnCheckedChangeListener(this::onDesktopToggled);
  }

  /**
   * Saves the flag first, because applyUserAgent reads it back from the database instead of using
   * the checked argument.
   */
  private void onDesktopToggled(CompoundButton cb, boolean checked) {
    DBHelper.setUserConf(this, "KEY_WEBVIEW_DESKTOP", checked ? 1L : 0L, null);
    applyUserAgent(true);
  }

  /**
   * A stored key above 0 selects the desktop user agent; a missing row or a key of 0 selects the
   * mobile one. On reload it loads the start URL, not the current page.
   */
  private void applyUserAgent(boolean reload) {
    KeyValuePair<Long, String> ruleset = DBHelper.getUserConfig(this, "KEY_WEBVIEW_DESKTOP");
    if (ruleset != null && ruleset.getKey() > 0) {
      webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.98 Safari/537.36");
    } else {
      webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 6.0.1; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.98 Mobile Safari/537.36");
    }
    if (reload) {
      clearHistoryPending = true;
      webView.loadUrl(url);
    }
  }

  private boolean handleUrl(String url) {
    if (!catchEnabled) {
      if (url.startsWith("https://tw.stock.yahoo.com/q/q?s=")) {
        return handleYahooUrl(url);
      } else {
        return false;
      }
    } else {
      if (!url.contains("2330")
          || url.startsWith("https://www.google.com")
          || url.startsWith("http://www.google.com")) {
        return false;
      } else {
        new MaterialDialog.Builder(this)
            .content(url)
            .positiveText(R.string.select)
            .onPositive((dialog, action) -> openSelectedUrl(url, dialog, action))
            .negativeText(R.string.cancel)
            .show();

        return true;
      }
    }
  }

  /**
   * The chosen link goes back to the caller with RESULT_OK; the URL button instead returns the
   * current page with RESULT_CANCELED.
   */
  private void openSelectedUrl(String url, MaterialDialog dialog, DialogAction action) {
    Intent intent = new Intent();
    intent.putExtra("URL", url);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private boolean handleYahooUrl(String url) {
    // id is everything after the first "s=" up to the next "&". For example, "...q?s=1234" gives
    // "1234", and "...q?s=1234&x=1" gives "1234". An empty id loads the link in place.
    String id = url.substring(url.indexOf("s=") + 2).split("&", 2)[0];
    if (id.length() > 0) {
      new MaterialDialog.Builder(this)
          .positiveText(R.string.more)
          .onPositive((dialog, action) -> showStockFragment(id, dialog, action))
          .negativeText(R.string.goto_url)
          .onNegative((dialog, action) -> loadDialogUrl(url, dialog, action))
          .show();
    } else {
      webView.loadUrl(url);
    }
    // The handler always reports the link as handled; the page moves only through the dialog's
    // negative button or the empty-id branch.
    return true;
  }

  private void showStockFragment(String id, MaterialDialog materialDialog, DialogAction dialogAction) {
    // ETF and OETF types open the price screen, and every other type, including an unknown one,
    // opens the finance screen.
    Stock.TYPE_STOCK stockType = DBHelper.getStockType(this, id);
    if (stockType == Stock.TYPE_STOCK.ETF || stockType == Stock.TYPE_STOCK.OETF) {
      Stock.showFragmentContainer(this, id, "TAG_PRICE_FRAGMENT",
          false, null, null);
    } else {
      Stock.showFragmentContainer(this, id, "TAG_FINANCE_FRAGMENT",
          false, null, null);
    }
  }

  private void loadDialogUrl(String url, MaterialDialog materialDialog, DialogAction dialogAction) {
    webView.loadUrl(url);
  }

  @Override
  protected void onPause() {
    // Ad lifecycle calls are made only while the ad is visible, which means only when ads were
    // requested through the "AD" extra.
    if (adView.getVisibility() == View.VISIBLE) adView.pause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (adView.getVisibility() == View.VISIBLE) adView.resume();
  }

  @Override
  protected void onDestroy() {
    if (adView.getVisibility() == View.VISIBLE) adView.destroy();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Back steps through the WebView's own history first and leaves the activity only when no
    // earlier page remains.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @OnClick
  public void onClick(View view) {
    switch (view.getId()) {
      // The grid dialog receives the stock ids collected from the most recently processed page.
      case R.id.aw_stock_grid_button:
        FragmentStockGrid.newInstance(newsUrls).show(getSupportFragmentManager(), "");
        break;
      case R.id.aw_url_button:
        Intent intent = new Intent();
        intent.putExtra("URL", webView.getUrl());
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
        break;
    }
  }

  public class JavaScriptInterface {
    @JavascriptInterface
    public void processHTML(String html) {
      ArrayList<String> urls = new ArrayList<>();
      String regex = "http://tw.stock.yahoo.com/rss/s/\\d+";
      Pattern pattern = Pattern.compile(regex);
      Matcher matcher = pattern.matcher(html);
      while (matcher.find()) {
        urls.add(matcher.group().substring(32));
      }
      // WebView calls bridge methods off the UI thread, so the list is passed through the handler
      // instead of touching views here.
      handler.sendMessage(handler.obtainMessage(0, urls));
    }
  }

  public static class MyHandler extends Handler {

    /**
     * A weak reference keeps queued messages from holding a finished activity in memory; once it
     * is collected, messages are dropped.
     */
    WeakReference<WebViewActivity> activityRef;

    MyHandler(WebViewActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message message) {
      WebViewActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      activity.newsUrls = (ArrayList<String>) message.obj;
      // An empty list hides the grid button, so a page with no stock links offers no grid.
      if (activity.newsUrls.size() > 0) {
        activity.gridButton.setVisibility(View.VISIBLE);
      } else {
        activity.gridButton.setVisibility(View.GONE);
      }
    }
  }
}
