/*
 * Builds REPORTAdapter over two reports and checks four things: that it counts both, and binds a
 * report's date, clicks and price into txtItemDate, txtItemTodayClick and txtItemPrice. It also
 * checks that a null price shows as the text null, and that a passed-in row is rebound to the new
 * position.
 */
package com.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ads.shops.R;
import com.getset.REPORT;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class REPORTAdapterTest {

    @Test
    public void eachReportIsARowOfDateClicksAndPrice() {
        ArrayList<REPORT> reports = new ArrayList<>();
        reports.add(new REPORT("2026-12-01", "3", "7.50"));
        reports.add(new REPORT("2026-12-02", "1", null));
        REPORTAdapter adapter = new REPORTAdapter(RuntimeEnvironment.getApplication(), reports);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, null);
        assertEquals("2026-12-02", ((TextView) row.findViewById(R.id.txtItemDate)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.txtItemTodayClick)).getText().toString());
        assertEquals("null", ((TextView) row.findViewById(R.id.txtItemPrice)).getText().toString());
        // Passing row back as convertView checks that a reused row gets position 0's click count,
        // not the 1 it held.
        assertEquals("3", ((TextView) adapter.getView(0, row, null).findViewById(R.id.txtItemTodayClick)).getText().toString());
    }
}
