/*
 * Fills RecyclerView rows from a list of lab sample search records, with one inflated row layout
 * per view holder. Each bind copies seven fields of the record at that position into the holder's
 * text views. The row count is read from the same list the caller passed in.
 */
package com.draridex.msklop.adapter.labAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.R;
import com.draridex.msklop.model.labModel.LabSampleSearchDTO;
import com.draridex.msklop.view.labViewHolder.LabSampleSearchViewHolder;

import java.util.ArrayList;

public class LabSampleSearchAdapter extends RecyclerView.Adapter<LabSampleSearchViewHolder> {

    Context context;
    ArrayList<LabSampleSearchDTO> items;

    public LabSampleSearchAdapter(Context context, ArrayList<LabSampleSearchDTO> items){
        this.context = context;
        this.items = items;
    }


    @Override
    public LabSampleSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_lab_receive,parent,false);
        return new LabSampleSearchViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull LabSampleSearchViewHolder holder, int position) {
        // The pairings are not name for name: the memo id view shows the lot id, and the memo code
        // view two lines below shows the lot number. Keep these pairings when editing.
        holder.textViewMemoId.setText(items.get(position).getLotId());
        holder.textViewLabId.setText(items.get(position).getLabId());
        holder.textViewMemoCode.setText(items.get(position).getLotNo());
        holder.textViewSampleNo.setText(items.get(position).getSampleNo());
        holder.textViewLabelNo.setText(items.get(position).getLabelNo());
        holder.textViewCommodity.setText(items.get(position).getCommo());
        holder.textViewRecvDt.setText(items.get(position).getRcvDate());

    }

    @Override
    public int getItemCount() {
        // The size comes from the live list, so added or removed records show only after the
        // adapter is notified.
        return items.size();
    }
}
