package com.galvanix.webrtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendSelectorActivityTest {

    @Before
    public void saveFriends() {
        FriendDatabase.save(false, Arrays.asList(new Friend(1, "Ann"), new Friend(2, "Bob"), new Friend(3, "Carl"), new Friend(5, "Eve")));
        FriendDatabase.save(true, Arrays.asList(new Friend(9, "Zed")));
    }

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
        assertEquals(Arrays.asList(new Friend(2, "Bob"), new Friend(3, "Carl")), shadowOf(activity).getResultIntent().getSerializableExtra("ATTR_LIST"));
    }

    @Test
    public void inviteNeedsOneMemberAndReturnsTheMemberMap() {
        MeetingInviteMemberActivity activity = open(MeetingInviteMemberActivity.class, new Intent());
        activity.onConfirmMenuClicked();
        assertEquals("Choose at least 1 member", ShadowToast.getTextOfLatestToast());
        activity = open(MeetingInviteMemberActivity.class, new Intent(), 5);
        activity.findViewById(R.id.button).performClick();
        MeetInviteRequest request = (MeetInviteRequest) shadowOf(activity).getResultIntent().getSerializableExtra(MeetInviteRequest.class.getName());
        assertEquals(Map.of(5L, "Eve"), request.getMember());
    }

    @Test
    public void optionalListReplacesTheExclusionsAndGroupModeReadsTheGroup() {
        assertEquals(3, rows(open(FriendSelectorActivity.class, new Intent().putExtra("ATTR_EXCLUDED_UID_LIST", new long[]{5}))));
        assertEquals(2, rows(open(FriendSelectorActivity.class, new Intent().putExtra("ATTR_EXCLUDED_UID_LIST", new long[]{5})
                .putExtra("ATTR_OPTIONAL_UID_LIST", new long[]{5, 1}))));
        assertEquals(1, rows(open(FriendSelectorActivity.class, new Intent().putExtra("ATTR_GROUP_MODE", true))));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyView() {
        FriendSelectorActivity activity = open(FriendSelectorActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.searchView)).setText("ar");
        assertEquals(1, rows(activity));
        ((EditText) activity.findViewById(R.id.searchView)).setText("xyz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void buttonIsDisabledAgainWhenTheSelectionEmpties() {
        FriendSelectorActivity activity = open(FriendSelectorActivity.class, new Intent(), 1);
        assertTrue(activity.findViewById(R.id.button).isEnabled());
        activity.onItemClicked(new Friend(1, "Ann"), null);
        assertFalse(activity.findViewById(R.id.button).isEnabled());
        assertTrue(activity.adapter.getSelectedList().isEmpty());
    }
}
