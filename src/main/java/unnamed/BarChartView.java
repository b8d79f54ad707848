package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarChart;

/**
 * Bar chart with rounded bar ends. radius is in pixels; mode 0 rounds the top of the bars only,
 * other modes round both ends.
 */
public class BarChartView extends BarChart {
    public final float radius;
    public final int mode;

    public BarChartView(Context context, int radius, int mode) {
        super(context);
        this.radius = radius;
        this.mode = mode;
    }

    @Override
    protected void drawBar(Canvas canvas, RectF rect, Paint paint) {
        float r = Math.min(radius, Math.min(rect.width(), rect.height()) / 2f);
        canvas.drawRoundRect(rect, r, r, paint);
        if (mode == 0 && rect.height() > r) {
            canvas.drawRect(rect.left, rect.bottom - r, rect.right, rect.bottom, paint);
        }
    }
}
