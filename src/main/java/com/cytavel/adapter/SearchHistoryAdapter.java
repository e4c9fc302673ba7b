/*
 * Keeps two lists. history is what the filter reads, and suggestions is what getCount, getItem and
 * getView show. A Filter runs performFiltering on a worker thread and publishResults on the UI
 * thread. The results are published by swapping suggestions for the new list and then notifying
 * the view.
 */
package com.cytavel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggests searched words for the search field: the filter keeps the history words that contain
 * the typed text, ignoring case.
 */
public class SearchHistoryAdapter extends BaseAdapter implements Filterable {

    private ArrayList<String> history;
    private ArrayList<String> suggestions;

    public SearchHistoryAdapter(ArrayList<String> history) {
        this.history = history;
        // Until the first filter runs, the whole history is shown; both fields refer to the same
        // list object.
        this.suggestions = history;
    }

    /**
     * Replaces the history the filter works on; the shown suggestions change with the next filter.
     */
    public void changeDataset(ArrayList<String> history) {
        this.history = history;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates from the parent's context because the adapter holds no inflater;
            // simple_dropdown_item_1line has a TextView as its root, which is why the cast below
            // holds.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Reads the field once into a local, so the whole pass works on one list even if
            // changeDataset replaces the field while filtering runs.
            ArrayList<String> words = history;
            ArrayList<String> matches = new ArrayList<String>();
            // Null or empty text matches every word, and those words are copied into a new list.
            if (constraint == null || constraint.length() == 0) {
                matches.addAll(words);
            } else {
                // Both sides are lowercased in the default locale, and the test is a substring
                // match, not a prefix match. For example, typed "Pra" becomes "pra", which matches
                // "Prayer" and also "Supra".
                String typed = constraint.toString().toLowerCase(Locale.getDefault());
                for (String word : words) {
                    if (word.toLowerCase(Locale.getDefault()).contains(typed)) {
                        matches.add(word);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            suggestions = (ArrayList<String>) results.values;
            // When the result is empty, the view is told the data is invalidated instead of
            // changed; in both cases suggestions has already been replaced above.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };
}
