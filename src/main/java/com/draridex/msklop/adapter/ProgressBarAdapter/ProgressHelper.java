/*
 * Shows one blocking progress dialog for the whole app, with a spinning indicator beside a
 * message, and lets callers check it and close it. The three methods share one static field:
 * showDialog builds the dialog only when the field is empty, dismissDialog closes the dialog and
 * clears the field, and isDialogVisible reports on it. A new message can only appear after
 * dismissDialog has run.
 */
package com.draridex.msklop.adapter.ProgressBarAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressHelper {

     /**
      * Null means nothing has been built since the last dismissDialog; a non-null value stops
      * showDialog from building another.
      */
     private static AlertDialog dialog;

    public static void showDialog(Context context, String message) {

        // If a dialog already exists, the call does nothing, so the new message is dropped and the
        // old text stays on screen.
        if (dialog == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // These padding values are pixels: 30 above the row and 30 below it.
            ll.setPadding(0, 30, 0, 30);
            ll.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llParam.gravity = Gravity.CENTER;
            ll.setLayoutParams(llParam);

            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.setPadding(0, 0, 0, 0);
            progressBar.setLayoutParams(llParam);

            llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llParam.gravity = Gravity.CENTER;
            TextView tvText = new TextView(context);
            tvText.setText(message);
            tvText.setTextColor(Color.parseColor("#000000"));
            tvText.setTextSize(20);
            tvText.setLayoutParams(llParam);

            ll.addView(progressBar);
            ll.addView(tvText);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The dialog can't be cancelled, so the back key and outside touches leave it open;
            // only dismissDialog closes it.
            builder.setCancelable(false);
            builder.setView(ll);

            dialog = builder.create();
            dialog.show();
            if (dialog.getWindow() != null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Copying the current attributes keeps all other window settings and changes only
                // the width and height, shrinking them to fit the row.
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);
            }

        }

    }

    public static boolean isDialogVisible() {
        if (dialog != null) {
            // A dialog hidden some other way stays in the field, so this returns false while
            // showDialog still refuses to build a new one.
            return dialog.isShowing();
        } else {
            return false;
        }

    }

    public static void dismissDialog() {

        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field lets the next showDialog call build a fresh dialog.
            dialog=null;
        }
    }

}
