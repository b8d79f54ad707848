package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Draws the pages of a PDF report into a PDF file in the app's "Reports" folder and tells the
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
        this.fileName = fileName;
        this.pages = pages;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "Reports");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "folder";
        }
        directory = dir.getAbsolutePath();
        android.graphics.pdf.PdfDocument document = new android.graphics.pdf.PdfDocument();
        try {
            int number = 1;
            for (ArrayList<View> views : pages) {
                int width = 595;
                int height = 842;
                android.graphics.pdf.PdfDocument.Page page = document.startPage(
                        new android.graphics.pdf.PdfDocument.PageInfo.Builder(width, height, number++).create());
                Canvas canvas = page.getCanvas();
                canvas.drawColor(Color.WHITE);
                int top = 0;
                for (View view : views) {
                    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    canvas.save();
                    canvas.translate(0, top);
                    view.draw(canvas);
                    canvas.restore();
                    top += view.getMeasuredHeight();
                }
                document.finishPage(page);
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
                document.writeTo(out);
            }
        } catch (IOException | RuntimeException e) {
            return e.toString();
        } finally {
            document.close();
        }
        return null;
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
