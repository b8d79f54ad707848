/*
 * Lays out children from start to end, mirrored in RTL, and wraps to a new row when a child would
 * cross the end padding, unless singleLine is set. onMeasure walks the visible children to size
 * the group from the widest row end and the bottom of the last child placed. It honors AT_MOST and
 * EXACTLY specs. onLayout repeats the walk with the final width, positions each child, counts rows
 * into rowCount, and tags each child with its zero-based row, or -1 when GONE.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valrotor.easybudget.R;

public abstract class FlowLayout extends ViewGroup {
    /**
     * Added after each visible child's width and margins before the next child is placed.
     */
    public int itemSpacing;
    /**
     * Gap added below the bottom of the previous child when a row wraps.
     */
    public int lineSpacing;
    /**
     * When true, children never wrap and all stay on row 0, overflowing the width if needed.
     */
    public boolean singleLine;
    /**
     * Rows produced by the last onLayout: 0 with no children, otherwise at least 1.
     */
    public int rowCount;

    public int getItemSpacing() {
        return this.itemSpacing;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            this.rowCount = 0;
            return;
        }
        this.rowCount = 1;
        int isRtl;
        // A layout direction of 1 is RTL, which swaps which padding counts as start and end.
        if (getLayoutDirection() == 1) {
            isRtl = 1;
        } else {
            isRtl = 0;
        }
        int startPadding;
        if (isRtl != 0) {
            startPadding = getPaddingRight();
        } else {
            startPadding = getPaddingLeft();
        }
        int endPadding = isRtl != 0 ? getPaddingLeft() : getPaddingRight();
        int paddingTop = getPaddingTop();
        int x = startPadding;
        int y = paddingTop;
        // With width 100, no padding or margins, itemSpacing 8 and three 40-wide children, the
        // first spans 0-40 and the second 48-88. The third would end at 136, so it wraps to 0-40
        // on row index 1 and rowCount becomes 2.
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // Children with View.GONE take no space and do not advance x.
            if (child.getVisibility() == View.GONE) {
                // Row -1 marks a child that belongs to no row.
                child.setTag(R.id.row_index_key, Integer.valueOf(-1));
            } else {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                int marginStart;
                int marginEnd;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginStart = params.getMarginStart();
                    marginEnd = params.getMarginEnd();
                } else {
                    marginEnd = 0;
                    marginStart = 0;
                }
                int childLeft = x + marginStart;
                int childRight = child.getMeasuredWidth() + childLeft;
                int width = right - left;
                if (!this.singleLine && childRight > width - endPadding) {
                    childRight = child.getMeasuredWidth() + (startPadding + marginStart);
                    // paddingTop holds the bottom of the previous child here, so the new row
                    // starts lineSpacing below that child, not below the tallest child of the row.
                    y = paddingTop + this.lineSpacing;
                    this.rowCount++;
                    x = startPadding;
                }
                child.setTag(R.id.row_index_key, Integer.valueOf(this.rowCount - 1));
                // paddingTop is reused as this child's bottom edge, which the next wrap builds on.
                paddingTop = child.getMeasuredHeight() + y;
                // RTL mirrors the box about the width: a child at 0-40 in a 100-wide group is laid
                // out at 60-100.
                if (isRtl != 0) {
                    child.layout(width - childRight, y, width - x - marginStart, paddingTop);
                } else {
                    child.layout(x + marginStart, y, childRight, paddingTop);
                }
                int totalMargin = marginStart + marginEnd;
                x += child.getMeasuredWidth() + totalMargin + this.itemSpacing;
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Only AT_MOST and EXACTLY bound the rows; UNSPECIFIED gives an unbounded width, so no
        // child wraps.
        int maxWidth = widthMode != Integer.MIN_VALUE && widthMode != 1073741824 ? Integer.MAX_VALUE : widthSize;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int maxRight = maxWidth - getPaddingRight();
        int y = paddingTop;
        int maxLineWidth = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // 8 is View.GONE; such children are neither measured nor counted.
            if (child.getVisibility() != 8) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                int leftMargin;
                int rightMargin;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    leftMargin = params.leftMargin;
                    rightMargin = params.rightMargin;
                } else {
                    rightMargin = 0;
                    leftMargin = 0;
                }
                int startX = paddingLeft + leftMargin;
                // Wraps by the same rule as onLayout, so both passes agree on row breaks for the
                // same width.
                if (child.getMeasuredWidth() + startX > maxRight && !this.singleLine) {
                    paddingLeft = getPaddingLeft();
                    y = paddingTop + this.lineSpacing;
                }
                int childX = paddingLeft + leftMargin;
                int childEnd = child.getMeasuredWidth() + childX;
                paddingTop = child.getMeasuredHeight() + y;
                if (childEnd > maxLineWidth) {
                    maxLineWidth = childEnd;
                }
                int totalMargin = leftMargin + rightMargin;
                paddingLeft = child.getMeasuredWidth() + totalMargin + this.itemSpacing + paddingLeft;
                // The final child's right margin is added only when that child is visible.
                if (index == getChildCount() - 1) {
                    maxLineWidth += rightMargin;
                }
            }
        }
        int totalWidth = getPaddingRight() + maxLineWidth;
        // Height is the last placed child's bottom plus bottom padding.
        int totalHeight = getPaddingBottom() + paddingTop;
        // EXACTLY keeps the given size, AT_MOST caps the content size at it, and UNSPECIFIED uses
        // the content size.
        if (widthMode != Integer.MIN_VALUE) {
            if (widthMode != 1073741824) {
                widthSize = totalWidth;
            }
        } else {
            widthSize = Math.min(totalWidth, widthSize);
        }
        if (heightMode != Integer.MIN_VALUE) {
            if (heightMode != 1073741824) {
                heightSize = totalHeight;
            }
        } else {
            heightSize = Math.min(totalHeight, heightSize);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
