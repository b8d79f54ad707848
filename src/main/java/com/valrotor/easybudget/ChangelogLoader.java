/*
 * Builds the fixed list of release notes for the changelog page. call() fills an ArrayList with
 * ChangelogEntry objects, each holding a timestamp, a version label and a bullet text, then wraps
 * the list in a ChangelogAdapter bound to the fragment's activity. Nothing is read from storage or
 * the network; all content lives in this method. Entries are appended newest first, so a new
 * release goes at the top as another set/add pair.
 */
package com.valrotor.easybudget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import unnamed.ChangelogEntry;

public final class ChangelogLoader implements Callable<ChangelogAdapter> {
    /**
     * Used only to supply the activity that the adapter receives.
     */
    public final SettingsFragment.ChangelogsFragment fragment;

    public ChangelogLoader(SettingsFragment.ChangelogsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final ChangelogAdapter call() {
        // The list keeps insertion order, and timestamps strictly decrease from the first add to
        // the last, so list order and time order agree.
        ArrayList<ChangelogEntry> list = new ArrayList<>();
        // One Calendar is reused for every entry. getInstance starts at the current moment in the
        // default time zone, and set(year, month, day) changes only the date fields. The hours,
        // minutes, seconds and milliseconds of each timestamp therefore come from when call() ran,
        // and two calls yield different millisecond values for the same entry.
        Calendar c = Calendar.getInstance();
        // Months use the zero-based Calendar constants; a plain 7 here would mean August, not
        // July. The calendar is lenient by default, so a day past the month's end, such as 31 in a
        // 30-day month, rolls into the next month instead of failing.
        c.set(2026, Calendar.JULY, 29);
        // getTimeInMillis returns a long that is read before the next set call, so each entry
        // keeps its own date even though the Calendar is then changed.
        list.add(new ChangelogEntry(c.getTimeInMillis(), "7.0.7",
                "• Two-factor authentication (Beta, available only in some countries).\n" +
                        "• Several minor improvements."));
        c.set(2026, Calendar.JULY, 9);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "7.0.6",
                "• Two-factor authentication initial support (Web app only)."));
        c.set(2026, Calendar.JUNE, 25);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "7.0.5",
                "• Minor improvements and bug fixes."));
        c.set(2026, Calendar.JUNE, 2);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "7.0.4",
                "• Removed some ad banners for free users.\n" +
                        "• Improved the bank connection process.\n" +
                        "• Add \"duplicate\" option to scheduled transfers."));
        c.set(2026, Calendar.MAY, 7);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "7.0.3",
                "• Minor improvements."));
        c.set(2026, Calendar.APRIL, 29);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "7.0.2",
                "• Minor improvements and bug fixes."));
        c.set(2026, Calendar.APRIL, 14);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "7.0.0",
                "• Major update: we’ve updated our interface to make your experience more intuitive and visually stunning.\n" +
                        "• Several improvements and bug fixes."));
        c.set(2026, Calendar.FEBRUARY, 12);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.16.8",
                "• Minor bug fixes."));
        c.set(2026, Calendar.FEBRUARY, 2);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.16.7",
                "• New first steps in the app guide in the Overview."));
        c.set(2026, Calendar.JANUARY, 25);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.16.6",
                "• UI clarifications in the bank sync process."));
        c.set(2026, Calendar.JANUARY, 18);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.16.5",
                "• Calendar page: UI changes and transaction list shown directly inside the page."));
        c.set(2026, Calendar.JANUARY, 7);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.16.4",
                "• General improvements and bug fixes."));
        c.set(2025, Calendar.DECEMBER, 12);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.16.2",
                "• New default categories for new users."));
        c.set(2025, Calendar.NOVEMBER, 27);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.16.1",
                "• Minor bug fixes."));
        c.set(2025, Calendar.NOVEMBER, 20);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.16.0",
                "• Revolving credit cards: carry over debt without monthly reset."));
        c.set(2025, Calendar.NOVEMBER, 4);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.15.5",
                "• Minor bug fixes."));
        c.set(2025, Calendar.OCTOBER, 20);
        // Single-point entries sometimes keep the text on the same source line; this does not
        // change the stored value.
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.15.4", "• Search the accounts list while adding a transaction."));
        c.set(2025, Calendar.OCTOBER, 9);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.15.3", "• General improvements and minor fix to the new subscriptions feature."));
        c.set(2025, Calendar.OCTOBER, 1);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.15.2",
                "• New subscriptions page.\n" +
                        "• Allow pending bank sync transaction transformation in transfers."));
        c.set(2025, Calendar.SEPTEMBER, 17);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.15.1",
                "• Minor improvements."));
        c.set(2025, Calendar.AUGUST, 23);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.15.0",
                "• Graphic improvements in many parts of the app.\n" +
                        "• Overview: display two summaries side-by-side.\n" +
                        "• Charts: customize time charts appearance in the Preferences page.\n" +
                        "• General improvements in tablets user experience."));
        c.set(2025, Calendar.JULY, 8);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.14.1",
                "• Minor bug fixes."));
        c.set(2025, Calendar.JUNE, 16);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.14.0",
                "• Have more than one authenticated user account at the same time (Initial release only in some countries)."));
        c.set(2025, Calendar.MAY, 6);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.13.6", "• Basic support for the new Android version."));
        c.set(2025, Calendar.APRIL, 3);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.13.5",
                "• Minor bug fixes."));
        c.set(2025, Calendar.MARCH, 24);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.13.4",
                "• Improved the pie chart in the Overview page."));
        c.set(2025, Calendar.FEBRUARY, 17);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.13.3",
                "• Transactions page, new filter by value.\n" +
                "• Bank synchronization: allow more keywords in the same categorization rule."));
        c.set(2025, Calendar.FEBRUARY, 4);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.13.2",
                "• Preparatory update for the multi-keyword bank synchronization rules."));
        c.set(2025, Calendar.JANUARY, 27);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.13.1",
                "• PDF reports improved available filters."));
        c.set(2025, Calendar.JANUARY, 14);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.13.0",
                "• Android 15 full support. App is now edge to edge."));
        c.set(2025, Calendar.JANUARY, 8);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.13", "• General improvements and bug fixes."));
        c.set(2024, Calendar.DECEMBER, 19);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.12", "• Minor bug fix related to categories synchronization."));
        c.set(2024, Calendar.NOVEMBER, 23);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.11", "• General improvements and bug fixes."));
        c.set(2024, Calendar.NOVEMBER, 8);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.10",
                "• Multi-account selection in the right tab of the Summary page.\n" +
                "• General improvements and bug fixes."));
        c.set(2024, Calendar.OCTOBER, 7);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.9",
                "• Bank synchronization general improvements.\n" +
                "• Bug fix: bank sync transactions marked as duplicated are now not re-loaded after a connection refresh."));
        c.set(2024, Calendar.SEPTEMBER, 9);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.8",
                "• Minor improvements."));
        c.set(2024, Calendar.AUGUST, 17);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.7",
                "• Bug fix in the subcategories synchronization."));
        c.set(2024, Calendar.JULY, 8);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.6",
                "• Account widget: select also credit cards.\n" +
                "• General improvements."));
        c.set(2024, Calendar.JULY, 1);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.5", "• Internal improvements to the purchase process."));
        c.set(2024, Calendar.JUNE, 6);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.4", "• Set time during transfer between accounts creation."));
        c.set(2024, Calendar.MAY, 28);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.3", "• Minor bug fixes."));
        c.set(2024, Calendar.MAY, 20);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.2", "• Debts sorting improved: exchange rate used and new repaid percentage option."));
        c.set(2024, Calendar.MAY, 13);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.1", "• Improved the transfers between accounts deletion message."));
        c.set(2024, Calendar.MAY, 6);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.12.0",
                "• Manually approve the scheduled transactions repetitions.\n" +
                "• Multi-category scheduled transactions."));
        c.set(2024, Calendar.MARCH, 18);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.11.14", "• Minor bug fixes."));
        c.set(2024, Calendar.MARCH, 4);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.11.13",
                "• Preparatory update for a new feature related to the scheduled transactions.\n" +
                "• General improvements to the synchronization process."));
        c.set(2024, Calendar.FEBRUARY, 15);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.11.12", "• General improvements and bug fixes."));
        c.set(2024, Calendar.JANUARY, 30);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.11.11",
                "• Preparatory update for a new feature related to the scheduled transactions.\n" +
                "• In synchronized devices, all operations related to scheduled transactions now require an internet connection."));
        c.set(2024, Calendar.JANUARY, 19);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.11.10", "• New languages: Kazakh and Serbian."));
        c.set(2024, Calendar.JANUARY, 9);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.11.9", "• Bug fix in the time charts period selection."));
        c.set(2024, Calendar.JANUARY, 3);
        list.add(new ChangelogEntry(c.getTimeInMillis(), "6.11.8",
                "• Use a lighter color for the progress bar of paid debts/credits.\n" +
                "• Improved the app synchronization process."));
        c.set(2024, Calendar.JANUARY, 1);
        // A closing placeholder with "..." instead of a version label. Its timestamp is earlier
        // than every other entry's, so it stays last in both list order and time order.
        list.add(new ChangelogEntry(c.getTimeInMillis(), "...", "Previous updates are not shown"));
        // The activity is passed as is; the adapter gets the complete list built above.
        return new ChangelogAdapter(fragment.activity, list);
    }
}
