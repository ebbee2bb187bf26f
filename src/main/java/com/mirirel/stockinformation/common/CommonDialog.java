/*
 * Wraps a Dialog in the lifecycle of BaseDialogFragment. newInstance keeps a Dialog the caller has
 * already built, and onCreateDialog hands it back. When no Dialog was given, it builds a plain
 * untitled Holo light dialog.
 */
package com.mirirel.stockinformation.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

public class CommonDialog extends BaseDialogFragment {

    private Dialog dialog;
    private View contentView;

    /**
     * The Dialog is kept only in a field, not in the arguments, so it is lost if the fragment is
     * recreated from saved state.
     */
    public static CommonDialog newInstance(Dialog dialog) {
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.dialog = dialog;
        return commonDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A supplied dialog is returned unchanged and skips the setup below.
        if (dialog != null)
            return dialog;
        // Relies on the context set in onAttach, which runs before this method.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        if (contentView != null)
            dialog.setContentView(contentView);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
