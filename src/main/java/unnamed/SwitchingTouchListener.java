/*
 * Touch listener shared by several kinds, of which only kind 0 acts. For a
 * CurrencyFormattedEditText, each ACTION_DOWN records the touch time and, when the custom keyboard
 * is not already up, opens it as a fragment. Before showing it, the field may hide a collapsible
 * view and pad a spacer inside the enclosing ScrollView so that it stays above the keyboard area.
 * The keyboard gets the field's label, tag, decimal setting, mode and account. Any other kind
 * leaves the touch unconsumed.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.window.layout.WindowMetricsCalculator;

import android.content.res.Configuration;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

public final class SwitchingTouchListener implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public SwitchingTouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int kind = this.kind;
        Object target = this.target;
        // consumed stays true and is returned only when the context is not a FragmentActivity;
        // every other path returns false.
        boolean consumed = true;
        switch (kind) {
            case 0: {
                CurrencyFormattedEditText formattedEditText = (CurrencyFormattedEditText) target;
                boolean dontReopen = CurrencyFormattedEditText.keyboardSuppressed;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Recorded on every ACTION_DOWN, even when the keyboard is already open.
                    formattedEditText.lastTouchTime = SystemClock.elapsedRealtime();
                    if (!(formattedEditText.context instanceof FragmentActivity)) {
                        Log.e("FastBudget", "Custom currency EditText: wrong context. Call initializeView()");
                        // Returning true consumes the touch without opening anything.
                        return consumed;
                    }
                    // Looked up under the same tag the keyboard is shown with below.
                    Fragment fragmentKeyboard = ((FragmentActivity) formattedEditText.context).getSupportFragmentManager().findFragmentByTag("fragment_keyboard");
                    // Opens only when not already flagged open and either the field lacks focus or
                    // no visible keyboard fragment exists; a focused field whose keyboard fragment
                    // is visible is left alone.
                    if (!formattedEditText.keyboardOpen && (!formattedEditText.hasFocus() || fragmentKeyboard == null || !fragmentKeyboard.isVisible())) {
                        formattedEditText.setActive(true);
                        formattedEditText.requestFocus();
                        formattedEditText.keyboardOpen = true;
                        // keyboardSuppressed is static, so clearing it affects every instance.
                        CurrencyFormattedEditText.keyboardSuppressed = false;
                        // Decimal keys are offered when forced; otherwise, for a non-empty account
                        // that differs from the cached key, when its currency has fraction digits;
                        // otherwise when the decimal-places preference (default 2) is above 0.
                        boolean hasDecimalValue = formattedEditText.forceDecimals || (!TextUtils.isEmpty(formattedEditText.account) && !formattedEditText.account.equals(AppUtils2.getCachedKey(formattedEditText.context)) ?
                                CurrencyFormatter.fractionDigitsFor(formattedEditText.account) > 0 :
                                AppContext.appPrefs.getSharedPreferences(formattedEditText.context).getInt("pref_currency_decimal_places", 2) > 0);
                        if (formattedEditText.collapsibleView != null) {
                            // Make room so the field stays visible above the custom keyboard
                            int[] iArr = new int[2];
                            formattedEditText.getLocationInWindow(iArr);
                            // actualY is the field's bottom edge in window coordinates.
                            int actualY = iArr[1] + formattedEditText.getHeight();
                            Rect bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics((FragmentActivity) formattedEditText.context).getBounds();
                            SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(formattedEditText.context);
                            // A stored height of 0 means no keyboard height is known yet.
                            int keyboardHeight = formattedEditText.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                                    preferences.getInt("keyboard_view_portrait_height_pixel", 0) :
                                    preferences.getInt("keyboard_view_landscape_height_pixel", 0);
                            // With a known keyboard height outside multi-window mode, the limit is
                            // the window height minus the keyboard height; otherwise it is
                            // (height/10)*6 in integer steps, so 1005 px gives 600.
                            int maxY = keyboardHeight > 0 && !((FragmentActivity) formattedEditText.context).isInMultiWindowMode() ?
                                    bounds.height() - keyboardHeight : (bounds.height() / 10) * 6;
                            if (actualY > maxY) {
                                // The collapsible view is hidden only when the overlap exceeds
                                // AppUtils.adsConsentCountM; the limit then drops by (height/7)*3,
                                // so a 700 px view lowers maxY by 300.
                                if (actualY - maxY > AppUtils.adsConsentCountM) {
                                    formattedEditText.collapsibleView.setVisibility(View.GONE);
                                    maxY -= (formattedEditText.collapsibleView.getHeight() / 7) * 3;
                                }
                                if (formattedEditText.spacerView != null && actualY > maxY) {
                                    ScrollView scrollView = null;
                                    // Walks up from the spacer to the nearest ScrollView ancestor;
                                    // without one, nothing is padded or scrolled.
                                    for (ViewParent parent = formattedEditText.spacerView.getParent(); parent != null; parent = parent.getParent()) {
                                        if (parent instanceof ScrollView) {
                                            scrollView = (ScrollView) parent;
                                            break;
                                        }
                                    }
                                    if (scrollView != null) {
                                        // The ScrollView's first child is cast to LinearLayout;
                                        // any other type throws ClassCastException.
                                        LinearLayout linearLayout = (LinearLayout) scrollView.getChildAt(0);
                                        // Content shorter than the ScrollView adds the gap as
                                        // well: an overlap of 200 with a 1000 px scroll view and
                                        // 800 px content gives 400.
                                        int value = linearLayout.getHeight() >= scrollView.getHeight() ?
                                                actualY - maxY :
                                                (actualY - maxY) + (scrollView.getHeight() - linearLayout.getHeight());
                                        // The spacer's height becomes that value plus the same
                                        // adsConsentCountM margin.
                                        formattedEditText.spacerView.setLayoutParams(new LinearLayout.LayoutParams(0, value + AppUtils.adsConsentCountM));
                                        // A synthetic ACTION_CANCEL ends the gesture in progress
                                        // on the field before the scroll is posted.
                                        formattedEditText.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
                                        scrollView.setOnTouchListener(new ScrollViewTouchListener());
                                        // Runs later on the UI thread with the location array and
                                        // maxY computed here.
                                        scrollView.post(new UiRunnable(formattedEditText, iArr, scrollView, maxY));
                                    }
                                }
                            }
                        }
                        Fragment fragment = new com.valrotor.easybudget.util.customKeyboardAndEditText.CustomKeyboardFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("com.valrotor.easybudget.VARIABLE_1", formattedEditText.label);
                        // getTag() is cast to String; a tag of any other type throws
                        // ClassCastException.
                        bundle.putString("com.valrotor.easybudget.VARIABLE_2", (String) formattedEditText.getTag());
                        bundle.putBoolean("com.valrotor.easybudget.VARIABLE_3", hasDecimalValue);
                        bundle.putBoolean("com.valrotor.easybudget.VARIABLE_4", formattedEditText.keyboardFlag);
                        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", formattedEditText.keyboardMode);
                        bundle.putString("com.valrotor.easybudget.ACCOUNT", formattedEditText.account);
                        View view2 = formattedEditText.collapsibleView;
                        if (view2 != null) {
                            // Set only when a collapsible view exists; otherwise the key is
                            // absent.
                            bundle.putInt("com.valrotor.easybudget.ID", view2.getId());
                        }
                        fragment.setArguments(bundle);
                        // Shown under "fragment_keyboard", the tag the lookup above checks, so a
                        // later touch finds it.
                        MainActivity.showFragment(formattedEditText.context, 6, fragment, "fragment_keyboard", true, "keep_back_btn", false);
                    }
                }
                // Returns false so the field still receives the touch itself.
                return false;
            }
            /* Left out: case 1 is an unidentified library's double-tap header and the default is the ads SDK's touch forwarding (not served); no app path reaches them (the app creates kind 0 only).
            case 1: {
                TapHandler header = (TapHandler) target;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long elapsed = SystemClock.uptimeMillis() - header.lastTapTime;
                    // A tap more than 300 ms (uptime) after the previous one, or one with negative
                    // elapsed time, is seen by handleTap as a single tap.
                    if (elapsed < 0 || elapsed > 300) {
                        header.doubleTap = false;
                    }
                    header.handleTap();
                    // Set after handling, so the next tap counts as a double tap unless it comes
                    // too late.
                    header.doubleTap = true;
                    header.lastTapTime = SystemClock.uptimeMillis();
                }
                return false;
            }
            default: {
                return dramerex.r00.a((dramerex.lv2) target, v, event);
            }
            */
            default:
                // Any kind other than 0 leaves the touch unconsumed.
                return false;
        }
    }
}
