/*
 * Fills approval-screen RecyclerView rows from the same process-analysis record type as the search
 * adapter, with its own holder type. Each bind copies the same seven fields into text views in the
 * same pairing order. The row count is the held list's size.
 */
package com.draridex.msklop.adapter.labAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.R;
import com.draridex.msklop.model.labModel.LabSampleTProcessAnlysSearchDTO;
import com.draridex.msklop.view.labViewHolder.LabSampleTProcesAnlysSearchViewApprvHolder;

import java.util.ArrayList;

public class LabSampleTProcesAnlysSearchApprvAdapter extends RecyclerView.Adapter<LabSampleTProcesAnlysSearchViewApprvHolder>{

    Context context;
    ArrayList<LabSampleTProcessAnlysSearchDTO> items;

    public LabSampleTProcesAnlysSearchApprvAdapter(Context context, ArrayList<LabSampleTProcessAnlysSearchDTO> items){
        this.context = context;
        this.items = items;
    }


    @Override
    public LabSampleTProcesAnlysSearchViewApprvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This is the same row layout the search adapter uses, so both holders must find their
        // views in it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_one,parent,false);
        return new LabSampleTProcesAnlysSearchViewApprvHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull LabSampleTProcesAnlysSearchViewApprvHolder holder, int position) {

        // The memo code goes into the view named for lot number. This pairing matches the search
        // adapter and should stay in step with it.
        holder.txtLotNo.setText(items.get(position).getMemoCode());
        holder.txtSampleNo.setText(items.get(position).getSampleNo());
        holder.txtLabelNo.setText(items.get(position).getLabelNo());
        holder.txtProcesId.setText(items.get(position).getProcessId());
        holder.txtReceiveDt.setText(items.get(position).getRcvDate());
        holder.txtStatus.setText(items.get(position).getStatus());
        holder.txtPublishBy.setText(items.get(position).getPublishBy());

    }

    @Override
    public int getItemCount() {
        // The adapter holds the caller's list reference, so outside changes show only after a
        // notify call.
        return items.size();
    }
}
