/*
 * Turns a list of WITHDRAWNREPORT entries into rows of the withdrawn-report layout, one row for
 * each entry at the same position. A row the list view hands back for reuse keeps its two
 * TextViews in a ViewHolder tag, so only a newly inflated row pays for the findViewById lookups.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ads.shops.R;
import com.getset.WITHDRAWNREPORT;

import java.util.ArrayList;

/**
 * Adapter for WITHDRAWNREPORT rows: shows date and amount. withdrawnReportList is also passed to
 * ArrayAdapter, which takes its item count from that list.
 */
public class WITHDRAWNREPORTAdapter extends ArrayAdapter<WITHDRAWNREPORT> {

    private ArrayList<WITHDRAWNREPORT> withdrawnReportList;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder holder;

    public WITHDRAWNREPORTAdapter(Context context, ArrayList<WITHDRAWNREPORT> withdrawnReportList) {
        super(context, R.layout.item_withdrawnreport, withdrawnReportList);
        this.mContext = context;
        this.withdrawnReportList = withdrawnReportList;
        this.mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This holder survives only if a new row is inflated below; a reused row swaps in the
        // holder from its tag.
        holder = new ViewHolder();
        if (convertView == null) {
            // With a null parent, the root layout parameters in the row XML are not applied
            // against the list.
            convertView = mInflater.inflate(R.layout.item_withdrawnreport, null);
            holder.txtItemDate = (TextView) convertView.findViewById(R.id.txtItemDate);
            holder.txtItemAmount = (TextView) convertView.findViewById(R.id.txtItemAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WITHDRAWNREPORT withdrawnReport = withdrawnReportList.get(position);

        // The "" prefix turns each value into a String, so numbers are shown as digits and not
        // taken as resource IDs.
        holder.txtItemDate.setText("" + withdrawnReport.getDate());
        holder.txtItemAmount.setText("" + withdrawnReport.getAmount());

        return convertView;
    }

    public class ViewHolder {
        TextView txtItemDate, txtItemAmount;
    }

}
