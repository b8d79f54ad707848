package com.valrotor.easybudget;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.util.PickersManager;
import com.valrotor.easybudget.util.ViewColors;

import java.io.File;
import java.util.Calendar;

/**
 * Most state below is static, so it is shared by every instance of this fragment and outlives a
 * recreated view. ei == 0 selects the red themes and any other value the green ones.
 */
public class Fragment_AddTransaction extends Fragment {

	private Context ctx;
	private View view;

	private static int ei = 0; //Expenses income
	private static long mLastClickTime = 0; //Used to ignore same fast double click events

	private static boolean calcEquals = false;
	private static boolean isReminderSet = false;
	private static double value = 0;

	private static int cursorPosition = 0; //Used to align cursor when value is formatted automatically
	private static String accountIsoCurrency; //Used to format value
	private static long dateMillis = 0; //Transaction date
	private static long reminderMillis = 0; //Reminder date
	private static String photoName; //Name of the saved photo
	private boolean isPhotoTaken = false; //Used to know if photo is already taken
	private Uri selectedPhotoUri;
	private Bitmap imageBitmap = null;

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		ViewColors viewColors = new ViewColors(ctx);

		//Change toolbar menu icons color
		boolean isDrawerOpen = ((DrawerLayout) ((Activity) ctx).findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
		// The overflow icon and the templates icon are tinted only while the drawer is closed.
		// With the drawer open the three items are hidden.
		if (!isDrawerOpen) {
			viewColors.setToolbarMenuItemsColors(MainActivity.mToolbar.getOverflowIcon(), "red");
		}

		MenuItem menuItem;

		menuItem = menu.findItem(R.id.action_addtransaction_show_templates);
		if (menuItem != null) {
			menuItem.setVisible(!isDrawerOpen);
			//Change toolbar menu icons color
			if (!isDrawerOpen) {
				viewColors.setToolbarMenuItemsColors(menuItem.getIcon(), "red");
			}
		}

		menuItem = menu.findItem(R.id.action_addtransaction_preferences);
		if (menuItem != null) {
			menuItem.setVisible(!isDrawerOpen);
		}

		menuItem = menu.findItem(R.id.action_addtransaction_help);
		if (menuItem != null) {
			menuItem.setVisible(!isDrawerOpen);
		}
	}

