// Stand-in for MPAndroidChart's Legend: whether the chart's legend is shown (the stand-in chart
// draws none).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
