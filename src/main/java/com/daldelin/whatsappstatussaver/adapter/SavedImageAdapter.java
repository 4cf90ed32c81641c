/*
 * Shows a list of saved files as item_saved grid cells. Each cell has the file's label and a
 * thumbnail that Glide loads from the file's path, with a placeholder shown until it loads. The
 * adapter keeps the caller's list itself, so its row count and positions follow that list and
 * match the tap handlers that index it.
 */
package com.daldelin.whatsappstatussaver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daldelin.whatsappstatussaver.R;
import com.daldelin.whatsappstatussaver.model.SavedImageModel;

import java.io.File;
import java.util.ArrayList;

public class SavedImageAdapter extends RecyclerView.Adapter<SavedImageAdapter.ViewHolder> {

    private Context context;
    private ArrayList<SavedImageModel> list;

    public SavedImageAdapter(Context context, ArrayList<SavedImageModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_saved, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SavedImageModel model = list.get(position);
        holder.name.setText(model.getName());
        // The thumbnail is read from the absolute path stored in the model, not from its uri.
        Glide.with(context).load(new File(model.getPath())).placeholder(R.drawable.thumb_placeholder).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;

        ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.thumb);
            name = view.findViewById(R.id.name);
        }
    }
}