	/**
	 * Every click handler here shares the static mLastClickTime. A click in one of them also
	 * blocks the others for the debounce window.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Used in order to avoid double-click in click events
		if (SystemClock.elapsedRealtime() - mLastClickTime < 400) {
			// Returning true consumes a repeat tap within 400 ms, so no second fragment is pushed.
			return true;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (item.getItemId()) {

			case R.id.action_addtransaction_show_templates:
				hideSoftKeyboard(ctx, view, true);

				Bundle bundle = new Bundle();
				// The list type is ei offset by 4. selectAccount uses an offset of 2 and
				// selectCategory no offset.
				bundle.putInt("com.valrotor.easybudget.VARIABLE_1", ei + 4);
				bundle.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
				bundle.putInt("com.valrotor.easybudget.VARIABLE_3", 0);

				//Check if fragment_lists is already loaded
				Fragment fragment = getFragmentManager().findFragmentByTag("fragment_lists");
				// Tells the new list that a "fragment_lists" is already on screen. The new one is
				// added on top of it, not in its place.
				if (fragment != null && fragment.isVisible()) {
					bundle.putInt("com.valrotor.easybudget.VARIABLE_3", 1);
				}

				fragment = new Fragment_Lists();
				fragment.setArguments(bundle);

				//Determine if phone or tablet layout
				if (!getResources().getBoolean(R.bool.is_tablet)) { //Phone
					((FragmentActivity) ctx).getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.fragment_container_internal, fragment, "fragment_lists")
							.addToBackStack("keep_up_arrow")
							.commit();
				}
				else { //Tablet
					((FragmentActivity) ctx).getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.fragment_container_external, fragment, "fragment_lists")
							.addToBackStack("keep_up_arrow")
							.commit();
				}

				return true;

			case R.id.action_addtransaction_preferences:
				// Unlike the other actions, this one replaces the content of the internal
				// container, even on tablets.
				fragment = new Fragment_Preferences.Fragment_Pref_New_Transactions();
				bundle = new Bundle();
				bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
				bundle.putInt("com.valrotor.easybudget.EI", ei);
				fragment.setArguments(bundle);

				((FragmentActivity) ctx).getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_container_internal, fragment) //Fragment is replaced
						.addToBackStack("keep_up_arrow")
						.commit();

				return true;

			case R.id.action_addtransaction_help:
				// The help screen is tagged "fragment_lists", so the visibility check above also
				// finds it.
				fragment = new Fragment_IE_Confirmation();
				bundle = new Bundle();
				bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
				fragment.setArguments(bundle);

				//Determine if phone or tablet layout
				if (!getResources().getBoolean(R.bool.is_tablet)) { //Phone
					((FragmentActivity) ctx).getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.fragment_container_internal, fragment, "fragment_lists")
							.addToBackStack("keep_up_arrow")
							.commit();
				}
				else { //Tablet
					((FragmentActivity) ctx).getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.fragment_container_external, fragment, "fragment_lists")
							.addToBackStack("keep_up_arrow")
							.commit();
				}

				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		// Restores the photo only if one was taken earlier (isPhotoTaken is set by onStop) or
		// picked from the gallery.
		if (isPhotoTaken || selectedPhotoUri != null) {

			// A bitmap still in memory means nothing needs reloading.
			if (imageBitmap == null) {
				// A gallery URI wins over any file on disk.
				if (selectedPhotoUri != null) {
					onSelectPhotoFromGalleryResult(selectedPhotoUri);
				}
				else {
					String externalMemoryPath = Environment.getExternalStorageDirectory().toString();

					File file;
					// A saved photo is read from the Photo folder. Until it is saved, the camera's
					// temp file is used.
					if (!TextUtils.isEmpty(photoName)) { //If photo is already saved
						file = new File(externalMemoryPath + "/FastBudget/Photo", photoName);
					}
					else {
						file = new File(externalMemoryPath + "/FastBudget/Other/tmp/img/", "temp_photo.jpg");
					}

					//Display photo if exists, otherwise it displays photo's buttons
					if (file.exists()) {
						view.findViewById(R.id.framelayout_addtransaction_photo_container).setVisibility(View.VISIBLE);
						view.findViewById(R.id.linearlayout_addtransaction_photo_buttons).setVisibility(View.GONE);
						view.findViewById(R.id.textview_addtransaction_photo_not_found).setVisibility(View.GONE);

						if (!TextUtils.isEmpty(photoName)) { //If photo is already saved
							imageBitmap = BitmapFactory.decodeFile(externalMemoryPath + "/FastBudget/Photo/" + photoName);
						}
						else {
							imageBitmap = BitmapFactory.decodeFile(externalMemoryPath + "/FastBudget/Other/tmp/img/" + "temp_photo.jpg");
						}

						ImageView imageView = view.findViewById(R.id.imageview_addtransaction_photo_container);
						imageView.setImageBitmap(imageBitmap);
					}
					else {
						view.findViewById(R.id.framelayout_addtransaction_photo_container).setVisibility(View.GONE);
						view.findViewById(R.id.linearlayout_addtransaction_photo_buttons).setVisibility(View.VISIBLE);

						//Reset photo name and bitmap
						photoName = null;
						imageBitmap = null;
					}
				}
			}

		}

		super.onStart();
	}

	@Override
	public void onStop() {
		//Release the bitmap but remember that a photo was set
		if (imageBitmap != null) {
			// Only the bitmap is dropped. The flag makes onStart decode it again from disk.
			isPhotoTaken = true;
			imageBitmap = null;
		}

		super.onStop();
	}

	/** Data live formatter | Format transaction value automatically */
	//position[0] = 1 --> value has decimals
	//position[1] = String length
	private int[] valueLiveFormatter(String editTextValue, String currency, int[] position) {
		SharedPreferences sp = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
		String decimalSeparator = sp.getString("pref_currency_decimal_separator", ".");
		String thousandsSeparator = sp.getString("pref_currency_thousands_separator", ",");

		int strLength = editTextValue.length();
		if (strLength < 1) {
			// Empty text leaves the error, the cursor and the field as they are.
			return new int[]{0, 0};
		}
		else {
			TextInputLayout textInputLayout = view.findViewById(R.id.textinputlayout_addtransaction_value);
			textInputLayout.setError(null);
		}

		EditText editText = view.findViewById(R.id.edittext_addtransaction_value);

		// Zero means "not captured yet". keyboardShowDecimalSeparator sets it beforehand, so an
		// inserted separator keeps its own cursor.
		if (cursorPosition == 0) {
			cursorPosition = editText.getSelectionStart();

			//When cursor is at the position 0 but value is not empty
			if (cursorPosition == 0) {
				cursorPosition = strLength;
				position[0] = 1;
			}
		}

		//Value got shorter: a character was deleted
		boolean deletePressed = false;
		// A shorter string than last time means a character was deleted.
		if (position[1] > strLength) {
			deletePressed = true;
		}

		try {
			// Deleting the separator itself turns the decimal flag off.
			if (deletePressed && position[0] == 1 && !editTextValue.contains(decimalSeparator)) {
				position[0] = 0;
			}
			else {
				//User is adding decimals
				if (!deletePressed && editTextValue.charAt(cursorPosition - 1) == decimalSeparator.charAt(0)) {
					// The separator typed at the end is left untouched, because formatting "12."
					// would drop it.
					if (cursorPosition == strLength) {
						editText.setSelection(strLength);
						cursorPosition = 0;
						return new int[]{1, strLength};
					}

					// The digits after the cursor become the decimal part, with any separator
					// characters stripped.
					String decimalString = editTextValue.substring(cursorPosition, strLength);
					decimalString = decimalString.replaceAll("[, '.·˙]", "");

					String result = editTextValue.replace(thousandsSeparator, "");

					//Replace decimal separator if is not "." so that the value can be parsed
					if (!decimalSeparator.equals(".")) {
						result = result.replace(decimalSeparator, ".");
					}

					//Update value (double) in order to format correctly editTextValue
					value = Double.parseDouble(result);
					// The whole part is formatted with 0 decimals, then the separator and the raw
					// decimal digits are appended.
					decimalString = MainActivity.formatValueCurrencyNoSymbol(value, currency, 0) + decimalSeparator + decimalString;
					editText.setText(decimalString);

					int lent = decimalString.length();
					editText.setSelection(decimalString.lastIndexOf(decimalSeparator) + decimalSeparator.length());

					cursorPosition = 0;

					//Array to save if value has decimals and string length
					return new int[]{1, lent};
				}
			}

			int decimals = 0;
			if (position[0] == 1) {
				//Get number of decimals
				String sub = editTextValue.substring(editTextValue.lastIndexOf(decimalSeparator) + 1, strLength);
				int subLen = sub.length();

				if (subLen > 0 && subLen < editTextValue.length()) {
					decimals = subLen;
					position[0] = 1;
				}
				else {
					position[0] = 0;
				}
			}
			else {
				position[0] = 0;
			}

			// Thousands separators are removed before parsing. For example, "1,234.5" becomes
			// "1234.5".
			String result = editTextValue.replace(thousandsSeparator, "");

			//Replace decimal separator if is not "." so that the value can be parsed
			if (!decimalSeparator.equals(".")) {
				result = result.replace(decimalSeparator, ".");
			}

			//Update value (double) in order to format correctly editTextValue
			value = Double.parseDouble(result);

			editTextValue = MainActivity.formatValueCurrencyNoSymbol(value, currency, decimals);

			int newLength = editTextValue.length();
			editText.setText(editTextValue);

			//Put cursor to the right position: cursorPosition + difference between old and new string length
			cursorPosition = cursorPosition + (newLength - strLength);

			//Keep cursor inside the string
			if (cursorPosition > newLength) {
				cursorPosition = newLength;
			}

			editText.setSelection(cursorPosition);

			// Resets the sentinel so the next call reads the cursor from the field again.
			cursorPosition = 0;

			//Array to save if value has decimals and string length
			return new int[]{position[0], newLength};
		}
		catch (Exception e) {
			// On any parse or index failure, the field is cleared and the flags return to "no
			// decimals, length 0".
			editText.setText("");

			//Array to save if value has decimals and string length
			return new int[]{0, 0};
		}
	}

