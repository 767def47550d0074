/*
 * Converts an HTML string into an A4 PDF under the public Downloads directory and reports the
 * outcome through the listener. fromHTMLDocument loads the markup into a new WebView. Only when
 * that page finishes loading does print take the WebView's print adapter, lay the document out at
 * 600 dpi with no margins, and write every page to the target file. Every success and failure path
 * calls the listener, so it must be set before a conversion starts.
 */
package android.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;

public class HTML2PDF {
    private final Context context;
    private HTMLTOPDFListener listener;
    private WebView webView;

    public HTML2PDF(Context context) {
        this.context = context;
    }

    public void setHTML2PDFListener(HTMLTOPDFListener listener) {
        this.listener = listener;
    }

    public void fromHTMLDocument(final String name, String folder, String html) {
        // The name gets a .pdf suffix inside the given subfolder, e.g. name "report" and folder
        // "out" give Downloads/out/report.pdf.
        final File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder), name + ".pdf");
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The adapter is requested only here, so it is built from the finished page rather
                // than from a page still loading.
                print(view.createPrintDocumentAdapter(name), file);
            }
        });
        // With a null base URL the markup is loaded as data, and completion arrives through the
        // client set just above.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private void print(final PrintDocumentAdapter adapter, final File file) {
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        // Layout is driven directly with no previous attributes, so this code itself must chain
        // layout and then write.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                try {
                    // The folder may not exist yet, and mkdirs' result is ignored; a failure to
                    // create it surfaces as an IOException from open below.
                    file.getParentFile().mkdirs();
                    // The write-only descriptor has to stay open until the adapter reports the
                    // write finished, where it is closed.
                    final ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode("w"));
                    adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            try {
                                // Closing before notifying means the file is complete by the time
                                // the listener receives its path.
                                descriptor.close();
                                listener.onConversionFinished(file.getAbsolutePath());
                            } catch (IOException e) {
                                listener.onConversionFailed(e.getMessage());
                            }
                        }

                        @Override
                        public void onWriteFailed(CharSequence error) {
                            listener.onConversionFailed(String.valueOf(error));
                        }
                    });
                } catch (IOException e) {
                    listener.onConversionFailed(e.getMessage());
                }
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                listener.onConversionFailed(String.valueOf(error));
            }
        }, new Bundle());
    }
}
