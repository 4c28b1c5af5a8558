/*
 * Entry screen of the sample receive flow. A logged-in user with camera permission is sent
 * straight to ScannerActivity each time this view is created, and again on each Scan tap. Without
 * permission it shows a prompt and asks for the camera. The result callback only updates the
 * prompt and shows toasts, so after granting, the user taps Scan to open the scanner.
 */
package com.draridex.msklop.labMaster;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.draridex.msklop.R;
import com.draridex.msklop.common.LoginActivity;
import com.draridex.msklop.database.SharedPrefManager;

public class LabSampleReceiveFragment extends Fragment {

    TextView txtAlert;
    Button btnScan;
    /**
     * Request code that ties the requestPermissions calls to the switch in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA =  1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lab_sample_receive, container, false);
        txtAlert = view.findViewById(R.id.txtAlert);
        // Without a logged-in user only the login screen opens, not the scanner.
        if(!SharedPrefManager.getInstance(getContext()).isLoggedIn()){
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            return view;
        }
        btnScan = view.findViewById(R.id.btnScan);
        // Runs on every creation, so returning here from the details screen, as its buttons do,
        // opens the scanner again at once.
        boolean result = checkPermission();
        if (result) {
            txtAlert.setText("");
            startActivity(new Intent(getContext(), ScannerActivity.class));
        } else {
            txtAlert.setText("Please allow the permission to scan");
            requestPermission();
        }
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean result = checkPermission();
                if (result) {
                    startActivity(new Intent(getContext(), ScannerActivity.class));
                } else {
                    requestPermission();
                }
            }
        });
        return view;
    }

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }
    private void requestPermission() {
        // The fragment's own request, so its result comes to onRequestPermissionsResult below.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Empty results come from an interrupted request, and nothing is shown then.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        txtAlert.setText("");
                        Toast.makeText(getContext(), "Permission Granted, Now you can access camera", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Permission Denied, You cannot access and camera", Toast.LENGTH_LONG).show();
                        // After a plain denial this is true and a dialog offers to ask again. When
                        // it is false, as after the user has chosen not to be asked again, no
                        // dialog appears and the alert text stays.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            showMessageOKCancel("You need to allow  the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA},
                                                    REQUEST_CAMERA);
                                        }
                                    });
                        }
                    }
                }
                break;
        }

    }
    /**
     * Cancel has no listener, so it only closes the dialog and the camera stays denied.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


}
