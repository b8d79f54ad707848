// Stand-in for MPAndroidChart (com.github.mikephil.charting): charts.Chart, a view that holds the app's data and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected String mNoDataText = "No chart data available.";
    protected int mNoDataTextColor = Color.rgb(247, 189, 51);
    protected boolean mTouchEnabled = true;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight;
    protected float mExtraLeft;
    protected float mExtraTop;
    protected float mExtraRight;
    protected float mExtraBottom;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        Utils.init(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.init(context);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Recomputes what depends on the data; the plain drawing needs nothing. */
    public void notifyDataSetChanged() {
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        if (mDescription == null) {
            mDescription = new Description();
        }
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = Utils.convertDpToPixel(left);
        mExtraTop = Utils.convertDpToPixel(top);
        mExtraRight = Utils.convertDpToPixel(right);
        mExtraBottom = Utils.convertDpToPixel(bottom);
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottom = Utils.convertDpToPixel(offset);
    }

    /** No animation here: the chart is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Highlights the entry at x in the given data set; a negative index clears the highlight. */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Entry e = null;
        Highlight h = null;
        if (mData != null && dataSetIndex >= 0) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
            if (set != null) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry c = set.getEntryForIndex(i);
                    if (c.getX() == x) {
                        e = c;
                        break;
                    }
                }
            }
            if (e != null) {
                h = new Highlight(x, e.getY(), dataSetIndex);
            }
        }
        select(e, h, callListener);
    }

    protected void select(Entry e, Highlight h, boolean callListener) {
        mIndicesToHighlight = h == null ? null : new Highlight[]{h};
        invalidate();
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, h);
            }
        }
    }

    protected RectF contentRect() {
        // A fixed 6 dp inset plus the extra offsets sets the drawing area, while the library also
        // reserves room it measures for the legend and axis labels.
        float pad = Utils.convertDpToPixel(6f);
        return new RectF(getPaddingLeft() + pad + mExtraLeft, getPaddingTop() + pad + mExtraTop,
                getWidth() - getPaddingRight() - pad - mExtraRight, getHeight() - getPaddingBottom() - pad - mExtraBottom);
    }

    /** The entry drawn at a point, with its highlight; null when there is none. */
    protected abstract Object[] entryAt(float px, float py);

    protected abstract void drawChart(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub reacts only to a finger lifting, taken as a tap that selects the nearest entry
        // or clears it when it is already highlighted; the library's touch listeners also handle
        // drag, pinch zoom and fling.
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Object[] hit = entryAt(event.getX(), event.getY());
            Highlight[] cur = mIndicesToHighlight;
            if (hit == null || (cur != null && ((Highlight) hit[1]).getX() == cur[0].getX()
                    && ((Highlight) hit[1]).getDataSetIndex() == cur[0].getDataSetIndex())) {
                select(null, null, true);
            } else {
                select((Entry) hit[0], (Highlight) hit[1], true);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This stub shows the no-data text also when data is set but holds no entries, whereas the
        // library shows it only when no data is set.
        if (isEmpty()) {
            mTextPaint.setColor(mNoDataTextColor);
            mTextPaint.setTextSize(Utils.convertDpToPixel(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        drawChart(canvas);
    }

    protected boolean isHighlighted(int dataSetIndex, float x) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getDataSetIndex() == dataSetIndex && h.getX() == x) {
                return true;
            }
        }
        return false;
    }
}
