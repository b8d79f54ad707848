/*
 * Builds a minimal PDF 1.4 by hand in doInBackground and writes it to a Reports folder under the
 * external files directory, or the internal one if there is none. Object 1 is the catalog, 2 the
 * page tree (filled in last) and 3 a Helvetica font; each page then adds a content stream followed
 * by its page object. writeTexts walks each view tree and emits one text operator per visible
 * non-empty TextView. onPostExecute receives null on success and passes fileName and directory on;
 * otherwise it passes the error string.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes the pages of a PDF report, as plain text at its place on each page, into a PDF file in the app's "Reports" folder and tells the
 * listener the file name and folder, or the error.
 */
public final class PdfWriteTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final String fileName;
    public final ArrayList<ArrayList<View>> pages;
    public final ReportListener listener;
    public String directory;

    public PdfWriteTask(Context context, String fileName, ArrayList<ArrayList<View>> pages, ReportListener listener) {
        this.context = context;
        this.fileName = fileName.replace('/', '-'); // date labels such as 01/12/2026 name no folders
        this.pages = pages;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "Reports");
        // The returned string is the error passed to listener.onError; "folder" marks a directory
        // that neither exists nor could be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "folder";
        }
        directory = dir.getAbsolutePath();
        // A plain PDF of the pages' texts, each at its place on an A4 page (595 x 842 points).
        ArrayList<String> objects = new ArrayList<>();
        objects.add("<</Type/Catalog/Pages 2 0 R>>");
        // Placeholder for object 2. It is replaced once every page object number is known.
        objects.add("");
        objects.add("<</Type/Font/Subtype/Type1/BaseFont/Helvetica/Encoding/WinAnsiEncoding>>");
        StringBuilder kids = new StringBuilder();
        for (ArrayList<View> views : pages) {
            StringBuilder content = new StringBuilder();
            int top = 0;
            for (View view : views) {
                // Each view is measured at page width and laid out at its own origin, so child
                // positions are relative to it. top stacks the views down the page in list order.
                view.measure(View.MeasureSpec.makeMeasureSpec(595, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                writeTexts(view, 0, top, content);
                top += view.getMeasuredHeight();
            }
            objects.add("<</Length " + content.length() + ">>stream\n" + content + "endstream");
            // Object numbers are 1-based list positions. Right after the stream is added,
            // objects.size() is the stream's number; after the page is added, it is the page's
            // number. With two pages, the streams are 4 and 6 and the pages 5 and 7.
            objects.add("<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 3 0 R>>>>/Contents " + (objects.size()) + " 0 R>>");
            kids.append(objects.size()).append(" 0 R ");
        }
        objects.set(1, "<</Type/Pages/Kids[" + kids + "]/Count " + pages.size() + ">>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            // Each xref entry records the byte offset where its object starts. pdf.length() gives
            // that offset because ISO-8859-1 writes one byte per char.
            xref.append(String.format(java.util.Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size ").append(objects.size() + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            return e.toString();
        }
        return null;
    }

    /** Adds a text operator for each visible text under view, whose top left is at (left, top). */
    private static void writeTexts(View view, int left, int top, StringBuilder content) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        left += view.getLeft();
        top += view.getTop();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            float size = ((TextView) view).getTextSize();
            // PDF y grows upward from the page bottom, so the baseline is 842 minus the view's top
            // minus the text size. For example, top 100 with 12 px text gives y 730.0.
            content.append(String.format(java.util.Locale.US, "BT /F1 %.1f Tf %d %.1f Td (", size, left, 842 - top - size));
            for (char c : ((TextView) view).getText().toString().toCharArray()) {
                // WinAnsi: the euro sign is 0x80; other characters past Latin-1 show as '?'.
                c = c == '\u20ac' ? '\u0080' : c > 255 || c == '\n' ? (c == '\n' ? ' ' : '?') : c;
                // Parentheses and backslash are escaped for the PDF string, and codes above 126
                // are written in octal: the euro (0x80) becomes \200 and é becomes \351.
                content.append(c == '(' || c == ')' || c == '\\' ? "\\" + c : c > 126 ? String.format("\\%03o", (int) c) : String.valueOf(c));
            }
            content.append(") Tj ET\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), left, top, content);
            }
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null) {
            listener.onSuccess(fileName, directory);
        } else {
            listener.onError(error);
        }
    }
}
