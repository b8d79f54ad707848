// Stand-in for MPAndroidChart (com.github.mikephil.charting): data.BarEntry, a bar, stacked when given several values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] mYVals;
    private float mPositiveSum;
    private float mNegativeSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        setVals(vals);
    }

    public BarEntry(float x, float[] vals, Object data) {
        super(x, sum(vals), data);
        setVals(vals);
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) {
            for (float v : vals) {
                s += v;
            }
        }
        return s;
    }

    private void setVals(float[] vals) {
        mYVals = vals;
        mPositiveSum = 0f;
        mNegativeSum = 0f;
        if (vals != null) {
            for (float v : vals) {
                if (v <= 0f) {
                    mNegativeSum += Math.abs(v);
                } else {
                    mPositiveSum += v;
                }
            }
        }
    }

    public float[] getYVals() {
        return mYVals;
    }

    public boolean isStacked() {
        return mYVals != null;
    }

    /** Sum of the positive stack values (the bar's value when not stacked and positive). */
    public float getPositiveSum() {
        return isStacked() ? mPositiveSum : Math.max(0f, getY());
    }

    /** Sum of the absolute negative stack values. */
    public float getNegativeSum() {
        return isStacked() ? mNegativeSum : Math.max(0f, -getY());
    }
}
