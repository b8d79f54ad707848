// Stand-in for MPAndroidChart (com.github.mikephil.charting): charts.LineChart, plain lines (with fill) on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        canvas.save();
        canvas.clipRect(mContent);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            LineDataSet ls = set instanceof LineDataSet ? (LineDataSet) set : null;
            Path line = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    line.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            if (ls != null && ls.isDrawFilledEnabled()) {
                float fillY = ls.getFillFormatter() != null ? ls.getFillFormatter().getFillLinePosition(ls, this)
                        : Math.max(mYMin, Math.min(0f, mYMax));
                Path fill = new Path(line);
                fill.lineTo(px(set.getEntryForIndex(n - 1).getX()), py(fillY));
                fill.lineTo(px(set.getEntryForIndex(0).getX()), py(fillY));
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(ls.getFillColor());
                mPaint.setAlpha(ls.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            // Only the first color strokes the whole line and the set's mode is never read, so
            // every line is straight; the library colors each segment when a set has several
            // colors and can draw cubic or stepped lines.
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(Utils.convertDpToPixel(ls != null ? ls.getLineWidth() : 1f));
            canvas.drawPath(line, mPaint);
            if (ls == null || ls.isDrawCirclesEnabled()) {
                float radius = Utils.convertDpToPixel(ls != null ? ls.getCircleRadius() : 4f);
                mPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < n; i++) {
                    Entry e = set.getEntryForIndex(i);
                    mPaint.setColor(ls != null ? ls.getCircleColor() : set.getColor(0));
                    canvas.drawCircle(px(e.getX()), py(e.getY()), radius, mPaint);
                    if (ls != null && ls.isDrawCircleHoleEnabled()) {
                        // The hole is always white at half the circle radius, where the library
                        // uses the set's own hole color and hole radius.
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(px(e.getX()), py(e.getY()), radius / 2f, mPaint);
                    }
                }
            }
            if (set.isDrawValuesEnabled() && valuesShown()) {
                ValueFormatter f = set.getValueFormatter();
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < n; i++) {
                    Entry e = set.getEntryForIndex(i);
                    String label = f == null ? String.valueOf(e.getY()) : f.getPointLabel(e);
                    canvas.drawText(label == null ? "" : label, px(e.getX()), py(e.getY()) - 8f, mTextPaint);
                }
            }
            // A highlight gets only a 1-pixel gray vertical line; the library uses the set's
            // highlight color and by default adds a horizontal line.
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (isHighlighted(s, e.getX()) && set.isHighlightEnabled()) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(1f);
                    mPaint.setColor(Color.GRAY);
                    canvas.drawLine(px(e.getX()), mContent.top, px(e.getX()), mContent.bottom, mPaint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    protected Object[] entryAt(float px, float py) {
        if (mData == null || mContent.width() <= 0f) {
            return null;
        }
        Entry best = null;
        int bestSet = -1;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = Math.abs(px(e.getX()) - px) + Math.abs(py(e.getY()) - py) / 4f;
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                    bestSet = s;
                }
            }
        }
        return best == null ? null : new Object[]{best, new Highlight(best.getX(), best.getY(), bestSet)};
    }
}
