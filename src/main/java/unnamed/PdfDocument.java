package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

/**
 * The sections of a PDF report, laid out on A4 pages (595 x 842 points) from top to bottom: a
 * section that does not fit on the current page starts a new one. PdfWriteTask draws the pages.
 */
public final class PdfDocument {
    public final Context context;
    public final Activity activity;
    public final LayoutInflater inflater;
    public final String title;
    public final int pageWidth = 595;
    public final int pageHeight = 842;
    /** Height left on the current page; 0 before the first page. */
    public int remainingHeight;
    public final ArrayList<ArrayList<View>> pages = new ArrayList<>();

    public PdfDocument(Context context, Activity activity, LayoutInflater inflater, String title) {
        this.context = context;
        this.activity = activity;
        this.inflater = inflater;
        this.title = title;
    }

    private int measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /** Adds a section below the previous one, on a new page when it does not fit; null is no section. */
    public final void addView(View view) {
        if (view == null) {
            return;
        }
        int height = measure(view);
        if (pages.isEmpty() || (height > remainingHeight && !pages.get(pages.size() - 1).isEmpty())) {
            pages.add(new ArrayList<>());
            remainingHeight = pageHeight;
        }
        pages.get(pages.size() - 1).add(view);
        remainingHeight -= height;
    }

    /** Adds a view that fills a page of its own. */
    public final void addPage(View page) {
        ArrayList<View> views = new ArrayList<>();
        views.add(page);
        pages.add(views);
        remainingHeight = 0;
    }

    /** Ends the current page: the next section starts a new one. */
    public final void finishPage() {
        remainingHeight = 0;
    }
}
