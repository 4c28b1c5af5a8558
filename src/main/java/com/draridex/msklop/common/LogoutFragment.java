package com.draridex.msklop.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.RequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer's Logout item and the lab screens' "session expired" paths: logs the user out as
 * CompanyActivity's Back does and opens the login screen.
 */
public class LogoutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final android.content.Context context = getContext().getApplicationContext();
        SharedPrefManager prefs = SharedPrefManager.getInstance(context);

        prefs.setAccessBGName(null);
        prefs.setAccessBG(null);
        prefs.setAccessOffice(null);
        prefs.setAccessOfficeName(null);
        prefs.setALLBG(null);
        prefs.setALLOffice(null);
        prefs.setHoldLabel(null);

        // the logout request reads the user name, so it is sent before the session is cleared
        String userName = prefs.getUserName();
        if (userName != null) {
            String getUrlData = prefs.getIpConfig() + "LopService/rest/lop/logout?user=" + Uri.encode(userName.trim()) + "&module=lab";
            StringRequest stringRequest = new StringRequest(getUrlData, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        Toast.makeText(context, new JSONObject(s).getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
        }

        prefs.logout();
        getActivity().finish();
        startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return null;
    }
}
