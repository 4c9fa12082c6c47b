// Stand-in for the org.wangchenlong.datescroller library: the text items a wheel shows.
package org.wangchenlong.datescroller.widget.adapters;

import android.content.Context;

import org.wangchenlong.datescroller.widget.config.ScrollerConfig;

public abstract class AbstractWheelTextAdapter {

    protected Context mContext;
    private ScrollerConfig mConfig = new ScrollerConfig();

    /**
     * itemResource names an item layout; the wheel draws plain text, so it is not used.
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        mContext = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setConfig(ScrollerConfig config) {
        mConfig = config;
    }

    public ScrollerConfig getConfig() {
        return mConfig;
    }

    /**
     * The text of item index as the wheel draws it, or null outside 0..getItemsCount()-1.
     */
    public CharSequence getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return getItemText(index);
    }
}
