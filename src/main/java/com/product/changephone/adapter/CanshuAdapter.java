/*
 * Shows a map of parameter names to values as a list, one row per key. The keys are captured once
 * as an array in the constructor, and each bind looks up the value for keys[position]. Row order
 * follows the iteration order of the map passed in.
 */
package com.product.changephone.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.product.changephone.R;

import java.util.HashMap;
import java.util.Map;

public class CanshuAdapter extends RecyclerView.Adapter<CanshuAdapter.ViewHolder> {

    Context mcontext;
    Map<String, String> data = new HashMap<>();
    /**
     * Snapshot of the keys taken at construction. getItemCount reads the live map, so the map must
     * not gain keys afterwards or positions would run past this array.
     */
    private final Object[] keys;

    public CanshuAdapter(Map<String, String> data, Context mcontext) {
        this.data = data;
        this.mcontext = mcontext;
        keys = data.keySet().toArray();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Because the row is inflated with a null parent, the layout parameters on the row's root
        // in the XML are not applied.
        return new ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_canshu, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(keys[position].toString());
        holder.content.setText(data.get(keys[position]));
    }

    @Override
    public int getItemCount() {
        return data.keySet().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            content = itemView.findViewById(R.id.content);
        }
    }
}
