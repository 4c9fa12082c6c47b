package com.bs.finance.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * View holder kept in a row's tag: child views are found once by id and then served from the
 * row's own cache.
 */
public class BHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
