/*
 * Fills a RecyclerView from a list of job register search records. One row layout is inflated per
 * view holder, and each bind copies eight fields of the record at that position into text views.
 * The row count is the list's size. A row's cancel view is shown only when the record's status is
 * "I".
 */
package com.draridex.msklop.adapter.hostingAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.R;
import com.draridex.msklop.model.hostingModel.JobRegisterSearchDTO;
import com.draridex.msklop.view.hostingViewHolder.JobRegisterSearchViewHolder;

import java.util.ArrayList;

public class JobRegisterSearchAdapter extends RecyclerView.Adapter<JobRegisterSearchViewHolder>{

    Context context;
    ArrayList<JobRegisterSearchDTO> items;

    /**
     * The adapter keeps this list reference rather than a copy, so after the owner changes the
     * list it must call a notify method before the RecyclerView redraws.
     */
    public JobRegisterSearchAdapter(Context context, ArrayList<JobRegisterSearchDTO> items){
        this.context = context;
        this.items = items;
    }


    @Override
    public JobRegisterSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false means the parent only supplies layout params; RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_job_regsiter,parent,false);
        JobRegisterSearchViewHolder viewHolder = new JobRegisterSearchViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull JobRegisterSearchViewHolder holder, int position) {
        holder.textViewLotId.setText(items.get(position).getLotId());
        holder.textViewLotNo.setText(items.get(position).getLotNo());
        holder.textViewLotDt.setText(items.get(position).getLotDt());
        holder.textViewCommNm.setText(items.get(position).getCommNm());
        holder.textViewQty.setText(items.get(position).getQty());
        holder.textViewSource.setText(items.get(position).getSource());
        holder.textViewChallan.setText(items.get(position).getChallan());
        holder.textViewStatus.setText(items.get(position).getStatus());

        // The match is exact and case-sensitive: "I" shows the cancel view, and any other value,
        // such as "i" or "C", hides it. INVISIBLE keeps the space the view takes up. Both branches
        // are needed because a recycled holder keeps whatever visibility it was last given.
        if (items.get(position).getStatus().toString().equals("I")){
            holder.textViewCancel.setVisibility(View.VISIBLE);
        }else {
            holder.textViewCancel.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
