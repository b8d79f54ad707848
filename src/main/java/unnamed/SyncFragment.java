/*
 * Drives the signed-in user's synchronization screen: it shows the email and device counts, runs a
 * background task with the user's uid when online, and starts first or repeat syncs behind a
 * four-minute, non-cancelable progress dialog. Two nested fragments share the static layoutMode
 * and the static devices list. DeviceEditFragment shows one list entry in view, edit or new mode,
 * taken from the bundle that openDeviceDialog builds. SelectDataFragment offers the
 * online-or-device data choice, using two dates from its arguments. A missing Firebase user logs
 * the user out before any view is filled.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseUser;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Locale;

public class SyncFragment extends Fragment {

	/**
	 * Shared by every instance; openDeviceDialog ignores taps that come within 400 ms of the last
	 * accepted one.
	 */
	public static long lastClickTime = 0;
	/**
	 * Set to 3 in onCreateView and passed to every themed inflation here, including the nested
	 * fragments, which read it but never set it; before any SyncFragment view is created it is 0.
	 */
	public static int layoutMode;
	public AppCompatActivity activity;
	public View progressBar;
	public View rootView;
	/**
	 * Guards startSync against reentry; nothing in this class clears it.
	 */
	public boolean syncInProgress = false;
	public static boolean hasSynced = false;
	/**
	 * Static so DeviceEditFragment can look entries up by index; this class only reads it and
	 * never assigns it.
	 */
	public static ArrayList<Device> devices;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every later method uses this cached activity, so they all assume the fragment is
		// attached.
		activity = (AppCompatActivity) getActivity();
		Analytics.logScreen(activity, "Synchronization", "Fragment Synchronization");
		layoutMode = 3;
		return ThemeHelper.inflateThemed(activity, R.layout.fragment_user_synchronization, inflater, container, layoutMode);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		rootView = view;

		// On landscape tablets the card is narrowed to two thirds of the screen width, e.g. 1800
		// px gives 1200 px, and the email text gets the same width so both line up.
		if (AppContext.isTablet(activity)) {
			final int screenWidth = getResources().getDisplayMetrics().widthPixels;
			int orientation = activity.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.findViewById(R.id.cardview_user_sync).getLayoutParams();
				params.width = screenWidth * 2 / 3;
				LinearLayout.LayoutParams paramsView = (LinearLayout.LayoutParams) rootView.findViewById(R.id.textview_user_email).getLayoutParams();
				paramsView.width = params.width;
			}
		}

		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		toolbar.setTitle(activity.getString(R.string.synchronization));
		int statusBarColor = 0;
		Drawable backgroundDrawable = rootView.getBackground();
		// A background that is not a plain color leaves the toolbar color at 0.
		if (backgroundDrawable instanceof ColorDrawable) statusBarColor = ((ColorDrawable) backgroundDrawable).getColor();
		new ThemeHelper(activity, 1).setToolbarCustomColor(toolbar, statusBarColor);

		FragmentMenuProvider menuProvider = new FragmentMenuProvider(2, this);
		// Binding to the view lifecycle owner at STARTED adds the menu while the view is started
		// and removes it when the view is destroyed, so a recreated view does not stack a second
		// provider.
		requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);
		ErrorReporter.prepareView(rootView);

		FirebaseUser accountUser = AppContext.appPrefs.getFirebaseUser(activity);
		// Without a signed-in user the screen logs out and stops here, leaving progressBar null
		// and the email and counts unset.
		if (accountUser == null) {
			AppContext.appPrefs.logoutUser(activity, false);
			return;
		}
		progressBar = rootView.findViewById(R.id.progressbar_user_devices_loading);
		TextFormatter.setFormattedText(activity.getString(R.string.email), ": ", accountUser.getEmail(),
				((TextView) rootView.findViewById(R.id.textview_user_email)));

		// With a device limit, the stored device count (1 if never stored) is compared against it;
		// otherwise both values are 0, which shows 0 remaining.
		if (AppFlags.subsMaxDevices > 0) updateDeviceCounts(AppContext.appPrefs.getSharedPreferences(activity).getInt("firebase_user_devices_number", 1), AppFlags.subsMaxDevices);
		else updateDeviceCounts(0, 0);

		// Online: hides the offline notice, shows the spinner and runs the background task on the
		// shared executor. Offline: shows the offline notice instead.
		if (checkInternetConnection()) {
			rootView.findViewById(R.id.textview_user_no_internet_access).setVisibility(View.GONE);
			BackgroundTask backgroundTask = new BackgroundTask(0,
					SyncFragment.this, accountUser.getUid());
			if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
			AppContext.executor.execute(new TaskRunnable2(backgroundTask, null, null, 28));

		} else {
			progressBar.setVisibility(View.GONE);
			rootView.findViewById(R.id.textview_user_no_internet_access).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns whether the device is online. When it is not, it also shows a red, indefinite
	 * snackbar whose retry action goes to a RetryClickListener, and posts an ActionRunner holding
	 * that snackbar four seconds later.
	 */
	public boolean checkInternetConnection() {
		if (!NetworkUtils.isOnline(activity)) {
			final Snackbar snackbar = Snackbar.make(rootView, activity.getString(R.string.no_internet_access), Snackbar.LENGTH_INDEFINITE);
			snackbar.setAction(activity.getString(R.string.retry), new RetryClickListener(this, 4));
			snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color));
			snackbar.show();
			ActionRunner r = new ActionRunner(snackbar, 4);
			rootView.postDelayed(r, 4000);
			return false;
		} else return true;
	}

	/**
	 * Opens DeviceEditFragment for the device at index deviceToEdit, with mode 2 for a new device
	 * and 1 for an edit. The time is recorded before the fragment is shown, so a quick double tap
	 * opens only one fragment.
	 */
	public void openDeviceDialog(int deviceToEdit, boolean newDevice) {
		if (SystemClock.elapsedRealtime() - lastClickTime < 400) return;
		lastClickTime = SystemClock.elapsedRealtime();

		Fragment fragment = new DeviceEditFragment();
		Bundle bundle = new Bundle();
		// These numbers match DeviceEditFragment.mode; its view mode 0 is only the default used
		// when this key is missing.
		bundle.putInt("com.valrotor.easybudget.VARIABLE_1", newDevice ? 2 : 1); // 1 - edit, 2 - new
		bundle.putInt("com.valrotor.easybudget.VARIABLE_2", deviceToEdit);
		fragment.setArguments(bundle);
		MainActivity.showFragment(activity, 5, fragment, null, true, "keep_back_btn", false);
	}


	/**
	 * Shows one entry of SyncFragment.devices. Its mode decides whether the fields are editable
	 * and which buttons show; in new-device mode it also hides the up button and routes back
	 * presses to backPressCallback.
	 */
	public static class DeviceEditFragment extends Fragment {

		public int mode; // 0 - view, 1 - edit, 2 - new
		public int deviceIndex;
		public AppCompatActivity activity;
		public View rootView;
		/**
		 * Created once per fragment; onResume adds it in mode 2 and onPause removes it, so it is
		 * active only while that fragment is resumed.
		 */
		public final SnackbarBackCallback backPressCallback = new SnackbarBackCallback(this);

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			activity = (AppCompatActivity) getActivity();
			Bundle bundle = getArguments();
			mode = bundle.getInt("com.valrotor.easybudget.VARIABLE_1", 0);
			// The defaults give view mode and index 999, which finds no device unless the list
			// holds more than 999 entries, so missing arguments end in the error path below.
			deviceIndex = bundle.getInt("com.valrotor.easybudget.VARIABLE_2", 999);
			return ThemeHelper.inflateThemed(activity, R.layout.fragment_user_device_new, inflater, container, layoutMode);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			rootView = view;

			if (AppContext.isTablet(activity)) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_user_new_device))
						.getLayoutParams();
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				int orientation = activity.getResources().getConfiguration().orientation;
				// Landscape tablets use half the screen width and portrait 10-inch tablets two
				// thirds, e.g. 1200 px gives 800 px; other portrait tablets keep the layout width.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) params.width = screenWidth / 2;
				else if (AppContext.isTablet10Inches(activity)) params.width = screenWidth * 2 / 3;
			}

			Device device = null;
			// The size check keeps get from throwing on a stale or out-of-range index.
			if (SyncFragment.devices != null && SyncFragment.devices.size() > deviceIndex) device = SyncFragment.devices.get(deviceIndex);
			// With no device, the fragment pops itself off the back stack and shows an error toast
			// instead of filling the form.
			if (device == null) {
				activity.getSupportFragmentManager().popBackStack();
				Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
				return;
			}

			if (mode == 2) ((TextView) rootView.findViewById(R.id.textview_user_device_title)).setText(activity.getString(R.string.new_device));
			else if (mode == 1) ((TextView) rootView.findViewById(R.id.textview_user_device_title)).setText(activity.getString(R.string.edit_device));
			else ((TextView) rootView.findViewById(R.id.textview_user_device_title)).setText(activity.getString(R.string.device));
			EditText editText = rootView.findViewById(R.id.edittext_user_device_user_name);
			editText.setText(device.getUserName());
			if (mode == 0) {
				editText.setEnabled(false);
				// A read-only empty name shows a dash, so the disabled field is not blank.
				if (TextUtils.isEmpty(editText.getText().toString())) editText.setText("-");
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_device_user_name))
						.setHint(activity.getString(R.string.name));
			} else
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_device_user_name)).setHint(
						activity.getString(R.string.name) + " ("
								+ activity.getString(R.string.optional) + ")");
			editText = rootView.findViewById(R.id.edittext_user_device_device_name);
			editText.setText(device.getDeviceName());
			if (mode == 0) editText.setEnabled(false);
			((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_device_device_name))
					.setHint(activity.getString(R.string.device));

			Button buttonSave = rootView.findViewById(R.id.button_user_device_save);
			Button buttonBack = rootView.findViewById(R.id.button_user_device_back);
			buttonBack.setOnClickListener(new UserDeviceClickListener(this, 0));
			// Edit and new modes hide the added-on row and save through listener case 1; new mode
			// also hides the back button and clears the save button's margins.
			if (mode > 0) { // edit or new
				rootView.findViewById(R.id.linearlayout_user_device_added_on).setVisibility(View.GONE);
				if (mode == 2) {
					buttonBack.setVisibility(View.GONE);
					LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buttonSave.getLayoutParams();
					buttonParams.setMargins(0, 0, 0, 0);
				}
				buttonSave.setOnClickListener(new UserDeviceClickListener(this, 1));
			} else { // view
				// View mode shows the formatted added-on date, hides the back button and turns
				// save into an OK button handled by listener case 2.
				rootView.findViewById(R.id.linearlayout_user_device_added_on).setVisibility(View.VISIBLE);
				((EditText) rootView.findViewById(R.id.edittext_user_device_added_on)).setText(DateFormatHelper.formatDate(activity, device.getAddedOnLong()));
				buttonBack.setVisibility(View.GONE);
				buttonSave.setText(activity.getString(R.string.ok));
				LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buttonSave.getLayoutParams();
				buttonParams.setMargins(0, 0, 0, 0);
				buttonSave.setOnClickListener(new UserDeviceClickListener(this, 2));
			}
		}

		@Override
		public void onResume() {
			// Only new-device mode hides the up arrow, indents the title by 16 dp and takes over
			// back presses. onPause undoes each of these steps, and both methods do their work
			// before the super call.
			if (mode == 2) {
				((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				Toolbar toolbar = activity.findViewById(R.id.toolbar);
				if (toolbar != null) toolbar.setTitleMarginStart(AppUtils.dpToPx(16, activity.getResources().getDisplayMetrics()));
				requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
			}
			super.onResume();
		}

		@Override
		public void onPause() {
			if (mode == 2) {
				((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				Toolbar toolbar = activity.findViewById(R.id.toolbar);
				if (toolbar != null) toolbar.setTitleMarginStart(0);
				backPressCallback.remove();
			}
			super.onPause();
		}
	}

	/**
	 * Reloads the devices the same way onViewCreated does when online, but without the connection
	 * check; without a user it logs out and returns.
	 */
	public void refreshDevices() {
		FirebaseUser accountUser = AppContext.appPrefs.getFirebaseUser(activity);
		if (accountUser == null) {
			AppContext.appPrefs.logoutUser(activity, false);
			return;
		}
		BackgroundTask backgroundTask = new BackgroundTask(0,
				SyncFragment.this, accountUser.getUid());
		if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
		AppContext.executor.execute(new TaskRunnable2(backgroundTask, null, null, 28));
	}

	/**
	 * Shows how many devices may still be added and how many exist. For example, a limit of 5 with
	 * 3 devices shows the plural text for 2 with its periods removed, while 6 devices gives -1,
	 * which shows the limit-reached text instead. The count uses the default locale's digits.
	 */
	public void updateDeviceCounts(int existingDevicesNo, int maxAllowedDevices) {
		int remainingDevices = maxAllowedDevices - existingDevicesNo;
		if (remainingDevices < 0) ((TextView) rootView.findViewById(R.id.textview_user_remaining_devices)).
				setText(activity.getString(R.string.max_devices_reached));
		else {
			String remainingDevicesText =
					activity.getResources().getQuantityString(R.plurals.plurals_remaining_devices, remainingDevices, remainingDevices)
							.replace(".", "");
			((TextView) rootView.findViewById(R.id.textview_user_remaining_devices)).setText(remainingDevicesText);
		}
		String devicesCountStr = String.format(Locale.getDefault(), "%d", existingDevicesNo);
		((TextView) rootView.findViewById(R.id.textview_user_devices_count)).setText(devicesCountStr);
	}

	/**
	 * Shows a non-cancelable progress dialog, posts DismissDialogRunnable to the main looper after
	 * 240,000 ms (four minutes), then enqueues the sync and hands the handler, that runnable and
	 * the dialog to the observer. A first sync passes 2 and a SyncCompletionHandler; otherwise it
	 * passes 3 and a SyncWorkObserver. A second call while syncInProgress is set returns at once.
	 */
	public void startSync(boolean firstSync) {
		if (syncInProgress) return;
		else syncInProgress = true;
		View progressBarView = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
		((TextView) progressBarView.findViewById(R.id.textview_progress_message)).setText(activity.getString(R.string.synchronization) + " - " +
				activity.getString(R.string.wait) + "...");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(progressBarView);
		builder.setCancelable(false); // not cancelable
		AlertDialog progressBarDialog = builder.create();
		progressBarDialog.show();
		Handler handler = new Handler(Looper.getMainLooper());
		Runnable r = new DismissDialogRunnable(29, this, progressBarDialog);
		handler.postDelayed(r, 240_000);

		if (firstSync) { // first sync
			// log the range of the transaction count
			SyncCompletionHandler callback = new SyncCompletionHandler(this, handler, r, progressBarDialog, 5);
			Context applicationContext = activity.getApplicationContext();
			// Trial mode counts rows in the fixed trial database file; otherwise it counts rows in
			// the database named in the app preferences.
			SQLiteDatabase database = (!AppContext.isTrialMode
					? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
					: new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
			// TextUtils.isEmpty(null) is true, so this counts every row of income_or_expense.
			int transactionCountFirstSync = (int) (TextUtils.isEmpty(null)
					? DatabaseUtils.queryNumEntries(database, "income_or_expense")
					: DatabaseUtils.queryNumEntries(database, "income_or_expense", "account=?", new String[]{null}));
			// Closed right after counting, because the helper opened it only for this query.
			if (database != null && database.isOpen()) database.close();
			String transactionCountRange;
			// Counts are bucketed in steps of 500: 750 gives round 1 and "501-1000", 500 gives
			// round 0 and "1-500", and 0 is logged as "0".
			if (transactionCountFirstSync == 0) transactionCountRange = "0";
			else { // 1-500, 501-1000 etc.
				int round = (transactionCountFirstSync - 1) / 500;
				int lowerBound = round * 500 + 1;
				int upperBound = lowerBound + 499;
				transactionCountRange = Integer.toString(lowerBound) + "-" + Integer.toString(upperBound);
			}
			Bundle params = new Bundle();
			params.putString("transaction_count_range", transactionCountRange);
			// The bucket is logged as the sync_new_user event before the sync is enqueued.
			Analytics.logEvent(activity, "sync_new_user", params);

			SyncHelpers.enqueueSync(
					activity, 0L, 2, true, false,
					this, callback
			);
		} else {
			// Taken just before enqueueing and passed to the observer.
			long startTimeMillis = System.currentTimeMillis();
			SyncHelpers.enqueueSync(
					activity, 0L, 3, true, false,
					this, new SyncWorkObserver(
							this, startTimeMillis,
							handler, r, progressBarDialog
					)
			);
		}
	}


	/**
	 * Lets the user choose which data to keep when online and device data conflict. Each option
	 * shows a last-used date from the arguments, or a no-transactions note when that date is 0 or
	 * missing.
	 */
	public static class SelectDataFragment extends Fragment {

		public static final int SYNC_KEEP_DATA_ONLINE = 0;
		public AppCompatActivity activity;
		public View rootView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			activity = (AppCompatActivity) getActivity();
			return ThemeHelper.inflateThemed(activity, R.layout.fragment_user_synchronization_select_data, inflater, container, layoutMode);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			rootView = view;

			if (AppContext.isTablet(activity)) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_user_sync_select_data))
						.getLayoutParams();
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				int orientation = activity.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) params.width = screenWidth / 2;
				else if (AppContext.isTablet10Inches(activity)) params.width = screenWidth * 2 / 3;
			}

			TextFormatter.setFormattedText(
					activity.getString(R.string.sync_data_conflict_online_local), ".\n\n",
					activity.getString(R.string.sync_select_data_to_keep), ((TextView) rootView.findViewById(R.id.textview_user_sync_select_data_info_text)));

			// VARIABLE_1 holds the online data's date and VARIABLE_2 the device data's date; a
			// value of 0 or less shows the no-transactions note.
			long syncKeepDataDate = getArguments().getLong("com.valrotor.easybudget.VARIABLE_1", 0);
			TextView textKeepOnline = rootView.findViewById(R.id.textview_user_sync_keep_data_online);
			String main = activity.getString(R.string.keep_data_online);
			String textKeepOnlineData;
			if (syncKeepDataDate > 0)
				textKeepOnlineData = TextFormatter.buildString(
						main, "<br><small>", activity.getString(R.string.last_used), " ", DateFormatHelper.formatDate(activity, syncKeepDataDate))
						.append("</small>").toString();
			else textKeepOnlineData = StringUtils.concat(
					main, "<br><small>", activity.getString(R.string.transactions_not_found), "</small>");
			// Flag 0 is the legacy HTML mode, which renders the br and small tags built above.
			textKeepOnline.setText(Html.fromHtml(textKeepOnlineData, 0));

			syncKeepDataDate = getArguments().getLong("com.valrotor.easybudget.VARIABLE_2", 0);
			TextView textKeepDevice = rootView.findViewById(R.id.textview_user_sync_keep_device_online);
			main = activity.getString(R.string.keep_device_data);
			String textKeepDeviceData;
			if (syncKeepDataDate > 0)
				textKeepDeviceData = TextFormatter.buildString(
						main, "<br><small>", activity.getString(R.string.last_used), " ", DateFormatHelper.formatDate(activity, syncKeepDataDate))
						.append("</small>").toString();
			else textKeepDeviceData = StringUtils.concat(
					main, "<br><small>", activity.getString(R.string.transactions_not_found), "</small>");
			textKeepDevice.setText(Html.fromHtml(textKeepDeviceData, 0));

			// Each row opens DeleteDialogClickListener with its choice: 0 for the online row, 1
			// for the device row.
			rootView.findViewById(R.id.linearlayout_user_sync_keep_data_online).setOnClickListener(new DeleteDialogClickListener(this, SYNC_KEEP_DATA_ONLINE));
			rootView.findViewById(R.id.linearlayout_user_sync_keep_device_data).setOnClickListener(new DeleteDialogClickListener(this, 1));
		}
	}
}
