/*
 * Lets the user pick any document, uploads it to the translation service and opens the result in
 * FullViewActivity. The chooser button starts a content picker. onActivityResult resolves a
 * display name and hands the URI to translate on a new thread, because that method does blocking
 * network and file I/O. translate posts a multipart upload, passes the response text and an .html
 * target file under external storage to FileDownloader, then returns to the UI thread to launch
 * the viewer and finish. Any IOException on the way becomes a toast instead.
 */
package com.zenlerex.documenttranslator.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlerex.documenttranslator.R;
import com.zenlerex.documenttranslator.translator.FileDownloader;
import com.zenlerex.documenttranslator.translator.FileUploadService;
import com.zenlerex.documenttranslator.translator.FullViewActivity;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TranslateActivity extends AppCompatActivity {
    FileUploadService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        // The scalars converter lets the service return the response body as a plain String.
        service = new Retrofit.Builder().baseUrl(getString(R.string.base_url))
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(FileUploadService.class);
        findViewById(R.id.btn_choose_document).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick brings no data, so nothing happens.
        if (data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // The name is copied to an effectively final local so the lambda can capture it.
        String fileName = name;
        new Thread(() -> translate(uri, fileName)).start();
    }

    private void translate(Uri uri, String fileName) {
        try {
            // The whole document is read into memory before it is uploaded.
            byte[] document = Okio.buffer(Okio.source(getContentResolver().openInputStream(uri))).readByteArray();
            Response<String> response = service.uploadFile(MultipartBody.Part.createFormData("file", fileName,
                    RequestBody.create(MediaType.parse("application/octet-stream"), document))).execute();
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + response.message());
            }
            // The name loses its last extension and gains .html, e.g. letter.txt becomes
            // Documenttranslator/letter.html.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Documenttranslator/",
                    fileName.substring(0, fileName.lastIndexOf(".")) + ".html");
            file.getParentFile().mkdirs();
            // This still runs on the worker thread, so the blocking download stays off the UI
            // thread.
            FileDownloader.downloadFile(response.body(), file);
            // Starting the viewer and finishing must happen on the UI thread.
            runOnUiThread(() -> {
                startActivity(new Intent(this, FullViewActivity.class)
                        .putExtra("filelink", file.getAbsolutePath()).putExtra("filename", fileName));
                finish();
            });
        } catch (IOException e) {
            runOnUiThread(() -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show());
        }
    }
}
