// Stand-in for MPAndroidChart (com.github.mikephil.charting): charts.BarLineChartBase, charts with x and y axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoom;
    protected boolean mDoubleTapToZoom = true;
    protected boolean mDrawGridBackground;
    protected int mMaxVisibleCount = 100;
    protected float mVisibleXRange = Float.NaN;
    protected float mViewLeftX = Float.NaN;
    /** The window shown: x range and y range (filled in by computeRange). */
    protected float mXMin;
    protected float mXMax;
    protected float mYMin;
    protected float mYMax;
    protected RectF mContent = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Values are written on the chart only while fewer entries than this are shown. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRange = range;
        invalidate();
    }

    public void moveViewToX(float xValue) {
        mViewLeftX = xValue;
        invalidate();
    }

    /** Zooms in by the x factor around the middle of the data; the y factor is not used by the plain drawing. */
    public void zoomToCenter(float scaleX, float scaleY) {
        if (mData != null && scaleX > 0f) {
            float full = dataXMax() - dataXMin();
            float range = full / scaleX;
            mVisibleXRange = range;
            mViewLeftX = dataXMin() + (full - range) / 2f;
            invalidate();
        }
    }

    protected float dataXMin() {
        return mData.getXMin();
    }

    protected float dataXMax() {
        return mData.getXMax();
    }

    protected boolean includeZero() {
        return false;
    }

    protected void computeRange() {
        mXMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : dataXMin();
        mXMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : dataXMax();
        if (!Float.isNaN(mVisibleXRange) && mVisibleXRange > 0f && mXMax - mXMin > mVisibleXRange) {
            float left = Float.isNaN(mViewLeftX) ? mXMin : Math.max(mXMin, Math.min(mViewLeftX, mXMax - mVisibleXRange));
            mXMin = left;
            mXMax = left + mVisibleXRange;
        }
        if (mXMax <= mXMin) {
            mXMin -= 1f;
            mXMax += 1f;
        }
        float lo = mData.getYMin();
        float hi = mData.getYMax();
        if (includeZero()) {
            lo = Math.min(lo, 0f);
            hi = Math.max(hi, 0f);
        }
        float span = hi - lo == 0f ? Math.max(1f, Math.abs(hi)) : hi - lo;
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum()
                : (includeZero() && lo == 0f ? 0f : lo - span * mAxisLeft.getSpaceBottom() / 100f);
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum()
                : (includeZero() && hi == 0f ? 0f : hi + span * mAxisLeft.getSpaceTop() / 100f);
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    protected float px(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    protected float xAt(float px) {
        return mXMin + (px - mContent.left) / mContent.width() * (mXMax - mXMin);
    }

    protected boolean valuesShown() {
        return mData.getEntryCount() < mMaxVisibleCount;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRange();
        mContent = contentRect();
        float textSize = Utils.convertDpToPixel(mAxisLeft.getTextSize());
        mTextPaint.setTextSize(textSize);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()
                && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            mContent.left += mTextPaint.measureText(mAxisLeft.getFormattedLabel(mYMax)) + textSize / 2f;
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                mContent.top += textSize * 1.5f;
            } else {
                mContent.bottom -= textSize * 1.5f;
            }
        }
        if (mContent.width() <= 0f || mContent.height() <= 0f) {
            return;
        }
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        drawData(canvas);
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            if (!l.isEnabled()) {
                continue;
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(l.getLineColor());
            mPaint.setStrokeWidth(Utils.convertDpToPixel(l.getLineWidth()));
            float y = py(l.getLimit());
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            if (l.getLabel() != null && !l.getLabel().isEmpty()) {
                mTextPaint.setColor(l.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), mContent.right, y - 4f, mTextPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas) {
        YAxis axis = mAxisLeft;
        int n = axis.getLabelCount();
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < n; i++) {
            float v = mYMin + (mYMax - mYMin) * i / (n - 1);
            float y = py(v);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                mPaint.setStrokeWidth(1f);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (axis.isEnabled() && axis.isDrawLabelsEnabled()) {
                mTextPaint.setColor(axis.getTextColor());
                boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
                mTextPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(axis.getFormattedLabel(v), inside ? mContent.left + 4f : mContent.left - 4f, y, mTextPaint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && mYMin < 0f && mYMax > 0f) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mContent.left, py(0f), mContent.right, py(0f), mPaint);
        }
        if (axis.isEnabled() && axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(Utils.convertDpToPixel(axis.getAxisLineWidth()));
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        XAxis axis = mXAxis;
        if (!axis.isEnabled()) {
            return;
        }
        float step = (mXMax - mXMin) / (axis.getLabelCount() - 1);
        if (axis.isGranularityEnabled() && step < axis.getGranularity()) {
            step = axis.getGranularity();
        }
        if (step <= 0f) {
            return;
        }
        boolean top = axis.getPosition() == XAxis.XAxisPosition.TOP;
        float first = axis.isGranularityEnabled() ? (float) Math.ceil(mXMin / step) * step : mXMin;
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        for (float v = first; v <= mXMax + step / 1000f; v += step) {
            float x = px(v);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                mPaint.setStrokeWidth(1f);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float y = top ? mContent.top - mTextPaint.getTextSize() / 2f : mContent.bottom + mTextPaint.getTextSize() * 1.2f;
                canvas.drawText(axis.getFormattedLabel(v), x, y, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(Utils.convertDpToPixel(axis.getAxisLineWidth()));
            float y = top ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
    }

    protected abstract void drawData(Canvas canvas);
}
