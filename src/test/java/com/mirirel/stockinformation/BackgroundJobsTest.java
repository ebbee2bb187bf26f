/*
 * Runs the app's background paths under Robolectric the way the platform would trigger them and
 * checks what they post. Most tests start a StubServer over the example data, some routing the
 * Dropbox download host to gzip bodies built in the test. They then fire the work: the EventJob
 * service from its alarm, a job from the Evernote job library through JobProxy.Common, the boot
 * broadcast, or NotifyExtenderService with a push payload. Results are read back from the shadow
 * NotificationManager and AlarmManager, the job library and DBHelper. Because the work can finish
 * on worker threads, waitFor polls while idling the main looper.
 */
package com.mirirel.stockinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockCalendar;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.job.EventJob;
import com.mirirel.stockinformation.onesignal.NotifyExtenderService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

import stubserver.StubServer;

/**
 * The app's background work as the platform starts it: the scheduled jobs, the boot receiver and a
 * push. The device is set in Taiwan, as the app's users are.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    @Rule
    public final AppStart.TaiwanZone taiwan = new AppStart.TaiwanZone();
    private Application app;

    @Before
    public void setUp() {
        // Robolectric creates a new application for each test, so this is fetched in setUp rather
        // than kept in a static.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eventJobPostsReminderOfComingEvents() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            // The app start, against the stub server, is what schedules the EventJob alarm looked
            // up below; the server is closed again before the job itself runs.
            AppStart.start();
        }
        Intent job = eventJobAlarm();
        assertNotNull("the start did not schedule the event job", job);
        // The alarm's saved intent starts the service as the platform would, with flags 0 and
        // start id 1; isStoppedBySelf then shows the service called stopSelf once its work ended.
        EventJob service = Robolectric.buildService(EventJob.class, job).create().startCommand(0, 1).get();
        assertTrue("the job did not end when its work was done", shadowOf(service).isStoppedBySelf());

        // Notifications are looked up by the notice type's value, which the app uses as the
        // notification id.
        Notification notice = notification(Stock.NOTICE_TYPE.STOCK_EVENT.value);
        assertEquals(app.getString(R.string.event_ticker), notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Only a " - " is required in the big text, not particular events, so the check does not
        // depend on which events follow the run's day.
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains(" - "));
        // Tapping the notice must open the app on the events page: the PendingIntent's saved
        // intent carries INIT_PAGE as the NOTICE_TYPE enum itself.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Stock.NOTICE_TYPE.STOCK_EVENT, tap.getSerializableExtra("INIT_PAGE"));
        // Found again among the scheduled alarms, which shows the job booked its own next run.
        assertNotNull("the job did not schedule its next run", eventJobAlarm());
    }

    @Test
    public void fundJobFetchesTodaysFiguresAndPostsFundNotice() throws Exception {
        Calendar today = GTools.todayMidnightGmt8();
        // %tY%<tm formats the same Calendar twice, once as a four-digit year and once as a
        // two-digit month, giving a name of the form fund/YYYYMM.ztxt.
        String month = String.format("fund/%tY%<tm.ztxt", today);
        // One index line per file: the path, the package, the timestamp 42 asserted below, and two
        // further fields.
        byte[] index = gzip(month + ",com.mirirel.stockinformation,42,100,fund\n");
        // The month file's line is today's day of month and the same three figures atWeekend
        // stores. Either way, the expected 1075 equals (12.5 - 3.25 + 1.5) x 100.
        byte[] file = gzip(today.get(Calendar.DAY_OF_MONTH) + ",12.5,-3.25,1.5\n");
        atWeekend(day -> DBHelper.saveFundTrade(app, day, 12.5f, -3.25f, 1.5f));
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            // Requests to the Dropbox download host are answered here: a path ending /timestamp.gz
            // gets the index, any other path the month file.
            server.route("dl.dropboxusercontent.com", exchange -> {
                byte[] body = exchange.getRequestURI().getPath().endsWith("/timestamp.gz") ? index : file;
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            });
            StockCalendar.setFundSchedule(app, 0);
            // runJob runs the first request scheduled under the tag, so the schedule call above
            // must come first.
            runJob("FundJob");

            Notification notice = notification(Stock.NOTICE_TYPE.FUND.value);
            // Outside a Chinese locale the figures show in millions (x100).
            assertEquals(app.getString(R.string.message_fund_notice, "1075"), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The 42 from the index line must be stored as the month file's timestamp.
            assertEquals(42, DBHelper.getFileTimestamp(app, month));
            // After the run exactly one FundJob request remains, so running it neither dropped the
            // schedule nor doubled it.
            assertEquals(1, JobManager.instance().getAllJobRequestsForTag("FundJob").size());
        }
    }

    @Test
    public void creditAndFutureJobsShowFiguresWithTwoDecimals() throws Exception {
        Calendar today = GTools.todayMidnightGmt8();
        String month = String.format("credit/%tY%<tm.ztxt", today);
        // The index lists two files: the credit month file and zip_future_option.ztxt, which the
        // route below tells apart by path.
        byte[] index = gzip(month + ",com.mirirel.stockinformation,42,100,credit\n"
                + "zip_future_option.ztxt,com.mirirel.stockinformation,42,100,root\n");
        // The credit line's 3.18 is expected as 318 (x100) in the margin text, and 2957 serves as
        // both the plural count and the value of the short-sale text.
        byte[] credit = gzip(today.get(Calendar.DAY_OF_MONTH) + ",3.18,-2653,2503.18,2957,302957\n");
        // The futures line starts with today's midnight in milliseconds; the 0.87 that the
        // open-interest notice must end with is its eighth comma-separated field.
        byte[] future = gzip(today.getTimeInMillis() + ",17786,-5815,-4081,4531,-33778,145760,0.87,24555.12,19.3,"
                + "2740.36,233.71,2.58,1330.30,24588,41,88882,677,224,17,8\n");
        atWeekend(day -> DBHelper.saveCreditTrade(app, day, 3.18f, -2653, 2503.18f, 2957, 302957));
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            server.route("dl.dropboxusercontent.com", exchange -> {
                String path = exchange.getRequestURI().getPath();
                byte[] body = path.endsWith("/timestamp.gz") ? index : path.endsWith("/zip_future_option.ztxt") ? future : credit;
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            });
            // The credit and future jobs run one after the other against the same route; their
            // notices are read only afterwards.
            StockCalendar.setCreditSchedule(app, 0);
            runJob("CreditJob");
            StockCalendar.setFutureSchedule(app, 0);
            runJob("FutureJob");

            assertEquals(app.getString(R.string.message_margin_diff, new BigDecimal("318")) + ", "
                            + app.getResources().getQuantityString(R.plurals.message_short_diff, 2957, 2957),
                    notification(Stock.NOTICE_TYPE.CREDIT.value).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertTrue(notification(Stock.NOTICE_TYPE.OPEN_INTEREST.value).extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
                    .toString().endsWith(app.getString(R.string.message_power, new BigDecimal("0.87"))));
        }
    }

    @Test
    public void newsJobFetchesWatchlistNewsAndPostsNewsNotice() throws Exception {
        // Checked first, so that a change in the example data fails here rather than at the count
        // of 15 below.
        assertEquals(3, DBHelper.getStockIdsByGroup(app, -1).size());
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            StockCalendar.setNewsSchedule(app);
            runJob("NewsJob");

            // Five items in each of the three watchlist stocks' feeds.
            Notification notice = notification(Stock.NOTICE_TYPE.STOCK_NEWS.value);
            assertEquals(15, DBHelper.countUnviewedNews(app));
            assertEquals(app.getResources().getQuantityString(R.plurals.message_unread_news, 15, 15),
                    notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertTrue(notice.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("示例新聞 5"));
            assertEquals(Stock.NOTICE_TYPE.STOCK_NEWS, shadowOf(notice.contentIntent).getSavedIntent().getSerializableExtra("INIT_PAGE"));
            // The job books its next run on its worker thread, so the single NewsJob request is
            // waited for rather than asserted at once.
            waitFor(() -> JobManager.instance().getAllJobRequestsForTag("NewsJob").size() == 1);
        }
    }

    @Test
    public void bootSchedulesEveryNotice() {
        assertEquals(3, DBHelper.getStockIdsByGroup(app, -1).size());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches the boot receiver only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(eventJobAlarm());
        // Each tag must have exactly one request: none would mean a notice left unscheduled, two a
        // duplicate.
        for (String tag : new String[]{"FundJob", "CreditJob", "FutureJob", "NewsJob"})
            assertEquals(tag, 1, JobManager.instance().getAllJobRequestsForTag(tag).size());
    }

    @Test
    public void fundAndArticlePushesPostTheirNotices() throws Exception {
        Calendar day = midnight(AppStart.tradeDay(0));        // the figures of the newest trade day
        // Calendar.MONTH is zero-based, so the payload's month is one less than the calendar
        // month; the same Calendar also fills the fund/%tY%<tm.ztxt path.
        String data = String.format("{\"type\":\"fund\",\"year\":%d,\"month\":%d,\"day\":%d,\"fundForeign\":12.5,"
                        + "\"fundLocal\":-3.25,\"fundDealer\":1.5,\"timestamp\":42,\"path\":\"fund/%tY%<tm.ztxt\"}",
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), day);
        // The push arrives as the OneSignal extender intent with the JSON payload in
        // additionalData.
        Intent push = new Intent("com.onesignal.NotificationExtender").putExtra("additionalData", data);
        Robolectric.buildService(NotifyExtenderService.class, push).create().startCommand(0, 1);

        // The pushed figures are stored as one row for that day and give the same 1075 notice as
        // the fund job.
        assertEquals(1, DBHelper.getFundTrades(app, day, day).length);
        Notification notice = notification(Stock.NOTICE_TYPE.FUND.value);
        assertEquals(app.getString(R.string.message_fund_notice, "1075"), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Stock.NOTICE_TYPE.FUND, shadowOf(notice.contentIntent).getSavedIntent().getSerializableExtra("INIT_PAGE"));

        push = new Intent("com.onesignal.NotificationExtender").putExtra("additionalData", "{\"type\":\"article\","
                + "\"article_type\":\"TEXT\",\"article_title\":\"Market closed\",\"article_content\":\"No trading on Friday\"}");
        // A second start id, since this is a new command to a newly built service.
        Robolectric.buildService(NotifyExtenderService.class, push).create().startCommand(0, 2);
        notice = notification(Stock.NOTICE_TYPE.ARTICLE.value);
        assertEquals("Market closed", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("No trading on Friday", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * The notices tell of the newest trade day's figures: on a trade day today's, which the jobs
     * fetch; at a weekend the Friday's, which the sync brought before and {@code store} puts there.
     */
    private static void atWeekend(Consumer<Calendar> store) {
        // tradeDay(0) differs from ANCHOR only when the anchor is a Saturday or Sunday; a Sunday
        // anchor, for instance, gives the Friday two days earlier, whose figures are stored here.
        if (!AppStart.tradeDay(0).equals(AppStart.ANCHOR))
            store.accept(midnight(AppStart.tradeDay(0)));
    }

    private static Calendar midnight(LocalDate day) {
        Calendar midnight = GTools.todayMidnightGmt8();
        // Only year, month and day are replaced, so the time of day and zone stay as
        // todayMidnightGmt8 set them; getMonthValue is 1-based and Calendar months 0-based, hence
        // the minus one.
        midnight.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        return midnight;
    }

    /** The job as the platform runs it, on the job library's own worker thread. */
    private void runJob(String tag) {
        // Takes the first request for the tag; each test schedules the tag before calling, and
        // next() throws if nothing was scheduled.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // Builds the library's shared proxy for the request's job id and executes the pending
        // request it returns, as a platform wake-up would.
        JobProxy.Common common = new JobProxy.Common(app, new JobCat(tag), request.getJobId());
        common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    private Intent eventJobAlarm() {
        // Scans every scheduled alarm; alarms without a PendingIntent, or whose saved intent names
        // no component, are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            Intent saved = operation == null ? null : shadowOf(operation).getSavedIntent();
            if (saved != null && saved.getComponent() != null && EventJob.class.getName().equals(saved.getComponent().getClassName()))
                return saved;
        }
        // Null when no alarm targets EventJob, which the callers assert against.
        return null;
    }

    private Notification notification(int id) throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Polls because the notice may be posted from a worker thread after the call that
        // triggered it has returned.
        waitFor(() -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        // Between checks the main looper is idled so that posted callbacks run, then the thread
        // sleeps 50 ms; after 15 s the test fails with "timed out".
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static byte[] gzip(String text) throws Exception {
        // The stub server sends these bytes as the body, so the app receives the text as
        // gzip-compressed UTF-8.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream in try-with-resources writes its trailer before toByteArray
        // reads the bytes.
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
