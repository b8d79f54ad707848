/*
 * Six constant int arrays of attribute ids, each sorted in ascending order, with some ids shared
 * between arrays; for example 16843173 appears in both ATTRS_COMMON and ATTRS_ICON.
 */
package unnamed;

public abstract class StyleableAttrs {
   public static final int[] ATTRS_COMMON = new int[]{16843173, 16843551, 16844359, 2130968629, 2130969342};
   public static final int[] ATTRS_COLOR = new int[]{2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208};
   public static final int[] ATTRS_DIALOG = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969199, 2130969209, 2130969210, 2130969211, 2130970103};
   /**
    * Its first two ids are the last two of ATTRS_COLOR, and 2130969210 also appears in
    * ATTRS_DIALOG.
    */
   public static final int[] ATTRS_STATE = new int[]{2130969207, 2130969208, 2130969210};
   public static final int[] ATTRS_TEXT = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] ATTRS_ICON = new int[]{16843173, 16844052};
}
