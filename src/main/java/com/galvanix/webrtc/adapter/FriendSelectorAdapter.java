/*
 * Shows a contact list in a RecyclerView with optional letter headers, offering either
 * multi-select checkboxes or single-tap picking. The caller replaces the rows through
 * onDataSetChanged, and each bind works out the row's letter section, header visibility and
 * checked state from dataList and selectedList. Checkbox changes update selectedList and are
 * reported to the OnContactHandleListener, which can veto a selection; in single mode a row tap
 * goes straight to the listener instead.
 */
package com.galvanix.webrtc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.listener.OnContactHandleListener;

import java.util.ArrayList;
import java.util.List;

public class FriendSelectorAdapter extends RecyclerView.Adapter<FriendSelectorAdapter.ViewHolder> {

    private List<Friend> dataList = new ArrayList<>();
    /**
     * Holds the selection across data changes; Friend equality is by id, so contains and remove
     * match a contact even when it comes from a different query result.
     */
    private final ArrayList<Friend> selectedList = new ArrayList<>();
    private boolean charVisible;
    private boolean singleMode;
    private OnContactHandleListener listener;

    public void setCharVisible(boolean charVisible) {
        this.charVisible = charVisible;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public void setOnContactHandleListener(OnContactHandleListener listener) {
        this.listener = listener;
    }

    public void onDataSetChanged(List<Friend> list, String keyword) {
        dataList = list;
        notifyDataSetChanged();
    }

    public void addSelected(Friend friend) {
        selectedList.add(friend);
    }

    public int getSelectedCount() {
        return selectedList.size();
    }

    public ArrayList<Friend> getSelectedList() {
        return selectedList;
    }

    /**
     * Linear scan that returns the first row whose section letter matches, or -1 when none does;
     * that row is the section start only when rows sharing a letter sit together, as in a
     * name-sorted list.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < dataList.size(); i++) {
            if (getSection(dataList.get(i)) == section) {
                return i;
            }
        }
        return -1;
    }

    private static char getSection(Friend friend) {
        // Examples: "bob" gives 'B', "3rd" gives '#', and an empty or null name gives '#'; "émile"
        // gives 'É', which the range check below turns into '#'.
        char first = friend.name == null || friend.name.isEmpty() ? '#' : Character.toUpperCase(friend.name.charAt(0));
        return first >= 'A' && first <= 'Z' ? first : '#';
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_selector, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Friend friend = dataList.get(position);
        // With names Ann, Amy, Bob and charVisible set, the header shows on rows 0 and 2 (A and B)
        // and is hidden on row 1.
        boolean newSection = position == 0 || getSection(dataList.get(position - 1)) != getSection(friend);
        holder.header.setVisibility(charVisible && newSection ? View.VISIBLE : View.GONE);
        holder.header.setText(String.valueOf(getSection(friend)));
        holder.name.setText(friend.name);
        holder.checkBox.setTag(friend);
        // Set on every bind because holders are reused; the checked state comes from selectedList,
        // not from the view.
        holder.checkBox.setChecked(selectedList.contains(friend));
        holder.checkBox.setVisibility(singleMode ? View.GONE : View.VISIBLE);
        holder.checkBox.setOnClickListener(v -> onCheckBoxClicked(holder.checkBox, friend));
        holder.itemView.setOnClickListener(v -> {
            if (singleMode) {
                listener.onContactClicked(friend);
            } else {
                // Routes the row tap through the checkbox, so it toggles and reaches
                // onCheckBoxClicked just as a direct tap would.
                holder.checkBox.performClick();
            }
        });
    }

    private void onCheckBoxClicked(CheckBox checkBox, Friend friend) {
        // By the time the click listener runs the checkbox has already toggled, so isChecked is
        // the new state.
        if (!checkBox.isChecked()) {
            selectedList.remove(friend);
            listener.onContactCanceled(friend);
            return;
        }
        // The contact is added before the listener is asked, so getSelectedCount inside
        // onContactSelected already counts it; a false answer rolls back both the list and the
        // checkbox.
        selectedList.add(friend);
        if (!listener.onContactSelected(friend)) {
            selectedList.remove(friend);
            checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView header;
        final TextView name;
        final CheckBox checkBox;

        ViewHolder(View view) {
            super(view);
            header = view.findViewById(R.id.header);
            name = view.findViewById(R.id.name);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }
}
