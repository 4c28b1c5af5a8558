/*
 * Hosts the main navigation drawer after login and company selection, and wires the toolbar, the
 * drawer and the NavigationView to a NavController. The header shows the stored full name. A user
 * who is not logged in is sent back to LoginActivity before any network work starts. getMenuByUser
 * fetches the user's menu permissions and removes the drawer items the user may not open. For each
 * module it also stores an "edit|add|view|del" permission string in SharedPrefManager for other
 * screens to read. If the request or the parsing fails, every module item is removed, leaving only
 * home and logout.
 */
package com.draridex.msklop.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.draridex.msklop.R;
import com.draridex.msklop.database.DatabaseManager;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.GPSTracker;
import com.draridex.msklop.utils.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerActivity extends AppCompatActivity {


    DrawerLayout drawer;
    NavigationView navigationView;
    Toolbar toolbar;
    GPSTracker gps;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the location-permission
     * result.
     */
    private static final int READ_GPS_PERMISSIONS_REQUEST = 1;
    DatabaseManager mDatabase;
    private View navHeader;
    TextView headerNameTitle;
    private AppBarConfiguration mAppBarConfiguration;



    String getGSetIp = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        toolbar.setNavigationIcon(R.drawable.hamburger);
        toolbar.setTitle("");
        // The hamburger icon toggles the left drawer: it opens the drawer when closed and closes
        // it when open.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.openDrawer(Gravity.LEFT);
                } else {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home,R.id.nav_jobRegister,R.id.nav_jobRegisterDetails,R.id.nav_sampleReceving,R.id.nav_labSampleReceiveDetails,R.id.nav_labSampleAnlys,
                R.id.nav_labSampleAnlysApprv,R.id.nav_labSampleRetest,R.id.nav_labSampleJobStatus,R.id.nav_misSampleReport,R.id.nav_logout)
                .setOpenableLayout(drawer)
                .build();
        // The NavController from nav_host_fragment drives both the toolbar title and up button and
        // the drawer's item clicks, so selecting a menu item navigates to the matching
        // destination.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);


        // The header is the first header view of the NavigationView; its title shows the full name
        // only when a user name is stored.
        navHeader = navigationView.getHeaderView(0);
        headerNameTitle = (TextView) navHeader.findViewById(R.id.headerNameTitle);
        String userName = SharedPrefManager.getInstance(getApplication()).getUserName();

        if (userName != null){

            String fetchUserFullName = SharedPrefManager.getInstance(getApplication()).getFullName();
            headerNameTitle.setText(fetchUserFullName);
        }

        // if the user is not logged in, go back to the login screen
        boolean getLoggedStatus = SharedPrefManager.getInstance(this).isLoggedIn();
        if (!getLoggedStatus) {
            // The early return skips the menu request, so no permission call is made without a
            // logged-in user.
            finish();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            return;
        }

        getGSetIp = SharedPrefManager.getInstance(getApplicationContext()).getIpConfig();

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();


        // Removal happens asynchronously in the reply, so all menu items are visible until the
        // server answers.
        getMenuByUser(navigationView);



    }


    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // With the drawer set as the openable layout, at a top-level destination this opens the
        // drawer instead of navigating back; otherwise the default up handling applies.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }


    @Override
    public void onRequestPermissionsResult ( int requestCode, String [] permissions,int[] grantResults){

        if (requestCode == READ_GPS_PERMISSIONS_REQUEST) {
            // Counts as granted only when exactly one result comes back and it is granted.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Read GPS permission granted", Toast.LENGTH_SHORT)
                        .show();
            }

            else {
                // The platform returns true here when the user has denied the permission before
                // but may still be asked again; the two branches only differ in the toast shown.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                    Toast.makeText(this, "You will not able to Log in.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Read GPS permission denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        else {
            // Results for any other request code go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        // Back is passed to the default handling but false is returned; every other key (volume
        // and the rest) gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            super.onKeyDown(keyCode, event);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // loads the user's menu permissions and hides the menu items the user may not use
    private void getMenuByUser(NavigationView navHideView){

        com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper.showDialog(this, "Please wait...");
        try {

            String setURL = getGSetIp + "lop/lopUserAction.htm?action=getMenuPermByUser";

            final String userId = SharedPrefManager.getInstance(getApplicationContext()).getUserName();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, setURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper.dismissDialog();
                    try {

                        JSONArray arr = new JSONArray(s);
                        // Only the first element of the reply array is used; an empty array throws
                        // here and falls into the remove-all branch.
                        JSONObject jsonObject = arr.getJSONObject(0);

                        ArrayList<String> arr_obj = new ArrayList<>();
                        arr_obj.add("002002001");
                        arr_obj.add("002002002");
                        arr_obj.add("002002003");
                        arr_obj.add("002002004");
                        arr_obj.add("002002005");
                        arr_obj.add("002002006");
                        arr_obj.add("003001001");

                        // The "permission" value is read as text and parsed again as a JSON array
                        // of per-menu entries.
                        JSONArray array = new JSONArray(jsonObject.optString("permission"));

                        for (int i = 0; i < array.length(); i++) {

                            try {
                                JSONObject child = array.getJSONObject(i);
                                String menuId = child.optString("menuId");
                                // optInt yields 0 for a missing flag, so an entry without permVal
                                // is treated as no access and its items are removed.
                                int edit = child.optInt("edit");
                                int add = child.optInt("add");
                                int del = child.optInt("del");
                                int view = child.optInt("view");
                                int permVal = child.optInt("permVal");

                                // Menu ids absent from the reply remove nothing, so their drawer
                                // items stay visible.
                                if (menuId.equals("002002001")) {
                                    // The order is edit, add, view, del, with view before del. For
                                    // example, edit=1, add=0, view=1, del=0 stores "1|0|1|0".
                                    String pmermission = edit + "|" + add + "|" + view + "|" + del;
                                    SharedPrefManager.getInstance(getApplication()).setPermJobReg(pmermission);
                                    // permVal 0 removes both the register and details items. A
                                    // nonzero permVal with add 0 removes only the register item,
                                    // so the user can still open the details list.
                                    if (permVal == 0){
                                        navHideView.getMenu().removeItem(R.id.nav_jobRegister);
                                        navHideView.getMenu().removeItem(R.id.nav_jobRegisterDetails);
                                    } else {

                                        if (add == 0) {
                                            navHideView.getMenu().removeItem(R.id.nav_jobRegister);
                                        }
                                    }
                                }

                                if (menuId.equals("002002002")) {
                                    String pmermission = edit + "|" + add + "|" + view + "|" + del;
                                    SharedPrefManager.getInstance(getApplication()).setPermReceiving(pmermission);
                                    // Same two-level rule as for job register: permVal 0 hides
                                    // both receiving items, and add 0 hides only the entry screen.
                                    if (permVal == 0){
                                        navHideView.getMenu().removeItem(R.id.nav_sampleReceving);
                                        navHideView.getMenu().removeItem(R.id.nav_labSampleReceiveDetails);
                                    } else {

                                        if (add == 0) {
                                            navHideView.getMenu().removeItem(R.id.nav_sampleReceving);
                                        }
                                    }
                                }

                                if (menuId.equals("002002003")) {
                                    String pmermission = edit + "|" + add + "|" + view + "|" + del;
                                    SharedPrefManager.getInstance(getApplication()).setPermAnalysis(pmermission);
                                    // For this id and the ones below, only permVal decides; the
                                    // add flag has no effect on the menu.
                                    if (permVal == 0){
                                        navHideView.getMenu().removeItem(R.id.nav_labSampleAnlys);
                                    }
                                }

                                if (menuId.equals("002002004")) {
                                    String pmermission = edit + "|" + add + "|" + view + "|" + del;
                                    SharedPrefManager.getInstance(getApplication()).setPermValidation(pmermission);
                                    if (permVal == 0){
                                        navHideView.getMenu().removeItem(R.id.nav_labSampleAnlysApprv);
                                    }
                                }

                                if (menuId.equals("002002005")) {
                                    String pmermission = edit + "|" + add + "|" + view + "|" + del;
                                    SharedPrefManager.getInstance(getApplication()).setPermRetest(pmermission);
                                    if (permVal == 0){
                                        navHideView.getMenu().removeItem(R.id.nav_labSampleRetest);
                                    }
                                }


                                if (menuId.equals("002002006")) {
                                    String pmermission = edit + "|" + add + "|" + view + "|" + del;
                                    SharedPrefManager.getInstance(getApplication()).setPermJobStatus(pmermission);
                                    if (permVal == 0){
                                        navHideView.getMenu().removeItem(R.id.nav_labSampleJobStatus);
                                    }
                                }

                                if (menuId.equals("003001001")) {
                                    String pmermission = edit + "|" + add + "|" + view + "|" + del;
                                    SharedPrefManager.getInstance(getApplication()).setPermReport(pmermission);
                                    if (permVal == 0){
                                        navHideView.getMenu().removeItem(R.id.nav_misSampleReport);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (JSONException e) {
                        com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper.dismissDialog();
                        navHideView.getMenu().removeItem(R.id.nav_jobRegister);
                        navHideView.getMenu().removeItem(R.id.nav_jobRegisterDetails);
                        navHideView.getMenu().removeItem(R.id.nav_sampleReceving);
                        navHideView.getMenu().removeItem(R.id.nav_labSampleReceiveDetails);
                        navHideView.getMenu().removeItem(R.id.nav_labSampleAnlys);
                        navHideView.getMenu().removeItem(R.id.nav_labSampleAnlysApprv);
                        navHideView.getMenu().removeItem(R.id.nav_labSampleRetest);
                        navHideView.getMenu().removeItem(R.id.nav_labSampleJobStatus);
                        navHideView.getMenu().removeItem(R.id.nav_misSampleReport);
                    }

                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A network or server error gets the same treatment as a parse
                            // failure: all nine module items are removed.
                            com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper.dismissDialog();
                            navHideView.getMenu().removeItem(R.id.nav_jobRegister);
                            navHideView.getMenu().removeItem(R.id.nav_jobRegisterDetails);
                            navHideView.getMenu().removeItem(R.id.nav_sampleReceving);
                            navHideView.getMenu().removeItem(R.id.nav_labSampleReceiveDetails);
                            navHideView.getMenu().removeItem(R.id.nav_labSampleAnlys);
                            navHideView.getMenu().removeItem(R.id.nav_labSampleAnlysApprv);
                            navHideView.getMenu().removeItem(R.id.nav_labSampleRetest);
                            navHideView.getMenu().removeItem(R.id.nav_labSampleJobStatus);
                            navHideView.getMenu().removeItem(R.id.nav_misSampleReport);

                        }
                    }){
                // Volley calls this when building the POST body; userId carries the stored user
                // name.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", userId);

                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestHandler.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

        } catch (Exception e) {

            // Any exception before the request is queued would otherwise leave the dialog showing.
            com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper.dismissDialog();
        }
    }



}
