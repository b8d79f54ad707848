// Stand-in for MPAndroidChart (com.github.mikephil.charting): charts.BarChart, plain (stacked) bars on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends BarLineChartBase<BarData> {
    protected boolean mDrawBarShadow;
    protected boolean mDrawValueAboveBar = true;
    protected boolean mFitBars;
    protected boolean mHighlightFullBar;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    public BarData getBarData() {
        return mData;
    }

    @Override
    protected float dataXMin() {
        return mData.getXMin() - mData.getBarWidth() / 2f;
    }

    @Override
    protected float dataXMax() {
        return mData.getXMax() + mData.getBarWidth() / 2f;
    }

    @Override
    protected boolean includeZero() {
        return true;
    }

    /** The bar's rectangle in pixels (the whole stack). */
    public void getBarBounds(BarEntry e, RectF outputRect) {
        if (mData == null) {
            outputRect.set(Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);
            return;
        }
        float half = mData.getBarWidth() / 2f;
        float top = e.isStacked() ? e.getPositiveSum() : Math.max(e.getY(), 0f);
        float bottom = e.isStacked() ? -e.getNegativeSum() : Math.min(e.getY(), 0f);
        outputRect.set(px(e.getX() - half), py(top), px(e.getX() + half), py(bottom));
    }

    /** Draws one bar segment; subclasses may round it. */
    protected void drawBar(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        RectF r = new RectF();
        canvas.save();
        canvas.clipRect(mContent);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = px(e.getX() - half);
                float right = px(e.getX() + half);
                if (right < mContent.left || left > mContent.right) {
                    continue;
                }
                if (mDrawBarShadow) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.rgb(235, 235, 235));
                    r.set(left, mContent.top, right, mContent.bottom);
                    canvas.drawRect(r, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                float[] vals = e.getYVals();
                if (vals == null) {
                    mPaint.setColor(set.getColor(i));
                    r.set(left, py(Math.max(e.getY(), 0f)), right, py(Math.min(e.getY(), 0f)));
                    drawBar(canvas, r, mPaint);
                } else {
                    float pos = 0f;
                    float neg = 0f;
                    for (int k = 0; k < vals.length; k++) {
                        float v = vals[k];
                        mPaint.setColor(set.getColor(k));
                        if (v >= 0f) {
                            r.set(left, py(pos + v), right, py(pos));
                            pos += v;
                        } else {
                            r.set(left, py(neg), right, py(neg + v));
                            neg += v;
                        }
                        drawBar(canvas, r, mPaint);
                    }
                }
                if (isHighlighted(s, e.getX()) && set.isHighlightEnabled()) {
                    mPaint.setColor(Color.argb(120, 0, 0, 0));
                    getBarBounds(e, r);
                    canvas.drawRect(r, mPaint);
                }
            }
        }
        canvas.restore();
        if (!valuesShown()) {
            return;
        }
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            ValueFormatter f = set.getValueFormatter();
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                if (x < mContent.left || x > mContent.right) {
                    continue;
                }
                float[] vals = e.getYVals();
                if (vals == null) {
                    String label = f == null ? String.valueOf(e.getY()) : f.getBarLabel(e);
                    float y = mDrawValueAboveBar ? py(e.getY()) - 4f : py(e.getY() / 2f);
                    canvas.drawText(label == null ? "" : label, x, y, mTextPaint);
                } else {
                    float pos = 0f;
                    for (float v : vals) {
                        String label = f == null ? String.valueOf(v) : f.getBarStackedLabel(v, e);
                        if (label != null && !label.isEmpty()) {
                            canvas.drawText(label, x, py(pos + v / 2f), mTextPaint);
                        }
                        pos += Math.max(v, 0f);
                    }
                }
            }
        }
    }

    @Override
    protected Object[] entryAt(float px, float py) {
        if (mData == null || mContent.width() <= 0f) {
            return null;
        }
        float x = xAt(px);
        float half = mData.getBarWidth() / 2f;
        for (int s = mData.getDataSetCount() - 1; s >= 0; s--) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (x >= e.getX() - half && x <= e.getX() + half) {
                    return new Object[]{e, new Highlight(e.getX(), e.getY(), s)};
                }
            }
        }
        return null;
    }
}
