// Stand-in for the org.wangchenlong.datescroller library: receives the date chosen in the dialog.
package org.wangchenlong.datescroller.widget.listener;

import org.wangchenlong.datescroller.widget.DateScrollerDialog;

public interface OnDateSetListener {
    void onDateSet(DateScrollerDialog dialog, long milliseconds);
}
