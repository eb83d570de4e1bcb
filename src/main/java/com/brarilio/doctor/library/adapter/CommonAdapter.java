/*
 * Subclasses supply only convertView. getView gets a reused or new row from ViewHolder and binds
 * the item at that position to it. The adapter owns the list, which changes through getData,
 * addData and clearData.
 */
package com.brarilio.doctor.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T: each row inflates itemLayoutId once and convertView binds
 * an item through the row's ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    private int itemLayoutId;
    private List<T> data = new ArrayList<>();

    public CommonAdapter(Context context, int itemLayoutId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Returns the live list, so callers may add to it directly and then call notifyDataSetChanged.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * Appends without notifying the view; the caller must call notifyDataSetChanged afterwards.
     */
    public void addData(List<T> list) {
        data.addAll(list);
    }

    public void clearData() {
        data.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, itemLayoutId);
        convertView(position, viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convertView(int position, ViewHolder viewHolder, T item);
}
