/*
 * Links the futures fragment to its layout by finding the fixed-header table by ID and storing it
 * in the fragment's field; unbind clears that field and throws if it is called a second time.
 */
package com.mirirel.stockinformation.future;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentFuture_ViewBinding implements Unbinder {
  private FragmentFuture target;

  public FragmentFuture_ViewBinding(FragmentFuture target, View source) {
    this.target = target;

    target.futureListView = Utils.findRequiredViewAsType(source, R.id.ff_future_listview, "field 'futureListView'", TableFixHeaders.class);
  }

  @Override
  public void unbind() {
    FragmentFuture target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.futureListView = null;
  }
}
