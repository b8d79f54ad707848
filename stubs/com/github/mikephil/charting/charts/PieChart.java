// Stand-in for MPAndroidChart (com.github.mikephil.charting): charts.PieChart, plain slices on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends PieRadarChartBase<PieData> {
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mHoleColor = Color.WHITE;
    private boolean mDrawHole = true;
    private float mMaxAngle = 360f;
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private float mCenterTextSize = 12f;
    private int mCenterTextColor = Color.BLACK;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private final RectF mCircle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setMaxAngle(float maxAngle) {
        mMaxAngle = Math.max(90f, Math.min(360f, maxAngle));
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    private float sliceAngle(IPieDataSet set, int i, float sum) {
        return sum <= 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / sum * mMaxAngle;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // No legend or description is drawn here, though the library's pie chart draws both.
        RectF c = contentRect();
        float radius = Math.min(c.width(), c.height()) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = c.centerX();
        float cy = c.centerY();
        mCircle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float space = set instanceof PieDataSet ? ((PieDataSet) set).getSliceSpace() : 0f;
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sliceAngle(set, i, sum);
            mPaint.setColor(set.getColor(i));
            // A highlighted slice is only dimmed to alpha 200; the library instead pushes it
            // outward by the data set's selection shift.
            if (isHighlighted(0, i)) {
                mPaint.setAlpha(200);
            }
            // The slice space is taken as degrees of sweep, capped at half the slice, whereas the
            // library treats it as a width in dp.
            float gap = set.getEntryCount() > 1 ? Math.min(space, sweep / 2f) : 0f;
            canvas.drawArc(mCircle, angle + gap / 2f, Math.max(0f, sweep - gap), true, mPaint);
            angle += sweep;
        }
        if (mDrawHole && mHoleRadius > 0f) {
            if (mTransparentCircleRadius > mHoleRadius) {
                mPaint.setColor(mHoleColor);
                mPaint.setAlpha(100);
                canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
            }
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        }
        float labelRadius = mDrawHole ? radius * (1f + mHoleRadius / 100f) / 2f : radius * 0.65f;
        angle = mRotationAngle;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        ValueFormatter f = set.getValueFormatter();
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sliceAngle(set, i, sum);
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius;
            if (set.isDrawValuesEnabled() && sweep > 0f) {
                String label = f == null ? String.valueOf(e.getY()) : f.getPieLabel(e.getY(), e);
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
                canvas.drawText(label == null ? "" : label, x, y, mTextPaint);
                y += mTextPaint.getTextSize();
            }
            if (mDrawEntryLabels && e.getLabel() != null && sweep > 0f) {
                mTextPaint.setColor(mEntryLabelColor);
                mTextPaint.setTextSize(Utils.convertDpToPixel(mEntryLabelTextSize));
                canvas.drawText(e.getLabel(), x, y, mTextPaint);
            }
            angle += sweep;
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextSize(Utils.convertDpToPixel(mCenterTextSize));
            // Center text is drawn as a single line, so line breaks in it are not kept, unlike the
            // library, which lays it out inside the hole.
            canvas.drawText(mCenterText.toString(), cx, cy + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
    }

    @Override
    protected Object[] entryAt(float px, float py) {
        if (mData == null || mCircle.width() <= 0f) {
            return null;
        }
        float dx = px - mCircle.centerX();
        float dy = py - mCircle.centerY();
        float r = mCircle.width() / 2f;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        if (dist > r || (mDrawHole && dist < r * mHoleRadius / 100f)) {
            return null;
        }
        float a = (float) Math.toDegrees(Math.atan2(dy, dx));
        a = ((a - mRotationAngle) % 360f + 360f) % 360f;
        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float acc = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            acc += sliceAngle(set, i, sum);
            if (a <= acc) {
                PieEntry e = set.getEntryForIndex(i);
                return new Object[]{e, new Highlight(i, e.getY(), 0)};
            }
        }
        return null;
    }

    @Override
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        IPieDataSet set = mData == null ? null : mData.getDataSet();
        int i = (int) x;
        if (set == null || dataSetIndex != 0 || i < 0 || i >= set.getEntryCount()) {
            select(null, null, callListener);
        } else {
            PieEntry e = set.getEntryForIndex(i);
            select(e, new Highlight(i, e.getY(), 0), callListener);
        }
    }
}
