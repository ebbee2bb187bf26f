/*
 * Connects FragmentUserStockEdit to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's matching field, and routes the add, delete, edit and move buttons to
 * the fragment's onClick. unbind undoes this exactly once: it nulls the fields and detaches the
 * click listeners, and calling it a second time throws IllegalStateException.
 */
package com.mirirel.stockinformation.userstock;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentUserStockEdit_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private FragmentUserStockEdit target;

    /**
     * The button views are kept here so unbind can still detach their listeners after the
     * fragment's fields have been cleared.
     */
    private View addButtonView;

    private View deleteButtonView;

    private View editButtonView;

    private View moveButtonView;

    public FragmentUserStockEdit_ViewBinding(final FragmentUserStockEdit target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout or the view has the wrong type; the quoted
        // text names the field in that error.
        target.candidateRecyclerView = Utils.findRequiredViewAsType(source, R.id.fue_candidate_recyclerview, "field 'candidateRecyclerView'", RecyclerView.class);
        target.inputEditText = Utils.findRequiredViewAsType(source, R.id.fue_input_edittext, "field 'inputEditText'", EditText.class);
        target.groupRecyclerView = Utils.findRequiredViewAsType(source, R.id.fue_stock_group_recyclerview, "field 'groupRecyclerView'", RecyclerView.class);
        target.userStockRecyclerView = Utils.findRequiredViewAsType(source, R.id.fue_userstock_recyclerview, "field 'userStockRecyclerView'", RecyclerView.class);
        // Each button is looked up and cast in two steps because the same view backs both a field
        // and the onClick method.
        view = Utils.findRequiredView(source, R.id.fue_add_button, "field 'addButton' and method 'onClick'");
        target.addButton = Utils.castView(view, R.id.fue_add_button, "field 'addButton'", ImageButton.class);
        addButtonView = view;
        // DebouncingOnClickListener suppresses repeated clicks in quick succession, so one tap
        // cannot trigger onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fue_delete_button, "field 'deleteButton' and method 'onClick'");
        target.deleteButton = Utils.castView(view, R.id.fue_delete_button, "field 'deleteButton'", ImageButton.class);
        deleteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fue_edit_button, "field 'editButton' and method 'onClick'");
        target.editButton = Utils.castView(view, R.id.fue_edit_button, "field 'editButton'", ImageButton.class);
        editButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fue_move_button, "field 'moveButton' and method 'onClick'");
        target.moveButton = Utils.castView(view, R.id.fue_move_button, "field 'moveButton'", Button.class);
        moveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentUserStockEdit target = this.target;
        // A second unbind fails here instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.candidateRecyclerView = null;
        target.inputEditText = null;
        target.groupRecyclerView = null;
        target.userStockRecyclerView = null;
        target.addButton = null;
        target.deleteButton = null;
        target.editButton = null;
        target.moveButton = null;

        // Detaching the listeners drops the views' references to the fragment.
        addButtonView.setOnClickListener(null);
        addButtonView = null;
        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
        editButtonView.setOnClickListener(null);
        editButtonView = null;
        moveButtonView.setOnClickListener(null);
        moveButtonView = null;
    }
}
