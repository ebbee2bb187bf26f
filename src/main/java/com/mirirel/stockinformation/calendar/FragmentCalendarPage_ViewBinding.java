/*
 * Attaches the event RecyclerView and the week title TextView from an inflated view to a
 * FragmentCalendarPage by id, and clears both fields on unbind.
 */
package com.mirirel.stockinformation.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentCalendarPage_ViewBinding implements Unbinder {
  private FragmentCalendarPage target;

  public FragmentCalendarPage_ViewBinding(FragmentCalendarPage target, View source) {
    this.target = target;

    // Each view is looked up by id in source and cast to the field's type; the two lookups do not
    // depend on each other.
    target.eventRecyclerView = Utils.findRequiredViewAsType(source, R.id.fcp_event_recyclerview, "field 'eventRecyclerView'", RecyclerView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.fcp_title_textview, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentCalendarPage target = this.target;
    // target is nulled before the fields, so a second unbind throws here instead of clearing them
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventRecyclerView = null;
    target.titleTextView = null;
  }
}
