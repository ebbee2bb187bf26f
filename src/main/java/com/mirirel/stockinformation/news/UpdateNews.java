/*
 * Downloads stock news into the database in one of three modes chosen by the constructor
 * arguments: a single fixed stock when isSingleUpdate is set, every id from
 * DBHelper.getStockIdsByGroup when stockId is null, and otherwise just stockId. run first applies
 * the network rules, then holds a partial wake lock while it prunes old news and updates. It
 * broadcasts the count of new items and may show a notice. The optional DoneCallback reports the
 * outcome to callers such as NewsSchedulerService.
 */
package com.mirirel.stockinformation.news;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockNews;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.update.Receiver;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class UpdateNews implements Runnable {
    /**
     * The context is held weakly and fetched again at the start of run.
     */
    private WeakReference<Context> contextRef;
    private String stockId;
    private boolean isSingleUpdate;

    /**
     * Set by acquireWakeLock only when null, and reset to null by releaseWakeLock.
     */
    private PowerManager.WakeLock wakeLock = null;

    public interface DoneCallback {
        /**
         * The argument is false when the run was skipped by a network check or threw, and true
         * otherwise.
         */
        void onDone(boolean has_news);
    }

    private UpdateNews.DoneCallback doneCallback;

    /**
     * Without a callback, every doneCallback call below is skipped.
     */
    public UpdateNews (Context context, String stockId, boolean isSingleUpdate) {
        this.stockId = stockId;
        this.isSingleUpdate = isSingleUpdate;
        contextRef = new WeakReference<>(context);
    }

    public UpdateNews (Context context, String stockId, boolean isSingleUpdate, UpdateNews.DoneCallback doneCallback) {
        this.stockId = stockId;
        this.isSingleUpdate = isSingleUpdate;
        contextRef = new WeakReference<>(context);
        this.doneCallback = doneCallback;
    }

    private void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
                // The five-minute timeout lets the lock lapse by itself if no release is reached.
                wakeLock.acquire(5 * 60 * 1000L /*5 minutes*/);
            }
        }
    }

    private void releaseWakeLock() {
        // Once the timeout has passed, the lock is no longer held, so it is not released here.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void run() {
        int count;
        Context context = contextRef.get();

        try {
            // The last-update timestamp is stored for the all-stocks and single modes but not for
            // a plain per-stock update. It is stored before the network checks, so a skipped run
            // still records it.
            if (stockId == null || isSingleUpdate)
                DBHelper.setUserConf(context, "last_update_stock_news_timestamp", Calendar.getInstance().getTimeInMillis(), null);

            // A positive configured network type together with a mobile connection skips the
            // update and reports false.
            if (AppConfig.getNetworkType(context) > 0 && GTools.getNetworkType(context) == GTools.NetworkType.MOBILE_NETWORK) {
                if (doneCallback != null)
                    doneCallback.onDone(false);

                return;
            }

            if (GTools.checkInternetAccess(context) != true) {
                if (doneCallback != null)
                    doneCallback.onDone(false);

                return;
            }

            // The lock is taken only after the checks, so the early returns above have nothing to
            // release.
            acquireWakeLock(context);
            DBHelper.deleteOldNews(context);

            if (isSingleUpdate) {
                // Single mode always updates this fixed id and ignores stockId.
                String stock_id = "2330";

                count = StockNews.updateStockNews(context, stock_id);
                if (count > 0)
                    Receiver.showNotice(context, Stock.NOTICE_TYPE.STOCK_NEWS);

                if (doneCallback != null)
                    doneCallback.onDone(true);
            } else if (stockId == null) {
                // Both conditions must hold: at 06:00 with stored news the run ends early and
                // reports true; at 06:00 with no news, or at 07:00 with news, the update goes
                // ahead.
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                // Before 7 o'clock, skip the update when news already exist
                if (DBHelper.queryNews(context, null, null, false, 1).size() > 0 && hour < 7) {
                    if (doneCallback != null)
                        doneCallback.onDone(true);

                    releaseWakeLock();
                    return;
                }

                List<String> stock_ids = DBHelper.getStockIdsByGroup(context, -1L);
                count = 0;
                // Counts add up across stocks: new items of 2, 0 and 1 give 3, which triggers the
                // notice.
                for (int i = 0; i < stock_ids.size(); i++)
                    count += StockNews.updateStockNews(context, stock_ids.get(i));

                if (count > 0)
                    Receiver.showNotice(context, Stock.NOTICE_TYPE.STOCK_NEWS);
            } else
                count = StockNews.updateStockNews(context, stockId);

            // The COUNT extra carries the number of new items from whichever mode ran.
            Intent intent = new Intent("com.mirirel.stockinformation.ACTION_UPDATE_NEWS_COUNT");
            intent.putExtra("COUNT", count);
            context.sendBroadcast(intent);

            releaseWakeLock();

            // When stockId is null the notice is shown here whatever the count.
            if (stockId == null)
                Receiver.showNotice(context, Stock.NOTICE_TYPE.STOCK_NEWS);

            if (doneCallback != null && !isSingleUpdate)
                doneCallback.onDone(true);
        } catch (Exception e) {
            // On any exception the lock is released and the callback gets false.
            e.printStackTrace();
            releaseWakeLock();
            if (doneCallback != null)
                doneCallback.onDone(false);
        }
    }
}