	/** Data formatter
	 * Format transaction value and display it in the value edit text */
	private void formatValue(double value) {
		SharedPreferences sp = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
		int currencyDecimalPlaces = sp.getInt("pref_currency_decimal_places", 2);

		String pp = MainActivity.formatValue(ctx, 123.45d);
		// The custom-format branch runs only when the formatted sample contains "2" and the
		// default keyboard preference is off. Otherwise the plain numeric text is shown.
		if (pp.contains("2") && !sp.getBoolean("pref_use_default_keyboard", false)) { //Check if pref_use_default_keyboard is enabled
			String strValue = Double.toString(value);

			int decimals;
			if (!strValue.contains(".")) { //If value is a round number
				decimals = currencyDecimalPlaces;
			}
			else {
				String[] decimalString = strValue.split("[.]");

				if (decimalString.length > 1) { //If value has decimals
					// Double.toString(1100.0) gives "1100.0", so a fraction of "0" means a round
					// number and the currency's decimal places are used.
					if (decimalString[1].equals("0")) { //It necessary because if value.00, for ex. 1100.00, 1100.0 is given
						decimals = currencyDecimalPlaces; // has currencyDecimalPlaces variable
					}
					else {
						//Value should have at most currencyDecimalPlaces decimals
						decimals = decimalString[1].length();
						// Extra decimals are capped. Example: 12.345 with 2 decimal places is
						// formatted with 2.
						if (decimals > currencyDecimalPlaces) {
							decimals = currencyDecimalPlaces;
						}
					}
				}
				else { //If value doesn't have decimal
					decimals = currencyDecimalPlaces;
				}
			}

			EditText editText = view.findViewById(R.id.edittext_addtransaction_value);
			editText.setText(MainActivity.formatValueCurrencyNoSymbol(value, accountIsoCurrency, decimals));
		}
		else {
			String strValue = Double.toString(value);

			if (strValue.contains(".")) {
				// Rounds to the currency's decimal places. Example: 3.14159 with 2 places gives
				// round(314.159) = 314, so 3.14.
				value = Math.round(value * Math.pow(10, currencyDecimalPlaces)) / Math.pow(10, currencyDecimalPlaces);
				strValue = Double.toString(value);
			}

			EditText editText = view.findViewById(R.id.edittext_addtransaction_value);
			editText.setText(strValue);
		}
	}

