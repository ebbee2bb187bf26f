/*
 * Runs a Retrofit call asynchronously behind a loading dialog that back presses and outside
 * touches cannot cancel. The wrapped callback, which may be null, gets the response or failure
 * first, and the dialog is dismissed only after that callback returns.
 */
package com.mirirel.stockinformation.api;

import android.content.Context;

import com.mirirel.stockinformation.R;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallApiWithLoading<T> {

    private Call<T> call;
    private Callback<T> callback;
    private SpotsDialog loadingDialog;

    public CallApiWithLoading(Call<T> call, Callback<T> callback) {
        this.call = call;
        this.callback = callback;
    }

    /**
     * Needs a context that can show a dialog. A Retrofit Call can be enqueued only once, so each
     * instance supports a single invocation.
     */
    public void enqueueWithLoading(Context context) {
        // Setting loading dialog.
        loadingDialog = new SpotsDialog(context, R.style.spot_dialog_loading);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog.setMessage(context.getString(R.string.loading));

        // Call API.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (callback != null) {
                    callback.onResponse(call, response);
                }

                // Dismissing after the callback keeps the dialog up while the callback handles the
                // reply.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(call, t);
                }

                loadingDialog.dismiss();
            }
        });
    }
}
