/*
 * Shows each WifiItem as a row with a name and a switch. A switch click writes straight into the
 * bound WifiItem, which is the same object the activity holds, so changes reach its saved list
 * without any copy step. Clicking the switch on the row named ALL NETWORKS also makes the activity
 * rebuild the list through updateList.
 */
package com.sybeto.youbluereact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sybeto.youbluereact.models.WifiItem;

import java.util.List;

public class WifiRecyclerAdapter extends RecyclerView.Adapter<WifiRecyclerAdapter.ViewHolder> {

    private List<WifiItem> mList;
    private final WifiNetworkSelector mActivity;
    private final LayoutInflater mLayoutInflater;

    public WifiRecyclerAdapter(Context context, List<WifiItem> list) {
        mList = list;
        // The context must be a WifiNetworkSelector; any other Context throws ClassCastException
        // here.
        mActivity = (WifiNetworkSelector) context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws every row; this is needed when the activity swaps in
     * a new list object.
     */
    public void changeList(List<WifiItem> list) {
        mList  = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_wifi_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mTextName.setText(mList.get(position).name);
        holder.mSwitchEnabled.setChecked(mList.get(position).enabled);
        // The holder keeps the item it is bound to, so after recycling the click listener edits
        // the current row's item and not an earlier one.
        holder.mWifiItem = mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextName;
        public SwitchCompat mSwitchEnabled;
        public WifiItem mWifiItem;

        public ViewHolder(View view) {
            super(view);
            mTextName = view.findViewById(R.id.text_name);
            mSwitchEnabled = view.findViewById(R.id.enabled);

            mTextName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the name toggles the switch through performClick, which runs the
                    // same listener as a direct tap.
                    mSwitchEnabled.performClick();
                }
            });



            mSwitchEnabled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWifiItem.enabled = mSwitchEnabled.isChecked();
                    // Only the row named exactly ALL NETWORKS triggers a rebuild; other switches
                    // just update their own item's enabled field.
                    if ("ALL NETWORKS".equals(mWifiItem.name)) {
                        mActivity.updateList();
                    }
                }
            });
        }

    }
}
