/*
 * Resolves a fixed set of color names into Android color and drawable resources and applies them
 * to plain views, buttons, toolbars, toolbar icons and the window status bar. One Context,
 * supplied at construction, backs every lookup. Each styling method first matches the name against
 * the COLOR_ constants in a string switch and falls back to a default color when nothing matches.
 * Most lookups branch on API level between the Context accessors and the older Resources
 * accessors. Light backgrounds get dark text or icons and dark ones get white, and the toolbar and
 * status-bar paths cast the Context to AppCompatActivity, so those calls need an activity.
 */
package com.valrotor.easybudget.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrotor.easybudget.R;

import java.util.ArrayList;

/**
 * Holds no state apart from the Context, and nothing is cached: every call resolves its resources
 * again. Color names are compared with a Java string switch, so matching is exact and
 * case-sensitive, and a null name throws NullPointerException before any view is touched.
 */
public class ViewColors {

    /**
     * These are the name keys the styling methods accept. Callers should pass these constants,
     * because any other spelling or casing falls through to each method's default branch.
     */
    public static final String COLOR_BLUE = "blue";
    public static final String COLOR_RED = "red";
    public static final String COLOR_GREEN = "green";
    public static final String COLOR_ORANGE = "orange";
    public static final String COLOR_YELLOW = "yellow";
    public static final String COLOR_BROWN = "brown";
    public static final String COLOR_GREY = "grey";
    /**
     * Black and amber are left out of getColorsNameList and are matched only by the default-style
     * branch of setButtonColors. Every other method treats them as unknown names and uses its
     * fallback.
     */
    public static final String COLOR_BLACK = "black";
    public static final String COLOR_AMBER = "amber";

    /**
     * Source of every color, drawable and window used here. setStatusBarColor, and
     * setToolbarColors when statusBar is true, cast it to AppCompatActivity on API 21 and up, so
     * an application or service context there throws ClassCastException.
     */
    private Context ctx;

    public ViewColors(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns a new list on each call in the order blue, red, green, orange, yellow, brown, grey.
     * This lines up index for index with getColorsValueList. For example, index 4 is "yellow" here
     * and the gold color there, so the two lists can be paired by position.
     */
    public ArrayList<String> getColorsNameList() {
        ArrayList<String> colorList = new ArrayList<>();
        colorList.add(COLOR_BLUE);
        colorList.add(COLOR_RED);
        colorList.add(COLOR_GREEN);
        colorList.add(COLOR_ORANGE);
        colorList.add(COLOR_YELLOW);
        colorList.add(COLOR_BROWN);
        colorList.add(COLOR_GREY);
        return colorList;
    }

    /**
     * Builds the seven resolved ARGB ints that run parallel to getColorsNameList, with gold
     * standing for yellow and the 400 grey standing for grey. These are the same primary shades
     * that setViewColors applies when the style value is not 50, 25 or 400.
     */
    public ArrayList<Integer> getColorsValueList() {
        ArrayList<Integer> colorList = new ArrayList<>();
        // Context.getColor exists only from API 23 (M), so earlier releases read the same resource
        // through the single-argument Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorList.add(ctx.getColor(R.color.blue_primary_color));
            colorList.add(ctx.getColor(R.color.red_primary_color));
            colorList.add(ctx.getColor(R.color.green_primary_color));
            colorList.add(ctx.getColor(R.color.orange_primary_color));
            colorList.add(ctx.getColor(R.color.gold));
            colorList.add(ctx.getColor(R.color.brown_primary_color));
            // With seven entries, getColorsValueList().get(i) and getColorsNameList().get(i)
            // describe the same color for every i from 0 to 6.
            colorList.add(ctx.getColor(R.color.grey_primary_color_400));
        } else {
            colorList.add(ctx.getResources().getColor(R.color.blue_primary_color));
            colorList.add(ctx.getResources().getColor(R.color.red_primary_color));
            colorList.add(ctx.getResources().getColor(R.color.green_primary_color));
            colorList.add(ctx.getResources().getColor(R.color.orange_primary_color));
            colorList.add(ctx.getResources().getColor(R.color.gold));
            colorList.add(ctx.getResources().getColor(R.color.brown_primary_color));
            colorList.add(ctx.getResources().getColor(R.color.grey_primary_color_400));
        }
        return colorList;
    }

