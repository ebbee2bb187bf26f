/*
 * Connects a WebViewActivity's view fields to views found by id inside a source view. It also
 * sends clicks on the URL button and the grid button to the activity's onClick. The constructor
 * looks up each required view and casts it to the field's type. It keeps the two clickable views
 * so unbind can later remove their listeners. unbind clears every bound field and both listeners.
 * It works once only: a second call throws IllegalStateException because target is already null.
 */
package com.mirirel.stockinformation;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class WebViewActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null value marks the bindings as released.
     */
    private com.mirirel.stockinformation.WebViewActivity target;
    /**
     * Kept so unbind can detach the click listener set on this view.
     */
    private View urlButtonView;

    private View gridButtonView;

    public WebViewActivity_ViewBinding(com.mirirel.stockinformation.WebViewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // quoted text names the field in that failure.
        target.webView = Utils.findRequiredViewAsType(source, R.id.aw_webView, "field 'webView'", WebView.class);
        target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.aw_button_layout, "field 'buttonLayout'", LinearLayout.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'adView'", AdView.class);
        target.desktopCheckbox = Utils.findRequiredViewAsType(source, R.id.aw_desktop_checkbox, "field 'desktopCheckbox'", CheckBox.class);
        // Looked up as a plain View first because the same view feeds both the field and the
        // listener; castView then checks that it is a Button.
        View view = Utils.findRequiredView(source, R.id.aw_url_button, "field 'urlButton' and method 'onClick'");
        target.urlButton = Utils.castView(view, R.id.aw_url_button, "field 'urlButton'", Button.class);
        urlButtonView = view;
        // DebouncingOnClickListener ignores further clicks until clicks are re-enabled, so rapid
        // repeated taps reach the activity once.
        urlButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Both buttons call the same activity onClick, so that method must tell them apart by the
        // view it receives.
        view = Utils.findRequiredView(source, R.id.aw_stock_grid_button, "field 'gridButton' and method 'onClick'");
        target.gridButton = Utils.castView(view, R.id.aw_stock_grid_button, "field 'gridButton'", ImageButton.class);
        gridButtonView = view;
        gridButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled first, and a repeated unbind is then
        // detected.
        com.mirirel.stockinformation.WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.buttonLayout = null;
        target.adView = null;
        target.desktopCheckbox = null;
        target.urlButton = null;
        target.gridButton = null;

        // Removing the listener drops the anonymous class's hold on the activity, which it
        // captured as target.
        urlButtonView.setOnClickListener(null);
        urlButtonView = null;

        gridButtonView.setOnClickListener(null);
        gridButtonView = null;
    }
}
