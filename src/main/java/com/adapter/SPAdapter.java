/*
 * Adapts a list of string maps to spinner rows: ArrayAdapter inflates item_spinner for both the
 * closed spinner and its drop-down, and label then replaces the row's text with the map's
 * K.SPVALUE entry.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ads.shops.R;
import com.util.K;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spinner adapter that shows each map's K.SPVALUE, in list order, so that a spinner position is
 * an index of the list.
 */
public class SPAdapter extends ArrayAdapter<HashMap<String, String>> {

    public SPAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, R.layout.item_spinner, R.id.txtSpinnerValue, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Without this step, ArrayAdapter would fill txtSpinnerValue with the map's toString. A map
     * that lacks K.SPVALUE gets null text, which shows as empty.
     */
    private View label(View row, int position) {
        ((TextView) row.findViewById(R.id.txtSpinnerValue)).setText(getItem(position).get(K.SPVALUE));
        return row;
    }
}
