/*
 * Builds a bare Robolectric activity, gives the adapter a single item and attaches it to a
 * RecyclerView with a vertical linear layout manager. The list is then measured and laid out at a
 * fixed size so that it creates its rows, and the first row's two text views are checked against
 * the item's two strings.
 */
package com.mirirel.stockinformation.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirirel.stockinformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The build's chain: an adapter inflates its item layout from the app's resources and binds its views with ButterKnife. */
@RunWith(RobolectricTestRunner.class)
public class AdapterStringTest {
    @Test
    public void inflatesItemLayoutAndBindsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdapterString adapter = new AdapterString(activity, AdapterString.TYPE_ITEM.TWO);
        ArrayList<AdapterString.StringDrawable> items = new ArrayList<>();
        items.add(new AdapterString.StringDrawable("2412", "Chunghwa Telecom", null));
        adapter.setItems(items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // A RecyclerView creates and binds its child views only while it is measured and laid out,
        // so without these two calls getChildAt(0) would return null. The exact 480 by 800 pixel
        // size leaves room for the single row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View row = list.getChildAt(0);
        assertEquals("2412", ((TextView) row.findViewById(R.id.ist_textview1)).getText().toString());
        assertEquals("Chunghwa Telecom", ((TextView) row.findViewById(R.id.ist_textview2)).getText().toString());
    }
}
