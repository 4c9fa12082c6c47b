// Stand-in for the org.wangchenlong.datescroller library: told when a wheel's current item changes.
package org.wangchenlong.datescroller.widget.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
