/*
 * Shows each REPORT in the list given to the constructor as one row of the current-month report
 * layout, with the values from getDate, getTodayClick and getPrice as text. getView reuses a
 * recycled row when the list view offers one and reads its TextViews back from the ViewHolder
 * stored as the row's tag; otherwise it inflates a new row and tags it.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ads.shops.R;
import com.getset.REPORT;

import java.util.ArrayList;

public class REPORTAdapter extends ArrayAdapter<REPORT> {

    /**
     * The same list goes to the ArrayAdapter superclass, so the row count and the positions passed
     * to getView both index this list.
     */
    private ArrayList<REPORT> reportList;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder holder;

    public REPORTAdapter(Context context, ArrayList<REPORT> reportList) {
        super(context, R.layout.item_currentmonthreport, reportList);
        this.mContext = context;
        this.reportList = reportList;
        this.mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is kept only for a newly inflated row; a recycled row replaces it with
        // the holder saved in its tag.
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_currentmonthreport, null);
            holder.txtItemDate = (TextView) convertView.findViewById(R.id.txtItemDate);
            holder.txtItemTodayClick = (TextView) convertView.findViewById(R.id.txtItemTodayClick);
            holder.txtItemPrice = (TextView) convertView.findViewById(R.id.txtItemPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final REPORT report = reportList.get(position);

        // Prefixing "" makes every value a String, so a number is shown as digits and never
        // reaches the setText overload that takes a resource ID.
        holder.txtItemDate.setText("" + report.getDate());
        holder.txtItemTodayClick.setText("" + report.getTodayClick());
        holder.txtItemPrice.setText("" + report.getPrice());

        Log.e("", "" + report.getDate());

        return convertView;
    }

    public class ViewHolder {
        TextView txtItemDate, txtItemTodayClick, txtItemPrice;
    }

}
