/*
 * View-side holder for a barrier's type, margin and gone-widget flag. The type is kept here and
 * resolved onto a BarrierWidget when applied, while the margin and the flag are read and written
 * directly on the widget field.
 */
package unnamed;

import android.content.Context;

public final class BarrierHelper extends HelperView {
    public int type;
    /**
     * Must be assigned before the margin or gone-widget accessors are used, since they dereference
     * it.
     */
    public BarrierWidget widget;

    public BarrierHelper(Context context) {
        super(context);
    }

    @Override
    public final void applyToWidget(LayoutWidget layoutWidget, boolean mirrored) {
        int resolvedType = this.type;
        // Types 5 and 6 map to 0 or 1 depending on the direction flag
        if (mirrored) {
            // When mirrored, 5 becomes 1 and 6 becomes 0; otherwise 5 becomes 0 and 6 becomes 1;
            // any other type passes through unchanged.
            if (resolvedType == 5) {
                resolvedType = 1;
            } else if (resolvedType == 6) {
                resolvedType = 0;
            }
        } else if (resolvedType == 5) {
            resolvedType = 0;
        } else if (resolvedType == 6) {
            resolvedType = 1;
        }
        // Widgets of any other class are left untouched.
        if (layoutWidget instanceof BarrierWidget) {
            ((BarrierWidget) layoutWidget).barrierType = resolvedType;
        }
    }

    public boolean getAllowsGoneWidget() {
        return this.widget.allowsGoneWidget;
    }

    public int getMargin() {
        return this.widget.margin;
    }

    public int getType() {
        return this.type;
    }

    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        this.widget.allowsGoneWidget = allowsGoneWidget;
    }

    public void setDpMargin(int dp) {
        // Converts dp to pixels and rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        this.widget.margin = (int) ((((float) dp) * getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void setMargin(int margin) {
        this.widget.margin = margin;
    }

    public void setType(int type) {
        this.type = type;
    }
}