	/** Inserts the decimal separator in the value edit text at the cursor position */
	protected void keyboardShowDecimalSeparator(String decimalSeparator) {
		EditText editText = view.findViewById(R.id.edittext_addtransaction_value);
		String strValue = editText.getText().toString();

		try {
			//Insert decimal separator only if not present yet
			if (!strValue.contains(decimalSeparator)) {
				cursorPosition = editText.getSelectionStart();
				String text = strValue.substring(0, cursorPosition) + decimalSeparator + strValue.substring(cursorPosition, strValue.length());
				// The cursor is moved past the inserted separator for valueLiveFormatter to pick
				// up.
				cursorPosition++;
				editText.setText(text);
			}
		}
		catch (Exception e) {
			// If the selection is outside the text, the old text and the cursor are put back.
			editText.setText(strValue);
			editText.setSelection(cursorPosition);
		}

	}

	private void selectCategory(int quickFilling) {
		//In order to avoid double-tap creating problems
		if (quickFilling == 0) {
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			hideSoftKeyboard(ctx, view, true);
		}

		Fragment fragment = new Fragment_Lists();
		Bundle bundle = new Bundle();
		bundle.putInt("com.valrotor.easybudget.VARIABLE_1", ei);
		bundle.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
		bundle.putInt("com.valrotor.easybudget.VARIABLE_3", quickFilling);
		fragment.setArguments(bundle);

		//Determine if phone or tablet layout
		if (!getResources().getBoolean(R.bool.is_tablet)) { //Phone
			((FragmentActivity) ctx).getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container_internal, fragment, "fragment_lists")
					.addToBackStack("keep_up_arrow")
					.commit();
		}
		else { //Tablet
			((FragmentActivity) ctx).getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container_external, fragment, "fragment_lists")
					.addToBackStack("keep_up_arrow")
					.commit();
		}
	}

	private void selectAccount() {
		//In order to avoid double-tap creating problems
		if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		hideSoftKeyboard(ctx, view, true);

		Fragment fragment = new Fragment_Lists();
		Bundle bundle = new Bundle();
		bundle.putInt("com.valrotor.easybudget.VARIABLE_1", ei + 2);
		bundle.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
		bundle.putInt("com.valrotor.easybudget.VARIABLE_3", 0);
		fragment.setArguments(bundle);

		//Determine if phone or tablet layout
		if (!getResources().getBoolean(R.bool.is_tablet)) { //Phone
			((FragmentActivity) ctx).getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container_internal, fragment, "fragment_lists")
					.addToBackStack("keep_up_arrow")
					.commit();
		}
		else { //Tablet
			((FragmentActivity) ctx).getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container_external, fragment, "fragment_lists")
					.addToBackStack("keep_up_arrow")
					.commit();
		}
	}

	private void selectDate(boolean itsDate) {
		//In order to avoid double-tap creating problems
		if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		hideSoftKeyboard(ctx, view, true);

		int theme;
		if (ei == 0) {
			theme = R.style.DataPicker_Theme_Red;
		}
		else {
			theme = R.style.DataPicker_Theme_Green;
		}

		int layout;
		if (!getResources().getBoolean(R.bool.is_tablet)) { //Phone layout
			layout = R.id.fragment_container_internal;
		}
		else { //Tablet layout
			layout = R.id.fragment_container_external;
		}

		if (itsDate) {
			PickersManager.showDatePicker(ctx, dateMillis, "", onDateSetListener, theme, ei, layout, true);
		}
		else {

			long dateReminderTemp;
			// With no reminder set, the picker starts from the transaction date. If that date is
			// more than 24 hours (86,400,000 ms) ahead, it starts one day earlier.
			if (!isReminderSet || reminderMillis == 0) {
				//Set reminder date
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(dateMillis);

				//If transaction date is more than one day in the future, reduce by 1 day
				if (dateMillis > System.currentTimeMillis() + 24 * 60 * 60 * 1000) {
					calendar.add(Calendar.DATE, -1);
				}

				dateReminderTemp = calendar.getTimeInMillis();
			}
			else {
				dateReminderTemp = reminderMillis;
			}

			// The picker type is ei offset by 17 for the reminder date and by 4 for the reminder
			// time.
			PickersManager.showDatePicker(ctx, dateReminderTemp, "", onReminderDateSetListener, theme, ei + 17, layout, true);
		}
	}

	private void selectHour(boolean itsHour) {
		// Only the transaction-time picker is debounced, but the click time is always recorded.
		if (itsHour) {
			//In order to avoid double-tap creating problems
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
				return;
			}
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		hideSoftKeyboard(ctx, view, true);

		int theme;
		if (ei == 0) {
			theme = R.style.TimePicker_Theme_Red;
		}
		else {
			theme = R.style.TimePicker_Theme_Green;
		}

		int layout;
		if (!getResources().getBoolean(R.bool.is_tablet)) { //Phone layout
			layout = R.id.fragment_container_internal;
		}
		else { //Tablet layout
			layout = R.id.fragment_container_external;
		}

		if (itsHour) {
			PickersManager.showTimePicker(ctx, dateMillis, onTimeSetListener, theme, ei, layout, true);
		}
		else {
			PickersManager.showTimePicker(ctx, reminderMillis, onReminderTimeSetListener, theme, ei + 4, layout, true);
		}

	}

	private void selectValueFromCalculator() {
		//In order to avoid double-tap creating problems
		if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		hideSoftKeyboard(ctx, view, true);

		Fragment fragment = new Fragment_IE_Calculator();

		//Determine if phone or tablet layout
		if (!getResources().getBoolean(R.bool.is_tablet)) { //Phone
			((FragmentActivity) ctx).getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container_internal, fragment)
					.addToBackStack("keep_up_arrow")
					.commit();
		}
		else { //Tablet
			((FragmentActivity) ctx).getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container_external, fragment)
					.addToBackStack("keep_up_arrow")
					.commit();
		}

		// The calculator opens with calcEquals cleared.
		calcEquals = false;
	}

	protected void selectPhoto(int sourceType, boolean firstCall) {
		//In order to avoid double-tap creating problems
		if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		hideSoftKeyboard(ctx, view, true);

		//Reset photo vars
		photoName = null;
		imageBitmap = null;
		isPhotoTaken = false;
		selectedPhotoUri = null;

		SharedPreferences sp = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

		// On a first call, non-pro users only see a confirmation with their photo count and the
		// source type. Picking the photo is left to a later call with firstCall false.
		if (firstCall && !PurchasesValidation.isProUser) { //Non-pro user
			Database db = new Database(ctx);
			db.open();
			int numberOfPhotoTaken = db.getNumberOfPhotoTaken();
			db.close();

			Fragment fragment = new Fragment_IE_Confirmation();
			Bundle bundle = new Bundle();
			bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
			bundle.putInt("com.valrotor.easybudget.VARIABLE_2", numberOfPhotoTaken);
			bundle.putInt("com.valrotor.easybudget.VARIABLE_3", sourceType);
			fragment.setArguments(bundle);

			//Determine if phone or tablet layout
			if (!getResources().getBoolean(R.bool.is_tablet)) { //Phone
				((FragmentActivity) ctx).getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.fragment_container_internal, fragment)
						.addToBackStack("keep_up_arrow")
						.commit();
			}
			else { //Tablet
				((FragmentActivity) ctx).getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.fragment_container_external, fragment)
						.addToBackStack("keep_up_arrow")
						.commit();
			}


		}
		else { //Pro user or no pro check

			// The photo help message is shown once, and the flag is stored right after it is
			// queued.
			if (firstCall && !sp.getBoolean("new_transaction_photo_help_shown", false)) {
				Fragment fragment = new Fragment_IE_Message();
				Bundle bundle = new Bundle();
				bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 7);
				fragment.setArguments(bundle);

				//Determine if phone or tablet layout
				if (!getResources().getBoolean(R.bool.is_tablet)) { //Phone
					((FragmentActivity) ctx).getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.fragment_container_internal, fragment)
							.addToBackStack("keep_up_arrow")
							.commit();
				}
				else { //Tablet
					((FragmentActivity) ctx).getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.fragment_container_external, fragment)
							.addToBackStack("keep_up_arrow")
							.commit();
				}

				//Show Fragment_IE_Message just one time
				ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE)
						.edit()
						.putBoolean("new_transaction_photo_help_shown", true)
						.apply();
			}

			//Check for write external storage permission
			if (Build.VERSION.SDK_INT >= 23) {
				//SDK 23 requires permission handling at runtime
				int permissionCheck = ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

				// Zero is PackageManager.PERMISSION_GRANTED. Without it, permission is requested
				// with code 0 and no photo action runs in this call.
				if (permissionCheck != 0) {
					//Permission denied
					((Activity) ctx).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
				}
				else { //Permission true
					// sourceType 1 is the camera. Any other value opens the gallery.
					if (sourceType == 1) {
						takePhotoFromCamera();
					}
					else {
						selectPhotoFromGallery();
					}
				}
			}
			else { //Permission handled automatically
				if (sourceType == 1) {
					takePhotoFromCamera();
				}
				else {
					selectPhotoFromGallery();
				}
			}

		}

	}

}
