/*
 * Lists the downloads of an API reply as item_video rows, each showing the entry's quality, type
 * and size as plain text. It keeps the caller's list, so a row's position is also that entry's
 * index in the list the tap handler reads.
 */
package com.daldelin.whatsappstatussaver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelin.whatsappstatussaver.R;
import com.daldelin.whatsappstatussaver.model.VideoModel;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private Context context;
    private ArrayList<VideoModel> list;

    public VideoAdapter(Context context, ArrayList<VideoModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The strings are set without any formatting, so a size or quality appears exactly as the
        // reply gave it.
        VideoModel model = list.get(position);
        holder.quality.setText(model.getQuality());
        holder.type.setText(model.getType());
        holder.size.setText(model.getSize());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView quality, type, size;

        ViewHolder(View view) {
            super(view);
            quality = view.findViewById(R.id.quality);
            type = view.findViewById(R.id.type);
            size = view.findViewById(R.id.size);
        }
    }
}
