/*
 * Opens the private "purchased" preferences at app startup and exposes them, with one shared
 * editor, as public fields; the tests seed counts through that editor.
 */
package com.zenlerex.documenttranslator.utility;

import android.app.Application;
import android.content.SharedPreferences;

public class GlobalClass extends Application {
    public SharedPreferences purchasedPreference;
    public SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        purchasedPreference = getSharedPreferences("purchased", MODE_PRIVATE);
        editor = purchasedPreference.edit();
    }
}
