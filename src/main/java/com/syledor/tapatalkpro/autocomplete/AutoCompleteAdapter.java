package com.syledor.tapatalkpro.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class AutoCompleteAdapter extends ArrayAdapter<String> {

    private Context context;
    ArrayList<String> allItems;
    ArrayList<String> filteredItems;
    Filter filter = new Filter() {
        // Set by the last filter run whose input contained "@" and read when a suggestion is
        // converted, so it belongs to the most recent such input.
        String prefix = "";

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue.toString().startsWith("@")) {
                return prefix + super.convertResultToString(resultValue);
            }
            return super.convertResultToString(resultValue);
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint == null ? "" : constraint.toString();

            // filteredItems is a new list on each call, so the one handed to publishResults is not changed later.
            filteredItems = new ArrayList<String>();

            // for an empty string, list only items without a leading '@'
            if (filterString.length() == 0) {
                for (String item: allItems) {
                    if (!item.startsWith("@")) {
                        filteredItems.add(item);
                    }
                }

            } else {

                // without a leading '@', match items by prefix
                if (!filterString.startsWith("@")) {
                    for (String item: allItems) {
                        if (item.startsWith(filterString)) {
                            filteredItems.add(item);
                        }
                    }
                }

                // Also runs when the input starts with "@", where prefix becomes "" and the whole
                // input is matched; only this "@" part ignores case.
                if(filterString.contains("@")) {
                    prefix = filterString.substring(0, filterString.indexOf("@"));
                    String atPart = filterString.substring(filterString.indexOf("@"));

                    for (String item: allItems) {
                        if (item.toLowerCase().startsWith(atPart.toLowerCase())) {
                            filteredItems.add(item);
                        }
                    }
                }

                if (filteredItems.size() == 1 && filterString.contains(filteredItems.get(0))) {
                    filteredItems.remove(0);
                }
            }

            Filter.FilterResults filterResults = new Filter.FilterResults();
            filterResults.values = filteredItems;
            filterResults.count = filteredItems.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            ArrayList<String> filteredList = (ArrayList<String>) results.values;
            // With no results the adapter keeps showing the previous suggestions.
            if (results != null && results.count > 0) {
                clear();

                try {
                    for (int i = 0; i < filteredList.size(); i++) {
                        add(filteredList.get(i));
                    }
                    notifyDataSetChanged();

                } catch (Exception exp) {

                }
            }
        }
    };

    public AutoCompleteAdapter(Context context, int layoutResourceId, ArrayList<String> items) {
        super(context, R.layout.email_autocomplete_dropdown_item, items);
        this.context = context;
        // clear() and add() in publishResults change the list given to the super class, so
        // filtering works from this clone of the original entries.
        allItems =  (ArrayList<String>) items.clone();
        filteredItems = new ArrayList<String>();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