    /**
     * Paints v's background with a shade of the named color and, when v is a TextView, sets a
     * matching text color; Button extends TextView, so buttons are included. The style argument
     * selects the shade: 50 gives the very light tint, 25 the very-very-light tint, 400 the 400
     * shade, and any other value the primary shade. A null view is ignored.
     */
    public void setViewColors(View v, String colorName, int style) {

        if (v != null) {
            int bgColor;
            // Starts out as a flag, where 1 asks for dark text and 0 for white. Only at the end is
            // it overwritten with the resolved color int.
            int textColor = 0;

            switch (style) {

                case 50:

                    // Every style branch repeats the same two-step lookup. This switch turns the
                    // name into a code from 1 to 7, or -1 when the name is unknown, and stores it
                    // in bgColor. The next switch then replaces that code with the real color. An
                    // unknown name such as "black" becomes -1 and gets the blue shade of the
                    // chosen style.
                    switch (colorName) {
                        case COLOR_BLUE:
                            bgColor = 1;
                            break;
                        case COLOR_RED:
                            bgColor = 2;
                            break;
                        case COLOR_GREEN:
                            bgColor = 3;
                            break;
                        case COLOR_ORANGE:
                            bgColor = 4;
                            break;
                        case COLOR_YELLOW:
                            bgColor = 5;
                            break;
                        case COLOR_BROWN:
                            bgColor = 6;
                            break;
                        case COLOR_GREY:
                            bgColor = 7;
                            break;
                        default:
                            bgColor = -1;
                            break;
                    }

                    // At style 50 every name, unknown ones included, gets dark text, because no
                    // case below changes the flag.
                    textColor = 1;

                    switch (bgColor) {
                        case 1:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.blue_primary_color_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.blue_primary_color_very_light);
                            }
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.red_primary_color_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.red_primary_color_very_light);
                            }
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.green_primary_color_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.green_primary_color_very_light);
                            }
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.orange_primary_color_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.orange_primary_color_very_light);
                            }
                            break;
                        case 5:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.yellow_primary_color_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.yellow_primary_color_very_light);
                            }
                            break;
                        case 6:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.brown_primary_color_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.brown_primary_color_very_light);
                            }
                            break;
                        case 7:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.grey_primary_color_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.grey_primary_color_light);
                            }
                            break;
                        // Only code -1 from an unrecognized name reaches this default, which
                        // reuses blue's very light tint.
                        default:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.blue_primary_color_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.blue_primary_color_very_light);
                            }
                            break;
                    }
                    break;

                // Style 25 mirrors style 50 but uses the very-very-light resources. Again every
                // name gets dark text.
                case 25:

                    switch (colorName) {
                        case COLOR_BLUE:
                            bgColor = 1;
                            break;
                        case COLOR_RED:
                            bgColor = 2;
                            break;
                        case COLOR_GREEN:
                            bgColor = 3;
                            break;
                        case COLOR_ORANGE:
                            bgColor = 4;
                            break;
                        case COLOR_YELLOW:
                            bgColor = 5;
                            break;
                        case COLOR_BROWN:
                            bgColor = 6;
                            break;
                        case COLOR_GREY:
                            bgColor = 7;
                            break;
                        default:
                            bgColor = -1;
                            break;
                    }

                    textColor = 1;

                    switch (bgColor) {
                        case 1:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.blue_primary_color_very_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.blue_primary_color_very_very_light);
                            }
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.red_primary_color_very_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.red_primary_color_very_very_light);
                            }
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.green_primary_color_very_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.green_primary_color_very_very_light);
                            }
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.orange_primary_color_very_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.orange_primary_color_very_very_light);
                            }
                            break;
                        case 5:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.yellow_primary_color_very_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.yellow_primary_color_very_very_light);
                            }
                            break;
                        case 6:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.brown_primary_color_very_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.brown_primary_color_very_very_light);
                            }
                            break;
                        case 7:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.grey_primary_color_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.grey_primary_color_very_light);
                            }
                            break;
                        default:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.blue_primary_color_very_very_light);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.blue_primary_color_very_very_light);
                            }
                            break;
                    }
                    break;
                // Style 400 uses the 400 shades, and the flag reset just below makes white text
                // the rule. Yellow and grey are the exceptions: they switch the flag back to 1
                // inside their own cases, which gives them dark text.
                case 400:

                    switch (colorName) {
                        case COLOR_BLUE:
                            bgColor = 1;
                            break;
                        case COLOR_RED:
                            bgColor = 2;
                            break;
                        case COLOR_GREEN:
                            bgColor = 3;
                            break;
                        case COLOR_ORANGE:
                            bgColor = 4;
                            break;
                        case COLOR_YELLOW:
                            bgColor = 5;
                            break;
                        case COLOR_BROWN:
                            bgColor = 6;
                            break;
                        case COLOR_GREY:
                            bgColor = 7;
                            break;
                        default:
                            bgColor = -1;
                            break;
                    }

                    // This reset has to come before the color switch. The yellow and grey cases
                    // overwrite it afterwards, and moving the reset below the switch would turn
                    // their text white again.
                    textColor = 0;

                    switch (bgColor) {
                        case 1:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.blue_primary_color_400);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.blue_primary_color_400);
                            }
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.red_primary_color_400);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.red_primary_color_400);
                            }
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.green_primary_color_400);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.green_primary_color_400);
                            }
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.orange_primary_color_400);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.orange_primary_color_400);
                            }
                            break;
                        case 5:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.yellow_primary_color);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.yellow_primary_color);
                            }
                            textColor = 1;
                            break;
                        case 6:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.brown_primary_color_400);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.brown_primary_color_400);
                            }
                            break;
                        case 7:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.grey_primary_color_300);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.grey_primary_color_300);
                            }
                            // Grey also gets dark text at this style, and its background is the
                            // 300 grey rather than a 400 resource.
                            textColor = 1;
                            break;
                        default:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.blue_primary_color_400);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.blue_primary_color_400);
                            }
                            break;
                    }
                    break;
                // Any style other than 50, 25 or 400, for example 0 or 100, lands here and uses
                // the primary shades. These are the same seven values that getColorsValueList
                // returns.
                default:

                    switch (colorName) {
                        case COLOR_BLUE:
                            bgColor = 1;
                            break;
                        case COLOR_RED:
                            bgColor = 2;
                            break;
                        case COLOR_GREEN:
                            bgColor = 3;
                            break;
                        case COLOR_ORANGE:
                            bgColor = 4;
                            break;
                        case COLOR_YELLOW:
                            bgColor = 5;
                            break;
                        case COLOR_BROWN:
                            bgColor = 6;
                            break;
                        case COLOR_GREY:
                            bgColor = 7;
                            break;
                        default:
                            bgColor = -1;
                            break;
                    }

                    textColor = 0;

                    switch (bgColor) {
                        case 1:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.blue_primary_color);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.blue_primary_color);
                            }
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.red_primary_color);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.red_primary_color);
                            }
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.green_primary_color);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.green_primary_color);
                            }
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.orange_primary_color);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.orange_primary_color);
                            }
                            break;
                        case 5:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.gold);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.gold);
                            }
                            // Yellow and grey are the only names that get dark text at this style.
                            // Every other name, unknown ones included, keeps the white text set by
                            // the reset above.
                            textColor = 1;
                            break;
                        case 6:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.brown_primary_color);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.brown_primary_color);
                            }
                            break;
                        case 7:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.grey_primary_color_400);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.grey_primary_color_400);
                            }
                            textColor = 1;
                            break;
                        // An unknown name gets blue primary with white text.
                        default:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgColor = ctx.getColor(R.color.blue_primary_color);
                            } else {
                                bgColor = ctx.getResources().getColor(R.color.blue_primary_color);
                            }
                            break;
                    }
                    break;
            }

            // The background is applied to any View, but the text color only when the view is a
            // TextView. For example, style 400 with "red" gives a red 400 background with white
            // text, and "yellow" gives the yellow primary background with black_primary_text.
            if (v != null) {
                v.setBackgroundColor(bgColor);
                if (v instanceof TextView) {
                    // Flag 0 resolves to the white resource and flag 1 to black_primary_text. In
                    // both cases the int replaces the flag before setTextColor is called.
                    if (textColor == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textColor = ctx.getColor(R.color.white);
                        } else {
                            textColor = ctx.getResources().getColor(R.color.white);
                        }
                        ((TextView) v).setTextColor(textColor);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textColor = ctx.getColor(R.color.black_primary_text);
                        } else {
                            textColor = ctx.getResources().getColor(R.color.black_primary_text);
                        }
                        ((TextView) v).setTextColor(textColor);
                    }
                }
            }
        }
    }

    /**
     * Replaces v's background with a drawable for the named color and, when v is a Button, sets
     * the text to black_primary_text or white. Style 0 uses the white-to-light gradient drawables
     * and 200 the light drawables. Any other value uses the full-color drawables, and only that
     * branch also recognizes amber and black. A null view is ignored, and a null name throws from
     * the string switch.
     */
    public void setButtonColors(View v, String colorName, int style) {

        if (v != null) {

            // Holds the name code, from 1 to 9 or -1, while the drawable is chosen. It is later
            // reused to carry the resolved text color.
            int bgColor = -1;
            Drawable drawableBgColor = null;
            // A true value means the chosen drawable needs dark text. Each style branch assigns it
            // before its drawable switch, so this initial value never decides anything.
            boolean isLightGradient = true;

            switch (style) {

                // Java matches case labels regardless of the order they are written in. This
                // default branch therefore runs only when style is neither 0 nor 200, even though
                // it comes first.
                default:

                    switch (colorName) {
                        case COLOR_BLUE:
                            bgColor = 1;
                            break;
                        case COLOR_RED:
                            bgColor = 2;
                            break;
                        case COLOR_GREEN:
                            bgColor = 3;
                            break;
                        case COLOR_ORANGE:
                            bgColor = 4;
                            break;
                        case COLOR_YELLOW:
                            bgColor = 5;
                            break;
                        case COLOR_BROWN:
                            bgColor = 6;
                            break;
                        case COLOR_GREY:
                            bgColor = 7;
                            break;
                        case COLOR_AMBER:
                            bgColor = 8;
                            break;
                        case COLOR_BLACK:
                            bgColor = 9;
                            break;
                        default:
                            bgColor = -1;
                            break;
                    }

                    // White text is the rule for the full-color drawables. Only yellow, grey and
                    // amber switch this flag to dark text below.
                    isLightGradient = false;

                    switch (bgColor) {
                        case 1:
                            // Context.getDrawable needs API 21 (LOLLIPOP), so older releases load
                            // the drawable through Resources.getDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_blue);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_blue);
                            }
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_red);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_red);
                            }
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_green);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_green);
                            }
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_orange);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_orange);
                            }
                            break;
                        case 5:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_yellow);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_yellow);
                            }
                            // Yellow is the first exception to this branch's white-text rule.
                            isLightGradient = true;
                            break;
                        case 6:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_brown);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_brown);
                            }
                            break;
                        case 7:
                            // Grey, amber and black check for API 23 (M) instead of 21. On API 21
                            // and 22 these three therefore still load through
                            // Resources.getDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_grey);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_grey);
                            }
                            isLightGradient = true;
                            break;
                        case 8:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_amber);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_amber);
                            }
                            isLightGradient = true;
                            break;
                        case 9:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_black);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_black);
                            }
                            // Black sets false explicitly. The result is the same as leaving the
                            // value from the reset before the switch.
                            isLightGradient = false;
                            break;
                        // Code -1 from an unknown name lands here and gets the blue drawable with
                        // white text.
                        default:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_blue);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_blue);
                            }
                            break;
                    }
                    break;

                // Style 0 sets isLightGradient before its switch and never clears it, so every
                // name, unknown ones included, gets dark text. Amber and black are not matched
                // here and fall back to the blue gradient.
                case 0:

                    switch (colorName) {
                        case COLOR_BLUE:
                            bgColor = 1;
                            break;
                        case COLOR_RED:
                            bgColor = 2;
                            break;
                        case COLOR_GREEN:
                            bgColor = 3;
                            break;
                        case COLOR_ORANGE:
                            bgColor = 4;
                            break;
                        case COLOR_YELLOW:
                            bgColor = 5;
                            break;
                        case COLOR_BROWN:
                            bgColor = 6;
                            break;
                        case COLOR_GREY:
                            bgColor = 7;
                            break;
                        default:
                            bgColor = -1;
                            break;
                    }

                    isLightGradient = true;

                    switch (bgColor) {
                        case 1:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_white_to_light_blue);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_white_to_light_blue);
                            }
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_white_to_light_red);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_white_to_light_red);
                            }
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_white_to_light_green);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_white_to_light_green);
                            }
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_white_to_light_orange);
                            } else {
                                drawableBgColor  = ctx.getResources().getDrawable(R.drawable.button_white_to_light_orange);
                            }
                            break;
                        case 5:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_white_to_light_yellow);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_white_to_light_yellow);
                            }
                            break;
                        case 6:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_white_to_light_brown);
                            } else {
                                drawableBgColor  = ctx.getResources().getDrawable(R.drawable.button_white_to_light_brown);
                            }
                            break;
                        // Grey uses a light-grey-to-grey-300 drawable rather than following the
                        // white-to-light pattern of the other names.
                        case 7:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_light_grey_to_grey_300);
                            } else {
                                drawableBgColor  = ctx.getResources().getDrawable(R.drawable.button_light_grey_to_grey_300);
                            }
                            break;
                        default:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_white_to_light_blue);
                            } else {
                                drawableBgColor  = ctx.getResources().getDrawable(R.drawable.button_white_to_light_blue);
                            }
                            break;
                    }
                    break;
                // Style 200 uses the light drawables and, like style 0, always gives dark text.
                // Amber and black again fall back to blue.
                case 200:

                    switch (colorName) {
                        case COLOR_BLUE:
                            bgColor = 1;
                            break;
                        case COLOR_RED:
                            bgColor = 2;
                            break;
                        case COLOR_GREEN:
                            bgColor = 3;
                            break;
                        case COLOR_ORANGE:
                            bgColor = 4;
                            break;
                        case COLOR_YELLOW:
                            bgColor = 5;
                            break;
                        case COLOR_BROWN:
                            bgColor = 6;
                            break;
                        case COLOR_GREY:
                            bgColor = 7;
                            break;
                        default:
                            bgColor = -1;
                            break;
                    }

                    isLightGradient = true;

                    switch (bgColor) {
                        case 1:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_blue_light);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_blue_light);
                            }
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_red_light);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_red_light);
                            }
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_green_light);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_green_light);
                            }
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_orange_light);
                            } else {
                                drawableBgColor  = ctx.getResources().getDrawable(R.drawable.button_orange_light);
                            }
                            break;
                        case 5:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_yellow_light);
                            } else {
                                drawableBgColor = ctx.getResources().getDrawable(R.drawable.button_yellow_light);
                            }
                            break;
                        case 6:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_brown_light);
                            } else {
                                drawableBgColor  = ctx.getResources().getDrawable(R.drawable.button_brown_light);
                            }
                            break;
                        case 7:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_grey_light);
                            } else {
                                drawableBgColor  = ctx.getResources().getDrawable(R.drawable.button_grey_light);
                            }
                            break;
                        default:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawableBgColor = ctx.getDrawable(R.drawable.button_blue_light);
                            } else {
                                drawableBgColor  = ctx.getResources().getDrawable(R.drawable.button_blue_light);
                            }
                            break;
                    }
                    break;
            }

            if (v != null) {
                // View.setBackground exists from API 16 (JELLY_BEAN), and older releases use
                // setBackgroundDrawable for the same operation. The drawable replaces whatever
                // background v had before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(drawableBgColor);
                } else {
                    v.setBackgroundDrawable(drawableBgColor);
                }
                // Only Buttons get a text color. Other views, such as an ImageButton, receive just
                // the background.
                if (v instanceof Button) {
                    if (isLightGradient) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From this point bgColor holds the text color, not a background; the
                            // background was already set from drawableBgColor above.
                            bgColor = ctx.getColor(R.color.black_primary_text);
                        } else {
                            bgColor = ctx.getResources().getColor(R.color.black_primary_text);
                        }
                        ((Button) v).setTextColor(bgColor);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            bgColor = ctx.getColor(R.color.white);
                        } else {
                            bgColor = ctx.getResources().getColor(R.color.white);
                        }
                        ((Button) v).setTextColor(bgColor);
                    }
                }
            }
        }
    }

    /**
     * Colors a Toolbar and its icons for the named color and, when statusBar is true, also colors
     * the window status bar with the darker variant. For example, "yellow" gives a gold toolbar,
     * the yellow dark status bar, a black_primary_text title and black icons. "blue" gives the
     * blue primary toolbar with a white title and icons left as drawn. Unknown names behave like
     * blue.
     */
    public void setToolbarColors(Toolbar v, String colorName, boolean statusBar) {
        if (v != null) {
            int bgColor;
            int statusBarColor;

            // The toolbar color and status-bar color are chosen together, and the status bar
            // always uses the _dark resource of the same color. The one exception on the toolbar
            // side is yellow, which uses gold.
            switch (colorName) {
                case COLOR_BLUE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgColor = ctx.getColor(R.color.blue_primary_color);
                        statusBarColor = ctx.getColor(R.color.blue_primary_color_dark);
                    } else {
                        bgColor = ctx.getResources().getColor(R.color.blue_primary_color);
                        statusBarColor = ctx.getResources().getColor(R.color.blue_primary_color_dark);
                    }
                    break;
                case COLOR_RED:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgColor = ctx.getColor(R.color.red_primary_color);
                        statusBarColor = ctx.getColor(R.color.red_primary_color_dark);
                    } else {
                        bgColor = ctx.getResources().getColor(R.color.red_primary_color);
                        statusBarColor = ctx.getResources().getColor(R.color.red_primary_color_dark);
                    }
                    break;
                case COLOR_GREEN:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgColor = ctx.getColor(R.color.green_primary_color);
                        statusBarColor = ctx.getColor(R.color.green_primary_color_dark);
                    } else {
                        bgColor = ctx.getResources().getColor(R.color.green_primary_color);
                        statusBarColor = ctx.getResources().getColor(R.color.green_primary_color_dark);
                    }
                    break;
                case COLOR_ORANGE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgColor = ctx.getColor(R.color.orange_primary_color);
                        statusBarColor = ctx.getColor(R.color.orange_primary_color_dark);
                    } else {
                        bgColor = ctx.getResources().getColor(R.color.orange_primary_color);
                        statusBarColor = ctx.getResources().getColor(R.color.orange_primary_color_dark);
                    }
                    break;
                case COLOR_YELLOW:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgColor = ctx.getColor(R.color.gold);
                        statusBarColor = ctx.getColor(R.color.yellow_primary_color_dark);
                    } else {
                        bgColor = ctx.getResources().getColor(R.color.gold);
                        statusBarColor = ctx.getResources().getColor(R.color.yellow_primary_color_dark);
                    }
                    break;
                case COLOR_BROWN:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgColor = ctx.getColor(R.color.brown_primary_color);
                        statusBarColor = ctx.getColor(R.color.brown_primary_color_dark);
                    } else {
                        bgColor = ctx.getResources().getColor(R.color.brown_primary_color);
                        statusBarColor = ctx.getResources().getColor(R.color.brown_primary_color_dark);
                    }
                    break;
                case COLOR_GREY:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgColor = ctx.getColor(R.color.grey_primary_color_400);
                        statusBarColor = ctx.getColor(R.color.grey_primary_color_dark);
                    } else {
                        bgColor = ctx.getResources().getColor(R.color.grey_primary_color_400);
                        statusBarColor = ctx.getResources().getColor(R.color.grey_primary_color_dark);
                    }
                    break;
                // Unknown names, including black and amber, get the blue pair.
                default:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgColor = ctx.getColor(R.color.blue_primary_color);
                        statusBarColor = ctx.getColor(R.color.blue_primary_color_dark);
                    } else {
                        bgColor = ctx.getResources().getColor(R.color.blue_primary_color);
                        statusBarColor = ctx.getResources().getColor(R.color.blue_primary_color_dark);
                    }
                    break;
            }

            // A second switch on the same name chooses the contrast flag: yellow and grey get 1
            // for dark, and every other name gets 0 for white. setToolbarMenuItemsColors makes the
            // same split, so the title and menu icons agree when both are called with the same
            // name.
            int textColor = 0;

            switch (colorName) {
                case COLOR_BLUE:
                    textColor = 0;
                    break;
                case COLOR_RED:
                    textColor = 0;
                    break;
                case COLOR_GREEN:
                    textColor = 0;
                    break;
                case COLOR_ORANGE:
                    textColor = 0;
                    break;
                case COLOR_YELLOW:
                    textColor = 1;
                    break;
                case COLOR_BROWN:
                    textColor = 0;
                    break;
                case COLOR_GREY:
                    textColor = 1;
                    break;
                default:
                    textColor = 0;
                    break;
            }

            if (v != null) {
                v.setBackgroundColor(bgColor);
                // Runs only on API 21 and up and only when the caller asked for it. The cast makes
                // a non-activity Context throw here.
                if (statusBar) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        ((AppCompatActivity) ctx).getWindow().setStatusBarColor(statusBarColor);
                    }
                }
                // On the white path the icons get a white multiply filter, which leaves their
                // pixels unchanged.
                if (textColor == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        textColor = ctx.getColor(R.color.white);
                    } else {
                        textColor = ctx.getResources().getColor(R.color.white);
                    }
                    // setTitleTextColor affects only the title text. Any subtitle keeps its
                    // existing color.
                    v.setTitleTextColor(textColor);
                    setToolbarIconsColor(v, textColor);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        textColor = ctx.getColor(R.color.black_primary_text);
                        // The title and icons use different resources here: the title takes
                        // black_primary_text while the icons are tinted plain black. Reusing
                        // bgColor for the icon tint does not touch the toolbar, whose background
                        // was already applied above.
                        bgColor = ctx.getColor(R.color.black);
                    } else {
                        textColor = ctx.getResources().getColor(R.color.black_primary_text);
                        bgColor = ctx.getResources().getColor(R.color.black);
                    }
                    v.setTitleTextColor(textColor);
                    setToolbarIconsColor(v, bgColor);
                }
            }
        }
    }

    /**
     * Applies one multiply filter to the overflow icon and to each direct ImageButton child of the
     * toolbar. With MULTIPLY, each channel becomes the product of icon and filter. A white filter,
     * 255 on every channel, returns the icon unchanged, while black zeroes the color channels and
     * keeps the icon's shape through its own alpha. Icons nested more than one level down are not
     * visited.
     */
    private void setToolbarIconsColor(Toolbar toolbarView, int toolbarIconsColor) {
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(toolbarIconsColor, PorterDuff.Mode.MULTIPLY);
        // The overflow drawable is tinted in place with the same filter instance that is used for
        // the child buttons.
        toolbarView.getOverflowIcon().setColorFilter(colorFilter);

        for(int i = 0; i < toolbarView.getChildCount(); i++) {
            final View v = toolbarView.getChildAt(i);
            // Children of any other type, such as the title TextView, are skipped; the title's
            // color comes from setTitleTextColor in setToolbarColors.
            if(v instanceof ImageButton) {
                ((ImageButton)v).getDrawable().setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Chooses black for yellow and grey and white for every other name, the same split
     * setToolbarColors uses for its title. It then tints the given drawable with a multiply
     * filter. Lookups go through Resources.getColor on every API level. The color is resolved even
     * when icon is null, and in that case nothing is applied.
     */
    public void setToolbarMenuItemsColors(Drawable icon, String colorName) {
        int iconColor;

        switch (colorName) {
            case COLOR_BLUE:
                iconColor = ctx.getResources().getColor(R.color.white);
                break;
            case COLOR_RED:
                iconColor = ctx.getResources().getColor(R.color.white);
                break;
            case COLOR_GREEN:
                iconColor = ctx.getResources().getColor(R.color.white);
                break;
            case COLOR_ORANGE:
                iconColor = ctx.getResources().getColor(R.color.white);
                break;
            case COLOR_YELLOW:
                iconColor = ctx.getResources().getColor(R.color.black);
                break;
            case COLOR_BROWN:
                iconColor = ctx.getResources().getColor(R.color.white);
                break;
            case COLOR_GREY:
                iconColor = ctx.getResources().getColor(R.color.black);
                break;
            default:
                iconColor = ctx.getResources().getColor(R.color.white);
                break;
        }

        if (icon != null) {
            icon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));
        }
    }

    /**
     * Sets the window status bar to the _dark variant of the named color, the same values
     * setToolbarColors uses when its statusBar flag is true. Unlike the other methods, an unknown
     * name here gives black rather than blue.
     */
    public void setStatusBarColor(String colorName) {
        int bgColor;
        switch (colorName) {
            case ViewColors.COLOR_BLUE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bgColor = ctx.getColor(R.color.blue_primary_color_dark);
                } else {
                    bgColor = ctx.getResources().getColor(R.color.blue_primary_color_dark);
                }
                break;
            case ViewColors.COLOR_RED:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bgColor = ctx.getColor(R.color.red_primary_color_dark);
                } else {
                    bgColor = ctx.getResources().getColor(R.color.red_primary_color_dark);
                }
                break;
            case ViewColors.COLOR_GREEN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bgColor = ctx.getColor(R.color.green_primary_color_dark);
                } else {
                    bgColor = ctx.getResources().getColor(R.color.green_primary_color_dark);
                }
                break;
            case ViewColors.COLOR_ORANGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bgColor = ctx.getColor(R.color.orange_primary_color_dark);
                } else {
                    bgColor = ctx.getResources().getColor(R.color.orange_primary_color_dark);
                }
                break;
            case ViewColors.COLOR_YELLOW:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bgColor = ctx.getColor(R.color.yellow_primary_color_dark);
                } else {
                    bgColor = ctx.getResources().getColor(R.color.yellow_primary_color_dark);
                }
                break;
            case ViewColors.COLOR_BROWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bgColor = ctx.getColor(R.color.brown_primary_color_dark);
                } else {
                    bgColor = ctx.getResources().getColor(R.color.brown_primary_color_dark);
                }
                break;
            case ViewColors.COLOR_GREY:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bgColor = ctx.getColor(R.color.grey_primary_color_dark);
                } else {
                    bgColor = ctx.getResources().getColor(R.color.grey_primary_color_dark);
                }
                break;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bgColor = ctx.getColor(R.color.black);
                } else {
                    bgColor = ctx.getResources().getColor(R.color.black);
                }
                break;
        }
        // Window.setStatusBarColor exists from API 21. On older releases the resolved color is
        // discarded and the activity cast is skipped as well.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ((AppCompatActivity) ctx).getWindow().setStatusBarColor(bgColor);
        }
    }
}
