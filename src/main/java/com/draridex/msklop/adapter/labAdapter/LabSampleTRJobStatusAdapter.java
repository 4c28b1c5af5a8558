/*
 * Fills RecyclerView rows from a list of job status records, using the job register row layout.
 * Only four fields are bound per position; any other views in that layout are left as they were
 * inflated. The row count is the list's size.
 */
package com.draridex.msklop.adapter.labAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.R;
import com.draridex.msklop.model.labModel.LabSampleTRJobStatusDTO;
import com.draridex.msklop.view.labViewHolder.LabSampleTRJobStatusHolder;

import java.util.ArrayList;

public class LabSampleTRJobStatusAdapter extends RecyclerView.Adapter<LabSampleTRJobStatusHolder>{

    Context context;
    ArrayList<LabSampleTRJobStatusDTO> items;

    public LabSampleTRJobStatusAdapter(Context context, ArrayList<LabSampleTRJobStatusDTO> items){
        this.context = context;
        this.items = items;
    }


    @Override
    public LabSampleTRJobStatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This reuses the job register row layout, so the holder must find its four text views in
        // it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_job_regsiter,parent,false);
        return new LabSampleTRJobStatusHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull LabSampleTRJobStatusHolder holder, int position) {
        holder.textViewLotId.setText(items.get(position).getLotId());
        holder.textViewLotNo.setText(items.get(position).getLotNo());
        holder.textViewLotDt.setText(items.get(position).getLotDt());
        // No status or cancel handling happens here, unlike the job register adapter that shares
        // this layout.
        holder.textViewCommNm.setText(items.get(position).getCommNm());

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so outside changes need a notify call.
        return items.size();
    }
}
