/*
 * Flattens a list of (section key, item list) pairs into one positional list for AmazingAdapter.
 * Positions run through the first section's items, then the second's, with no separate header
 * rows. Each lookup walks the sections from the start. Subclasses supply rows through getItemView
 * and headers through bindSectionHeader(View, int); the default row is an empty View.
 */
package com.norrovia.bemanager.generics;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.R;

import java.util.ArrayList;
import java.util.List;

public class SectionedListAdapter<K,V>
        extends com.foound.widget.AmazingAdapter {

    /**
     * setSections keeps the caller's list itself, so clearSections empties that same list.
     */
    List<Pair< K, List<V> >> sections = new ArrayList<Pair<K, List<V>>>();
    Context context;
    public SectionedListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected void onNextPageRequested(int position) {

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i=0;i<sections.size();i++)
            count += sections.get(i).second.size();

        return count;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps out-of-range sections. Example: with sizes 3, 2, 4, section 2 gives 5, section 7
        // is clamped to 2 and also gives 5. With no sections the index becomes -1, the loop finds
        // nothing, and the result is 0.
        if (section < 0) section = 0;
        if (section >= sections.size()) section = sections.size()-1;

        int sectionPos = 0;
        for (int i=0; i<sections.size(); i++)
        {
            if (section == i)
                return sectionPos;

            sectionPos += sections.get(i).second.size();
        }

        return 0;
    }

    @Override
    public V getItem(int position) {
        // Example: with sizes 3 and 2, position 4 falls in section 1 at index 4 - 3 = 1. A
        // position beyond the total gives null.
        int startPos = 0;
        for (int i=0;i<sections.size();i++)
        {
            if (position >= startPos && position < startPos + sections.get(i).second.size())
                return sections.get(i).second.get(position-startPos);

            startPos+=sections.get(i).second.size();
        }

        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K[] getSections() {
        // The array's runtime type is Object[] whatever K is, so callers must not assign the
        // result to a concrete array type such as String[]; reading elements as K works.
        Object[] titleSections = new Object[sections.size()];
        for (int i=0;i<sections.size();i++) {
            titleSections[i] = sections.get(i).first;

        }
        return (K[]) titleSections;
    }

    @Override
    protected void bindSectionHeader(View view, int iSection, boolean bFirstItem) {
        // Only the first row of a section shows the header; the row layout must contain
        // R.id.header.
        if (bFirstItem) {
            view.findViewById(R.id.header).setVisibility(View.VISIBLE);
            bindSectionHeader(view.findViewById(R.id.header), iSection);
        } else {
            view.findViewById(R.id.header).setVisibility(View.GONE);
        }
    }

    @Override
    public void configurePinnedHeader(View header, int iTop, int iBottom) {
        // The top visible section index drives the pinned header's content.
        bindSectionHeader(header, iTop);
        header.setVisibility(View.VISIBLE);
    }

    @Override
    public int getSectionForPosition(int position) {
        int startPos = 0;
        for (int i=0;i<sections.size();i++)
        {
            if (position >= startPos && position < startPos + sections.get(i).second.size())
                return i;

            startPos+=sections.get(i).second.size();
        }

        // Positions outside every section, including negative ones, give -1.
        return -1;
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    /**
     * The row of a flat position.
     */
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View emptyView = new View(context);
        return emptyView;
    }

    public void bindSectionHeader(View headerView, int section) {
        Log.e(SectionedListAdapter.class.getSimpleName(), "amazingViewHeader");
    }

    public void setSections(List<Pair< K, List<V> >> sections)
    {
        this.sections = sections;
    }

    public void clearSections()
    {
        this.sections.clear();
    }

    public K getSectionTitle(int position)
    {
        // The position must lie inside a section; otherwise the index is -1 and the array access
        // throws.
        int section = getSectionForPosition(position);
        return getSections()[section];
    }
}
