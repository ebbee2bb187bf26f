/*
 * Wires a FragmentContainer's view fields to the widgets of its inflated layout and sends their
 * taps to the fragment. The constructor finds each required view by id, casts it to the field's
 * type and stores it on the target. For each clickable view it also keeps a private reference and
 * installs a click listener, and for some a long-click listener, that forward to the target's
 * onClick and onLongClick. unbind undoes all of it: it clears the target's fields, detaches every
 * listener through the private references and drops them. The binding is built once after the
 * layout exists and unbound at most once; a second unbind throws.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentContainer_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and the forwarded events; unbind sets it to null and treats a
   * null here as proof that it already ran, which is why a second unbind throws instead of
   * silently doing nothing.
   */
  private FragmentContainer target;

  /**
   * Each private View field below keeps one view that got a listener, so unbind can still reach it
   * after the matching target field has been nulled; these fields are only read in unbind.
   */
  private View nameView;

  private View newsView;

  private View holdingView;

  private View strategyView;

  private View revenueView;

  private View fundView;

  private View priceView;

  private View dividendView;

  private View financeView;

  private View define1View;

  private View define2View;

  private View define3View;

  private View define4View;

  private View define5View;

  private View previousView;

  private View nextView;

  private View collapseView;

  private View settingsView;

  private View shareView;

  /**
   * Only reference to the holder layout: the target has no field for it, so without this field
   * unbind could not remove its listener.
   */
  private View holderView;

  /**
   * Precondition: source is the root of the inflated layout and holds every id named here. Each
   * lookup throws an IllegalStateException whose message includes the quoted description when an
   * id is missing or a cast view has another class, so a layout change that drops or retypes a
   * view fails here rather than later.
   */
  public FragmentContainer_ViewBinding(final FragmentContainer target, View source) {
    this.target = target;

    // Scratch slot reused for each clickable view between its lookup, cast, saving and listener
    // setup.
    View view;
    // Views with no listener are found and cast in one call, and only the target field holds them,
    // so unbind just nulls that field.
    target.typeTextView = Utils.findRequiredViewAsType(source, R.id.fc_type_textview, "field 'typeTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.fc_stock_textview, "field 'stockTextView'", TextView.class);
    // Clickable views are looked up untyped first, because the same View object is cast for the
    // target field, saved in a private field for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.fc_name_textview, "field 'nameTextView' and method 'onClick'");
    target.nameTextView = Utils.castView(view, R.id.fc_name_textview, "field 'nameTextView'", TextView.class);
    nameView = view;
    // Butter Knife's debouncing listener drops a click that comes before the main thread has run
    // its re-enable post; that gate is shared by every such listener, so two bound views tapped
    // within one frame yield a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable view in this binding forwards to this one onClick, so the fragment must
        // tell them apart by the View it receives.
        target.onClick(clicked);
      }
    });
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.fc_price_textview, "field 'priceTextView'", TextView.class);
    target.diffTextView = Utils.findRequiredViewAsType(source, R.id.fc_diff_textview, "field 'diffTextView'", TextView.class);
    // News, holding, fund, price, finance and the five define buttons get both a click and a
    // long-click listener; the rest get a click listener only, and unbind mirrors that split.
    view = Utils.findRequiredView(source, R.id.fc_news_button, "field 'newsButton', method 'onClick', and method 'onLongClick'");
    target.newsButton = Utils.castView(view, R.id.fc_news_button, "field 'newsButton'", Button.class);
    newsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Long clicks are not debounced; the target's return value goes back to Android, where true
    // consumes the press so no click follows when the finger lifts, and false lets the click run
    // as well.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_holding_button, "field 'holdingButton', method 'onClick', and method 'onLongClick'");
    target.holdingButton = Utils.castView(view, R.id.fc_holding_button, "field 'holdingButton'", Button.class);
    holdingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    // Click-only button, so unbind clears only its click listener.
    view = Utils.findRequiredView(source, R.id.fc_strategy_button, "field 'strategyButton' and method 'onClick'");
    target.strategyButton = Utils.castView(view, R.id.fc_strategy_button, "field 'strategyButton'", Button.class);
    strategyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_revenue_button, "field 'revenueButton' and method 'onClick'");
    target.revenueButton = Utils.castView(view, R.id.fc_revenue_button, "field 'revenueButton'", Button.class);
    revenueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_fund_button, "field 'fundButton', method 'onClick', and method 'onLongClick'");
    target.fundButton = Utils.castView(view, R.id.fc_fund_button, "field 'fundButton'", Button.class);
    fundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_price_button, "field 'priceButton', method 'onClick', and method 'onLongClick'");
    target.priceButton = Utils.castView(view, R.id.fc_price_button, "field 'priceButton'", Button.class);
    priceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_dividend_button, "field 'dividendButton' and method 'onClick'");
    target.dividendButton = Utils.castView(view, R.id.fc_dividend_button, "field 'dividendButton'", Button.class);
    dividendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_finance_button, "field 'financeButton', method 'onClick', and method 'onLongClick'");
    target.financeButton = Utils.castView(view, R.id.fc_finance_button, "field 'financeButton'", Button.class);
    financeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    // The holding layout is stored as a plain View with no cast and no listener, so any View
    // subclass in the layout satisfies it.
    target.holdingLayout = Utils.findRequiredView(source, R.id.fc_holding_layout, "field 'holdingLayout'");
    // The five define buttons are bound identically, each with both listeners; adding another
    // would need a target field, a private field here and matching lines in unbind.
    view = Utils.findRequiredView(source, R.id.fc_define1_button, "field 'define1Button', method 'onClick', and method 'onLongClick'");
    target.define1Button = Utils.castView(view, R.id.fc_define1_button, "field 'define1Button'", Button.class);
    define1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_define2_button, "field 'define2Button', method 'onClick', and method 'onLongClick'");
    target.define2Button = Utils.castView(view, R.id.fc_define2_button, "field 'define2Button'", Button.class);
    define2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_define3_button, "field 'define3Button', method 'onClick', and method 'onLongClick'");
    target.define3Button = Utils.castView(view, R.id.fc_define3_button, "field 'define3Button'", Button.class);
    define3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_define4_button, "field 'define4Button', method 'onClick', and method 'onLongClick'");
    target.define4Button = Utils.castView(view, R.id.fc_define4_button, "field 'define4Button'", Button.class);
    define4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_define5_button, "field 'define5Button', method 'onClick', and method 'onLongClick'");
    target.define5Button = Utils.castView(view, R.id.fc_define5_button, "field 'define5Button'", Button.class);
    define5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    target.functionLayout = Utils.findRequiredView(source, R.id.fc_function_layout, "field 'functionLayout'");
    view = Utils.findRequiredView(source, R.id.fc_previous_button, "field 'previousButton' and method 'onClick'");
    target.previousButton = Utils.castView(view, R.id.fc_previous_button, "field 'previousButton'", Button.class);
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_next_button, "field 'nextButton' and method 'onClick'");
    target.nextButton = Utils.castView(view, R.id.fc_next_button, "field 'nextButton'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These views are found with their types, so the layout must declare them as a LinearLayout, a
    // HorizontalScrollView and a RecyclerView, or subclasses of those, or binding fails.
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.fc_calendar_layout, "field 'calendarLayout'", LinearLayout.class);
    target.calendarScrollView = Utils.findRequiredViewAsType(source, R.id.fc_calendar_scrollview, "field 'calendarScrollView'", HorizontalScrollView.class);
    target.holdingRecyclerView = Utils.findRequiredViewAsType(source, R.id.fc_holding_recyclerview, "field 'holdingRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fc_collapse_textview, "field 'collapseTextView' and method 'onClick'");
    target.collapseTextView = Utils.castView(view, R.id.fc_collapse_textview, "field 'collapseTextView'", TextView.class);
    collapseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_settings_button, "field 'settingsButton' and method 'onClick'");
    // Settings and share are cast to ImageButton, unlike the other buttons, which are cast to
    // Button.
    target.settingsButton = Utils.castView(view, R.id.fc_settings_button, "field 'settingsButton'", ImageButton.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fc_share_button, "field 'shareButton' and method 'onClick'");
    target.shareButton = Utils.castView(view, R.id.fc_share_button, "field 'shareButton'", ImageButton.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.categoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.fc_category_recyclerview, "field 'categoryRecyclerView'", RecyclerView.class);
    // The holder layout has a listener but no target field; its description names only the method,
    // and holderView is the one place it is kept.
    view = Utils.findRequiredView(source, R.id.fc_holder_layout, "method 'onClick'");
    holderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Releases the bindings in three steps: mark the binding as cleared, null every view field on
   * the target, then remove each listener and drop its private reference; it must run at most once
   * per binding.
   */
  @Override
  public void unbind() {
    FragmentContainer target = this.target;
    // A second call lands here because target was nulled by the first; the throw happens before
    // anything else is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work, so even if a later step throws, the binding still counts as
    // cleared.
    this.target = null;

    // After this the fragment's view fields are null, so any of its code that runs later must not
    // assume they are set.
    target.typeTextView = null;
    target.stockTextView = null;
    target.nameTextView = null;
    target.priceTextView = null;
    target.diffTextView = null;
    target.newsButton = null;
    target.holdingButton = null;
    target.strategyButton = null;
    target.revenueButton = null;
    target.fundButton = null;
    target.priceButton = null;
    target.dividendButton = null;
    target.financeButton = null;
    target.holdingLayout = null;
    target.define1Button = null;
    target.define2Button = null;
    target.define3Button = null;
    target.define4Button = null;
    target.define5Button = null;
    target.functionLayout = null;
    target.previousButton = null;
    target.nextButton = null;
    target.calendarLayout = null;
    target.calendarScrollView = null;
    target.holdingRecyclerView = null;
    target.collapseTextView = null;
    target.settingsButton = null;
    target.shareButton = null;
    target.categoryRecyclerView = null;

    // Listeners are detached through the saved references because the target fields were nulled
    // above; each view gets exactly the removals matching what the constructor installed, click
    // alone or click plus long click.
    nameView.setOnClickListener(null);
    nameView = null;
    newsView.setOnClickListener(null);
    newsView.setOnLongClickListener(null);
    newsView = null;
    holdingView.setOnClickListener(null);
    holdingView.setOnLongClickListener(null);
    holdingView = null;
    strategyView.setOnClickListener(null);
    strategyView = null;
    revenueView.setOnClickListener(null);
    revenueView = null;
    fundView.setOnClickListener(null);
    fundView.setOnLongClickListener(null);
    fundView = null;
    priceView.setOnClickListener(null);
    priceView.setOnLongClickListener(null);
    priceView = null;
    dividendView.setOnClickListener(null);
    dividendView = null;
    financeView.setOnClickListener(null);
    financeView.setOnLongClickListener(null);
    financeView = null;
    define1View.setOnClickListener(null);
    define1View.setOnLongClickListener(null);
    define1View = null;
    define2View.setOnClickListener(null);
    define2View.setOnLongClickListener(null);
    define2View = null;
    define3View.setOnClickListener(null);
    define3View.setOnLongClickListener(null);
    define3View = null;
    define4View.setOnClickListener(null);
    define4View.setOnLongClickListener(null);
    define4View = null;
    define5View.setOnClickListener(null);
    define5View.setOnLongClickListener(null);
    define5View = null;
    previousView.setOnClickListener(null);
    previousView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    collapseView.setOnClickListener(null);
    collapseView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    // The holder layout is detached last; it is reachable only through holderView.
    holderView.setOnClickListener(null);
    holderView = null;
  }
}
