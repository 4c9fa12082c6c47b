// Stand-in for the org.wangchenlong.datescroller library: the wheels' look (text size in sp).
package org.wangchenlong.datescroller.widget.config;

public class ScrollerConfig {
    public int mWheelTVSize = 14;
}
