/*
 * Shows a translated document, a local file path passed in the intent, in a WebView and lets the
 * user save it as a PDF. Each time it is created it updates a counter in the "daycount"
 * preferences and, once that counter is at least 2, takes one credit from the purchased packs.
 * After each page load, the page's HTML comes back into txt_converted_html through the "HTMLOUT"
 * JavaScript bridge. The save button needs that string to be non-empty. It clears the
 * Documenttranslator folder, captures the HTML again and, one second later, hands it to HTML2PDF,
 * whose callbacks on this activity close the progress dialog.
 */
package com.zenlerex.documenttranslator.translator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.HTML2PDF;
import android.print.HTMLTOPDFListener;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlerex.documenttranslator.R;
import com.zenlerex.documenttranslator.ui.TranslateActivity;
import com.zenlerex.documenttranslator.utility.Dialog_Interface;
import com.zenlerex.documenttranslator.utility.GlobalClass;
import com.zenlerex.documenttranslator.utility.RateDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;

public class FullViewActivity extends AppCompatActivity implements HTMLTOPDFListener {
    WebView mWebView;
    String txtFileLink = "";
    TextView tv_text_to_display;
    ImageView iv_save;
    /**
     * Latest HTML reported by the bridge. It stays empty until the first page finishes loading,
     * and saving is refused while it is empty.
     */
    String txt_converted_html = "";
    /**
     * Replaced on every save click, so the dismiss calls in the conversion callbacks close the
     * dialog from the most recent click.
     */
    ProgressDialogNew progressDialogNew;
    RateDialog rateDialog;
    Call<UploadFileResonse> call;
    Call<String> call4;
    ProgressRequestBody.UploadCallbacks callbacks;
    FileUploadService service;
    String fileName = "";
    LinearLayout ll_progress;
    String txt_file_name = "abc";
    String new2 = "";
    String new1 = "";
    String txt_file_link = "";
    String deletefilelink;
    /**
     * Last percentage reported by the page through the "ok" bridge.
     */
    int progress = 0;
    /**
     * Captured once by the pre-draw listener and used to scroll after the page loads. It stays 0
     * if no layout pass has happened yet.
     */
    int webViewHeight = 0;

    public SharedPreferences sharedPreferences;
    GlobalClass globalClass;

