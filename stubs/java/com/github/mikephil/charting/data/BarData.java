// Stand-in for MPAndroidChart's BarData: the x labels and the one data set a bar chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
