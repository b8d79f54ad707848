/*
 * Seeds one Wallet account, three categories and four transactions dated now, then opens drawer
 * section 1 (summary) or 40 (tools) through BudgetsTest helpers and checks screen text, the pie
 * chart's slice count and written PDF reports. With expenses 50 + 30 + 700 = 780 and income 1500,
 * the expected balance is 720. Report tests go through Tools' export, take the free try on the
 * confirmation page, and read the first file under the external Reports folder as ISO-8859-1,
 * which turns each byte into one character so PDF operators and strings can be searched. A WebView
 * shadow captures what the report page posts for the signed-in case.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.SummaryFragment;

/** Summary (drawer 1): incomes and expenses by period and by category. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The same saved start values the other tests use, so the start goes past its first-run
        // and consent pages to the sections.
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        seed(ctx);
    }

    /** Wallet; expenses Food 50 + 30 and Rent 700, income Salary 1500, all today. */
    static void seed(Context ctx) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertAccount("Wallet", 500, "", "EUR - \u20ac", 1, 0);
        db.insertCategory(0, "Food", 0, "ic_food", false, false);
        db.insertCategory(0, "Rent", 0, "ic_home", false, false);
        db.insertCategory(1, "Salary", 0, "ic_bank", false, false);
        // One timestamp for all rows keeps them in the same day, month and year.
        long now = System.currentTimeMillis();
        db.insertTransactionValues(0, 50, "Food", "", "Wallet", now, "", "", false, false, "", "");
        db.insertTransactionValues(0, 30, "Food", "", "Wallet", now, "", "", false, false, "", "");
        db.insertTransactionValues(0, 700, "Rent", "", "Wallet", now, "", "", false, false, "", "");
        db.insertTransactionValues(1, 1500, "Salary", "", "Wallet", now, "", "", false, false, "", "");
        db.close();
    }

    @Test
    public void summaryListsPeriodTotals() {
        MainActivity main = BudgetsTest.start();
        BudgetsTest.openSection(main, 1);
        String text = BudgetsTest.screen(main);
        // Income 1,500.00, expenses shown as -780.00 and the balance 1500 - 780 = 720.00 must all
        // appear.
        assertTrue(text, text.contains("1,500.00") && text.contains("-780.00") && text.contains("720.00"));
    }

    @Test
    public void categoryValuesOfTheLastMonth() {
        MainActivity main = BudgetsTest.start();
        BudgetsTest.openSection(main, 1);
        ((TabLayout) main.findViewById(R.id.tablayout_summary)).getTabAt(1).select();
        BudgetsTest.settle();
        String text = BudgetsTest.screen(main);
        // Tab 1 groups by category: Food's 50 and 30 merge into one -80.00 row, Rent stands alone
        // at -700.00, and each value must follow its label on the next line.
        assertTrue(text, text.contains("Total\n  -780.00") && text.contains("Rent\n  -700.00") && text.contains("Food\n  -80.00"));
    }

    private static int slices(MainActivity main) {
        PieChart pie = ChartsTest.findView(main.findViewById(R.id.fragment_container_internal), PieChart.class);
        // Returns 0 when the chart is missing or empty, so an empty period compares as 0 slices
        // instead of throwing.
        return pie == null || pie.getData() == null ? 0 : pie.getData().getDataSet().getEntryCount();
    }

    @Test
    public void rowOptionsOpenTheMonthsExpensePieAndItsPreviousMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance(); // a Food expense at this month's first instant: this month's only
        first.set(first.get(java.util.Calendar.YEAR), first.get(java.util.Calendar.MONTH), 1, 0, 0, 0);
        // Fields left unset would keep the current time's values, so milliseconds are cleared too,
        // making this the month's first instant.
        first.set(java.util.Calendar.MILLISECOND, 0);
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertTransactionValues(0, 9, "Food", "", "Wallet", first.getTimeInMillis(), "", "", false, false, "", "");
        db.close();
        MainActivity main = BudgetsTest.start();
        BudgetsTest.openSection(main, 1);
        View root = main.findViewById(R.id.fragment_container_internal);
        // Clicking the first period row's label opens that row's options.
        BudgetsTest.clickText(root, ((TextView) main.findViewById(R.id.textview_summary_item_period_1)).getText().toString());
        main.findViewById(R.id.linearlayout_summary_item_options_show_expenses_pie_categories_chart).performClick();
        BudgetsTest.settle();
        // This month has two expense categories, Food and Rent; the extra 9 joins Food.
        assertEquals(2, slices(main));
        main.findViewById(R.id.linearlayout_chart_show_previous_period).performClick();
        BudgetsTest.settle();
        // The previous month must be empty, so the row at the month's first instant is not counted
        // in it.
        assertEquals(0, slices(main));
        main.findViewById(R.id.linearlayout_chart_show_next_period).performClick();
        BudgetsTest.settle();
        assertEquals(2, slices(main));
    }

    @Test
    public void listFilterShowsYears() {
        MainActivity main = BudgetsTest.start();
        BudgetsTest.openSection(main, 1);
        shadowOf(main).clickMenuItem(R.id.action_summary_list_options);
        BudgetsTest.settle();
        ((Spinner) main.findViewById(R.id.spinner_summary_options_items_shown)).setSelection(2);
        main.findViewById(R.id.button_summary_options_save).performClick();
        BudgetsTest.settle();
        String text = BudgetsTest.screen(main);
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        // The year must be followed by 1,500.00, and a month name such as November must not
        // appear.
        assertTrue(text, text.contains(year + "\n  1,500.00") && !text.contains("November"));
    }

    /** Writes a PDF report of this month (type 0 report, 1 transactions) through its free try; returns the file's text. */
    private String pdfReport(int type) throws Exception {
        AppContext.appPrefs.getSharedPreferences(ctx).edit().putString("pref_language", "ja").commit(); // reports drawn on the device
        // Clearing the cached code makes the app reread the language just set; clearing it again
        // after the report keeps later code from reusing it.
        AppUtils2.languageCode = null;
        createReport(type);
        AppUtils2.languageCode = null;
        java.io.File[] files = new java.io.File(ctx.getExternalFilesDir(null), "Reports").listFiles();
        // Only the first file is read, so each test expects a single report in that folder.
        return new String(java.nio.file.Files.readAllBytes(files[0].toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Creates a report of this month (type 0 report, 1 transactions) in Tools through its free try. */
    private void createReport(int type) throws Exception {
        UserAuthTest.online();
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear(); // FileProvider keeps the folders of an earlier test's sandbox
        MainActivity main = BudgetsTest.start();
        // Section 40 is Tools, where the PDF export lives.
        BudgetsTest.openSection(main, 40);
        main.findViewById(R.id.linearlayout_tools_export_pdf_report).performClick();
        BudgetsTest.settle();
        BudgetsTest.pickDialogItem(type);
        main.findViewById(R.id.button_confirmation_negative_button).performClick(); // free try
        BudgetsTest.settle();
        main.findViewById(R.id.button_tools_reports_create).performClick();
        // Settling again lets work posted during earlier rounds run before the report file is
        // read.
        for (int i = 0; i < 3; i++) {
            BudgetsTest.settle();
        }
    }

    /** Robolectric's WebView, which here also keeps what a page posts. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read it after the activity that posted is gone.
         */
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // URL and body are joined with one space; the body is decoded as UTF-8.
            posted = url + " " + new String(postData, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void signedInUsersReportPostsTheirDataToTheReportPage() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("rp" + System.nanoTime() + "@example.com", "good-pass-1");
        try {
            createReport(0);
        } finally {
            // Signing out in finally keeps later tests from starting signed in.
            FirebaseAuth.getInstance().signOut();
        }
        String posted = PostingWebView.posted;
        // The post must go to the report page with a userId field first in the body and carry the
        // seeded Salary category.
        assertTrue(posted, posted.startsWith("https://webapp.reports.example/ext/pdf/v2/report userId=") && posted.contains("Salary"));
    }

    @Test
    public void transactionsPdfOfThisMonthWithAFreeTry() throws Exception {
        String pdf = pdfReport(1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Rent)") && pdf.contains("(700.00") && pdf.contains("(Food)")
                && pdf.contains("(50.00") && pdf.contains("(30.00") && pdf.contains("(Salary)"));
        // The free try is recorded, so a second transactions export would not be free.
        assertTrue(AppContext.appPrefs.getSharedPreferences(ctx).getBoolean("tools_pdf_transactions_try_used", false));
    }

    @Test
    public void transactionsPdfOfAFullMonthKeepsEveryLineOnItsPages() throws Exception {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        for (int i = 0; i < 60; i++) {
            // Sixty amounts from 1000 to 1059, all today, force the table across several pages.
            db.insertTransactionValues(0, 1000 + i, "Food", "", "Wallet", System.currentTimeMillis(), "", "", false, false, "", "");
        }
        db.close();
        String pdf = pdfReport(1);
        for (int i = 0; i < 60; i++) {
            // For example i = 7 gives "(1,007.00", so every row must be written somewhere in the
            // file.
            assertTrue(pdf, pdf.contains("(1,0" + String.format(java.util.Locale.US, "%02d", i) + ".00"));
        }
        java.util.regex.Matcher text = java.util.regex.Pattern.compile("Tf (\\d+) (-?[\\d.]+) Td").matcher(pdf);
        while (text.find()) { // each text starts on its A4 page (595 x 842)
            // Each Td position must have x below 595 and y not negative; PDF measures y upwards
            // from the page's bottom, so a negative y would fall below an A4 page of 595 x 842
            // points.
            assertTrue(text.group(), Integer.parseInt(text.group(1)) < 595 && Double.parseDouble(text.group(2)) >= 0);
        }
    }

    @Test
    public void reportPdfOfThisMonthWithAFreeTry() throws Exception {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // A 200 Food budget for today's period; with 80 spent on Food its residual is 120.00.
        db.insertBudget(200, "Food", "", 1, "0:200!" + new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date()));
        db.close();
        String pdf = pdfReport(0);
        assertTrue(pdf, pdf.contains("(Income)") && pdf.contains("(1,500.00") && pdf.contains("(-780.00") && pdf.contains("(720.00")
                && pdf.contains("(Rent)") && pdf.contains("(-700.00") && pdf.contains("(120.00")); // the Food budget's residual
        // After writing, the report is offered through a chooser intent started on the
        // application.
        assertEquals(android.content.Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(AppContext.appPrefs.getSharedPreferences(ctx).getBoolean("tools_pdf_try_used", false));
    }
}
