package com.mirirel.stockinformation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mirirel.stockinformation.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MarketJobsExploreTest {
    @Test
    public void explore() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            long t0 = System.currentTimeMillis();
            MainActivity main = AppStart.start();
            System.out.println("START took " + (System.currentTimeMillis() - t0));
            int[] ids = {R.id.nav_portfolio, R.id.nav_big_fund_trade, R.id.nav_credit_trade, R.id.nav_future,
                    R.id.nav_short_selling_ban, R.id.nav_overview, R.id.nav_trade_list, R.id.nav_rank_revenue_eps,
                    R.id.nav_fund_rank, R.id.nav_stock_rank};
            for (int id : ids) {
                try {
                    NavigationView nav = main.findViewById(R.id.am_nav_view);
                    main.onNavigationItemSelected(nav.getMenu().findItem(id));
                    for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
                    View root = main.findViewById(R.id.cm_layout);
                    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    root.layout(0, 0, 1080, 1920);
                    List<String> texts = new ArrayList<>();
                    collect(root, texts, "");
                    System.out.println("=== " + main.getResources().getResourceEntryName(id));
                    for (String s : texts) System.out.println(s);
                } catch (Throwable e) {
                    System.out.println("=== FAIL " + main.getResources().getResourceEntryName(id));
                    e.printStackTrace(System.out);
                }
            }
        }
    }

    static void collect(View v, List<String> out, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safe(v) : "";
        if (v instanceof TextView) out.add(ind + id + " '" + ((TextView) v).getText() + "'");
        else if (v instanceof RecyclerView) out.add(ind + id + " RV items=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()));
        else if (v instanceof tablefixheaders.TableFixHeaders) out.add(ind + id + " TABLE rows=" + (((tablefixheaders.TableFixHeaders) v).getAdapter() == null ? -1 : ((tablefixheaders.TableFixHeaders) v).getAdapter().getRowCount()));
        else if (v instanceof com.github.mikephil.charting.charts.Chart) out.add(ind + id + " CHART");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, ind + " ");
    }
    static String safe(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#"; } }
}
