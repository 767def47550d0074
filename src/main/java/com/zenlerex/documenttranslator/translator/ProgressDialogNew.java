/*
 * Shows a platform ProgressDialog with the message given at construction, hosted in a
 * DialogFragment so the fragment manager shows and dismisses it.
 */
package com.zenlerex.documenttranslator.translator;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zenlerex.documenttranslator.utility.Dialog_Interface;

public class ProgressDialogNew extends DialogFragment {
    private final String message;

    public ProgressDialogNew(String message, Dialog_Interface dialog_interface) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        return dialog;
    }
}
