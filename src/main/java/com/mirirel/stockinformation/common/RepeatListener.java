package com.mirirel.stockinformation.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * One click fires on press, the next after initialDelay, then one every repeatInterval until
 * release or until the view becomes disabled.
 */
public class RepeatListener implements View.OnTouchListener {

    /**
     * Bound to the constructing thread's looper, so the listener must be created on a thread with
     * a Looper.
     */
    private Handler handler = new Handler();
    private int initialDelay;
    private final int repeatInterval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private Runnable repeatRunnable = new Runnable() {
        /** Repeats the click while the touched view stays enabled. */
        @Override
        public void run() {

            if (touchedView.isEnabled()) {
                // if the touched view is still enabled
                // then just keep calling and posting the handler
                handler.postDelayed(this, repeatInterval);
                // The next run is posted first, so a click that disables the view stops the chain
                // on that next run.
                clickListener.onClick(touchedView);
            } else {
                // but if the button is disabled that's mean you have reach the end
                // so stop the repeating and reset the button pressed state
                handler.removeCallbacks(repeatRunnable);
                touchedView.setPressed(false);

                // finally nullify the touchedView
                touchedView = null;
            }
        }
    };

    public RepeatListener(int initialDelay, int repeatInterval, View.OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null runnable");
        }

        // Zero is allowed; with repeatInterval 0, repeats are posted back to back.
        if (initialDelay < 0 || repeatInterval < 0) {
            throw new IllegalArgumentException("negative interval");
        }
        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.clickListener = clickListener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Clears any pending chain so a second press cannot run two chains at once.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);

                // set the touched view, we'll used to confirm if the user
                // is still pressed down whenever the repeater time reach
                touchedView = view;
                touchedView.setPressed(true);
                clickListener.onClick(view);
                // Consuming DOWN is what makes UP and CANCEL arrive here.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                // the repeater may already have released the view when it got disabled
                if (touchedView != null) {
                    touchedView.setPressed(false);
                }
                touchedView = null;
                return true;
        }

        // Other actions, such as moves, are not consumed and leave the repeat running.
        return false;
    }
}