    /**
     * Deletes children depth-first and stops with false at the first child that cannot be deleted,
     * then deletes the directory itself. A path that does not exist is not a directory, so the
     * result is whatever delete returns for it.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view);
        sharedPreferences = getSharedPreferences("daycount", Context.MODE_PRIVATE);
        globalClass = (GlobalClass) FullViewActivity.this.getApplicationContext();
        // A stored count below 2 goes to the else branch, which takes no credit. Later opens take
        // one credit. For example, with 1filetranslation=0 and 3filetranslation=2, only
        // 3filetranslation is changed, to 1. If every pack is 0, nothing is written.
        if (sharedPreferences.getInt("count",0)>=2) {
            // use up one purchased file translation, smallest pack first
            if (globalClass.purchasedPreference.getInt("1filetranslation", 0) > 0) {
                globalClass.editor.putInt("1filetranslation", globalClass.purchasedPreference.getInt("1filetranslation", 0) - 1);
                globalClass.editor.commit();
            } else if (globalClass.purchasedPreference.getInt("3filetranslation", 0) > 0) {
                globalClass.editor.putInt("3filetranslation", globalClass.purchasedPreference.getInt("3filetranslation", 0) - 1);
                globalClass.editor.commit();
            } else if (globalClass.purchasedPreference.getInt("5filetranslation", 0) > 0) {
                globalClass.editor.putInt("5filetranslation", globalClass.purchasedPreference.getInt("5filetranslation", 0) - 1);
                globalClass.editor.commit();
            } else if (globalClass.purchasedPreference.getInt("10filetranslation", 0) > 0) {
                globalClass.editor.putInt("10filetranslation", globalClass.purchasedPreference.getInt("10filetranslation", 0) - 1);
                globalClass.editor.commit();
            }

        } else {
            // Marks the first open by setting the count to 2 and recording today's date as
            // dd-MMM-yyyy. commit writes synchronously.
            sharedPreferences.edit().putInt("count", 2).commit();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String date = dateFormat.format(cal.getTime());
            sharedPreferences.edit().putString("date", date).commit();
        }
        Intent intent = getIntent();

        txtFileLink = intent.getStringExtra("filelink");
        fileName = intent.getStringExtra("filename");
        // The filename extra must contain a dot, because everything from the last dot onward is
        // cut off. For example, "report.docx" becomes "report".
        String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
        Log.e("name", fileNameWithoutExtension);


        tv_text_to_display = findViewById(R.id.tv_text_to_display);
        ll_progress=findViewById(R.id.ll_progress);
        // Whatever button is clicked, the rate dialog only dismisses itself.
        rateDialog = new RateDialog(new Dialog_Interface() {
            @Override
            public void dialogclick(int dialogtype) {
                rateDialog.dismiss();

            }
        });
        rateDialog.setCancelable(false);

        progressDialogNew = new ProgressDialogNew("Translating please wait...", new Dialog_Interface() {
            @Override
            public void dialogclick(int dialogtype) {

            }
        });
        progressDialogNew.setCancelable(false);
        mWebView = findViewById(R.id.webview);
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Page scripts call ok.showProgress(percent). JavascriptInterface methods run on a WebView
        // background thread, so hiding the progress bar at 100 has to be posted to the UI thread.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showProgress(int percent) {
                progress = percent;
                if (percent == 100) {
                    runOnUiThread(() -> ll_progress.setVisibility(View.GONE));
                }
                Log.e("progress", percent + " percent");
            }
        }, "ok");
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(this), "HTMLOUT");
        mWebView.loadUrl("file:///" + txtFileLink);

        // Returning false cancels each frame until a nonzero height is measured. The listener then
        // removes itself so normal drawing resumes.
        mWebView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int h = mWebView.getMeasuredHeight();
                        if (h != 0) {
                            webViewHeight = h;
                            mWebView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return false;
                    }
                });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps link clicks from moving the WebView away from
                // the loaded document.
                return (true); // indicating that we have dealt with the
                // event and it should not be
                // executed further
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Sends the whole html element, wrapped again in an html tag, to HTMLOUT.showHTML,
                // which fills txt_converted_html. It then scrolls down by the measured view
                // height.
                view.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                view.scrollTo(0, webViewHeight);
            }
        });
        iv_save = findViewById(R.id.iv_save);
        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!txt_converted_html.equalsIgnoreCase("")) {
                    progressDialogNew = new ProgressDialogNew("Downloading File Please wait...", new Dialog_Interface() {
                        @Override
                        public void dialogclick(int dialogtype) {

                        }
                    });
                    progressDialogNew.setCancelable(false);
                    progressDialogNew.show(getSupportFragmentManager(), "");

                    // Captures the page again so that changes made by scripts since loading are
                    // included. The result arrives asynchronously, which is why the conversion
                    // below waits one second before reading txt_converted_html.
                    mWebView.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    // Folder directly under the external storage root. It is deleted before each
                    // conversion and again when leaving with the back button.
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Documenttranslator/");

                    deleteDir(file);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            HTML2PDF html2PDF = new HTML2PDF(FullViewActivity.this);
                            //1st: name of file, second: folder name, third: html content
                            html2PDF.fromHTMLDocument(fileName.substring(0, fileName.lastIndexOf(".")), "", txt_converted_html);

                            // The listener is attached after the conversion starts. Its callbacks
                            // close the dialog shown above.
                            html2PDF.setHTML2PDFListener(FullViewActivity.this);

                        }
                    }, 1000);


                } else {
                    Toast.makeText(getBaseContext(), "Let the file translate first", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onConversionFinished(String s) {
        // On success, closes the progress dialog and shows the rate dialog.
        progressDialogNew.dismiss();
        rateDialog.show(getSupportFragmentManager(), "");
        Toast.makeText(getBaseContext(), "Yo Finally Translation Completed. :)", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConversionFailed(String cause) {
        // On failure, shows the reported cause.
        progressDialogNew.dismiss();
        Toast.makeText(getBaseContext(), cause, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Going back removes the same folder, opens TranslateActivity and finishes this activity,
        // so it is not left in the back stack.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Documenttranslator/");

        deleteDir(file);
        startActivity(new Intent(this, TranslateActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Object exposed to page scripts as HTMLOUT. Only showHTML is callable from JavaScript.
     */
    class MyJavaScriptInterface {

        private Context ctx;
        int count = 1;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showHTML(String html) {
            // Called on a WebView background thread. It overwrites the activity field that the
            // save button checks and the delayed conversion reads.
            txt_converted_html = html;
        }


    }
}
