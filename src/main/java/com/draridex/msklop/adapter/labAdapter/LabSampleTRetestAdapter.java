/*
 * Fills RecyclerView rows from a list of retest records, using a retest row layout. Each bind
 * copies seven fields of the record at that position, including issue date and user name, into the
 * holder's text views. The row count comes from the list passed to the constructor, which is held
 * by reference.
 */
package com.draridex.msklop.adapter.labAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.R;
import com.draridex.msklop.model.labModel.LabSampleTRetestDTO;
import com.draridex.msklop.view.labViewHolder.LabSampleTRetestViewHolder;

import java.util.ArrayList;

public class LabSampleTRetestAdapter extends RecyclerView.Adapter<LabSampleTRetestViewHolder>{

    Context context;
    ArrayList<LabSampleTRetestDTO> items;

    public LabSampleTRetestAdapter(Context context, ArrayList<LabSampleTRetestDTO> items){
        this.context = context;
        this.items = items;
    }


    @Override
    public LabSampleTRetestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_retest,parent,false);
        return new LabSampleTRetestViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull LabSampleTRetestViewHolder holder, int position) {

        holder.txtLotId.setText(items.get(position).getLotId());
        holder.txtLotNo.setText(items.get(position).getLotNo());
        holder.txtSampleNo.setText(items.get(position).getSampleNo());
        holder.txtLabelNo.setText(items.get(position).getLabelNo());
        holder.txtProcesId.setText(items.get(position).getProcessId());
        // Issue date and user name are shown as given, with no formatting.
        holder.txtIssueDt.setText(items.get(position).getIssueDate());
        holder.txtUser.setText(items.get(position).getUserNm());

    }

    @Override
    public int getItemCount() {
        // After the caller changes the list, a notify call is needed for this count to reach the
        // view.
        return items.size();
    }
}
