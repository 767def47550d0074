/*
 * Builds a dialog whose only content is a "Rate us" button. A click calls dialogclick(0) on the
 * interface given at construction and does not dismiss the dialog itself, so any follow-up,
 * including dismissal, is up to the caller.
 */
package com.zenlerex.documenttranslator.utility;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

public class RateDialog extends DialogFragment {
    private final Dialog_Interface dialog_interface;

    public RateDialog(Dialog_Interface dialog_interface) {
        this.dialog_interface = dialog_interface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Button button = new Button(getActivity());
        button.setText("Rate us");
        button.setOnClickListener(v -> dialog_interface.dialogclick(0));
        Dialog dialog = new Dialog(getActivity());
        dialog.setTitle("Please rate the app");
        dialog.setContentView(button);
        return dialog;
    }
}
