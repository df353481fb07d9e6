/*
 * Shows the rate-the-app prompt and reports the pressed button through IDialogConfirm.
 */
package com.renrerix.app.utilities;

import android.app.Activity;
import android.app.AlertDialog;

import com.renrerix.app.R;

public class DialogUtil {

    public interface IDialogConfirm {
        void onClickOk();

        void onClickCancel();
    }

    /**
     * Either button closes the dialog after its callback runs; leaving by back or by an outside
     * touch calls neither callback.
     */
    public static void showAlertDialogRateApp(Activity activity, final IDialogConfirm dialogConfirm) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_ok, (dialog, which) -> dialogConfirm.onClickOk())
                .setNegativeButton(R.string.rate_app_cancel, (dialog, which) -> dialogConfirm.onClickCancel())
                .show();
    }
}
