/*
 * Backs an auto-complete dropdown with addresses looked up through
 * ZCBaseUtil.getSearchedAddressFromGeocoder, capped at the limit given to the constructor. The
 * filter runs a lookup for each typed string and records that string as the latest search.
 * publishResults swaps in a result list only while its string still matches, so a slower older
 * lookup cannot replace newer results. Each row shows the display address and, because the
 * constructor sets the icon flag true, an arrow that copies that address into the linked edit
 * text.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddressAutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * Replaced as a whole in publishResults rather than edited in place; getCount still treats
     * null as an empty list.
     */
    private List<SearchedAddress> addressList = new ArrayList();
    private String currentSearchString = "";
    private Context mContext;
    private boolean isDividerNeeded = false;
    private boolean isUseIconNeeded;
    private ZCCustomEditText locationText;
    /**
     * Maximum number of geocoder results per lookup; the constructor always overwrites this
     * default.
     */
    private int mLimit = 10;

    public long getItemId(int i) {
        return (long) i;
    }

    public AddressAutoCompleteAdapter(Context context, int limit, boolean isDividerNeeded, ZCCustomEditText locationText) {
        this.mContext = context;
        this.mLimit = limit;
        this.isDividerNeeded = isDividerNeeded;
        this.locationText = locationText;
        this.isUseIconNeeded = true;
    }

    public int getCount() {
        List<SearchedAddress> list = this.addressList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public SearchedAddress getItem(int i) {
        return this.addressList.get(i);
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = view;
        if (itemView == null) {
            // A recycled row view is reused as passed in; a new row is inflated only when none is
            // given.
            itemView = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(R.layout.address_autocomplete_list_item, viewGroup, false);
        }
        LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.autoCompleteselectArrowLay);
        final TextView textView = (TextView) itemView.findViewById(R.id.text1);
        textView.setText(getItem(i).getDisplayAddress());
        if (this.isDividerNeeded) {
            itemView.findViewById(R.id.listviewdivider).setVisibility(0);
        }
        if (this.isUseIconNeeded) {
            linearLayout.setVisibility(0);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AddressAutoCompleteAdapter.this.locationText.setText("");
                    // Copies the row's shown text rather than the SearchedAddress object, so the
                    // edit text receives exactly the displayed address.
                    AddressAutoCompleteAdapter.this.locationText.append(textView.getText() + "");
                }
            });
        } else {
            linearLayout.setVisibility(8);
        }
        return itemView;
    }

    public Filter getFilter() {
        return new Filter() {
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                List<SearchedAddress> list;
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // A null constraint returns empty results with count 0 and leaves
                // currentSearchString unchanged.
                if (charSequence != null) {
                    AddressAutoCompleteAdapter.this.currentSearchString = charSequence.toString();
                    // performFiltering runs on the Filter's worker thread, which keeps the
                    // blocking geocoder lookup off the UI thread.
                    list = AddressAutoCompleteAdapter.this.findAddress(AddressAutoCompleteAdapter.this.mContext, charSequence.toString());
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                if (filterResults != null) {
                    // Only apply results that belong to the latest search string
                    if (charSequence != null && charSequence.toString().equals(AddressAutoCompleteAdapter.this.currentSearchString)) {
                        // For example, typing "ma" then "mai" sets currentSearchString to "mai";
                        // if the "ma" lookup finishes last, its string no longer matches and its
                        // list is dropped.
                        AddressAutoCompleteAdapter.this.addressList = (List) filterResults.values;
                        AddressAutoCompleteAdapter.this.notifyDataSetChanged();
                    }
                } else {
                    // With no results object the current list is kept, but observers are told the
                    // data is invalid.
                    AddressAutoCompleteAdapter.this.notifyDataSetInvalidated();
                }
            }
        };
    }

    private List<SearchedAddress> findAddress(Context context, String searchText) {
        return ZCBaseUtil.getSearchedAddressFromGeocoder(context, searchText, this.mLimit);
    }
}
