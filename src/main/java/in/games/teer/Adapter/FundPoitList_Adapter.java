/*
 * Shows fund packages as rows of an amount and a "Cashback" line, and marks as selected the one
 * row whose position equals the static selected_item. Each row is inflated from item_fund_point,
 * and ViewHolder finds both text views in it once.
 */
package in.games.teer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.games.teer.Model.FundPointList_Model;
import in.games.teer.R;

import java.util.ArrayList;

public class FundPoitList_Adapter extends RecyclerView.Adapter<FundPoitList_Adapter.ViewHolder> {

    /**
     * Static, so every adapter instance shares the same value. -1 matches no position, so no row
     * is marked. Whoever changes it must rebind the rows, for example with notifyDataSetChanged,
     * before the new mark shows.
     */
    public static int selected_item = -1;
    private final Context context;
    private final ArrayList<FundPointList_Model> list;

    public FundPoitList_Adapter(Context context, ArrayList<FundPointList_Model> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fund_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FundPointList_Model model = list.get(position);
        // Amount and cashback are shown as the strings the model holds, without parsing them as
        // numbers.
        holder.tv_amount.setText(model.getAmount());
        holder.tv_cashback.setText("Cashback " + model.getCashback());
        // Set on every bind, not only for the selected row, because a recycled row view keeps the
        // selected state of the item it showed before.
        holder.itemView.setSelected(position == selected_item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount, tv_cashback;

        ViewHolder(View itemView) {
            super(itemView);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_cashback = itemView.findViewById(R.id.tv_cashback);
        }
    }
}
