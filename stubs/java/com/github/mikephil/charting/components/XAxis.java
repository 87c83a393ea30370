// Stand-in for MPAndroidChart's XAxis: the bar labels, with how many to skip between two drawn.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    private int labelsToSkip;

    public void setLabelsToSkip(int count) {
        labelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }
}
