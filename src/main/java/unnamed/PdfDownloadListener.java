/*
 * Writes the PDF that the report WebView offers for download into the app's PDF folder as pdfName,
 * working on the shared executor. A toast on the main thread then shows the saved name or an
 * error. Inline data: URLs are Base64-decoded in place; any other URL is fetched and copied in 8
 * KB chunks.
 */
package unnamed;

import android.util.Base64;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the PDF that the report page hands over (a data: URL or a link) into the PDF folder
 * under the report's file name.
 */
public final class PdfDownloadListener implements DownloadListener {

    public final Fragment_Tools.WebViewFragment fragment;
    public final String pdfName;

    public PdfDownloadListener(Fragment_Tools.WebViewFragment fragment, String pdfName) {
        this.fragment = fragment;
        this.pdfName = pdfName;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        android.content.Context context = fragment.activity.getApplicationContext();
        File folder = new File(AppUtils.getPdfFolderPath(fragment.activity));
        com.valrotor.easybudget.AppContext.executor.execute(() -> {
            boolean saved;
            // The mkdirs result is not checked. A folder that cannot be made shows up as the
            // FileOutputStream exception and the error toast.
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(folder, pdfName))) {
                if (url.startsWith("data:")) {
                    // Everything after the first comma is treated as Base64, so a header such as
                    // data:application/pdf;base64, is skipped.
                    out.write(Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT));
                } else {
                    try (InputStream in = new URL(url).openStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0)
                            out.write(buffer, 0, n);
                    }
                }
                saved = true;
            } catch (Exception e) {
                saved = false;
            }
            // saved is assigned in both try and catch, so it is not effectively final; this copy
            // lets the lambda capture it.
            boolean ok = saved;
            // The toast is posted to the main looper because this code runs on an executor thread.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> Toast.makeText(context,
                    ok ? context.getString(R.string.file_saved) + ": " + pdfName : context.getString(R.string.error), Toast.LENGTH_LONG).show());
        });
    }
}
