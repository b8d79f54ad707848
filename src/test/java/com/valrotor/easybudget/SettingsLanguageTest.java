/*
 * A Robolectric test opens the language screen from Settings, filters the language list by a
 * search term, picks the first row and saves. It checks the selection both on screen and in the
 * app's preferences.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings › Language: the language picked in the list is shown and saved. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLanguageTest {

    @Test
    public void pickedLanguageIsSaved() {
        MainActivity main = CategoriesTest.start();
        CategoriesTest.openSection(main, 51);
        // Back stack depth before the tap; the double tap below must add exactly one entry.
        int depth = main.getSupportFragmentManager().getBackStackEntryCount();
        CategoriesTest.click(main, R.id.linearlayout_settings_language);
        main.findViewById(R.id.linearlayout_settings_language).performClick(); // a second tap at once opens no second screen
        CategoriesTest.settle();
        assertEquals(depth + 1, main.getSupportFragmentManager().getBackStackEntryCount());
        CategoriesTest.click(main, R.id.textview_settings_language);
        ((EditText) main.findViewById(R.id.textinputedittext_list_item_search)).setText("German");
        CategoriesTest.settle();
        RecyclerView list = main.findViewById(R.id.recyclerview_list_items);
        list.measure(0, 0);
        // Laying out the list makes it create rows, so the first filtered row can be clicked.
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(0).performClick();
        CategoriesTest.settle();
        TextView language = main.findViewById(R.id.textview_settings_language);
        // The chosen row stores the language code as the text view's tag, while the text shows the
        // language name.
        assertEquals("de", language.getTag());
        assertTrue(language.getText().toString(), language.getText().toString().contains("German"));

        CategoriesTest.click(main, R.id.button_settings_language_save);
        assertEquals("de", AppContext.appPrefs.getSharedPreferences(main).getString("pref_language", null));
    }
}
