package com.bs.finance.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter over a list of items of type T. Subclasses only build or rebind the row for
 * one item in getView(int, T, View), usually looking child views up through BHolder.
 */
public abstract class BAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> list;

    public BAdapter(Context context, List<T> list) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list == null ? new ArrayList<T>() : list;
    }

    /**
     * Shows a new list and redraws.
     */
    public void refresh(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, getItem(position), convertView);
    }

    /**
     * Builds the row when convertView is null, otherwise rebinds the recycled one, and returns it.
     */
    protected abstract View getView(int position, T item, View convertView);
}
