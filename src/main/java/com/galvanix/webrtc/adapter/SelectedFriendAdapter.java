/*
 * Keeps an ordered list of chosen contacts for a RecyclerView, where add and remove change the
 * list and notify only the affected row. Each row is a plain padded TextView showing the name, and
 * a tap hands the contact and its view to the OnItemClickedListener.
 */
package com.galvanix.webrtc.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.listener.OnItemClickedListener;

import java.util.ArrayList;
import java.util.List;

public class SelectedFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Friend> dataList = new ArrayList<>();
    private OnItemClickedListener<Friend> listener;

    public void setOnItemClickedListener(OnItemClickedListener<Friend> listener) {
        this.listener = listener;
    }

    public void add(Friend friend) {
        // contains uses Friend equality by id, so adding the same contact a second time is
        // ignored.
        if (!dataList.contains(friend)) {
            dataList.add(friend);
            notifyItemInserted(dataList.size() - 1);
        }
    }

    public void remove(Friend friend) {
        int index = dataList.indexOf(friend);
        if (index >= 0) {
            dataList.remove(index);
            notifyItemRemoved(index);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // setPadding takes pixels, not density-independent units.
        view.setPadding(16, 8, 16, 8);
        // The empty body makes an anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Friend friend = dataList.get(position);
        ((TextView) holder.itemView).setText(friend.name);
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(friend, v));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
