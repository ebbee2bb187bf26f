/*
 * Binds the fragment's table and message views from a root view, failing if either id is missing
 * or has the wrong type, and clears both fields on unbind.
 */
package com.mirirel.stockinformation.yield;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentYieldRank_ViewBinding implements Unbinder {
    private FragmentYieldRank target;

    public FragmentYieldRank_ViewBinding(FragmentYieldRank target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fyr_recyclerview, "field 'recyclerView'", TableFixHeaders.class);
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.fyr_message_textview, "field 'messageTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentYieldRank target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.messageTextView = null;
    }
}
