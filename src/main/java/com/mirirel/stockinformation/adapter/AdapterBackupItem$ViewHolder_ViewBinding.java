/*
 * Binds a backup-list row holder to its views by id: the time and type TextViews and the row root.
 * unbind sets all three to null and works once only; a second call throws because target is
 * already null.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterBackupItem$ViewHolder_ViewBinding implements Unbinder {
    private AdapterBackupItem.ViewHolder target;

    public AdapterBackupItem$ViewHolder_ViewBinding(AdapterBackupItem.ViewHolder target, View source) {
        this.target = target;

        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.ib_time_textview, "field 'timeTextView'", TextView.class);
        target.typeTextView = Utils.findRequiredViewAsType(source, R.id.ib_type_textview, "field 'typeTextView'", TextView.class);
        // root is fetched as a plain View, so no type check is made on it.
        target.root = Utils.findRequiredView(source, R.id.ib_root, "field 'root'");
    }

    @Override
    public void unbind() {
        AdapterBackupItem.ViewHolder target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeTextView = null;
        target.typeTextView = null;
        target.root = null;

    }
}
