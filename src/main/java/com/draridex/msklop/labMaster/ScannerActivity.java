/*
 * Opens a camera barcode view for a single decode. The first result that has text is saved as the
 * held label, the drawer is brought back to the front, and this screen finishes. The camera
 * preview follows the activity's resume and pause.
 */
package com.draridex.msklop.labMaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draridex.msklop.R;
import com.draridex.msklop.common.DrawerActivity;
import com.draridex.msklop.database.SharedPrefManager;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * Scans a sample's label with the camera, holds the label (SharedPrefManager.setHoldLabel) and brings
 * the drawer back, whose home screen hands over to LabSampleReceiveDtlsByLabelFragment.
 */
public class ScannerActivity extends Activity {

    DecoratedBarcodeView barcodeView;

    final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A result without text leaves the held label unchanged and this screen open.
            if (result.getText() == null) {
                return;
            }
            SharedPrefManager.getInstance(getApplicationContext()).setHoldLabel(result.getText());
            finish();
            // CLEAR_TOP reuses a DrawerActivity already in the task and closes what sits above it,
            // instead of stacking a new one.
            startActivity(new Intent(getApplicationContext(), DrawerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcodeView);
        // decodeSingle delivers one result to the callback and then stops decoding.
        barcodeView.decodeSingle(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the view releases the camera while the screen is hidden; onResume opens it
        // again.
        barcodeView.pause();
    }
}
