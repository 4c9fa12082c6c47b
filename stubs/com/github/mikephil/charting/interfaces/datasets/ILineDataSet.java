// Stand-in for the MPAndroidChart library (v3.0 API), a renderer: a line's data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntriesForXValue(float xValue);
}
