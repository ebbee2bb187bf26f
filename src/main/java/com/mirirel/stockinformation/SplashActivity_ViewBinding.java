/*
 * Binds SplashActivity's splash image and root layout in the constructor and nulls both in unbind,
 * which may run only once.
 */
package com.mirirel.stockinformation;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashImageView = Utils.findRequiredViewAsType(source, R.id.as_splash_imageview, "field 'splashImageView'", ImageView.class);
    // The root layout is looked up without a type check, so any view class with this id is
    // accepted.
    target.layout = Utils.findRequiredView(source, R.id.as_layout, "field 'layout'");
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashImageView = null;
    target.layout = null;
  }
}
