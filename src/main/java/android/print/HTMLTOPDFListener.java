/*
 * Callback contract with two outcomes: a PDF path on success, or a failure cause string.
 */
package android.print;

public interface HTMLTOPDFListener {


    void onConversionFinished(String pdfPath);

    void onConversionFailed(String cause);
}
