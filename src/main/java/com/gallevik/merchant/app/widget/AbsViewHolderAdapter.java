/*
 * Rows are inflated from one layout only when there is no view to recycle, and a SparseArray tag
 * on each row caches views by id. getView points mCurrentView at the row, then calls bindData, and
 * getViewFromHolder reads that same field. So getViewFromHolder returns views of the right row
 * only while bindData runs. Every data change goes through notifyDataSetChanged, which also tells
 * the optional listener.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that inflates one item layout and caches each row's looked-up views; subclasses
 * only fill a row in bindData, fetching its views with getViewFromHolder.
 */
public abstract class AbsViewHolderAdapter<T> extends BaseAdapter {

    public interface OnNotifyDataSetChangedListener {
        void onChanged(ListAdapter adapter);
    }

    private final LayoutInflater mInflater;
    private final int mLayoutRes;
    /**
     * The adapter reads and appends to this list directly, so outside changes to it show up on the
     * next refresh.
     */
    private List<T> mData;
    /**
     * Set by getView just before bindData, then read by getViewFromHolder.
     */
    private View mCurrentView;
    private OnNotifyDataSetChangedListener mListener;

    public AbsViewHolderAdapter(Context context, int layoutRes) {
        this(context, new ArrayList<T>(), layoutRes);
    }

    public AbsViewHolderAdapter(Context context, List<T> data, int layoutRes) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mLayoutRes = layoutRes;
    }

    /**
     * Replaces the data with the given list (kept as is, not copied).
     */
    public void update(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void append(List<T> data) {
        // Adds to whatever list is current, including one handed to update, so that caller's list
        // grows too.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The listener is called after the views are notified, once for each change.
        super.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onChanged(this);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutRes, parent, false);
            // The tag holds the row's id-to-view cache and lives as long as the recycled view.
            convertView.setTag(new SparseArray<View>());
        }
        mCurrentView = convertView;
        bindData(position, getItem(position));
        return convertView;
    }

    /**
     * A view of the row being bound in bindData.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewFromHolder(int id) {
        SparseArray<View> holder = (SparseArray<View>) mCurrentView.getTag();
        View view = holder.get(id);
        // The first lookup of each id on a row calls findViewById; later binds of the same
        // recycled row reuse the stored view.
        if (view == null) {
            view = mCurrentView.findViewById(id);
            holder.put(id, view);
        }
        return (V) view;
    }

    protected abstract void bindData(int pos, T itemData);
}
