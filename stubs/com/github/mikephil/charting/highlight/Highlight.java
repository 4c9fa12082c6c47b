// Stand-in for the MPAndroidChart library (v3.0 API), a renderer: a highlighted value (this stand-in highlights none).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
