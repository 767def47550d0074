package android.print;

public interface HTMLTOPDFListener {


    void onConversionFinished(String pdfPath);

    /**
     * Failure passes no cause, so listeners cannot tell why conversion failed.
     */
    void onConversionFailed();
}
