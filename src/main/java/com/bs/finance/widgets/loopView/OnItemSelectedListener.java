/*
 * Callback that receives the index of a selected item.
 */
package com.bs.finance.widgets.loopView;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
