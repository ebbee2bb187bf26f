package com.mirirel.stockinformation.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.StringRes;

import com.mirirel.stockinformation.R;

import dmax.dialog.SpotsDialog;

import java.lang.ref.WeakReference;

/**
 * Customized AsyncTask for common use in project.
 */

public class CommonAsyncTask extends AsyncTask<Integer, Void, Void> {
    /**
     * HIDE, like any type other than the two SPOTS values, leaves dialog null, so the task runs
     * with no progress dialog.
     */
    public enum TYPE {
        SPOTS,
        SPOTS_LT,
        HIDE
    }

    private OnTask onTask;
    private OnTaskWithResult onTaskWithResult;
    private SpotsDialog dialog;
    private Object result;
    /**
     * Weak references keep a running task from holding a finished activity or fragment in memory.
     */
    protected WeakReference<Activity> activityRef;
    protected WeakReference<androidx.fragment.app.Fragment> fragmentRef;
    /**
     * Task bodies receive this handler. Sending a Message whose obj is a String replaces the
     * dialog text. The handler is bound to the main Looper, since the dialog lives there and tasks
     * may also be built on a worker thread without a Looper (the notice jobs).
     */
    private AsyncHandler handler;

    /**
     * Use this constructor for no result.
     * @param activity called from which activity
     * @param type either SPOTS or SPOTS_LT
     * @param onTask if there is no result return, use this one
     */
    public CommonAsyncTask(Activity activity, TYPE type, OnTask onTask) {
        activityRef = new WeakReference<>(activity);
        this.onTask = onTask;
        if (activity != null) {
            if (type == TYPE.SPOTS) {
                dialog = new SpotsDialog(activity, "",  R.style.spot_dialog_loading);
                // The dialog cannot be cancelled by the user, so only finishTask removes it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            } else if (type == TYPE.SPOTS_LT) {
                dialog = new SpotsDialog(activity, "",  R.style.spot_dialog_loading_light);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        handler = new AsyncHandler(dialog);
    }

    /**
     * Use this constructor for no result.
     * @param activity called from which activity
     * @param type either SPOTS or SPOTS_LT
     * @param messageRes string resource id shown in message field
     * @param onTask if there is no result return, use this one
     */
    public CommonAsyncTask(Activity activity, TYPE type, @StringRes int messageRes, OnTask onTask, androidx.fragment.app.Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        // Only the fragment-taking constructors set fragmentRef. Otherwise it stays null, and
        // finishTask treats the caller as an activity.
        if (fragment != null) fragmentRef = new WeakReference<>(fragment);
        this.onTask = onTask;
        String message = "";
        // With a null activity the message stays "", and no dialog is created in any case.
        if (activity != null) {
            message = activity.getString(messageRes);
        }
        if (activity != null) {
            if (type == TYPE.SPOTS) {
                dialog = new SpotsDialog(activity, message,  R.style.spot_dialog_loading);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            } else if (type == TYPE.SPOTS_LT) {
                dialog = new SpotsDialog(activity, message,  R.style.spot_dialog_loading_light);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        handler = new AsyncHandler(dialog);
    }

    /**
     * Use this constructor for result.
     * @param activity called from which activity
     * @param type either SPOTS or SPOTS_LT
     * @param messageRes string resource id shown in message field
     * @param onTaskWithResult if there is result return, use this one
     */
    public CommonAsyncTask(Activity activity, TYPE type, @StringRes int messageRes, OnTaskWithResult onTaskWithResult) {
        activityRef = new WeakReference<>(activity);
        this.onTaskWithResult = onTaskWithResult;
        String message = "";
        if (activity != null) {
            message = activity.getString(messageRes);
        }
        if (activity != null) {
            if (type == TYPE.SPOTS) {
                dialog = new SpotsDialog(activity, message,  R.style.spot_dialog_loading);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            } else if (type == TYPE.SPOTS_LT) {
                dialog = new SpotsDialog(activity, message,  R.style.spot_dialog_loading_light);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        handler = new AsyncHandler(dialog);
    }

    /**
     * Use this constructor for result.
     * @param activity called from which activity
     * @param type either SPOTS or SPOTS_LT
     * @param message custom message to be shown
     * @param onTaskWithResult if there is result return, use this one
     */
    public CommonAsyncTask(Activity activity, TYPE type, String message, OnTaskWithResult onTaskWithResult) {
        activityRef = new WeakReference<>(activity);
        this.onTaskWithResult = onTaskWithResult;
        if (activity != null) {
            if (type == TYPE.SPOTS) {
                dialog = new SpotsDialog(activity, message,  R.style.spot_dialog_loading);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            } else if (type == TYPE.SPOTS_LT) {
                dialog = new SpotsDialog(activity, message,  R.style.spot_dialog_loading_light);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        handler = new AsyncHandler(dialog);
    }

    /**
     * Use this constructor for result.
     * @param activity called from which activity
     * @param type either SPOTS or SPOTS_LT
     * @param messageRes string resource id shown in message field
     * @param onTaskWithResult if there is result return, use this one
     */
    public CommonAsyncTask(Activity activity, TYPE type, @StringRes int messageRes, OnTaskWithResult onTaskWithResult, androidx.fragment.app.Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        if (fragment != null) fragmentRef = new WeakReference<>(fragment);
        this.onTaskWithResult = onTaskWithResult;
        String message = "";
        if (activity != null) {
            message = activity.getString(messageRes);
        }
        if (activity != null) {
            if (type == TYPE.SPOTS) {
                dialog = new SpotsDialog(activity, message,  R.style.spot_dialog_loading);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            } else if (type == TYPE.SPOTS_LT) {
                dialog = new SpotsDialog(activity, message,  R.style.spot_dialog_loading_light);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        handler = new AsyncHandler(dialog);
    }

    /**
     * Use this constructor for result.
     * @param activity called from which activity
     * @param type either SPOTS or SPOTS_LT
     * @param onTaskWithResult if there is result return, use this one
     */
    public CommonAsyncTask(Activity activity, TYPE type, OnTaskWithResult onTaskWithResult) {
        activityRef = new WeakReference<>(activity);
        this.onTaskWithResult = onTaskWithResult;
        if (activity != null) {
            if (type == TYPE.SPOTS) {
                dialog = new SpotsDialog(activity,  R.style.spot_dialog_loading);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            } else if (type == TYPE.SPOTS_LT) {
                dialog = new SpotsDialog(activity,  R.style.spot_dialog_loading_light);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        handler = new AsyncHandler(dialog);
    }

    /**
     * Use this constructor for result.
     * @param activity called from which activity
     * @param type either SPOTS or SPOTS_LT
     * @param onTaskWithResult if there is result return, use this one
     */
    public CommonAsyncTask(Activity activity, TYPE type, OnTaskWithResult onTaskWithResult, androidx.fragment.app.Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        if (fragment != null) fragmentRef = new WeakReference<>(fragment);
        this.onTaskWithResult = onTaskWithResult;
        if (activity != null) {
            if (type == TYPE.SPOTS) {
                dialog = new SpotsDialog(activity,  R.style.spot_dialog_loading);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            } else if (type == TYPE.SPOTS_LT) {
                dialog = new SpotsDialog(activity,  R.style.spot_dialog_loading_light);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        handler = new AsyncHandler(dialog);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown only while its activity is alive, whether that activity is held
        // directly or reached through the fragment.
        if (dialog != null) {
            Activity activity = null;
            if (activityRef.get() != null)
                activity = activityRef.get();
            else if (fragmentRef.get() != null)
                activity = fragmentRef.get().getActivity();
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Older devices can
            // check isFinishing only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    dialog.show();
                }
            } else {
                if (activity != null && !activity.isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * If both callbacks were set, onTask would win. The callback result is kept in a field, and
     * null is returned, so onPostExecute always receives null.
     */
    protected Void runTask(Integer... params) {
        if (onTask != null)
            onTask.execute(handler);
        else if (onTaskWithResult != null)
            result = onTaskWithResult.onExecute(handler);
        return null;
    }

    protected void finishTask(Void result) {
        super.onPostExecute(result);
        boolean inHibernation = false;
        if (fragmentRef != null) { //else its calling object will be an activity
            // When this flag is true, completion callbacks are skipped, but the dialog below is
            // still dismissed.
            inHibernation = !fragmentRef.get().isAdded() || fragmentRef.get().isDetached();
        }

        // Callbacks run before the dismiss, so the dialog stays visible while onComplete updates
        // the UI.
        if (onTask != null && !inHibernation)
            onTask.onComplete();
        else if (onTaskWithResult != null && !inHibernation)
            onTaskWithResult.onCompleted(this.result);

        if (dialog != null && dialog.isShowing()) {
            Activity activity = null;
            if (activityRef.get() != null)
                activity = activityRef.get();
            else if (fragmentRef.get() != null)
                activity = fragmentRef.get().getActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Unlike onPreExecute, a finishing but not yet destroyed activity still gets its
                // dialog dismissed here.
                if (activity != null && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
            } else {
                if (activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Integer... params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(Void o) {
        finishTask(o);
    }

    /**
     * Interface to be used, if no returned result is needed.
     */
    public interface OnTask {
        void execute(Handler handler);
        void onComplete();
    }

    /**
     * Interface to be used if returned result is needed.
     * @param <T> type of expected return object
     */
    public interface OnTaskWithResult<T> {
        T onExecute(Handler handler);
        void onCompleted(T result);
    }

    private static class AsyncHandler extends Handler{
        private WeakReference<SpotsDialog> dialogRef;

        AsyncHandler(SpotsDialog dialog) {
            super(Looper.getMainLooper());
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            SpotsDialog dialog = dialogRef.get();
            if (msg.obj != null && dialog != null) {
                // Only String objects are accepted as obj; any other type throws
                // ClassCastException.
                dialog.setMessage((String) msg.obj);
            }
        }
    }
}
