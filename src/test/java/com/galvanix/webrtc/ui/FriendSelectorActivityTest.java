package com.galvanix.webrtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendSelectorActivityTest {

    @Before
    public void saveFriends() {
        FriendDatabase.save(false, Arrays.asList(new Friend(1, "Ann"), new Friend(2, "Bob"), new Friend(3, "Carl"), new Friend(5, "Eve")));
        FriendDatabase.save(true, Arrays.asList(new Friend(9, "Zed")));
    }

    private <T extends FriendSelectorActivity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(AppConfig.APPLICATION, type)).setup().get();
    }

    private static void click(Activity activity, long uid) {
        activity.findViewById(R.id.recyclerView).findViewWithTag(new Friend(uid, null)).performClick();
    }

    private static int rows(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void pickerReturnsThePreselectedAndCheckedFriends() {
        FriendSelectorActivity activity = open(FriendSelectorActivity.class, new Intent().putExtra("ATTR_SELECTED_UID_LIST", new long[]{2}));
        click(activity, 3);
        activity.findViewById(R.id.button).performClick();
        List<?> list = (List<?>) shadowOf(activity).getResultIntent().getSerializableExtra("ATTR_LIST");
        assertEquals(Arrays.asList(new Friend(2, "Bob"), new Friend(3, "Carl")), list);
    }

    @Test
    public void inviteNeedsOneMemberAndReturnsTheMemberMap() {
        MeetingInviteMemberActivity activity = open(MeetingInviteMemberActivity.class, new Intent());
        activity.onConfirmMenuClicked();
        assertEquals("Choose at least 1 member", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        click(activity, 5);
        activity.findViewById(R.id.button).performClick();
        MeetInviteRequest request = (MeetInviteRequest) shadowOf(activity).getResultIntent().getSerializableExtra(MeetInviteRequest.class.getName());
        assertEquals(Map.of(5L, "Eve"), request.getMember());
    }

    @Test
    public void optionalListReplacesTheExclusionsAndGroupModeReadsTheGroup() {
        assertEquals(3, rows(open(FriendSelectorActivity.class, new Intent().putExtra("ATTR_EXCLUDED_UID_LIST", new long[]{5}))));
        FriendSelectorActivity both = open(FriendSelectorActivity.class, new Intent()
                .putExtra("ATTR_EXCLUDED_UID_LIST", new long[]{5}).putExtra("ATTR_OPTIONAL_UID_LIST", new long[]{5, 1}));
        assertEquals(2, rows(both));
        assertEquals(1, rows(open(FriendSelectorActivity.class, new Intent().putExtra("ATTR_GROUP_MODE", true))));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyView() {
        FriendSelectorActivity activity = open(FriendSelectorActivity.class, new Intent());
        EditText search = activity.findViewById(R.id.searchView);
        search.setText("ar");
        assertEquals(1, rows(activity));
        search.setText("xyz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void buttonIsDisabledAgainWhenTheSelectionEmpties() {
        FriendSelectorActivity activity = open(FriendSelectorActivity.class, new Intent());
        click(activity, 1);
        assertTrue(activity.findViewById(R.id.button).isEnabled());
        RecyclerView strip = activity.findViewById(R.id.selectedListView);
        strip.measure(0, 0);
        strip.layout(0, 0, 500, 100);
        strip.getChildAt(0).performClick();
        assertFalse(activity.findViewById(R.id.button).isEnabled());
        assertTrue(activity.adapter.getSelectedList().isEmpty());
    }
}
