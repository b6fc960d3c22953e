/*
 * Contact picker screen. It loads a candidate list from FriendDatabase based on UID arrays in the
 * launching intent, shows it in a lettered, searchable list, and mirrors the current selection in
 * a horizontal strip above it. Checking or unchecking a row reaches this activity through the
 * contact-handle callbacks, which add to or remove from the strip and toggle the confirm button.
 * Tapping a chip in the strip unchecks its row. Searches query the database again but are
 * intersected with the loaded list, and confirm returns the selected friends under ATTR_LIST.
 */
package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.FriendSelectorAdapter;
import com.galvanix.webrtc.adapter.SelectedFriendAdapter;
import com.galvanix.webrtc.app.FriendDatabase;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.listener.OnContactHandleListener;
import com.galvanix.webrtc.listener.OnItemClickedListener;
import com.galvanix.webrtc.listener.OnTextChangedListener;
import com.galvanix.webrtc.listener.OnTouchMoveCharListener;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.widget.CharSelectorBar;
import com.galvanix.webrtc.widget.RightPaddingDecoration;
import com.galvanix.webrtc.widget.ToolbarSearchView;

import java.util.LinkedList;
import java.util.List;

public class FriendSelectorActivity extends BaseActivity implements OnContactHandleListener, OnTouchMoveCharListener, OnItemClickedListener<Friend>, OnTextChangedListener {

    protected FriendSelectorAdapter adapter;
    private SelectedFriendAdapter selectedAdapter;
    /**
     * Confirm button, created in onCreateOptionsMenu rather than in initComponents.
     */
    protected Button button;
    private ToolbarSearchView searchView;
    private LinearLayoutManager layoutManager;
    /**
     * Taken from ATTR_GROUP_MODE and passed to every FriendDatabase query.
     */
    protected boolean fromGroupMode;
    private RecyclerView recyclerView;
    private RecyclerView selectedListView;
    protected View emptyView;
    /**
     * Full loaded candidate list; searches are narrowed to it, and an empty keyword restores it.
     */
    private List<Friend> contactsList;

    @Override
    protected void initComponents() {
        // Read before initCommonComponents because loadContactsList passes it to the database.
        fromGroupMode = getIntent().getBooleanExtra("ATTR_GROUP_MODE", false);
        selectedListView = findViewById(R.id.selectedListView);
        selectedListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedListView.addItemDecoration(new RightPaddingDecoration(AppTools.dip2px(5)));
        selectedListView.setItemAnimator(new DefaultItemAnimator());
        // The strip adapter has to exist before initCommonComponents, because loadContactsList
        // adds preselected friends to it.
        selectedListView.setAdapter(selectedAdapter = new SelectedFriendAdapter());
        selectedAdapter.setOnItemClickedListener(this);

        searchView = findViewById(R.id.searchView);
        searchView.setOnTextChangedListener(this);
        searchView.setHint(R.string.common_search);
        initCommonComponents();
    }


