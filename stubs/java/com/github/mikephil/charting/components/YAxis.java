// Stand-in for MPAndroidChart's YAxis: a value axis with its label step and its limit lines.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends ComponentBase {

    private float granularity = 1f;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
