/*
 * Shows one colour swatch per ColorItem and, on a tap, writes that item's theme index to
 * AppSettings. Items arrive through setItems, which swaps in the whole list and redraws every row;
 * the click only saves the index, and nothing here reapplies a theme.
 */
package com.sylevik.withalltools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylevik.withalltools.R;
import com.sylevik.withalltools.customizeUI.ColorItem;
import com.sylevik.withalltools.kxUtil.AppSettings;

import java.util.ArrayList;

/**
 * One swatch per theme colour; tapping one saves its theme index.
 */
public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.SwatchHolder> {
    private final Context context;
    /**
     * Empty until setItems is called, so the grid shows no rows before then.
     */
    private ArrayList<ColorItem> items = new ArrayList<>();

    public ThemeColorAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<ColorItem> items) {
        // Stores the caller's list itself; later changes to that list show only after another
        // notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(context).inflate(R.layout.item_theme_color, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        final ColorItem item = items.get(position);
        // getColor turns the colour resource id into the ARGB value that is painted as the row
        // background.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, item.getColorRes()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance(context).setThemeIndex(item.getThemeIndex());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
