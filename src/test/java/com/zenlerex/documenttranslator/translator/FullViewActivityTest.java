/*
 * Robolectric tests of FullViewActivity, each opening it on an empty HTML page in the
 * Documenttranslator folder with "report.docx" as its file name. They check four things. The page
 * loads from a file URL and the progress view hides once the "ok" JavaScript bridge reports 100.
 * Opening the activity updates the daycount and purchased counts. Back removes the work folder and
 * returns to TranslateActivity. Saving is refused until the "HTMLOUT" bridge delivers markup, then
 * writes report.pdf to Downloads and brings up the rate dialog.
 */
package com.zenlerex.documenttranslator.translator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.zenlerex.documenttranslator.ui.TranslateActivity;
import com.zenlerex.documenttranslator.utility.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class FullViewActivityTest {
    private final File page = new File(Environment.getExternalStorageDirectory(), "Documenttranslator/report.html");
    private final File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf");

    private FullViewActivity open() throws Exception {
        page.getParentFile().mkdirs();
        // The page can stay empty, since the tests only need a real file path to load.
        page.createNewFile();
        Intent intent = new Intent(getApplication(), FullViewActivity.class)
                .putExtra("filelink", page.getAbsolutePath()).putExtra("filename", "report.docx");
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(FullViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageAndHidesTheProgressWhenLoaded() throws Exception {
        FullViewActivity activity = open();
        assertEquals("file:///" + page.getAbsolutePath(), shadowOf(activity.mWebView).getLastLoadedUrl());
        Object ok = shadowOf(activity.mWebView).getJavascriptInterface("ok");
        // The bridge method is invoked by reflection on a background thread, as WebView calls
        // JavaScript interfaces off the main thread. Idling the main looper then runs whatever the
        // activity posted back.
        Executors.newSingleThreadExecutor().submit(() -> ok.getClass().getMethod("showProgress", int.class).invoke(ok, 100)).get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.ll_progress.getVisibility());
    }

    @Test
    public void laterOpensUseUpOneTranslationFromTheSmallestPack() throws Exception {
        GlobalClass app = (GlobalClass) getApplication();
        // commit writes the seeded counts synchronously, so the activity sees them when it opens.
        app.editor.putInt("3filetranslation", 2).putInt("5filetranslation", 5).commit();
        open();
        SharedPreferences daycount = app.getSharedPreferences("daycount", 0);
        // After one open, daycount holds 2 under today's date in dd-MMM-yyyy form, and the 3-file
        // count is still 2.
        assertEquals(2, daycount.getInt("count", 0));
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), daycount.getString("date", ""));
        assertEquals(2, app.purchasedPreference.getInt("3filetranslation", 0));
        open();
        // The second open takes one from "3filetranslation" (2 to 1) and leaves "5filetranslation"
        // at 5.
        assertEquals(1, app.purchasedPreference.getInt("3filetranslation", 0));
        assertEquals(5, app.purchasedPreference.getInt("5filetranslation", 0));
    }

    @Test
    public void backDeletesTheWorkFolderAndReturnsToTheStart() throws Exception {
        FullViewActivity activity = open();
        activity.onBackPressed();
        // The whole Documenttranslator folder must be gone, not only the page in it.
        assertFalse(page.getParentFile().exists());
        assertEquals(TranslateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesAsPdfOnceTheHtmlIsIn() throws Exception {
        FullViewActivity activity = open();
        activity.iv_save.performClick();
        // Saving before HTMLOUT has delivered any markup only shows this toast.
        assertEquals("Let the file translate first", ShadowToast.getTextOfLatestToast());
        Object htmlOut = shadowOf(activity.mWebView).getJavascriptInterface("HTMLOUT");
        ((FullViewActivity.MyJavaScriptInterface) htmlOut).showHTML("<html><body>Hello world</body></html>");
        activity.iv_save.performClick();
        // Advancing the main looper by a second lets posted and delayed work on the save path run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // ShadowRenderingWebView writes a real PDF, so the file must begin with the %PDF header.
        assertTrue(Files.readString(pdf.toPath()).startsWith("%PDF"));
        assertEquals("Yo Finally Translation Completed. :)", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) activity.rateDialog.getDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.rateDialog.isAdded());

        pdf.delete();
        // A directory at the PDF's path makes opening the file fail, which drives the failure
        // path: the progress dialog must be closed and no success toast may appear.
        pdf.mkdirs();
        activity.iv_save.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals("Yo Finally Translation Completed. :)", ShadowToast.getTextOfLatestToast());
    }
}
