/*
 * Home destination of the drawer. It shows the company name stored at company selection and sends
 * a logged-out user to LoginActivity. When a hold label is stored, it immediately replaces itself
 * in nav_host_fragment with LabSampleReceiveDtlsByLabelFragment.
 */
package com.draridex.msklop.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.draridex.msklop.R;
import com.draridex.msklop.database.SharedPrefManager;

public class HomeFragment extends Fragment {

    TextView tv_loading;
    String setIp;
    TextView txtCompany;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        txtCompany = (TextView) view.findViewById(R.id.txtCompany);

        // The company name is shown only when it is non-null and non-empty; otherwise the layout's
        // own text stays.
        if (SharedPrefManager.getInstance(getContext()).getAccessOfficeName() != null && !SharedPrefManager.getInstance(getContext()).getAccessOfficeName().equals("")){
            txtCompany.setText(SharedPrefManager.getInstance(getContext()).getAccessOfficeName());
        }



        boolean getLoggedStatus = SharedPrefManager.getInstance(getContext()).isLoggedIn();

        if(getLoggedStatus != true){
            startActivity(new Intent(getContext(), LoginActivity.class));
        }

        // CompanyActivity's Back button sets the hold label to null, so after a logout this
        // redirect does not fire.
        if (SharedPrefManager.getInstance(getContext()).getHoldLabel() != null){
            getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new com.draridex.msklop.labMaster.LabSampleReceiveDtlsByLabelFragment()).commit();
        }




        tv_loading = (TextView) view.findViewById(R.id.tv_loading);


        return view;
    }




}