    protected void initCommonComponents() {

        // The adapter is created and configured before loadContactsList runs, since that method
        // marks preselected friends in it.
        adapter = new FriendSelectorAdapter();
        adapter.setCharVisible(isCharSelectorEnable());
        adapter.setSingleMode(isSingleMode());
        adapter.setOnContactHandleListener(this);
        adapter.onDataSetChanged(contactsList = loadContactsList(), null);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this);
        CharSelectorBar selectorBar = findViewById(R.id.sideBar);
        selectorBar.setTextView(findViewById(R.id.dialog));
        selectorBar.setOnTouchMoveCharListener(this);

    }

    /**
     * Package-private hooks for subclasses in this package; the defaults give a lettered sidebar
     * and multi-selection.
     */
    boolean isCharSelectorEnable() {
        return true;
    }

    boolean isSingleMode() {
        return false;
    }


    @Override
    public void onClick(View v) {
        if (v == button) {
            onConfirmMenuClicked();
        }
        if (v == emptyView) {
            // Tapping the empty view hides it and clears the search keyword.
            emptyView.setVisibility(View.GONE);
            searchView.setText(null);
        }
    }


    /**
     * Builds the candidates in three steps. The excluded-UID query runs first. Its result is
     * replaced wholly by the optional-UID query when that array is non-empty. The unfiltered
     * group-mode list is used when both leave nothing. For example, excluded [5] with optional [7,
     * 8] yields only the optional query's result, and if that query returns nothing the full list
     * is used. Friends whose id is in ATTR_SELECTED_UID_LIST are then marked in both adapters.
     */
    protected List<Friend> loadContactsList() {
        Intent intent = getIntent();
        List<Friend> contacts = new LinkedList<>();
        long[] excludedUids = intent.getLongArrayExtra("ATTR_EXCLUDED_UID_LIST");
        if (excludedUids != null && excludedUids.length > 0) {
            contacts.addAll(FriendDatabase.findList(fromGroupMode, excludedUids, false));
        }
        long[] optionalUids = intent.getLongArrayExtra("ATTR_OPTIONAL_UID_LIST");
        if (optionalUids != null && optionalUids.length > 0) {
            // Discards any excluded-query result, because the optional list takes priority.
            contacts.clear();
            contacts.addAll(FriendDatabase.findList(fromGroupMode, optionalUids, true));
        }
        if (contacts.isEmpty()) {
            contacts.addAll(FriendDatabase.findList(fromGroupMode));
        }

        long[] selectedUids = intent.getLongArrayExtra("ATTR_SELECTED_UID_LIST");
        for (Friend friend : contacts) {
            if (AppTools.contains(selectedUids, friend.id)) {
                adapter.addSelected(friend);
                selectedAdapter.add(friend);
            }
        }
        return contacts;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_friend_selecotr;
    }

    @Override
    public int getToolbarTitle() {
        return R.string.title_choice_contact;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_button, menu);
        // The button lives in the menu item's action view, so it exists only once the options menu
        // has been created.
        button = menu.findItem(R.id.menu_button).getActionView().findViewById(R.id.button);
        button.getLayoutParams().width = AppTools.dip2px(64);
        button.setOnClickListener(this);
        button.setText(R.string.common_confirm);
        // Enabled while the selection, preselected contacts included, is not empty.
        button.setEnabled(adapter.getSelectedCount() > 0);
        onCreateMenuButton(button);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onCreateMenuButton(Button button) {

    }

    @Override
    public boolean onContactSelected(Friend contact) {
        selectedAdapter.add(contact);
        button.setEnabled(true);
        // Scrolls the strip toward its end so the newly added chip is visible.
        selectedListView.smoothScrollToPosition(selectedAdapter.getItemCount());
        return true;
    }

    @Override
    public void onContactClicked(Friend contact) {

    }

    /**
     * Disables confirm only when the main adapter's selection is empty, so the adapter must have
     * dropped the contact before this runs.
     */
    @Override
    public void onContactCanceled(Friend contact) {
        selectedAdapter.remove(contact);
        if (adapter.getSelectedList().isEmpty()) {
            button.setEnabled(false);
        }
    }


    @Override
    public void onCharChanged(char selectedChar) {
        // -1 means no row starts with that letter, so the list stays where it is.
        int position = adapter.getPositionForSection(selectedChar);
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }


    protected void onConfirmMenuClicked() {
        Intent intent = new Intent();
        // The result holds the main adapter's selection, which includes preselected friends.
        intent.putExtra("ATTR_LIST", adapter.getSelectedList());
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onItemClicked(Friend item, View view) {
        // The row's checkbox is found by its tag, which is the Friend object itself.
        CheckBox checkbox = recyclerView.findViewWithTag(item);
        AppTools.setCheckBoxState(checkbox, false);
        // Removed from the selection before onContactCanceled, so its emptiness check sees the
        // change.
        adapter.getSelectedList().remove(item);
        onContactCanceled(item);
    }

    @Override
    public void onKeywordChanged(String text) {
        // An empty keyword restores the loaded list, and a search keeps to it. A search with no
        // matches hides the list and shows the empty view.
        if (!TextUtils.isEmpty(text)) {
            List<Friend> contacts = FriendDatabase.findList(fromGroupMode, text);
            // retainAll compares with Friend.equals and keeps only matches that were in the loaded
            // list, so the intent's UID filters still apply during a search.
            contacts.retainAll(contactsList);
            if (contacts.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.onDataSetChanged(contacts, text);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.onDataSetChanged(contactsList, text);
        }
    }
}
