/*
 * Shows the stored notifications as a full-screen list dialog and lets the user open them.
 * createView inflates the layout, binds the recycler view, loads the notifications from DBHelper
 * once and hands that same list to the adapter. The click listener reads from that list by
 * position. Opening an item marks it read, saves it back through DBHelper and redraws only that
 * row. onStart stretches the dialog window to full screen and sets its background once the dialog
 * exists.
 */
package com.mirirel.stockinformation.news;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.adapter.AdapterNotification;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.NotificationItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.ArrayList;

/** Notification List Dialog. */
public class FragmentNotification extends BaseDialogFragment {
    /**
     * Assigned by ButterKnife.bind inside createView; null until createView has run.
     */
    @BindView(R.id.fn_recyclerview) RecyclerView recyclerView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog's content comes from createView, so the dialog path and onCreateView build
        // the same list view.
        return new AlertDialog.Builder(context, R.style.fullscreen_dialog).setView(createView(LayoutInflater.from(context))).create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater);
    }

    private View createView(LayoutInflater inflater) {
        // With a non-null root, inflate attaches the layout to the new LinearLayout and returns
        // that wrapper, so the binding and the returned view are the wrapper rather than the
        // layout's own root.
        View view = inflater.inflate(R.layout.fragment_notification, new LinearLayout(getActivity()));
        ButterKnife.bind(this, view);

        final AdapterNotification adapter = new AdapterNotification(getActivity(), AdapterNotification.TYPE_ITEM.LINE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayout.VERTICAL);

        final ArrayList<NotificationItem> items = DBHelper.getNotifications(context);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setItems(items);

        adapter.setOnItemClickListener(new RecyclerViewClick() {
            @Override
            public void onClick(View parent, int position) {
                // position indexes items, the same list object given to the adapter; read is set
                // before the save so both the stored record and the redrawn row show the item as
                // read.
                NotificationItem item_data = items.get(position);
                item_data.read = true;

                // For type "URL" the content is treated as the address to open; any other type
                // shows the title and content in a plain dialog with a close button.
                if (item_data.type.equals("URL"))
                    Stock.openWebActivity(getActivity(), item_data.content, false);
                else
                    new AlertDialog.Builder(context).setTitle(item_data.title).setMessage(item_data.content).setPositiveButton(R.string.close, null).show();

                DBHelper.saveNotification(context, item_data);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onLongClick(View parent, int position) { }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if ((dialog != null) && (dialog.getWindow() != null)) {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the window fills the screen in both
            // width and height.
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.grey_100)));
        }
    }
}
