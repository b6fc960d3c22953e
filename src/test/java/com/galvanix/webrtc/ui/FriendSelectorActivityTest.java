package com.galvanix.webrtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.app.FriendDatabase;
import com.galvanix.webrtc.entity.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendSelectorActivityTest {

    @Before
    public void saveFriends() {
        FriendDatabase.save(false, List.of(new Friend(1, "Ann"), new Friend(2, "Bob"), new Friend(3, "Carl"), new Friend(5, "Eve")));
        FriendDatabase.save(true, List.of(new Friend(9, "Zed")));
    }

    /** Opens the picker and checks the rows of these uids. */
    static <T extends FriendSelectorActivity> T open(Class<T> type, Intent intent, long... check) {
        T activity = Robolectric.buildActivity(type, intent.setClass(AppConfig.APPLICATION, type)).setup().get();
        for (long uid : check) {
            activity.findViewById(R.id.recyclerView).findViewWithTag(new Friend(uid, null)).performClick();
        }
        return activity;
    }

    private static int rows(FriendSelectorActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void pickerReturnsThePreselectedAndCheckedFriends() {
        FriendSelectorActivity activity = open(FriendSelectorActivity.class, new Intent().putExtra("ATTR_SELECTED_UID_LIST", new long[]{2}), 3);
        activity.findViewById(R.id.button).performClick();
        assertEquals(List.of(new Friend(2, "Bob"), new Friend(3, "Carl")), shadowOf(activity).getResultIntent().getSerializableExtra("ATTR_LIST"));
    }

    @Test
    public void inviteNeedsOneMemberAndReturnsTheMemberMap() {
        open(MeetingInviteMemberActivity.class, new Intent()).onConfirmMenuClicked();
        assertEquals("Choose at least 1 member", ShadowToast.getTextOfLatestToast());
        MeetingInviteMemberActivity activity = open(MeetingInviteMemberActivity.class, new Intent(), 5);
        activity.findViewById(R.id.button).performClick();
        MeetInviteRequest request = (MeetInviteRequest) shadowOf(activity).getResultIntent().getSerializableExtra(MeetInviteRequest.class.getName());
        assertEquals(Map.of(5L, "Eve"), request.getMember());
    }

    @Test
    public void listRules() {
        assertEquals(3, rows(open(FriendSelectorActivity.class, new Intent().putExtra("ATTR_EXCLUDED_UID_LIST", new long[]{5}))));
        assertEquals(2, rows(open(FriendSelectorActivity.class, new Intent()
                .putExtra("ATTR_EXCLUDED_UID_LIST", new long[]{5}).putExtra("ATTR_OPTIONAL_UID_LIST", new long[]{5, 1}))));
        assertEquals(1, rows(open(FriendSelectorActivity.class, new Intent().putExtra("ATTR_GROUP_MODE", true))));

        FriendSelectorActivity activity = open(FriendSelectorActivity.class, new Intent(), 1);
        ((TextView) activity.findViewById(R.id.searchView)).setText("ar");
        assertEquals(1, rows(activity));
        ((TextView) activity.findViewById(R.id.searchView)).setText("xyz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());

        activity.onItemClicked(new Friend(1, "Ann"), null);
        assertFalse(activity.findViewById(R.id.button).isEnabled());
    }
}
