/*
 * Inflates a row once and tags the row with its holder. On reuse it returns that same holder, so
 * the views it cached by id stay valid. setText and setImage return the holder so binds can be
 * chained.
 */
package com.brarilio.doctor.library.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Holds a list row and the views looked up in it, so each id is found once per row.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the list hands the row back for reuse.
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must be a row inflated here; a row with any other tag fails the cast.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // Caches the lookup by id, so later binds of this row skip findViewById.
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setImage(int viewId, String url) {
        ImageView imageView = (ImageView) getView(viewId);
        // Glide loads the given address into the view asynchronously; the case grids pass local
        // file paths here.
        Glide.with(imageView.getContext()).load(url).into(imageView);
        return this;
    }
}
