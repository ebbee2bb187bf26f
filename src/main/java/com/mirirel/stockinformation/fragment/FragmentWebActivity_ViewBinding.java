/*
 * Connects a FragmentWebActivity to its inflated layout by looking up each required view by id and
 * storing it in the target's fields. The previous and next text views also get click listeners
 * that forward to the target's onClick. The constructor does all the binding, and unbind clears
 * it: it must run at most once per binding, because a second call throws.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.mirirel.stockinformation.R;

public class FragmentWebActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which is how a repeated unbind call is detected.
     */
    private FragmentWebActivity target;
    
    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View viewPrevTextView;
    
    private View viewNextTextView;
    
    public FragmentWebActivity_ViewBinding(FragmentWebActivity target, View source)
    {
        this.target = target;
        
        // The description string goes into the exception ButterKnife throws when the id is absent
        // from source or the view has a different type.
        target.webView = Utils.findRequiredViewAsType(source, R.id.fw_webView, "field 'webView'", WebView.class);
        target.valueTextView = Utils.findRequiredViewAsType(source, R.id.fw_value_textview, "field 'valueTextView'", TextView.class);
        target.amountTextView = Utils.findRequiredViewAsType(source, R.id.fw_amount_textview, "field 'amountTextView'", TextView.class);
        target.costTextView = Utils.findRequiredViewAsType(source, R.id.fw_cost_textview, "field 'costTextView'", TextView.class);
        target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.fw_balance_textview, "field 'balanceTextView'", TextView.class);
        target.returnRateTextView = Utils.findRequiredViewAsType(source, R.id.fw_return_rate_textview, "field 'returnRateTextView'", TextView.class);
        target.stockTextView = Utils.findRequiredViewAsType(source, R.id.fw_stock_textview, "field 'stockTextView'", TextView.class);
        target.portfolioLayout = Utils.findRequiredView(source, R.id.fw_portfolio_layout, "field 'portfolioLayout'");

        View view;

        // The view is fetched untyped first, so that the same reference can both be cast into the
        // field and receive the listener.
        view = Utils.findRequiredView(source, R.id.fw_prev_textview, "field 'prevTextView' and method 'onClick'");
        target.prevTextView = Utils.castView(view, R.id.fw_prev_textview, "field 'prevTextView'", TextView.class);
        viewPrevTextView = view;
        // The debouncing listener ignores taps that arrive in quick succession, so onClick is not
        // fired twice by one rapid double tap.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.fw_next_textview, "field 'nextTextView' and method 'onClick'");
        target.nextTextView = Utils.castView(view, R.id.fw_next_textview, "field 'nextTextView'", TextView.class);
        viewNextTextView = view;
        // The next view shares the target's onClick handler with the previous view, so onClick
        // must tell the two apart by the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
        target.adView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'adView'", AdView.class);
        target.desktopCheckbox = Utils.findRequiredViewAsType(source, R.id.fw_desktop_checkbox, "field 'desktopCheckbox'", CheckBox.class);
    }

    @Override
    public void unbind()
    {
        FragmentWebActivity target = this.target;
        // A second unbind fails here before any field is touched, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.valueTextView = null;
        target.amountTextView = null;
        target.costTextView = null;
        target.balanceTextView = null;
        target.returnRateTextView = null;
        target.stockTextView = null;
        target.portfolioLayout = null;
        target.prevTextView = null;
        target.nextTextView = null;
        target.adView = null;
        target.desktopCheckbox = null;

        // Removing the listeners drops the anonymous classes that still hold the target, so the
        // fragment is not kept reachable through its views.
        viewPrevTextView.setOnClickListener(null);
        viewPrevTextView = null;
        viewNextTextView.setOnClickListener(null);
        viewNextTextView = null;
    }
}
