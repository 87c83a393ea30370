// Stand-in for MPAndroidChart's BarChart: a View that keeps its data and settings and draws plain
// bars (one rect per entry in the data set's colours) over the grid background, with the x labels,
// the left axis' range, its limit lines, the border and the description. At most the visible x range
// is shown, starting where moveViewToX put the view. No touch, zoom or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {

    private BarData data;
    private String description = "";
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis and the legend only keep their settings and are never drawn, although the
     * library draws both by default.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private float visibleXRangeMaximum;
    private float lowestVisibleX;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public void moveViewToX(float xIndex) {
        lowestVisibleX = xIndex;
        invalidate();
    }

    /** Number of x slots shown at once. */
    private int visibleCount(int xCount) {
        if (visibleXRangeMaximum <= 0) {
            return xCount;
        }
        return Math.max(1, Math.min(xCount, (int) Math.ceil(visibleXRangeMaximum)));
    }

    /** First x slot shown: moveViewToX's x, kept so that the visible range stays full. */
    private int lowestVisible(int xCount) {
        int low = (int) lowestVisibleX;
        return Math.max(0, Math.min(low, xCount - visibleCount(xCount)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the stub draws nothing, where the library writes its no-data text in the
        // view.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getEntries();
        float density = getResources().getDisplayMetrics().density;

        int xCount = data.getXVals().size();
        float min = 0f;
        float max = 0f;
        for (BarEntry e : entries) {
            xCount = Math.max(xCount, e.getXIndex() + 1);
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            min = Math.min(min, line.getLimit());
            max = Math.max(max, line.getLimit());
        }
        if (max == min) {
            max = min + 1f;
        }
        if (xCount == 0) {
            return;
        }

        float xTextSize = xAxis.getTextSize() * density;
        float yTextSize = axisLeft.getTextSize() * density;
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? yTextSize * 3 : 0);
        float top = getPaddingTop() + (xAxis.isEnabled() ? xTextSize * 1.5f : 0);
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(gridBackgroundColor);
        canvas.drawRect(left, top, right, bottom, paint);

        int count = visibleCount(xCount);
        int low = lowestVisible(xCount);
        float slot = (right - left) / count;
        float scale = (bottom - top) / (max - min);
        float zeroY = bottom - (0f - min) * scale;

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            int x = e.getXIndex() - low;
            if (x < 0 || x >= count) {
                continue;
            }
            float valueY = bottom - (e.getVal() - min) * scale;
            rect.set(left + x * slot + slot * 0.075f, Math.min(zeroY, valueY),
                    left + (x + 1) * slot - slot * 0.075f, Math.max(zeroY, valueY));
            paint.setColor(set.getColor(i));
            canvas.drawRect(rect, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(xTextSize);
                paint.setTextAlign(Paint.Align.CENTER);
                // Values print through String.valueOf, so 3 shows as 3.0, where the library
                // formats them with the data set's value formatter.
                canvas.drawText(String.valueOf(e.getVal()), rect.centerX(), rect.top - 2 * density, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = bottom - (line.getLimit() - min) * scale;
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            canvas.drawLine(left, y, right, y, paint);
        }
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int x = 0; x < count; x++) {
                int index = low + x;
                if (index < data.getXVals().size() && index % (xAxis.getLabelsToSkip() + 1) == 0) {
                    canvas.drawText(data.getXVals().get(index), left + (x + 0.5f) * slot, top - xTextSize * 0.4f, paint);
                }
            }
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextSize(yTextSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            // The label step starts at the granularity and doubles until at most five steps span
            // the range. For example, granularity 1 over 0..20 goes 1, 2, 4 and stops, since 20/4
            // is not above 5, giving labels 0, 4, 8, 12, 16 and 20. The library spaces labels by
            // its label count instead.
            float step = Math.max(axisLeft.getGranularity(), 0.0001f);
            while ((max - min) / step > 5) {
                step *= 2;
            }
            for (float v = (float) Math.ceil(min / step) * step; v <= max; v += step) {
                canvas.drawText(label(v), left - yTextSize * 0.3f, bottom - (v - min) * scale + yTextSize * 0.35f, paint);
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(borderColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(yTextSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right - 4 * density, bottom - 4 * density, paint);
        }
    }

    private static String label(float value) {
        return value == Math.rint(value) ? String.valueOf((int) value) : String.valueOf(value);
    }
}
