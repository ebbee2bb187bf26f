/*
 * Base DialogFragment that shows every dialog full screen, adds itself through a plain fragment
 * transaction, and holds its Context only while attached.
 */
package com.mirirel.stockinformation.common;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mirirel.stockinformation.R;

/**
 * Base class for fragment which will launched as a dialog
 */
public class BaseDialogFragment extends DialogFragment {
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the dialog is created, or the full-screen style does not apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment without a back-stack entry; the commit is queued rather than run at
        // once.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        // Cleared before super, so subclasses see null once detached.
        context = null;

        super.onDetach();
    }
}
