/*
 * Lists UPI ids one per row. The root view of each row is itself the TextView that shows the id,
 * so no child lookup is needed.
 */
package in.games.teer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.games.teer.Model.UPIIDModel;
import in.games.teer.R;

import java.util.List;

public class UPIIDAdapter extends RecyclerView.Adapter<UPIIDAdapter.ViewHolder> {

    private final Context context;
    private final List<UPIIDModel> list;

    public UPIIDAdapter(Context context, List<UPIIDModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of item_upi_id must be a TextView; any other root type throws
        // ClassCastException here.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_upi_id, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_upi_id.setText(list.get(position).getUpi_id());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_upi_id;

        ViewHolder(TextView itemView) {
            super(itemView);
            // The row and its text view are the same object, so the holder just keeps the root it
            // was given.
            tv_upi_id = itemView;
        }
    }
}
