// Stand-in for the org.wangchenlong.datescroller library: which wheels the date dialog shows.
package org.wangchenlong.datescroller.widget.data;

public enum Type {
    YEAR_MONTH_DAY
}
