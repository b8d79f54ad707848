/*
 * Static helpers that open a date or time picker. On Lollipop and later they show a platform
 * DatePickerDialog or TimePickerDialog. On older versions they add a compatibility fragment to the
 * given container and back stack, passing the initial value and the caller code as arguments. On
 * Samsung devices running Lollipop 5.0 or 5.1 with a non-English default language, the date dialog
 * gets a Context wrapper whose Resources retry failing format strings, and the time picker uses
 * the fragment path instead.
 */
package com.valrotor.easybudget.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.valrotor.easybudget.compatibility.Fragment_DatePicker;
import com.valrotor.easybudget.compatibility.Fragment_TimePicker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.IllegalFormatConversionException;
import java.util.Locale;

public class PickersManager {

    @SuppressWarnings("unused")
    public static void showDatePicker(Context context, long initDate, String tag,
                                   DatePickerDialog.OnDateSetListener dateSetListener,
                                   int materialDialogTheme, int caller, int fragmentContainerId,
                                   boolean isUpArrowVisible) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Calendar calendarInit = Calendar.getInstance();
            calendarInit.setTimeInMillis(initDate);

            // Workaround for Samsung broken DatePicker
            if (PickersManager.isBrokenSamsungDevice()) {
                // The wrapper builds its replacement Resources lazily, once per wrapper, and
                // returns the same instance afterwards.
                context = new ContextWrapper(context) {
                    private Resources wrappedResources;

                    @Override
                    public Resources getResources() {
                        Resources r = super.getResources();
                        if (wrappedResources == null) {
                            // The replacement shares the original assets, display metrics and
                            // configuration and overrides only formatted string lookup.
                            wrappedResources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                                @NonNull
                                @Override
                                public String getString(int id, Object... args) throws NotFoundException {
                                    String rawTextFormat;
                                    try {
                                        rawTextFormat = super.getString(id, args);
                                    } catch (IllegalFormatConversionException e) {
                                        // On a mismatched conversion, for example a string
                                        // argument given to "%d", every "%d" in the raw string
                                        // becomes "%s" and the string is formatted again with the
                                        // configuration locale.
                                        String fmt = super.getString(id);
                                        // noinspection RegExpRedundantEscape
                                        fmt = fmt.replaceAll("\\%" + e.getConversion(), "%s");
                                        rawTextFormat = String.format(getConfiguration().locale, fmt, args);
                                    }
                                    return rawTextFormat;
                                }
                            };

                        }
                        return wrappedResources;
                    }
                };
            }

            DatePickerDialog pickerDialog = new DatePickerDialog(
                    context, materialDialogTheme, dateSetListener,
                    calendarInit.get(Calendar.YEAR), calendarInit.get(Calendar.MONTH),
                    calendarInit.get(Calendar.DAY_OF_MONTH));

            // The tag goes on the DatePicker itself, which the set listener receives, so the
            // listener can read it.
            pickerDialog.getDatePicker().setTag(tag);
            pickerDialog.show();
        } else {
            Fragment fragment = new Fragment_DatePicker();
            Bundle args = new Bundle();
            args.putLong("com.valrotor.easybudget.VARIABLE_1", initDate);
            args.putInt("com.valrotor.easybudget.VARIABLE_2", caller);
            fragment.setArguments(args);
            // The back stack entry is named "keep_up_arrow" when the up arrow should stay, and has
            // an empty name otherwise.
            String upArrow = "";
            if (isUpArrowVisible)
                upArrow = "keep_up_arrow";
            // A null tag is replaced by an empty one for the fragment transaction.
            String sTag = (tag==null) ? "" : tag;
            // On this path the context must be a FragmentActivity; any other context throws
            // ClassCastException.
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            fm.beginTransaction()
                    .add(fragmentContainerId, fragment, sTag).addToBackStack(upArrow).commit();
        }
    }

    @SuppressWarnings("unused")
    public static void showTimePicker(Context context, long initTime, TimePickerDialog.OnTimeSetListener timeSetListener, int materialDialogTheme,
                                      int caller, int fragmentContainerId, boolean isUpArrowVisible) {
        // Unlike the date picker, the time picker handles the affected Samsung devices by falling
        // back to the fragment rather than wrapping the context.
        if (!(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                || PickersManager.isBrokenSamsungDevice()) {
            Fragment fragment = new Fragment_TimePicker();
            Bundle args = new Bundle();
            args.putLong("com.valrotor.easybudget.VARIABLE_1", initTime);
            args.putInt("com.valrotor.easybudget.VARIABLE_2", caller);
            fragment.setArguments(args);
            String upArrow = "";
            if (isUpArrowVisible)
                upArrow = "keep_up_arrow";
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragmentContainerId, fragment).addToBackStack(upArrow).commit();
        } else {
            Calendar calendarInit = Calendar.getInstance();
            calendarInit.setTimeInMillis(initTime);
            DateFormat localeTimeFormat = DateFormat
                    .getTimeInstance(DateFormat.SHORT);
            // A short formatted time without AM/PM marker means the locale uses the 24h format
            String timePattern = localeTimeFormat.format(969697800000L);
            // A 24-hour short time such as "HH:mm" has five characters, while a 12-hour result
            // with a marker is longer.
            boolean is24h = timePattern.length() < 6;

            TimePickerDialog pickerDialog = new TimePickerDialog(context, materialDialogTheme,
                    timeSetListener, calendarInit.get(Calendar.HOUR_OF_DAY),
                    calendarInit.get(Calendar.MINUTE), is24h);
            pickerDialog.show();
        }
    }

    /**
     * True only when the manufacturer is "samsung" in any case, the default language is not "en",
     * and the SDK level is 21 or 22.
     */
    private static boolean isBrokenSamsungDevice() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && !(language.equals("en"))) &&
                (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) &&
                (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
