/*
 * Reads styled XML attributes into public fields for a view. attrMap turns each index of
 * StyleableAttrs.VIEW_ATTRIBUTES into a case number, and loadAttributes handles the value by that
 * number. Some cases store floats, integers or a resource id or name, and a few read a value
 * without keeping it. A field keeps its earlier value when its attribute is absent.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;

public final class ViewAttributeSet {
    // Maps styleable attribute indices to the cases handled in loadAttributes
    public static final SparseIntArray attrMap = new SparseIntArray();
    public int endAnchor;
    public float progress;
    public float alpha;
    public int pathMode;
    public float rotation;
    public String resourceName;
    public int startAnchor;
    public int visibility;
    public int resourceId;

    static {
        // Each key is an attribute index and each value its case. For example, index 3 goes to
        // case 1 and fills alpha. Indices not listed read as 0 and fall to the default branch.
        attrMap.append(3, 1);
        attrMap.append(5, 2);
        attrMap.append(9, 3);
        attrMap.append(2, 4);
        attrMap.append(1, 5);
        attrMap.append(0, 6);
        attrMap.append(4, 7);
        attrMap.append(8, 8);
        attrMap.append(7, 9);
        attrMap.append(6, 10);
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, StyleableAttrs.VIEW_ATTRIBUTES);
        // getIndexCount covers only the attributes actually set in the XML or style, so unset ones
        // never reach the switch.
        final int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            final int index = obtainStyledAttributes.getIndex(i);
            switch (attrMap.get(index)) {
                case 1:
                    // The current field value is the fallback, so a value that can't be read as a
                    // float leaves alpha as it was.
                    this.alpha = obtainStyledAttributes.getFloat(index, this.alpha);
                    break;
                case 2:
                    this.pathMode = obtainStyledAttributes.getInt(index, this.pathMode);
                    break;
                case 3:
                    // Type 3 is TypedValue.TYPE_STRING. Other types are read as an integer index
                    // into INTERPOLATOR_NAMES, and an index outside that array throws.
                    if (obtainStyledAttributes.peekValue(index).type == 3) {
                        obtainStyledAttributes.getString(index);
                        break;
                    }
                    String interpolatorName = BudgetAppUtils.INTERPOLATOR_NAMES[obtainStyledAttributes.getInteger(index, 0)];
                    break;
                case 4:
                    obtainStyledAttributes.getInt(index, 0);
                    break;
                case 5:
                    this.startAnchor = TypedArrayHelper.lookup(obtainStyledAttributes, index, this.startAnchor);
                    break;
                case 6:
                    this.endAnchor = obtainStyledAttributes.getInteger(index, this.endAnchor);
                    break;
                case 7:
                    this.progress = obtainStyledAttributes.getFloat(index, this.progress);
                    break;
                case 8:
                    this.visibility = obtainStyledAttributes.getInteger(index, this.visibility);
                    break;
                case 9:
                    this.rotation = obtainStyledAttributes.getFloat(index, this.rotation);
                    break;
                case 10:
                    final int type = obtainStyledAttributes.peekValue(index).type;
                    // Type 1 is TypedValue.TYPE_REFERENCE, so the resource id is taken straight
                    // away, with -1 as the fallback.
                    if (type == 1) {
                        this.resourceId = obtainStyledAttributes.getResourceId(index, -1);
                        break;
                    }
                    if (type == 3) {
                        this.resourceName = obtainStyledAttributes.getString(index);
                        // A string such as "@+id/target" has its slash at index 4, so its id is
                        // also resolved. A slash at index 0, or none at all, keeps only the name.
                        if (this.resourceName.indexOf("/") > 0) {
                            this.resourceId = obtainStyledAttributes.getResourceId(index, -1);
                        }
                        break;
                    }
                    obtainStyledAttributes.getInteger(index, this.resourceId);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray is recycled once, after the loop, because it must not be read after being
        // recycled.
        obtainStyledAttributes.recycle();
    }
}
