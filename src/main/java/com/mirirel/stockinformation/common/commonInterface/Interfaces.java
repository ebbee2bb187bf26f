/*
 * Nested single-purpose callback interfaces through which one component passes an event back to
 * another. Every method carries at most one value, such as a position, an id, a sort mode, a view
 * or a flag.
 */
package com.mirirel.stockinformation.common.commonInterface;

import android.view.View;

public class Interfaces {
    public interface ItemSwipe
    {
        void onSwipe(int position);
    }

    public interface TaskComplete {
        /**
         * isOK is a boxed Boolean, so it may be null, and unboxing it into a plain boolean would
         * then throw.
         */
        void onDone(Boolean isOK);
    }
    public interface GroupDeleteCallback
    {
        void onDelete();
    }
    public interface GroupEditCallback
    {
        void onEdit();
        void onCancel();
    }
    public interface FindStockCallback
    {
        void onFound(String findStockID);
    }
    public interface SortHandlerCallback
    {
        void onHandler(int sortMode);
    }
    public interface FieldClick
    {
        void onFieldClick(int position);
    }
    public interface CreateGroupCallback
    {
        void onCreated(long groupId);
    }
    public interface IconCheckBoxHandler
    {
        void onCheckChanged(boolean isChecked);
    }
    public interface IconClickHandler
    {
        void onClick();
    }
    public interface PopupCallback
    {
        void onClick(int which);
    }
    public interface ClickInterface
    {
        void onClick(View v);
    }
    public interface DialogDismiss
    {
        void onDismiss();
    }
}
