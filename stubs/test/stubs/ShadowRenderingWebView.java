// Stand-in for the WebView renderer: page loads finish, and printing writes a one-page PDF of the text.
package stubs;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.*;
import android.text.Html;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(WebView.class)
public class ShadowRenderingWebView extends ShadowWebView {
    private String html;

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        html = data;
        // Page-load callbacks run at once, inside this call, whereas a real WebView loads
        // asynchronously and calls onPageFinished later.
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes old, PrintAttributes attributes, CancellationSignal signal,
                                 LayoutResultCallback callback, Bundle extras) {
                // Layout finishes immediately, ignoring the attributes and the cancellation
                // signal, unlike a real WebView adapter, which paginates for the requested media
                // size.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
                                WriteResultCallback callback) {
                String text = Html.fromHtml(html, 0).toString().replaceAll("\\s+", " ").replaceAll("[()\\\\]", "\\\\$0");
                String content = "BT /F1 12 Tf 40 800 Td (" + text + ") Tj ET";
                String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                        "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 5 0 R>>>>/Contents 4 0 R>>",
                        "<</Length " + content.length() + ">>stream\n" + content + "\nendstream",
                        "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
                StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
                StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
                for (int i = 0; i < objects.length; i++) {
                    xref.append(String.format("%010d 00000 n \n", pdf.length()));
                    pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
                }
                String trailer = "trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n" + pdf.length() + "\n%%EOF\n";
                try {
                    new FileOutputStream(destination.getFileDescriptor()).write((pdf + xref.toString() + trailer).getBytes("ISO-8859-1"));
                    callback.onWriteFinished(pages);
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        };
    }
}
