/*
 * Draws bar charts with MPAndroidChart, giving each bar, bar shadow and highlight rounded corners.
 * drawDataSet feeds a bar buffer, turns it into pixels and then draws a rounded shadow, fill and
 * optional border for each bar that is visible. drawHighlighted rebuilds the same rounded shape
 * for each highlighted entry. Positive values get rounded top corners and negative values get
 * rounded bottom corners. The cornerRadius field is shared by all drawing and is clamped per bar
 * to half the bar width.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public final class RoundedBarChartRenderer extends BarChartRenderer {
    public final BarChartView chart;
    /**
     * Reused for each bar and each highlight, so no rectangle is allocated per frame. Only one
     * draw may use it at a time.
     */
    public final RectF barRect = new RectF();
    public final RectF shadowRect = new RectF();
    /**
     * Zero, its default, gives square corners.
     */
    public float cornerRadius;

    public RoundedBarChartRenderer(BarChartView chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.chart = chart;
    }

    @Override
    public final void drawDataSet(Canvas canvas, IBarDataSet dataSet, int index) {
        Transformer transformer = this.mChart.getTransformer(dataSet.getAxisDependency());
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(dataSet.getBarBorderWidth());
        this.mShadowPaint.setColor(dataSet.getBarShadowColor());
        // A border is stroked only for a positive width. A width of 0 skips the second drawPath.
        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.0f;
        float phaseX = this.mAnimator.getPhaseX();
        float phaseY = this.mAnimator.getPhaseY();
        BarBuffer barBuffer = this.mBarBuffers[index];
        barBuffer.setPhases(phaseX, phaseY);
        barBuffer.setDataSet(index);
        barBuffer.setInverted(this.mChart.isInverted(dataSet.getAxisDependency()));
        barBuffer.setBarWidth(this.mChart.getBarData().getBarWidth());
        // After feed and pointValuesToPixel, the buffer holds four pixel values per bar: left,
        // top, right and bottom.
        barBuffer.feed(dataSet);
        transformer.pointValuesToPixel(barBuffer.buffer);
        final boolean singleColor = dataSet.getColors().size() == 1;
        if (singleColor) {
            this.mRenderPaint.setColor(dataSet.getColor());
        }
        // j steps over whole bars, so j / 4 is the entry index. For example, j = 8 is the third
        // bar.
        for (int j = 0; j < barBuffer.size(); j += 4) {
            // A bar whose right edge is left of the viewport is skipped, and the first bar whose
            // left edge lies past the right edge ends the method, dropping every later bar.
            if (this.mViewPortHandler.isInBoundsLeft(barBuffer.buffer[j + 2])) {
                if (!this.mViewPortHandler.isInBoundsRight(barBuffer.buffer[j])) {
                    return;
                }
                if (!singleColor) {
                    this.mRenderPaint.setColor(dataSet.getColor(j / 4));
                }
                if (this.mChart.isDrawBarShadowEnabled()) {
                    float left = barBuffer.buffer[j];
                    float right = barBuffer.buffer[j + 2];
                    float top = this.mViewPortHandler.contentTop();
                    float bottom = this.mViewPortHandler.contentBottom();
                    RectF shadow = this.shadowRect;
                    shadow.set(left, top, right, bottom);
                    // The corner radius never exceeds half of the bar width
                    float shadowRadius = this.cornerRadius;
                    float halfShadowWidth = shadow.width() / 2f;
                    if (shadowRadius > halfShadowWidth) {
                        shadowRadius = halfShadowWidth;
                    }
                    Path shadowPath = new Path();
                    shadowPath.addRoundRect(shadow, shadowRadius, shadowRadius, Path.Direction.CW);
                    canvas.drawPath(shadowPath, mShadowPaint);
                }
                int position = j / 4;
                float y = dataSet.getEntryForIndex(position).getY();
                boolean isPositive = y >= 0;

                // The fill color is set here for each entry, whether or not the set has a single
                // color.
                mRenderPaint.setColor(dataSet.getColor(position));
                float left2 = barBuffer.buffer[j];
                float top = barBuffer.buffer[j + 1];
                float right2 = barBuffer.buffer[j + 2];
                float bottom2 = barBuffer.buffer[j + 3];
                RectF bar = this.barRect;
                bar.set(left2, top, right2, bottom2);
                float barRadius = this.cornerRadius;
                // For example, a bar 20 px wide with cornerRadius 16 is drawn with radius 10, so
                // its two rounded corners meet without overlapping.
                float halfBarWidth = bar.width() / 2f;
                if (barRadius > halfBarWidth) {
                    barRadius = halfBarWidth;
                }
                Path path = new Path();
                // Positive bars are rounded at the top, negative bars at the bottom
                if (isPositive) {
                    // The eight radii are x and y pairs in the order top-left, top-right,
                    // bottom-right and bottom-left, so the first four values round the top
                    // corners.
                    path.addRoundRect(bar, new float[]{barRadius, barRadius, barRadius, barRadius, 0.0f, 0.0f, 0.0f, 0.0f}, Path.Direction.CW);
                } else {
                    path.addRoundRect(bar, new float[]{0.0f, 0.0f, 0.0f, 0.0f, barRadius, barRadius, barRadius, barRadius}, Path.Direction.CW);
                }
                canvas.drawPath(path, mRenderPaint);
                if (drawBorder) {
                    // The border is stroked on the same path after the fill, so it traces the
                    // rounded outline.
                    canvas.drawPath(path, mBarBorderPaint);
                }
            }
        }
    }

    @Override
    public final void drawHighlighted(Canvas canvas, Highlight[] indices) {
        ChartData mData = this.mChart.getBarData();
        int i = 0;
        int length = indices.length;
        while (i < length) {
            Highlight high = indices[i];
            IBarDataSet set = (IBarDataSet) mData.getDataSetByIndex(high.getDataSetIndex());
            // Data sets that are missing or have highlighting turned off are skipped without
            // drawing.
            if (set != null && set.isHighlightEnabled()) {
                BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
                if (isInBoundsX(e, set)) {
                    this.mHighlightPaint.setColor(set.getHighLightColor());
                    this.mHighlightPaint.setAlpha(set.getHighLightAlpha());
                    RectF rectF = this.barRect;
                    // Fills the shared barRect with the entry's bar bounds. That rectangle then
                    // also sets the highlight draw position.
                    chart.getBarBounds(e, rectF);
                    setHighlightDrawPos(high, rectF);
                    // Uses the same sign rule and radius clamp as drawDataSet, so the highlight
                    // matches the rounded shape of its bar.
                    boolean isPositive = e.getY() >= 0;
                    Path highlightPath = new Path();
                    float cornerRadius = this.cornerRadius;
                    float halfWidth = rectF.width() / 2f;
                    if (cornerRadius > halfWidth) {
                        cornerRadius = halfWidth;
                    }
                    if (isPositive) {
                        highlightPath.addRoundRect(rectF, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f}, Path.Direction.CW);
                    } else {
                        highlightPath.addRoundRect(rectF, new float[]{0.0f, 0.0f, 0.0f, 0.0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
                    }
                    canvas.drawPath(highlightPath, this.mHighlightPaint);
                }
            }
            i++;
        }
    }
}
