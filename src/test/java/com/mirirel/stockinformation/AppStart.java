package com.mirirel.stockinformation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.dropbox.core.android.AuthActivity;
import com.evernote.android.job.JobManager;
import com.squareup.picasso.PicassoProvider;
import com.mirirel.stockinformation.calendar.FragmentCalendarPage;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.TradeDay;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.dropbox.DropboxClientAPI;
import com.mirirel.stockinformation.dropbox.DropboxHelper;
import com.mirirel.stockinformation.update.UpdateService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Starts the app as Android would, doing the host's part only: the launcher SplashActivity, the
 * MainActivity it opens, and the binding of UpdateService (which Robolectric leaves to the caller).
 * Then lets the app run until its first page shows. The replacement server must be running.
 */
public class AppStart {
    /** The example data the build writes (stubs/make_data.py); the pom names it in -Dstub.data. */
    public static final Path DATA = Paths.get(System.getProperty("stub.data", "target/stub-data"));
    /** The day the data's dates are counted from: the day of the run in Taiwan. */
    public static final LocalDate ANCHOR;
    static {
        try {
            ANCHOR = LocalDate.parse(Files.readString(DATA.resolve("anchor.txt")).trim());
        } catch (IOException e) {
            throw new IllegalStateException("no example data in " + DATA, e);
        }
    }

    /** The trade day {@code back} trade days before the newest (the anchor, or the Friday before it); every weekday of the data is one. */
    public static LocalDate tradeDay(int back) {
        LocalDate day = ANCHOR.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) > 0 ? ANCHOR.with(DayOfWeek.FRIDAY) : ANCHOR;
        while (back > 0) {
            day = day.minusDays(1);
            if (day.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) <= 0) back--;
        }
        return day;
    }

    /** The weekdays from {@code from} to {@code to}, both included: the data's trade days between them. */
    public static int weekdays(LocalDate from, LocalDate to) {
        return (int) from.datesUntil(to.plusDays(1)).filter(d -> d.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) <= 0).count();
    }

    /** The day as the app shows it with {@code pattern}, in English. */
    public static String format(LocalDate day, String pattern) {
        return day.format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /** The device set in Taiwan's time zone, as the app's users are, for one test; the zone is put back after. */
    public static class TaiwanZone extends ExternalResource {
        private TimeZone zone;

        @Override
        protected void before() {
            zone = TimeZone.getDefault();
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        }

        @Override
        protected void after() {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The app's Application, started as in a new process (src/test/resources/robolectric.properties
     * names it for every test): Robolectric keeps the classes of earlier tests, and so their
     * statics, so the app's singletons and caches, and the libraries' ones it relies on, are made
     * empty first, as a new process has them.
     */
    public static class NewProcess extends TaiwanStockApplication {
        @Override
        public void onCreate() {
            // Nor does a new process have the threads an earlier test's app left running.
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread != Thread.currentThread() && Arrays.stream(thread.getStackTrace())
                        .anyMatch(frame -> frame.getClassName().startsWith("com.mirirel.stockinformation.")))
                    try {
                        thread.join(10_000);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
            for (Class<?> type : new Class<?>[]{DBHelper.class, TradeDay.class, Stock.class, DropboxHelper.class, DropboxClientAPI.class})
                for (Field field : type.getDeclaredFields())
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                        empty(field);
            // A helper of its own for this process, so that a thread an earlier test left running
            // cannot put its own back.
            ReflectionHelpers.setStaticField(DBHelper.class, "instance", new DBHelper(this));
            try {
                empty(JobManager.class.getDeclaredField("instance"));
                empty(AuthActivity.class.getDeclaredField("result"));
            } catch (NoSuchFieldException e) {
                throw new IllegalStateException(e);
            }
            // Android creates the manifest's content providers before the Application starts;
            // Robolectric leaves that to the caller.
            Robolectric.setupContentProvider(PicassoProvider.class);
            super.onCreate();
        }

        /** Caches made when the class loads (HashMap, LongSparseArray) are emptied; other fields start null. */
        private static void empty(Field field) {
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                if (field.getType() == HashMap.class && value != null) ((HashMap<?, ?>) value).clear();
                else if (field.getType() == LongSparseArray.class) ((LongSparseArray<?>) value).clear();
                else if (!field.getType().isPrimitive()) field.set(null, null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final long TIMEOUT_MS = 120_000;

    public static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (!splash.isFinishing() || !MainActivity.class.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("SplashActivity did not hand on to MainActivity");

        // The platform's part of binding UpdateService, which Robolectric leaves to the caller: the
        // service is created, a bind reaches its onBind, and the connection gets its binder.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        ComponentName name = new ComponentName(app, UpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.new MyBinder());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        service.onBind(shadowOf(app).getNextStartedService());
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!showsCalendar(main)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the first page did not show in time");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static boolean showsCalendar(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(FragmentCalendarPage.class.getName()) != null;
    }

    /** Saves a picture of the activity's window (native graphics) and returns the texts it shows. */
    static List<String> picture(MainActivity main, String file) throws Exception {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
