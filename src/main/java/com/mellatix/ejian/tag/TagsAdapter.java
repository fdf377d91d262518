package com.mellatix.ejian.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter to tags
 */
public abstract class TagsAdapter
{
    /**
     * Callback called when the data set has changed.
     */
    protected interface OnDataSetChangeListener
    {
        /**
         * Runs synchronously on whichever thread calls notifyDataSetChanged.
         */
        void onChange();
    }

    /**
     * Stays null until setOnDataSetChangeListener is called.
     */
    private OnDataSetChangeListener onDataSetChangeListener;

    /**
     * Notifies adapter data set changed.
     */
    public final void notifyDataSetChanged()
    {
        // Requires a listener set through setOnDataSetChangeListener first; with none set, this
        // call throws NullPointerException.
        onDataSetChangeListener.onChange();
    }

    /**
     * how many tags the adapter has
     *
     * @return the number of tags contained in this adapter
     */
    public abstract int getCount();

    /**
     * get current tag
     *
     * @param position from 0 to getCount()-1
     * @return the tag at the index specified by position
     */
    public abstract Object getItem(int position);

    /**
     * get the popularity of a tag
     *
     * @param position from 0 to getCount()-1
     * @return the popularity of the tag at the index specified by position
     */
    public abstract int getPopularity(int position);

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param context android context
     * @param index   the position of the tag in the tags lists
     * @param parent  the parent view
     * @return the view at the index to be displayed.
     */
    public abstract View getView(Context context, int index, ViewGroup parent);


    /**
     * Called when the theme color is changed.
     *
     * @param tagView The view we inflated in {@link #getView(Context, int, ViewGroup)}
     * @param color   the new theme color set by you.
     */
    public abstract void onThemeColorChanged(View tagView, int color);

    /**
     * Holds a single listener, so a later call replaces the earlier one, and passing null makes
     * notifyDataSetChanged throw.
     */
    protected void setOnDataSetChangeListener(OnDataSetChangeListener onDataSetChangeListener)
    {
        this.onDataSetChangeListener = onDataSetChangeListener;


    }

}
