package com.mirirel.stockinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.fragment.FragmentContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StockPageJobsTest {

    static FragmentContainer open(MainActivity main, String id, String tag, ArrayList<String> list) {
        Stock.showFragmentContainer(main, id, tag, false, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        return (FragmentContainer) main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void containerShowsStockAndSteps() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = AppStart.start();
            long t = System.currentTimeMillis();
            FragmentContainer c = open(main, "2412", "TAG_FUND_FRAGMENT",
                    new ArrayList<>(Arrays.asList("2412", "3045", "4904")));
            View v = c.getView();
            System.out.println("OPEN " + (System.currentTimeMillis() - t) + " " + text(v, R.id.fc_stock_textview) + " " + text(v, R.id.fc_name_textview)
                + " " + text(v, R.id.fc_type_textview) + " " + text(v, R.id.fc_price_textview) + " " + text(v, R.id.fc_diff_textview));
            for (Fragment f : c.getChildFragmentManager().getFragments()) System.out.println("CHILD " + f);
        }
    }
}
