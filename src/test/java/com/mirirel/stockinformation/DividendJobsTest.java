package com.mirirel.stockinformation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.dividend.FragmentStockDividend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DividendJobsTest {
    static void waitFor(BooleanSupplier condition, String what) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void explore() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = AppStart.start();
            DBHelper.updateUserStock(main, 2, "2412", 2000, 220000);
            main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_stock_dividend));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(3000);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(FragmentStockDividend.class.getName());
            System.out.println("EXPLORE " + texts(f.getView()));
            System.out.println("EXPLORE years " + DBHelper.getDividendYears(main));
        }
    }
}
