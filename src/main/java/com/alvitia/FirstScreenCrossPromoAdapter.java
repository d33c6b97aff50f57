/*
 * Shows a list of AppsList entries in a RecyclerView, one inflated row per entry, with the app
 * name as text and the icon fetched from its URL. The adapter keeps the caller's list reference,
 * so row count and content follow that list, and after changing it the caller must notify the
 * adapter.
 */
package com.alvitia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder> {

    Context context;

    private List<AppsList> appsLists;
    public FirstScreenCrossPromoAdapter(Context context, List<AppsList> appsLists){
        this.context=context;
        this.appsLists=appsLists;
    }

    @Override
    public FirstScreenCrossPromoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_firstscreen_crosspromo, parent, false);
        return new FirstScreenCrossPromoHolder(view);
    }

    @Override
    public void onBindViewHolder(FirstScreenCrossPromoHolder holder, int position) {
        holder.tvCrossPromoFirst.setText(appsLists.get(position).getAppName());
        // Picasso loads the icon asynchronously and scales it to 280 by 280 pixels before placing
        // it in the row's ImageView.
        Picasso.with(context).load(appsLists.get(position).getIconUrl()).resize(280,280).into(holder.imageCrossPromoFirst);
    }

    @Override
    public int getItemCount() {
        return appsLists.size();
    }

    class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {
        ImageView imageCrossPromoFirst;
        TextView tvCrossPromoFirst;

        FirstScreenCrossPromoHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding reuses them when rows are
            // recycled.
            imageCrossPromoFirst = itemView.findViewById(R.id.imageCrossPromoFirst);
            tvCrossPromoFirst=itemView.findViewById(R.id.tvCrossPromoFirst);
        }
    }
}
