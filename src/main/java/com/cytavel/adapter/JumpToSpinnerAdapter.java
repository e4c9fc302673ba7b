/*
 * Binds a list of strings to a Spinner. The closed spinner uses the platform simple_spinner_item
 * and the open list uses simple_spinner_dropdown_item. Both paths go through one helper that
 * inflates a row only when none is passed in for reuse, then sets that row's text.
 */
package com.cytavel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter showing a list of strings in the platform spinner rows.
 */
public class JumpToSpinnerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<String> items;

    public JumpToSpinnerAdapter(LayoutInflater inflater, ArrayList<String> items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same string only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    /**
     * The cast to TextView relies on the row being a TextView itself, which is true of both
     * platform layouts passed in here.
     */
    private View bindView(int layoutId, int position, View convertView, ViewGroup parent) {
        // A view passed in for reuse is kept and only its text is replaced.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
