package com.draridex.msklop.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.draridex.msklop.database.SharedPrefManager;

/**
 * The drawer's Logout item and the lab screens' "session expired" paths: logs the user out as
 * CompanyActivity's Back does and opens the login screen.
 */
public class LogoutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final android.content.Context context = getContext().getApplicationContext();
        SharedPrefManager prefs = SharedPrefManager.getInstance(context);

        // The company choice and any held label are cleared, so the next login starts again at
        // company selection.
        prefs.setAccessBGName(null);
        prefs.setAccessBG(null);
        prefs.setAccessOffice(null);
        prefs.setAccessOfficeName(null);
        prefs.setALLBG(null);
        prefs.setALLOffice(null);
        prefs.setHoldLabel(null);

        // the logout request reads the user name, so it is sent before the session is cleared;
        // the session-expired paths may come here without one
        if (prefs.getUserName() != null) {
            CompanyActivity.userLogOut(context);
        }

        prefs.logout();
        getActivity().finish();
        startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // No view is returned. The fragment exists only for the logout steps above.
        return null;
    }
}
