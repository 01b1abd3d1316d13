package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart's LineChart (library not served by any registry here): a view that
 * draws the lines of its LineData with the x axis labels (through the axis' formatter), the left
 * and right y axes when enabled, the legend and the description.
 */
public class LineChart extends View {

    private static final int LABEL_COUNT = 6;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private LineData data;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f * density);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(10 * density);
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

    public Description getDescription() {
        return description;
    }

    public void setData(LineData data) {
        this.data = data;
    }


    /** The chart drawn into a new bitmap of the view's size over its background (white when none); null before layout. */
    public Bitmap getChartBitmap() {
        // Unlike this check, the library's getChartBitmap has no size check, so there
        // Bitmap.createBitmap throws for a zero width or height.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize();
        float pad = 4 * density;

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        // With null data this draws nothing, while the library's chart writes its no-data text
        // ("No chart data available." unless changed) in that case.
        if (minX > maxX) {
            return;
        }
        if (maxX == minX) {
            maxX = minX + 1;
        }
        if (maxY == minY) {
            maxY = minY + 1;
        }

        // Plot area: room for the y labels at the sides, the x labels at the top or bottom and
        // the legend at the bottom.
        float left = pad + (axisLeft.isEnabled() ? labelWidth(axisLeft, minY, maxY) + pad : 0);
        float right = getWidth() - pad - (axisRight.isEnabled() ? labelWidth(axisRight, minY, maxY) + pad : 0);
        boolean xTop = xAxis.isEnabled() && (xAxis.getPosition() == XAxis.XAxisPosition.TOP
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED);
        boolean xBottom = xAxis.isEnabled() && (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED);
        float top = pad + (xTop ? textHeight + pad : 0) + textHeight / 2;
        float bottom = getHeight() - pad - textHeight - pad - (xBottom ? textHeight + pad : 0);
        if (right <= left || bottom <= top) {
            return;
        }

        // Axes and their labels.
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        // The y labels step evenly from the lowest to the highest value, whereas the library
        // rounds the step to a readable interval and by default leaves 10% space above and below
        // the data.
        float yStep = (maxY - minY) / (LABEL_COUNT - 1);
        for (int i = 0; i < LABEL_COUNT; i++) {
            float value = minY + i * yStep;
            float y = bottom - (value - minY) / (maxY - minY) * (bottom - top);
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getFormattedLabel(value), left - pad, y + textHeight / 3, textPaint);
            }
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisRight.getFormattedLabel(value), right + pad, y + textHeight / 3, textPaint);
            }
        }
        if (axisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, axisPaint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, axisPaint);
        }
        if (xTop || xBottom) {
            float interval = (maxX - minX) / LABEL_COUNT;
            float granularity = xAxis.getGranularity();
            if (granularity > 0) {
                interval = (float) Math.ceil(Math.max(interval, granularity) / granularity) * granularity;
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
            float first = (float) Math.ceil(minX / interval) * interval;
            for (float value = first; value <= maxX; value += interval) {
                String label = xAxis.getFormattedLabel(value);
                // Centred under its value, but kept inside the view at the edges.
                float half = textPaint.measureText(label) / 2;
                float x = Math.min(getWidth() - pad - half, Math.max(pad + half, left + (value - minX) / (maxX - minX) * (right - left)));
                if (xTop) {
                    canvas.drawText(label, x, top - textHeight / 2 - pad, textPaint);
                }
                if (xBottom) {
                    canvas.drawText(label, x, bottom + pad + textHeight, textPaint);
                }
            }
        }

        // Lines, their circles and values, and the legend.
        float legendX = pad;
        float legendY = getHeight() - pad;
        for (ILineDataSet set : data.getDataSets()) {
            linePaint.setColor(set.getColor());
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - minX) / (maxX - minX) * (right - left);
                float y = bottom - (e.getY() - minY) / (maxY - minY) * (bottom - top);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                if (set.isDrawCirclesEnabled()) {
                    linePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, 3 * density, linePaint);
                    linePaint.setStyle(Paint.Style.STROKE);
                }
                if (data.isDrawValuesEnabled()) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(e.getY()), x, y - pad, textPaint);
                }
            }
            canvas.drawPath(path, linePaint);

            if (set.getLabel() != null) {
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(legendX, legendY - textHeight * 0.8f, legendX + textHeight * 0.8f, legendY, linePaint);
                linePaint.setStyle(Paint.Style.STROKE);
                textPaint.setTextAlign(Paint.Align.LEFT);
                legendX += textHeight + pad;
                canvas.drawText(set.getLabel(), legendX, legendY, textPaint);
                legendX += textPaint.measureText(set.getLabel()) + 2 * pad;
            }
        }
        if (description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - pad, getHeight() - pad, textPaint);
        }
    }

    /** The widest of the axis' labels, as onDraw places them from min to max. */
    private float labelWidth(YAxis axis, float min, float max) {
        float width = 0;
        for (int i = 0; i < LABEL_COUNT; i++) {
            width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(min + i * ((max - min) / (LABEL_COUNT - 1)))));
        }
        return width;
    }

    private static String formatValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
