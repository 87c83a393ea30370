package com.norrovia.bemanager.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that asks its listener for the next page when the list nears the end of a full page,
 * assuming pages of 20 items.
 */
public class PagedArrayAdapter<T> extends ArrayAdapter<T> {
    public interface OnLoadMoreListener {
        void onLoadMore(ArrayAdapter adapter, int totalItemsCount);
    }
    /**
     * Time of the previous getView call, -1 until the first one, used to judge scrolling speed.
     */
    private long 	lastViewTime		= -1;
    private OnLoadMoreListener listener 		= null;
    /**
     * One-based count of pages requested so far; clear() resets it to 1.
     */
    private int 			page 	= 1;
    private boolean 		scrolling 	= true;
    private Context context;
    /**
     * Position that last fired onLoadMore, so redraws of the same row do not fire it again.
     */
    private int triggerPosition = -1;
    private int position = -1;

    /**
     * ArrayAdapter compatible base getView() method implemented for OnLoadMore events trigger
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Trigger "on load more" event on next to the last element of the page
        if(isPageFull() && ( (getCount() - 2) == position) && (triggerPosition != position)) {
            // getView runs repeatedly for the same row, so without this one page would be
            // requested several times.
            triggerPosition = position; // prevent generation of multiple events
            if(listener != null){
                listener.onLoadMore(this, position);
                // Page advances only when a listener exists, so with no listener the page count
                // stays 1.
                page++;
            }
        }
        this.position = position;

        // Update scrolling state: slow updates, the last element and the first element count as stopped
        long curTime = System.currentTimeMillis();
        if(lastViewTime != - 1) {
            // More than 200 ms between calls, or drawing the last or first row, sets the flag
            // true; rapid calls mid-list set it false.
            scrolling = ((curTime - lastViewTime) > 200) || (position >= (getCount() - 1)) || (position == 0);
        }
        lastViewTime = curTime;
        // Subclasses that call super.getView get this ProgressBar back and discard it, keeping
        // only the load-more and scroll side effects.
        return new ProgressBar(context);
    }

    /**
     * Cleanup Adapter data and restart to initial page
     */
    @Override
    public void clear() {
        super.clear();
        // Resetting these lets the first page of fresh data fire onLoadMore again.
        triggerPosition = -1;
        page            = 1;
    }

    /**
     * Verify if the current page has all expected items or is partial
     *
     * @return boolean isPageFull
     */
    private boolean isPageFull() {

        // Full means exactly page * 20 items, e.g. page 2 needs 40; a short page never triggers
        // more loading.
        boolean pageFull = (getCount() == (page * 20));

        return pageFull;
    }

    /**
     * Constructor
     */
    public PagedArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    /**
     * Constructor
     */
    public PagedArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    /**
     * Sets the listener notified when the next page should be loaded
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener)
    {
        this.listener = listener;
    }

    /**
     * Add a bunch of items to the adapter class
     */
    public void addAllItems(List<T> items)
    {
        if (items != null)
            for (T item: items)
                add(item);
    }

    /**
     * This method forces a re-building of the DataSet on the adapter. It replaces
     * the item equal to the given one with it.
     *
     * @return true if an equal item was found
     */
    public boolean refreshItem(T container) {
        if (container!=null) {
            List<T> newcont = new ArrayList<T>();
            int count = this.getCount();
            int foundView = -1;
            // Rebuilds the whole list; every equal item is replaced, not only the first.
            for (int i = 0; i < count; i++) {
                T view = this.getItem(i);
                if (view!=null && view.equals(container)) {
                    newcont.add(container);
                    foundView = i;
                }
                else {
                    newcont.add(this.getItem(i));
                }
            }
            // super.clear() empties the list without resetting page and triggerPosition, so paging
            // goes on from where it was.
            super.clear();
            // copy back all the elements
            addAllItems(newcont);
            notifyDataSetChanged();
            return foundView>-1;
        }
        return false;
    }
}
