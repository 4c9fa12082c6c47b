// Stand-in for the MPAndroidChart library (v3.0 API), a renderer: the chart's description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
