package com.velnotro.crystalpos.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velnotro.crystalpos.R;

/**
 * Shows a simple message dialog with an OK button that closes it.
 */
public class AlertDialogManager {

    /**
     * status tells success (true) from failure (false) by the dialog's icon.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
