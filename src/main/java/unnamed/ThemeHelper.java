/*
 * Supplies the app's color-theme helpers and its Dropbox file transfers, sharing one context and
 * two static flags. The static darkModeCache is loaded from the "is_dark_mode_enabled" preference
 * the first time a loader finds it null. After that it decides the dark or light style in
 * getThemeStyle and isDarkMode. Instance methods turn an integer color code (0 to 9 or 100, with
 * anything else treated as blue) into colors for buttons, drawables, toolbars and backgrounds.
 * Toolbar styling casts the stored context to Activity, so it needs the mode-1 constructor called
 * with an activity. Any other constructor mode arms tokenRefreshPending, which lets one download,
 * listing or upload refresh an invalid access token once and retry itself.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowInsetsControllerCompat;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.NetworkIOException;
import com.dropbox.core.oauth.DbxRefreshResult;
import com.dropbox.core.util.IOUtil;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.WriteMode;
import com.dropbox.core.v2.files.ListFolderContinueErrorException;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.UploadErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ThemeHelper {

    /**
     * In mode 1 this is the context passed in. In any other mode it is the application context, so
     * an Activity is only ever stored through mode 1.
     */
    public final Context context;
    /**
     * Null means not yet loaded. The constructor, isDarkMode, getThemeStyleFromPrefs,
     * createThemedContext and inflateThemed load it only while it is null, so whichever loader
     * runs first sets the value for the rest of the process.
     */
    public static Boolean darkModeCache;
    /**
     * Static, so it is shared by every instance. Each non-mode-1 construction sets it to true, and
     * the first invalid-token failure in any transfer method clears it, which allows exactly one
     * refresh per arming.
     */
    public static boolean tokenRefreshPending;

    /**
     * Mode 1 keeps the given context and fills the dark-mode cache. Every other mode leaves the
     * cache alone and arms the token refresh instead.
     */
    public ThemeHelper(Context context, int mode) {
        switch (mode) {
            case 1:
                this.context = context;
                if (darkModeCache == null) {
                    // Initialize dark mode cache
                    final SharedPreferences sharedPreferences = AppUtils2.getPrefs(context);
                    darkModeCache = sharedPreferences.getBoolean("is_dark_mode_enabled", false);
                }
                return;
            default:
                // An Application is kept as is; any other context is replaced by its application
                // context, so Activity-only methods such as styleToolbar cannot be used on an
                // instance built this way.
                if (!(context instanceof Application)) {
                    context = context.getApplicationContext();
                }
                this.context = context;
                tokenRefreshPending = true;
                return;
        }
    }

    public static int getPageThemeColor(final Context host) {
        // Colors are read from the store returned by AppContext.appPrefs, not from
        // AppUtils2.getPrefs, which the dark-mode flag uses.
        final SharedPreferences pagePrefs = AppContext.appPrefs.getSharedPreferences(host);
        // Picks the preference key from the value of MainActivity.selectedSection. Values not listed return 3
        // without reading preferences, and 3 is the blue entry in getThemeColorOptions.
        return switch (MainActivity.selectedSection) {
            case 0 -> pagePrefs.getInt("overview_page_theme_color", 3);
            case 1 -> pagePrefs.getInt("summary_page_theme_color", 3);
            case 2 -> pagePrefs.getInt("transactions_page_theme_color", 3);
            // Sections 4 and 5 share one key, while section 3 is not listed and so always gets 3.
            case 4, 5 -> pagePrefs.getInt("scheduled_tr_page_theme_color", 3);
            case 6 -> pagePrefs.getInt("accounts_page_theme_color", 3);
            case 7 -> pagePrefs.getInt("credit_cards_page_theme_color", 3);
            case 8 -> pagePrefs.getInt("budgets_page_theme_color", 3);
            case 9 -> pagePrefs.getInt("debts_page_theme_color", 3);
            // Five section values (10 to 14) all read the single charts key.
            case 10, 11, 12, 13, 14 -> pagePrefs.getInt("charts_page_theme_color", 3);
            case 20 -> pagePrefs.getInt("calendar_page_theme_color", 3);
            case 40 -> pagePrefs.getInt("tools_page_theme_color", 3);
            case 50 -> pagePrefs.getInt("preferences_page_theme_color", 3);
            // Only this key defaults to 100, which getThemeStyle maps to the black theme, instead
            // of the blue code 3.
            case 51 -> pagePrefs.getInt("settings_page_theme_color", 100);
            default -> 3;
        };
    }

    /**
     * Goes through isDarkMode, so the first call may load the dark-mode cache from preferences.
     */
    public static int getPrimaryTextColor(final Context context) {
        return context.getColor((isDarkMode(context)) ? R.color.white : R.color.black_primary_text);
    }

    public static int getSecondaryTextColor(final Context context) {
        return context.getColor((isDarkMode(context) ? R.color.white_secondary_text_dark : R.color.black_secondary_text));
    }

    /**
     * Reads darkModeCache without loading it, so callers that need the stored preference go
     * through getThemeStyleFromPrefs or createThemedContext. Codes 0 to 9 and 100 have their own
     * styles; 3 and any unknown code use AppTheme or AppThemeDark.
     */
    public static int getThemeStyle(final int mainColor) {
        return switch (mainColor) {
            // Codes 0 to 2 choose the light style only when the cache is known to be false, so a
            // null cache gives the dark variant; for example, code 0 with a null cache yields
            // AppThemeRedDark.
            case 0 -> (darkModeCache != null && !darkModeCache) ? R.style.AppThemeRed : R.style.AppThemeRedDark;
            case 1 -> (darkModeCache != null && !darkModeCache) ? R.style.AppThemePink : R.style.AppThemePinkDark;
            case 2 -> (darkModeCache != null && !darkModeCache) ? R.style.AppThemePurple : R.style.AppThemePurpleDark;
            // From here on a null cache counts as light; for example, code 4 with a null cache
            // yields AppThemeGreen.
            case 4 -> (darkModeCache != null && darkModeCache) ? R.style.AppThemeGreenDark : R.style.AppThemeGreen;
            case 5 -> (darkModeCache != null && darkModeCache) ? R.style.AppThemeYellowDark : R.style.AppThemeYellow;
            case 6 -> (darkModeCache != null && darkModeCache) ? R.style.AppThemeAmberDark : R.style.AppThemeAmber;
            case 7 -> (darkModeCache != null && darkModeCache) ? R.style.AppThemeOrangeDark : R.style.AppThemeOrange;
            case 8 -> (darkModeCache != null && darkModeCache) ? R.style.AppThemeBrownDark : R.style.AppThemeBrown;
            case 9 -> (darkModeCache != null && darkModeCache) ? R.style.AppThemeGreyDark : R.style.AppThemeGrey;
            case 100 -> (darkModeCache != null && darkModeCache) ? R.style.AppThemeBlackDark : R.style.AppThemeBlack;
            default -> (darkModeCache != null && darkModeCache) ? R.style.AppThemeDark : R.style.AppTheme;
        };
    }

    /**
     * Loads the cache from a named preferences file opened in MODE_PRIVATE rather than through
     * AppUtils2.getPrefs. The value only sticks if this is the first loader to run.
     */
    public static int getThemeStyleFromPrefs(final Context drawerHost, final int mainColor) {
        if (darkModeCache == null) {
            // Initialize dark mode cache
            final SharedPreferences sharedPreferences = drawerHost.getSharedPreferences("com.valrotor.easybudget.prefs_common", Context.MODE_PRIVATE);
            darkModeCache = sharedPreferences.getBoolean("is_dark_mode_enabled", false);
        }

        return getThemeStyle(mainColor);
    }

    /**
     * Attributes resolved from the returned wrapper's theme follow both the color code and the
     * dark flag; applyBackgroundTheme depends on this.
     */
    public static ContextThemeWrapper createThemedContext(Context baseContext, final int mainColor) {
        if (darkModeCache == null) {
            // Initialize dark mode cache
            final SharedPreferences sharedPreferences = AppUtils2.getPrefs(baseContext);
            darkModeCache = sharedPreferences.getBoolean("is_dark_mode_enabled", false);
        }

        return new ContextThemeWrapper(baseContext, getThemeStyle(mainColor));
    }

    /**
     * The original inflater is left as it is; only views inflated through the clone pick up the
     * themed attributes.
     */
    public static LayoutInflater cloneInflater(final Context baseContext, final LayoutInflater inflater, final int mainColor) {
        var themedContext = createThemedContext(baseContext, mainColor);
        return inflater.cloneInContext(themedContext);
    }

    /**
     * Inflates the layout with a clone of the inflater bound to the themed context, so the view's
     * theme attributes match the color code.
     */
    public static View inflateThemed(final Context baseContext, final int viewId, final LayoutInflater inflater, final ViewGroup container, final int mainColor) {
        if (darkModeCache == null) {
            // Initialize dark mode cache
            final SharedPreferences sharedPreferences = AppUtils2.getPrefs(baseContext);
            darkModeCache = sharedPreferences.getBoolean("is_dark_mode_enabled", false);
        }

        var themedContext = createThemedContext(baseContext, mainColor);
        LayoutInflater localInflater = inflater.cloneInContext(themedContext);
        // Passing false means the container only supplies layout parameters; the view comes back
        // unattached and the caller must add it.
        return localInflater.inflate(viewId, container, false);
    }

    /**
     * By the return the cache is non-null, because getBoolean yields a primitive that is boxed on
     * assignment.
     */
    public static boolean isDarkMode(final Context context) {
        if (darkModeCache == null) {
            final SharedPreferences prefs = AppUtils2.getPrefs(context);
            darkModeCache = prefs.getBoolean("is_dark_mode_enabled", false);
        }

        return darkModeCache;
    }

    /**
     * colorTone picks one of three state layouts: 200 gives pressed, enabled and disabled entries;
     * 0 gives enabled-not-pressed, disabled and pressed entries; any other tone gives one color
     * for every state. Text turns black whenever darkerColor is set, which is always true for
     * tones 0 and 200.
     */
    public void tintButton(final Button button, final int color, final int colorTone) {
        if (button == null) {
            return;
        }

        final int[][] states;
        final int[] colors;
        boolean darkerColor = false;

        // Any tone other than 0 and 200 ends up here, for example 100 or 500.
        if (colorTone != 0 && colorTone != 200) {
            // Rest of tones
            states = new int[][]{new int[]{}};
            colors = switch (color) {
                case 0 -> new int[]{context.getColor(R.color.red_primary_color)};
                case 1 -> new int[]{context.getColor(R.color.pink_primary_color)};
                case 2 -> new int[]{context.getColor(R.color.purple_primary_color)};
                case 4 -> new int[]{context.getColor(R.color.green_primary_color)};
                case 5 -> {
                    // Only codes 5, 6, 7 and 9 set darkerColor in this branch, the same set
                    // tintDrawable and styleToolbar treat as needing black content.
                    darkerColor = true;
                    yield new int[]{context.getColor(R.color.yellow_primary_color)};
                }
                case 6 -> {
                    darkerColor = true;
                    yield new int[]{context.getColor(R.color.amber_primary_color)};
                }
                case 7 -> {
                    darkerColor = true;
                    yield new int[]{context.getColor(R.color.orange_primary_color)};
                }
                case 8 -> new int[]{context.getColor(R.color.brown_primary_color)};
                case 9 -> {
                    darkerColor = true;
                    yield new int[]{context.getColor(R.color.grey_primary_color)};
                }
                case 100 -> new int[]{context.getColor(R.color.black)};
                default -> new int[]{context.getColor(R.color.blue_primary_color)};
            };
        } else if (colorTone == 200) {
            // ColorStateList returns the first entry whose states match. Pressed is listed first,
            // so a pressed enabled button gets the 300 shade, and any other enabled or disabled
            // button gets the 200 shade.
            states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_enabled},
                    new int[]{-android.R.attr.state_enabled}
            };

            colors = switch (color) {
                case 0 -> new int[]{
                        context.getColor(R.color.red_primary_color_300),
                        context.getColor(R.color.red_primary_color_200),
                        context.getColor(R.color.red_primary_color_200)
                };
                case 1 -> new int[]{
                        context.getColor(R.color.pink_primary_color_300),
                        context.getColor(R.color.pink_primary_color_200),
                        context.getColor(R.color.pink_primary_color_200)
                };
                case 2 -> new int[]{
                        context.getColor(R.color.purple_primary_color_300),
                        context.getColor(R.color.purple_primary_color_200),
                        context.getColor(R.color.purple_primary_color_200)
                };
                case 4 -> new int[]{
                        context.getColor(R.color.green_primary_color_300),
                        context.getColor(R.color.green_primary_color_200),
                        context.getColor(R.color.green_primary_color_200)
                };
                case 5 -> new int[]{
                        context.getColor(R.color.yellow_primary_color_300),
                        context.getColor(R.color.yellow_primary_color_200),
                        context.getColor(R.color.yellow_primary_color_200)
                };
                case 6 -> new int[]{
                        context.getColor(R.color.amber_primary_color_300),
                        context.getColor(R.color.amber_primary_color_200),
                        context.getColor(R.color.amber_primary_color_200)
                };
                case 7 -> new int[]{
                        context.getColor(R.color.orange_primary_color_300),
                        context.getColor(R.color.orange_primary_color_200),
                        context.getColor(R.color.orange_primary_color_200)
                };
                case 8 -> new int[]{
                        context.getColor(R.color.brown_primary_color_300),
                        context.getColor(R.color.brown_primary_color_200),
                        context.getColor(R.color.brown_primary_color_200)
                };
                case 9 -> new int[]{
                        context.getColor(R.color.grey_primary_color_300),
                        context.getColor(R.color.grey_primary_color_200),
                        context.getColor(R.color.grey_primary_color_200)
                };
                // In this tone, code 100 takes the grey shades rather than black.
                case 100 -> new int[]{
                        context.getColor(R.color.grey_primary_color_300),
                        context.getColor(R.color.grey_primary_color_200),
                        context.getColor(R.color.grey_primary_color_200)
                };
                default -> new int[]{
                        context.getColor(R.color.blue_primary_color_300),
                        context.getColor(R.color.blue_primary_color_200),
                        context.getColor(R.color.blue_primary_color_200)
                };
            };
            // Both shade tones keep text black, whatever the color code.
            darkerColor = true;
        } else {
            // Trace of the order: a pressed enabled button fails the first entry (it requires not
            // pressed) and the second (it requires not enabled), then matches the third, so it
            // gets the 100 shade.
            states = new int[][]{
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed},
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_pressed}
            };

            colors = switch (color) {
                case 0 -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.red_primary_color_100)
                };
                case 1 -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.pink_primary_color_100)
                };
                case 2 -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.purple_primary_color_100)
                };
                case 4 -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.green_primary_color_100)
                };
                case 5 -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.yellow_primary_color_100)
                };
                case 6 -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.amber_primary_color_100)
                };
                case 7 -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.orange_primary_color_100)
                };
                case 8 -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.brown_primary_color_100)
                };
                case 9 -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.grey_primary_color_100)
                };
                // Code 100 uses a semi-transparent black for the pressed state instead of a 100
                // shade.
                case 100 -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.black_semi_transparent)
                };
                default -> new int[]{
                        -1,
                        -1,
                        context.getColor(R.color.blue_primary_color_100)
                };
            };
            darkerColor = true;
        }

        // ColorStateList pairs states[i] with colors[i], so each branch builds arrays of equal
        // length: one and one, or three and three.
        final ColorStateList colorStates = new ColorStateList(states, colors);
        button.setBackgroundTintList(colorStates);

        // darkerColor marks a light tint that needs dark text.
        if (darkerColor) {
            // Light background
            button.setTextColor(context.getColor(R.color.black_primary_text));
        } else {
            // Dark background
            button.setTextColor(context.getColor(R.color.white));
        }
    }

    /**
     * SRC_IN replaces the drawable's colors with the chosen color while keeping its alpha shape.
     * Codes 5, 6, 7 and 9 give black and every other code gives white. The filter is set on the
     * drawable passed in.
     */
    public void tintDrawable(final int color, final Drawable drawable) {
        if (drawable == null) {
            return;
        }

        drawable.setColorFilter(new PorterDuffColorFilter(
                switch (color) {
                    case 5, 6, 7, 9 -> context.getColor(R.color.black);
                    default -> context.getColor(R.color.white);
                },
                PorterDuff.Mode.SRC_IN));
    }

    /**
     * Tints only the first ImageButton that has a drawable, then stops. ImageButtons with no
     * drawable are skipped, and without one nothing is tinted.
     */
    public void tintToolbarNavIcon(final Toolbar toolbar, int color) {
        if (toolbar != null) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                final View child = toolbar.getChildAt(i);
                if (child instanceof ImageButton) {
                    final Drawable d = ((ImageButton) child).getDrawable();
                    if (d != null) {
                        tintDrawable(color, d);
                        break;
                    }
                }
            }
        }
    }

    /**
     * MULTIPLY multiplies each channel by the given color, so white leaves an icon's colors as
     * they are and black turns it black. Every ImageButton and the overflow icon share one filter
     * instance.
     */
    public static void tintToolbarIcons(final Toolbar toolbar, final int textColor) {
        if (toolbar != null) {
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            if (toolbar.getOverflowIcon() != null) {
                // mutate() gives this drawable its own state, so the filter does not spread to
                // other users of the same overflow resource.
                final Drawable drawable = toolbar.getOverflowIcon().mutate();
                drawable.setColorFilter(porterDuffColorFilter);
            }
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                final View child = toolbar.getChildAt(i);
                if (child instanceof ImageButton) {
                    final Drawable d = ((ImageButton) child).getDrawable();
                    if (d != null) {
                        d.setColorFilter(porterDuffColorFilter);
                    }
                }
            }
        }
    }

    /**
     * Resolves a theme attribute from a themed wrapper around the stored context and uses it as
     * the background: tones 25, 50, 100 and 200 pick lighter or secondary attributes, and any
     * other tone picks colorPrimary. For example, tone 500 on a TextView sets the background to
     * colorPrimary and the text to textPrimaryColorOnPrimary.
     */
    public void applyBackgroundTheme(View view, final int mainColor, final int colorTone) {
        if (view != null) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme localTheme = createThemedContext(context, mainColor).getTheme();

            // Check colorTone
            switch (colorTone) {
                case 25:
                    localTheme.resolveAttribute(R.attr.colorVeryVeryLight, typedValue, true);
                    break;
                case 50:
                    localTheme.resolveAttribute(R.attr.colorVeryLight, typedValue, true);
                    break;
                case 100:
                    localTheme.resolveAttribute(R.attr.colorLight, typedValue, true);
                    break;
                case 200:
                    localTheme.resolveAttribute(android.R.attr.colorSecondary, typedValue, true);
                    break;
                default:
                    localTheme.resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
            }

            // With reference resolution on, data holds the final color value when the attribute
            // resolves to a color.
            view.setBackgroundColor(typedValue.data);

            // Check if should set text color
            if (colorTone == 500 && view instanceof TextView) {
                // The same TypedValue is overwritten, so the background color must already be
                // applied above.
                localTheme.resolveAttribute(R.attr.textPrimaryColorOnPrimary, typedValue, true);
                ((TextView) view).setTextColor(typedValue.data);
            }
        }
    }

    /**
     * Maps the code to a background color and an isDark flag. isDark is true only for 5, 6, 7 and
     * 9, and it selects black title and icons plus light status-bar styling. A negative elevation
     * leaves the current elevation unchanged.
     */
    public void styleToolbar(Toolbar toolbar, final int mainColor, final int elevation) {
        if (toolbar == null) {
            return;
        }

        int color;
        boolean isDark;

        switch (mainColor) {
            case 0:
                color = context.getColor(R.color.red_primary_color);
                isDark = false;
                break;
            case 1:
                color = context.getColor(R.color.pink_primary_color);
                isDark = false;
                break;
            case 2:
                color = context.getColor(R.color.purple_primary_color);
                isDark = false;
                break;
            case 4:
                color = context.getColor(R.color.green_primary_color);
                isDark = false;
                break;
            case 5:
                color = context.getColor(R.color.yellow_primary_color);
                isDark = true;
                break;
            case 6:
                color = context.getColor(R.color.amber_primary_color);
                isDark = true;
                break;
            case 7:
                color = context.getColor(R.color.orange_primary_color);
                isDark = true;
                break;
            case 8:
                color = context.getColor(R.color.brown_primary_color);
                isDark = false;
                break;
            case 9:
                color = context.getColor(R.color.grey_primary_color);
                isDark = true;
                break;
            case 100:
                // Code 100 uses a near-black text color as the background, with white content.
                color = context.getColor(R.color.black_primary_text);
                isDark = false;
                break;
            default:
                color = context.getColor(R.color.blue_primary_color);
                isDark = false;
        }

        toolbar.setBackgroundColor(color);
        if (elevation >= 0) {
            toolbar.setElevation(elevation);
        }

        // Apply color to shadow if exists
        View toolbarBackground = ((ViewGroup) toolbar.getParent()).findViewById(R.id.toolbar_top_background);

        // The toolbar_top_background view is looked up among the views under the toolbar's parent.
        // When it is found it takes the same color and elevation; otherwise only the toolbar is
        // colored.
        if (toolbarBackground != null) {
            toolbarBackground.setBackgroundColor(color);
            if (elevation >= 0) {
                toolbarBackground.setElevation(elevation);
            }
        }

        // Codes with isDark false get a white title and white icons.
        if (!isDark) {
            int textColor = context.getColor(R.color.white);

            // Set white title
            toolbar.setTitleTextColor(textColor);

            // Tint white icons
            tintToolbarIcons(toolbar, textColor);
        } else {
            // Set black title
            toolbar.setTitleTextColor(context.getColor(R.color.black_primary_text));
            // Tint black icons
            tintToolbarIcons(toolbar, context.getColor(R.color.black));
        }

        // Pick the system bar appearance matching the toolbar color
        Window window = ((Activity) context).getWindow();
        // The window comes from casting the stored context to Activity, so this needs an instance
        // built in mode 1 with an activity; an application context would fail the cast.
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat keyboardController = new WindowInsetsControllerCompat(window, decorView);
        int sdkInt = Build.VERSION.SDK_INT;
        // A light status-bar appearance draws dark status-bar icons, so the bright toolbar colors
        // (5, 6, 7, 9) get dark icons and the rest get light ones.
        keyboardController.setAppearanceLightStatusBars(isDark);
    }

    /**
     * A custom color of 0 is not applied; it falls back to styleToolbar with the blue code 3 and
     * elevation -1, which leaves elevation untouched. Any other value is used as an ARGB color.
     */
    public void setToolbarCustomColor(Toolbar toolbar, final int customColor) {
        if (toolbar == null) {
            return;
        }

        if (customColor == 0) {
            styleToolbar(toolbar, 3, -1);
            return;
        }

        int textColor;
        // Uses relative luminance with a 0.5 cutoff. For example, opaque pure blue has a luminance
        // of about 0.0722, so it gets white text and dark-background status bars, while opaque
        // yellow is about 0.9278 and gets black text.
        boolean isDark = ColorUtils.calculateLuminance(customColor) < 0.5;

        if (isDark) {
            textColor = Color.WHITE;
        } else {
            textColor = Color.BLACK;
        }

        toolbar.setBackgroundColor(customColor);
        // Unlike styleToolbar, custom colors always set the toolbar's elevation, and that of any
        // found background view, to 0.
        toolbar.setElevation(0);

        // Apply color to shadow if exists
        View toolbarBackground = ((ViewGroup) toolbar.getParent()).findViewById(R.id.toolbar_top_background);

        if (toolbarBackground != null) {
            toolbarBackground.setBackgroundColor(customColor);
            toolbarBackground.setElevation(0);
        }

        // Set title
        toolbar.setTitleTextColor(textColor);

        // Tint icons
        tintToolbarIcons(toolbar, textColor);

        Window window = ((Activity) context).getWindow();
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat keyboardController = new WindowInsetsControllerCompat(window, decorView);
        int sdkInt = Build.VERSION.SDK_INT;
        // Light status-bar styling is turned on only when the custom color is light, which is the
        // opposite of isDark.
        keyboardController.setAppearanceLightStatusBars(!isDark);
    }

    /**
     * Returns 11 entries in display order, codes 0 to 9 then 100. Each is a DateRange built from
     * the code and its resolved color. Grey shows the 400 shade here, while styleToolbar paints
     * grey with grey_primary_color.
     */
    public ArrayList<DateRange> getThemeColorOptions() {
        final ArrayList<DateRange> options = new ArrayList<>();
        options.add(new DateRange(0, context.getColor(R.color.red_primary_color)));
        options.add(new DateRange(1, context.getColor(R.color.pink_primary_color)));
        options.add(new DateRange(2, context.getColor(R.color.purple_primary_color)));
        options.add(new DateRange(3, context.getColor(R.color.blue_primary_color)));
        options.add(new DateRange(4, context.getColor(R.color.green_primary_color)));
        options.add(new DateRange(5, context.getColor(R.color.yellow_primary_color)));
        options.add(new DateRange(6, context.getColor(R.color.amber_primary_color)));
        options.add(new DateRange(7, context.getColor(R.color.orange_primary_color)));
        options.add(new DateRange(8, context.getColor(R.color.brown_primary_color)));
        options.add(new DateRange(9, context.getColor(R.color.grey_primary_color_400)));
        options.add(new DateRange(100, context.getColor(R.color.black_primary_text)));

        return options;
    }

    /**
     * Acts only on API levels R through UPSIDE_DOWN_CAKE (30 to 34), and only when the system
     * configuration is not in night mode. getInsetsController, used below, exists from API 30,
     * which the lower bound covers.
     */
    public static void applyNavigationBarColor(final Activity host) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && (host.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            // 3-button navigation (0), 2-button navigation (1) and full screen gestures (2)
            int navigationMode = Settings.Secure.getInt(host.getContentResolver(), "navigation_mode", -1);

            // An unreadable setting (-1) or full-screen gestures (2) leave the navigation bar as
            // it is; only the button modes 0 and 1 continue.
            if (navigationMode < 0 || navigationMode == 2) {
                return;
            }

            final Window window = host.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The color follows the app's own dark-mode preference, not the system night flag
            // checked above. A light system with the app in dark mode therefore gets the night
            // color.
            if (!ThemeHelper.isDarkMode(host)) {
                window.setNavigationBarColor(host.getColor(R.color.navigation_bar_color_no_night_mode));
                window.getInsetsController().setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            } else {
                window.setNavigationBarColor(host.getColor(R.color.navigation_bar_color_night_mode));
                // In setSystemBarsAppearance the second argument is the mask. Passing 0 as the
                // value with the light-navigation mask clears that flag, which gives light
                // navigation icons.
                window.getInsetsController().setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        }
    }

    /**
     * Streams the remote file path + fileName into targetPath and returns that File on success;
     * every failure returns null. A null holder returns before any file is touched. Once the
     * holder exists, opening the output stream creates or truncates the target before the request
     * is sent.
     */
    public File downloadFile(final String path, final String fileName, String targetPath) {
        final Context context = this.context;

        TaggedHolder holder = NetworkUtils.getHolder(context);
        if (holder == null) {
            return null;
        }

        File targetFile = new File(targetPath);

        try (OutputStream outputStream = new FileOutputStream(targetFile)) {
            // The path is joined by plain concatenation, so it must end with a separator; for
            // example "/backups/" + "data.db" gives "/backups/data.db".
            DbxDownloader<FileMetadata> downloader = ((DbxUserFilesRequests) holder.secondary).download(path + fileName);
            try {
                // getInputStream throws IllegalStateException when the downloader is already closed.
                InputStream inputStream = downloader.getInputStream();

                // Copy the downloaded content into the target file
                byte[] buffer = new byte[16384];
                // Copies in 16 KB chunks until read returns -1 at the end of the stream.
                while (true) {
                    int read;
                    try {
                        read = inputStream.read(buffer);
                    } catch (IOException e) {
                        // Read and write failures are wrapped in different IOUtil types so the
                        // handlers below can tell a network read failure from a local write
                        // failure.
                        throw new IOUtil.ReadException(e);
                    }
                    if (read == -1) {
                        break;
                    }
                    try {
                        outputStream.write(buffer, 0, read);
                    } catch (IOException e) {
                        throw new IOUtil.WriteException(e);
                    }
                }
            } catch (IOUtil.WriteException e) {
                // A local write failure rethrows its cause. It escapes this inner try and ends in
                // the outer generic handler, which files an error report.
                throw e.getCause();
            } catch (IOException e) {
                // IOExceptions caught here become NetworkIOException, which the outer handler
                // ignores, so they return null without a report.
                throw new NetworkIOException(e);
            } finally {
                // Closes the downloader whether or not copying succeeded. This happens before
                // try-with-resources closes the output stream.
                downloader.close();
            }

            // Success resets the stored failed-attempts counter to 0; this method never raises it.
            AppUtils2.getPrefs(context).edit().putInt("dropbox_failed_attempts", 0).apply();

            return targetFile;
        } catch (FileNotFoundException e) {
            // Ignored
        } catch (InvalidAccessTokenException e) {
            // The first invalid-token failure since arming refreshes through holder.primary,
            // stores the new token and calls this method once more. If the retry is rejected
            // again, the flag is already false, so the stored token is cleared. For example:
            // construct in mode 0, the token is rejected, it is refreshed and retried, the retry
            // is rejected, the token is set to null and null is returned.
            if (tokenRefreshPending) {
                tokenRefreshPending = false;

                // Refresh the access token once and retry
                try {
                    DbxClientV2 auth = (DbxClientV2) holder.primary;
                    DbxRefreshResult refreshed = auth.refreshAccessToken();
                    // The retry builds its client from the stored credential, so the new token is stored first.
                    AppContext.appPrefs.getSharedPreferences(context).edit().putString("dbx_access_token", refreshed.getAccessToken()).putLong("dbx_access_token_expiration", refreshed.getExpiresAt() != null ? refreshed.getExpiresAt() : -1L).apply();
                    return downloadFile(path, fileName, targetPath);
                } catch (Exception e1) {
                    // A failed refresh gives null. A retry normally returns its own result,
                    // because it handles its own exceptions.
                    return null;
                }
            } else {
                AppContext.appPrefs.getSharedPreferences(context).edit().putString("dbx_access_token", null).apply();
            }
        } catch (NetworkIOException e) {
            // Ignored
        } catch (DownloadErrorException e) {
            // A remote download error removes the target file created or truncated when the stream
            // was opened.
            if (targetFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                targetFile.delete();
            }
        } catch (Exception e) {
            // Any other failure is recorded with the exception text under a fixed label, and null
            // is returned.
            final ErrorReport report = ErrorReporter.create(context, null);
            report.putString("exception", e.toString());
            report.putString("message", e.getMessage());
            report.record(new Exception("Dropbox - Download file"));
        }

        return null;
    }

    /**
     * Returns the first page of entries plus at most 6 continuation pages, so at most 7 pages; for
     * example, a folder spanning 10 pages returns the entries of the first 7. Any failure other
     * than a continuation error returns null.
     */
    public List<?> listFolder(String path) {
        final Context context = this.context;

        TaggedHolder holder = NetworkUtils.getHolder(context);
        if (holder == null) {
            return null;
        }

        try {
            DbxUserFilesRequests client = (DbxUserFilesRequests) holder.secondary;
            ListFolderResult listFolderPage = client.listFolder(path);
            List entries = new ArrayList<>(listFolderPage.getEntries());

            // Add all remaining entries
            int counter = 0;
            while (listFolderPage.getHasMore() && counter < 6) {
                try {
                    listFolderPage = client.listFolderContinue(listFolderPage.getCursor());
                    entries.addAll(listFolderPage.getEntries());
                    counter++;
                } catch (ListFolderContinueErrorException e){
                    // A failed continuation is logged and stops paging; the entries already
                    // collected are still returned.
                    Log.e("FastBudget_Dbx", e.getMessage());
                    break;
                }
            }

            return entries;
        } catch (InvalidAccessTokenException e) {
            if (tokenRefreshPending) {
                tokenRefreshPending = false;

                // Refresh the access token once and retry
                try {
                    DbxClientV2 auth = (DbxClientV2) holder.primary;
                    DbxRefreshResult refreshed = auth.refreshAccessToken();
                    // The retry builds its client from the stored credential, so the new token is stored first.
                    AppContext.appPrefs.getSharedPreferences(context).edit().putString("dbx_access_token", refreshed.getAccessToken()).putLong("dbx_access_token_expiration", refreshed.getExpiresAt() != null ? refreshed.getExpiresAt() : -1L).apply();
                    // On a second rejection, or if the refresh throws, execution falls through to
                    // return null.
                    return listFolder(path);
                } catch (Exception e1) {
                    // Refresh failed
                }
            } else {
                AppContext.appPrefs.getSharedPreferences(context).edit().putString("dbx_access_token", null).apply();
            }
        } catch (NetworkIOException | ListFolderErrorException e) {
            // Ignored
        } catch (Exception e) {
            final ErrorReport report = ErrorReporter.create(context, null);
            report.putString("exception", e.toString());
            report.putString("message", e.getMessage());
            report.record(new Exception("Dropbox - Retrieve file list"));
        }

        return null;
    }

    /**
     * Uploads file to path + fileName (joined by StringUtils.concat) and reports the outcome as a
     * DateRange built from a success flag and a message: true with an empty message on success,
     * false with the upload-error string otherwise. A null holder fails right away.
     */
    public DateRange uploadFile(final String path, File file, final String fileName, final String actionPerformed) {
        final Context context = this.context;

        TaggedHolder holder = NetworkUtils.getHolder(context);
        if (holder == null) {
            return new DateRange(false, context.getString(R.string.error_upload_dropbox));
        }

        final String filePath = StringUtils.concat(path, fileName);

        try (FileInputStream inputStream = new FileInputStream(file)) {
            final DbxUserFilesRequests client = (DbxUserFilesRequests) holder.secondary;
            final UploadBuilder uploadBuilder = client.uploadBuilder(filePath);
            // Fall back to the default mode when the overwrite mode is missing
            final WriteMode overwriteMode = WriteMode.OVERWRITE;
            if (overwriteMode != null) {
                // OVERWRITE replaces any file already stored at filePath instead of keeping both.
                uploadBuilder.withMode(overwriteMode);
            } else {
                uploadBuilder.withMode(WriteMode.ADD);
            }
            // Reads the local stream to its end and commits the upload; try-with-resources then
            // closes the stream.
            uploadBuilder.uploadAndFinish(inputStream);

            // Reset failed attempts counter
            AppUtils2.getPrefs(context).edit().putInt("dropbox_failed_attempts", 0).apply();

            return new DateRange(true, "");
        } catch (InvalidAccessTokenException e) {
            if (tokenRefreshPending) {
                tokenRefreshPending = false;

                // Refresh the access token once and retry
                try {
                    final DbxClientV2 auth = (DbxClientV2) holder.primary;
                    DbxRefreshResult refreshed = auth.refreshAccessToken();
                    // The retry builds its client from the stored credential, so the new token is stored first.
                    AppContext.appPrefs.getSharedPreferences(context).edit().putString("dbx_access_token", refreshed.getAccessToken()).putLong("dbx_access_token_expiration", refreshed.getExpiresAt() != null ? refreshed.getExpiresAt() : -1L).apply();
                    // The retry's result, success or failure, is returned as it is.
                    return uploadFile(path, file, fileName, actionPerformed);
                } catch (Exception e1) {
                    // Refresh failed
                }
            } else {
                // A second rejection clears the stored token. Like an ignored network error, it
                // then reaches the generic failure result at the end.
                AppContext.appPrefs.getSharedPreferences(context).edit().putString("dbx_access_token", null).apply();
            }
        } catch (NetworkIOException e) {
            // Ignored
        } catch (UploadErrorException e) {
            // Lack of space is detected by a substring of the error value's text and gets its own
            // message without a report. Other upload errors are reported with path, file name and
            // action, each written as the text "null" when empty.
            if (e.errorValue.toString().contains("insufficient_space")) {
                return new DateRange(false, context.getString(R.string.error_upload_dropbox) + " (Insufficient space)");
            } else {
                final ErrorReport report = ErrorReporter.create(context, null);
                report.putString("path", !TextUtils.isEmpty(path) ? path : "null");
                report.putString("fileName", TextUtils.isEmpty(fileName) ? "null" : fileName);
                report.putString("action", !TextUtils.isEmpty(actionPerformed) ? actionPerformed : "null");
                report.putString("exception", e.toString());
                report.putString("message", e.getMessage());
                report.record(new Exception("Dropbox - UploadErrorException - Store file"));
            }
        } catch (Exception e) {
            // The same substring test runs on the message of any other exception. The isEmpty
            // check means a null message skips it and goes to the report.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("insufficient_space")) {
                return new DateRange(false, context.getString(R.string.error_upload_dropbox) + " (Insufficient space)");
            } else {
                final ErrorReport report = ErrorReporter.create(context, null);
                report.putString("path", !TextUtils.isEmpty(path) ? path : "null");
                report.putString("fileName", TextUtils.isEmpty(fileName) ? "null" : fileName);
                report.putString("action", !TextUtils.isEmpty(actionPerformed) ? actionPerformed : "null");
                report.putString("exception", e.toString());
                report.putString("message", e.getMessage());
                report.record(new Exception("Dropbox - Store file"));
            }
        }

        // Every failure that did not return earlier ends here with the generic upload-error
        // message, including network errors and failed refreshes.
        return new DateRange(false, context.getString(R.string.error_upload_dropbox));
    }

    /**
     * Capitalize the first letter of the passed String.
     *
     * @param text Text to capitalize
     * @return Capitalized String, or an empty String if the text is empty
     */
    public static String capitalize(String text) {
        // Null and "" both give "".
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        char firstLetter = text.charAt(0);
        // Returns the same instance when the first char is already upper case; otherwise char plus
        // substring builds a new String. For example, "apple" gives "Apple", and "1abc" gives a
        // new string "1abc", because isUpperCase('1') is false and toUpperCase leaves '1' as is.
        return Character.isUpperCase(firstLetter) ? text : Character.toUpperCase(firstLetter) + text.substring(1);
    }
}
