/*
 * Supplies three pieces used while adding a transaction: a settings fragment for the on-screen
 * number keyboard, the keyboard fragment itself, and a background task that uploads a transaction
 * photo to Dropbox. The settings fragment writes two boolean keys, "keyboard_darker_background"
 * and "keyboard_show_buttons_background", into the app's shared preference file. The keyboard
 * fragment reads the same keys in onViewCreated to choose its colours and key drawable, so a
 * change appears only once the keyboard view is built again. Each key press becomes a short text
 * token that is passed to the host activity through Fragment_Listener.activityReceiver. The upload
 * task checks preferences and network state off the main thread and appends any photo it cannot
 * send to a pending list kept in preferences.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.valrotor.easybudget.databaseFileOperations.DropboxBackupsAndPhotoManager;
import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;

import java.io.File;
import java.io.IOException;

public class Fragment_AddTransaction extends Fragment {
    private static String photoName;
    /**
     * Static, so one value is shared by every instance of this fragment; the keyboard fragment
     * below keeps its own separate, non-static listener field.
     */
    private static Fragment_Listener mListener;
    // CONTEXT
    private Context ctx;
    // VIEW
    private View view;
    /* Shows all options regarding keyboard */
    public static class Fragment_IE_Keyboard_Settings extends Fragment {
        // CONTEXT
        private Context ctx;

        /**
         * ctx is taken from the attached activity here, before onViewCreated runs, because
         * onViewCreated and both toggle listeners read preferences and the fragment manager
         * through it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // CONTEXT
            ctx = getActivity();

            // Without this call onPrepareOptionsMenu below would not be invoked for this fragment,
            // and the templates action would stay visible.
            setHasOptionsMenu(true);

            return inflater.inflate(R.layout.fragment_keyboard_settings, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // In landscape the two settings blocks are given weighted sizes: the first gets height
            // 0 with weight 3 and the second gets width 0 with weight 4, so the zero dimension is
            // decided by the weights rather than by the XML sizes.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                View layout = view.findViewById(R.id.linearlayout_settings_backup_external);
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3f));

                layout = view.findViewById(R.id.linearlayout_settings_backup_internal);
                layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4f));
            }

            // SHARED PREFERENCES
            final SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

            /* DARKER BACKGROUND */
            ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.togglebutton_keyboard_settings_darker_background);

            // The stored value (default false) is applied before the listener is attached, so
            // setting the initial state does not trigger a preference write or a back-stack pop.
            toggleButton.setChecked(sharedPref.getBoolean("keyboard_darker_background", false));

            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // SHARED PREFERENCES
                    SharedPreferences sharedPref = ctx.getSharedPreferences(
                            "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

                    // commit() writes synchronously, so the new value is already stored when the
                    // keyboard is next created and reads it in onViewCreated.
                    sharedPref.edit().putBoolean("keyboard_darker_background", isChecked).commit();

                    // Checks if keyboard is visible and remove it so it can be updated
                    FragmentManager fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
                    Fragment keyboard = fragmentManager.findFragmentByTag("fragment_keyboard");

                    if (keyboard != null && keyboard.isVisible()) {
                        // popBackStack reverses the most recent back-stack transaction rather than
                        // removing the fragment found by tag, and the pop is queued rather than
                        // run at once; the keyboard is removed only if it was added by that last
                        // transaction.
                        fragmentManager.popBackStack();
                    }
                }
            });

            /* BACKGROUND BUTTONS */
            toggleButton = (ToggleButton) view.findViewById(R.id.togglebutton_keyboard_settings_background_buttons);

            // Same pattern as the darker-background toggle: the stored value is applied first and
            // the listener is attached afterwards.
            toggleButton.setChecked(sharedPref.getBoolean("keyboard_show_buttons_background", false));

            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // SHARED PREFERENCES
                    SharedPreferences sharedPref = ctx.getSharedPreferences(
                            "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

                    // The listener reopens the preference file by name instead of capturing the
                    // sharedPref from onViewCreated; both refer to the same file.
                    sharedPref.edit().putBoolean("keyboard_show_buttons_background", isChecked).commit();

                    // Checks if keyboard is visible and remove it so it can be updated
                    FragmentManager fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
                    Fragment keyboard = fragmentManager.findFragmentByTag("fragment_keyboard");

                    if (keyboard != null && keyboard.isVisible()) {
                        fragmentManager.popBackStack();
                    }
                }
            });
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            // findItem returns null when the current menu does not contain the templates action,
            // hence the null check before hiding it.
            MenuItem item = menu.findItem(R.id.action_addtransaction_show_templates);

            if (item != null) {
                item.setVisible(false);
            }
        }
    }
    /* Calculator to input values into keyboard */
    public static class Fragment_IE_Keyboard extends Fragment {
        // CONTEXT
        private Context ctx;
        // INTERFACE
        private Fragment_Listener mListener;
        // VIEW
        private View view;

        /**
         * The cast throws ClassCastException if the host does not implement Fragment_Listener; it
         * runs on attach, before any key can be pressed, so onClick always finds mListener set.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // CONTEXT
            ctx = context;

            mListener = (Fragment_Listener) context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_keyboard_numbers, container, false);
        }

        /**
         * NewApi is suppressed because Context.getDrawable (API 21) and View.setBackground (API
         * 16) are called; each call is guarded at runtime by the SDK_INT checks below.
         */
        @SuppressLint("NewApi")
        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            // VIEW
            this.view = v;

            // SHARED PREFERENCES
            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

            // One drawable id is applied to every active key. Traced through the branches: darker
            // and button backgrounds gives button_grey_slightly_light; darker only gives
            // button_grey_light; button backgrounds only also gives button_grey_light; neither
            // gives button_grey_very_light. The two empty cells are tinted only when button
            // backgrounds are on: grey 400 on the darker keyboard, grey 300 on the light one.
            int BACKGROUND;

            if (sharedPref.getBoolean("keyboard_darker_background", false)) {
                view.findViewById(R.id.linearlayout_keyboard).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_300));

                if (sharedPref.getBoolean("keyboard_show_buttons_background", false)) {
                    BACKGROUND = R.drawable.button_grey_slightly_light;

                    view.findViewById(R.id.linearlayout_keyboard_empty_1).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_400));
                    view.findViewById(R.id.linearlayout_keyboard_empty_2).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_400));
                } else {
                    BACKGROUND = R.drawable.button_grey_light;
                }
            } else {
                view.findViewById(R.id.linearlayout_keyboard).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_light));

                if (sharedPref.getBoolean("keyboard_show_buttons_background", false)) {
                    BACKGROUND = R.drawable.button_grey_light;

                    view.findViewById(R.id.linearlayout_keyboard_empty_1).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_300));
                    view.findViewById(R.id.linearlayout_keyboard_empty_2).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_300));
                } else {
                    BACKGROUND = R.drawable.button_grey_very_light;
                }
            }

            // The version comes from MainActivity.API_VERSION. At 21 and above the drawable is
            // loaded with Context.getDrawable; from 16 to 20 with Resources.getDrawable and
            // setBackground; below 16 setBackgroundDrawable is used because setBackground does not
            // exist there.
            int SDK_INT = MainActivity.API_VERSION;

            // Every key shares the single OnClickListener_Calculator instance, which tells the
            // keys apart by view id.
            Button button = (Button) view.findViewById(R.id.button_keyboard_seven);
            button.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                button.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            button = (Button) view.findViewById(R.id.button_keyboard_eight);
            button.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                button.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            button = (Button) view.findViewById(R.id.button_keyboard_nine);
            button.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                button.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            button = (Button) view.findViewById(R.id.button_keyboard_four);
            button.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                button.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            button = (Button) view.findViewById(R.id.button_keyboard_five);
            button.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                button.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            button = (Button) view.findViewById(R.id.button_keyboard_six);
            button.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                button.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            button = (Button) view.findViewById(R.id.button_keyboard_one);
            button.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                button.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            button = (Button) view.findViewById(R.id.button_keyboard_two);
            button.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                button.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            button = (Button) view.findViewById(R.id.button_keyboard_three);
            button.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                button.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            button = (Button) view.findViewById(R.id.button_keyboard_zero);
            button.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                button.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            button = (Button) view.findViewById(R.id.button_keyboard_decimal_separator);

            // The separator key is active only when the currency has more than zero decimal places
            // (default 2). Its label is the stored separator (default "."), and a single space is
            // shown as "' '" so the key is not left blank.
            if (sharedPref.getInt("pref_currency_decimal_places", 2) > 0) {
                String decimal_separator = sharedPref.getString("pref_currency_decimal_separator", ".");

                if (decimal_separator.equals(" ")) {
                    button.setText("' '");
                } else {
                    button.setText(decimal_separator);
                }

                button.setOnClickListener(OnClickListener_Calculator);

                if (SDK_INT >= 21) {
                    button.setBackground(ctx.getDrawable(BACKGROUND));
                } else if (SDK_INT >= 16) {
                    button.setBackground(ctx.getResources().getDrawable(BACKGROUND));
                } else {
                    button.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
                }
            } else {
                // With zero decimal places the key is emptied and no click listener is attached,
                // so pressing it never sends "sep". Its drawable is cleared and, when button
                // backgrounds are on, it gets the same flat grey as the empty cells (400 darker,
                // 300 light) so it blends in with them.
                button.setText("");
                button.setClickable(true);

                if (SDK_INT >= 16) {
                    button.setBackground(null);
                } else {
                    button.setBackgroundDrawable(null);
                }

                if (sharedPref.getBoolean("keyboard_show_buttons_background", false)) {
                    if (sharedPref.getBoolean("keyboard_darker_background", false)) {
                        button.setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_400));
                    } else {
                        button.setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_300));
                    }
                }
            }

            // The delete, done and options image buttons get the same listener and drawable as the
            // digit keys, using the same three SDK branches.
            ImageButton imagebutton = (ImageButton) view.findViewById(R.id.imagebutton_keyboard_del);
            imagebutton.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                imagebutton.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                imagebutton.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                imagebutton.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            imagebutton = (ImageButton) view.findViewById(R.id.imagebutton_keyboard_done);
            imagebutton.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                imagebutton.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                imagebutton.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                imagebutton.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }

            imagebutton = (ImageButton) view.findViewById(R.id.imagebutton_keyboard_options);
            imagebutton.setOnClickListener(OnClickListener_Calculator);

            if (SDK_INT >= 21) {
                imagebutton.setBackground(ctx.getDrawable(BACKGROUND));
            } else if (SDK_INT >= 16) {
                imagebutton.setBackground(ctx.getResources().getDrawable(BACKGROUND));
            } else {
                imagebutton.setBackgroundDrawable(ctx.getResources().getDrawable(BACKGROUND));
            }
        }

        /**
         * A field initialiser, so the listener exists as soon as the fragment is constructed and
         * is already non-null when onViewCreated assigns it. Each press calls activityReceiver(10,
         * 0, token) with one of "del", "sep", "opt", "ok" or a digit "0" to "9"; clicks from any
         * other id send nothing.
         */
        public final View.OnClickListener OnClickListener_Calculator = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imagebutton_keyboard_del:
                        mListener.activityReceiver(10, 0, "del");
                        break;
                    case R.id.button_keyboard_decimal_separator:
                        mListener.activityReceiver(10, 0, "sep");
                        break;
                    case R.id.imagebutton_keyboard_options:
                        mListener.activityReceiver(10, 0, "opt");
                        break;
                    case R.id.imagebutton_keyboard_done:
                        mListener.activityReceiver(10, 0, "ok");
                        break;
                    case R.id.button_keyboard_one:
                        mListener.activityReceiver(10, 0, "1");
                        break;
                    case R.id.button_keyboard_two:
                        mListener.activityReceiver(10, 0, "2");
                        break;
                    case R.id.button_keyboard_three:
                        mListener.activityReceiver(10, 0, "3");
                        break;
                    case R.id.button_keyboard_four:
                        mListener.activityReceiver(10, 0, "4");
                        break;
                    case R.id.button_keyboard_five:
                        mListener.activityReceiver(10, 0, "5");
                        break;
                    case R.id.button_keyboard_six:
                        mListener.activityReceiver(10, 0, "6");
                        break;
                    case R.id.button_keyboard_seven:
                        mListener.activityReceiver(10, 0, "7");
                        break;
                    case R.id.button_keyboard_eight:
                        mListener.activityReceiver(10, 0, "8");
                        break;
                    case R.id.button_keyboard_nine:
                        mListener.activityReceiver(10, 0, "9");
                        break;
                    case R.id.button_keyboard_zero:
                        mListener.activityReceiver(10, 0, "0");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * An inner, non-static class, so onPostExecute can call the enclosing fragment's getView.
     * doInBackground reports its outcome as a string, and onPostExecute reacts only to "Error".
     */
    private class Async_SavePhotoToDropbox extends AsyncTask<String, Void, String> {
        private final Context ctx;
        private final File file;

        public Async_SavePhotoToDropbox(Context ctx, File file) {
            this.ctx = ctx;
            this.file = file;
        }

        @Override
        protected String doInBackground(String... params) {
            // The preferences are read on the background thread; all values the task needs (enable
            // flag, Wi-Fi rule, token) come from this one file.
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

            // When Dropbox photos are disabled the task returns at once and does not queue the
            // photo, so nothing taken in that state is uploaded later by way of the pending list.
            if (!sharedPref.getBoolean("pref_enable_photos_in_dropbox", false)) {
                return "Not enabled";
            }

            // CONNECTIVITY MANAGER
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network; the photo is then
            // queued by name and "Network error" is returned.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            // NETWORK ERROR
            if (activeNetwork == null) {
                savePhotoLater(file.getName());
                return "Network error";
            } else if (sharedPref.getBoolean("pref_sync_photos_only_over_wifi", true)) {
                if (!activeNetwork.getTypeName().equalsIgnoreCase("WIFI")) {
                    savePhotoLater(file.getName());
                    return "No Wi-Fi connection";
                } else {
                    DropboxBackupsAndPhotoManager dropboxBackupsAndPhotoManager = new DropboxBackupsAndPhotoManager(ctx);

                    // TextUtils.isEmpty treats both the null default and an empty string as a
                    // missing token.
                    String dropbox_token = sharedPref.getString("dropbox_token", null);

                    if (!TextUtils.isEmpty(dropbox_token)) {
                        dropboxBackupsAndPhotoManager.setApiConnection(0, dropbox_token, false);

                        // The remote path is "/Photo/" plus the local file name; if that file
                        // already exists the upload is skipped and the task reports "Executed".
                        if (dropboxBackupsAndPhotoManager.checkIfFileExist("/Photo/" + file.getName())) {
                            return "Executed";
                        }

                        try {
                            // The file is stored in the "/Photo/" folder under its local name,
                            // matching the path checked just above.
                            dropboxBackupsAndPhotoManager.storeFile("/Photo/", file, file.getName());
                        } catch (DbxException | IOException e) {
                            // Only an invalid token marks the connection as failed, shows the red
                            // Snackbar and returns "Error". Other failures are printed only in
                            // debug mode, queued for a later upload and fall through to "Executed".
                            if (e instanceof InvalidAccessTokenException) {
                                dropboxBackupsAndPhotoManager.dropboxConnectionFailed(false, false);

                                return "Error";
                            } else {
                                if (MainActivity.debugMode) {
                                    e.printStackTrace();
                                }

                                savePhotoLater(file.getName());
                            }
                        }
                    } else {
                        // With no stored token the connection is reported as failed with a first
                        // argument of true, then control falls through to the final "Executed", so
                        // no Snackbar is shown.
                        dropboxBackupsAndPhotoManager.dropboxConnectionFailed(true, false);
                    }
                }
            } else {
                // Reached when a network is present and the Wi-Fi-only rule is off; the steps
                // match the Wi-Fi branch above, but any connection type is accepted.
                DropboxBackupsAndPhotoManager dropboxBackupsAndPhotoManager = new DropboxBackupsAndPhotoManager(ctx);

                // Gets auth token from shared preferences and sets client
                String dropbox_token = sharedPref.getString("dropbox_token", null);

                if (!TextUtils.isEmpty(dropbox_token)) {
                    dropboxBackupsAndPhotoManager.setApiConnection(0, dropbox_token, false);

                    if (dropboxBackupsAndPhotoManager.checkIfFileExist("/Photo/" + file.getName())) {
                        return "Executed";
                    }

                    try {
                        dropboxBackupsAndPhotoManager.storeFile("/Photo/", file, file.getName());
                    } catch (DbxException | IOException e) {
                        // Same handling as in the Wi-Fi branch: an invalid token returns "Error",
                        // while any other DbxException or IOException queues the photo and
                        // continues to "Executed".
                        if (e instanceof InvalidAccessTokenException) {
                            dropboxBackupsAndPhotoManager.dropboxConnectionFailed(false, false);

                            return "Error";
                        } else {
                            if (MainActivity.debugMode) {
                                e.printStackTrace();
                            }

                            savePhotoLater(file.getName());
                        }
                    }
                } else {
                    // As in the Wi-Fi branch, an empty token reports the failure with true and
                    // still ends in "Executed".
                    dropboxBackupsAndPhotoManager.dropboxConnectionFailed(true, false);
                }
            }

            // Reached after a successful upload, after a non-token failure that has already queued
            // the photo, or after a missing token.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // getView returns null if the fragment's view has been destroyed while the task ran;
            // the Snackbar is then skipped rather than attached to a missing view.
            View view = getView();

            if ("Error".equals(result) && view != null) {
                // SHOW SNACKBAR
                Snackbar mSnackbar = Snackbar.make(view, ctx.getString(R.string.error_upload_dropbox), Snackbar.LENGTH_LONG);
                // The message view is looked up by the design library's snackbar_text id so the
                // text can be recoloured red.
                TextView mTextView = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
                mTextView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                mSnackbar.show();
            }
        }

        /**
         * Appends one name to the ";;"-separated pending list. Example: with an empty list,
         * "a.jpg" gives "a.jpg"; adding "b.jpg" then gives "a.jpg;;b.jpg". Names are not checked
         * against the list, so the same name can be appended more than once.
         */
        private void savePhotoLater(String photoName) {
            // SharedPreferences data
            String sharedPreferenceFile = "com.valrotor.easybudget.SHAREDPREFERENCE_FILE";

            // SHARED PREFERENCES
            SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPreferenceFile, Context.MODE_PRIVATE);

            String photosNotSaved = sharedPref.getString("photo_not_saved_dropbox", "");

            // Appends the photo to the ";;"-separated list of photos still to upload
            if (TextUtils.isEmpty(photosNotSaved)) {
                photosNotSaved = photoName;
            } else {
                photosNotSaved = photosNotSaved.concat(";;" + photoName);
            }

            // apply() updates the in-memory preferences at once and writes the file
            // asynchronously, unlike the synchronous commit() used by the keyboard settings.
            sharedPref.edit().putString("photo_not_saved_dropbox", photosNotSaved).apply();
        }
    }
}
