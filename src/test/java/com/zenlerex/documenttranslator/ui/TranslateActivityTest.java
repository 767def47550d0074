/*
 * End-to-end Robolectric test of TranslateActivity. pick writes a small text file, clicks the
 * chooser button and returns that file as the picker result. It then polls up to 200 times at 50
 * ms, about ten seconds, idling the main looper each time, because translate runs on its own
 * thread. With no server running, only an error toast appears. With UploadServer on port 8080,
 * FullViewActivity starts with the original name, and Documenttranslator/letter.html holds the
 * same text.
 */
package com.zenlerex.documenttranslator.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.zenlerex.documenttranslator.R;
import com.zenlerex.documenttranslator.translator.FullViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
    private static final String TEXT = "Dear reader,\nline two.\n";

    private TranslateActivity pick(BooleanSupplier done) throws Exception {
        File document = new File(Environment.getExternalStorageDirectory(), "letter.txt");
        Files.writeString(document.toPath(), TEXT);
        TranslateActivity activity = Robolectric.setupActivity(TranslateActivity.class);
        activity.findViewById(R.id.btn_choose_document).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void aPickedDocumentIsUploadedFetchedAndShown() throws Exception {
        // No server is listening on this first pick, so the done condition is the error toast.
        TranslateActivity activity = pick(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        HttpServer server = UploadServer.start(8080);
        try {
            // peek waits for a queued activity start without consuming it, leaving it for
            // getNextStartedActivity below.
            activity = pick(() -> shadowOf(getApplication()).peekNextStartedActivity() != null);
            Intent shown = shadowOf(activity).getNextStartedActivity();
            assertEquals(FullViewActivity.class.getName(), shown.getComponent().getClassName());
            assertEquals("letter.txt", shown.getStringExtra("filename"));
            File page = new File(Environment.getExternalStorageDirectory(), "Documenttranslator/letter.html");
            assertEquals(page.getPath(), shown.getStringExtra("filelink"));
            // The server sends the upload back unchanged, so the saved page must equal TEXT byte
            // for byte.
            assertEquals(TEXT, Files.readString(page.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
