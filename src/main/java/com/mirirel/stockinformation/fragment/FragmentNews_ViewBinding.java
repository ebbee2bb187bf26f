/*
 * Binds FragmentNews's newsRecyclerView to fn_news_recyclerview and releases it in unbind. unbind
 * throws IllegalStateException if the binding was already cleared.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentNews_ViewBinding implements Unbinder {
    private FragmentNews target;

    public FragmentNews_ViewBinding(FragmentNews target, View source) {
        this.target = target;
        target.newsRecyclerView = Utils.findRequiredViewAsType(source, R.id.fn_news_recyclerview, "field 'newsRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentNews target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newsRecyclerView = null;
    }
}
