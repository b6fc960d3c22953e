package com.galvanix.webrtc.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import api.MeetingApiServer;

/**
 * Each job as the start command runs it: the example with the job's -D input, and what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private String api;

    @Before
    public void startApi() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the started server's
        // address.
        api = "http://127.0.0.1:" + MeetingApiServer.start(0).getAddress().getPort() + "/";
    }

    private String run(String... inputs) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Set before the inputs, so an input could override it; it isn't cleared afterwards and
        // stays the same for every run in the test.
        System.setProperty("api", api);
        for (String input : inputs) {
            // Split at the first '=' only, so a value may hold '=' and "keyword=" sets an empty
            // value; an input with no '=' throws ArrayIndexOutOfBoundsException.
            System.setProperty(input.split("=", 2)[0], input.split("=", 2)[1]);
        }
        // Autoflush is on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            new HostExample().run();
        } finally {
            System.setOut(console);
            for (String input : inputs) {
                System.clearProperty(input.split("=", 2)[0]);
            }
        }
        // The captured output is echoed to the real console once the run is done.
        console.print(printed);
        return printed.toString();
    }

    private static void assertPrints(String printed, String... lines) {
        for (String line : lines) {
            // A plain substring check; the missing line is the failure message.
            assertTrue(line, printed.contains(line));
        }
    }

    /** The API stand-in's state of the first room. */
    private String apiRoom() throws Exception {
        return new String(new URL(api + "room/100000?uid=1&name=Me").openStream().readAllBytes());
    }

    @Test
    public void callInBackgroundNotifiesAndItsTapOpensTheScreen() throws Exception {
        assertPrints(run("job=call", "state=background", "answer=hang_up"),
                "notification: Alice | invites you to a voice call | tap opens com.galvanix.webrtc.ui.VoiceIncomingCallActivity",
                "screen VoiceIncomingCallActivity: [Alice] [invites you to a voice call] [Hang up] \nhang_up: screen closed");
    }

    @Test
    public void callInForegroundOpensTheScreenAndOnThePhoneTheBusyNotice() throws Exception {
        assertPrints(run("job=call", "state=foreground"), "screen VoiceIncomingCallActivity: [Alice]");
        // The busy run starts from the defaults again, so the foreground state of the first run
        // doesn't carry over.
        assertPrints(run("job=call", "state=busy"), "notification: Alice | Alice called you while you were on the phone");
    }

    @Test
    public void pickerHonoursItsListsAndSearchAndReturnsTheSelection() throws Exception {
        // Bob comes preselected and Carl is checked, so the selection returned holds both.
        assertPrints(run("job=picker", "selected=2", "check=3"), "[OK] [Bob] [B]", "result: [2:Bob, 3:Carl]");
        assertPrints(run("job=picker", "friends=1:Ann,2:Bob,3:Carl,5:Mark", "excluded=5", "keyword=ar", "check=3", "remove=Carl"),
                "[OK disabled] [A] [Ann] [B] [Bob] [C] [Carl] \n", "[OK disabled] [ar] [C] [Carl] \n");
        // "optional=5,1" while 5 is excluded; JobsTest expects Ann and Eve listed and a toast.
        assertPrints(run("job=picker", "excluded=5", "optional=5,1", "friends=1:Ann,2:Bob,3:Carl,5:Eve", "keyword="), "[A] [Ann] [E] [Eve] \ntoast");
        assertPrints(run("job=picker", "group=true", "friends=9:Zed", "keyword=xyz"), "[OK disabled] [Z] [Zed] \n", "[xyz] [No contact found] \n");
    }

    @Test
    public void inviteNeedsOneMemberAndReturnsTheMemberMap() throws Exception {
        // With nothing checked, the invite gives a toast and no result.
        assertPrints(run("job=invite"), "toast: Choose at least 1 member; result: null");
        assertPrints(run("job=invite", "check=5"), "result: {5=Eve}");
    }

    @Test
    public void fastMeetingRingsFollowsTheRoomSharesMutesAndMinimises() throws Exception {
        String printed = run("job=meeting", "check=2,3", "share=ok", "more=switch_microphone", "minimize=true", "overlay=true",
                "messages=5:join:Eve;6:join:Fay;6:leave:;2:speak:;0:reconnect:;2:MESSAGE:hello;1:MESSAGE:mine;3:REJECT:;2:AUDIO_OFF:;0:metadata:{\"muted\":true}");
        assertPrints(printed, "screen LivekitMeetingCallerActivity: [Me, Bob, Carl] [1 in the meeting] [Quit] [Me] [Bob] [Carl] [Mic on] [Camera off]",
                "com.galvanix.webrtc.service.ScreenCaptureService }, switch on: true",
                "more menu: [Meeting number:] [100000] [Host:] [Me] [Speaker] [Earpiece] [Allow members' microphones off] [Invite members] [Finish the meeting]",
                "[3 in the meeting] [Quit] [Bob] [Me] [Bob] [Eve] [Bob: hello\n] [Mic off] [Camera off]",
                "notification: Me, Bob, Carl, Eve | Meeting in progress, tap to return | tap opens com.galvanix.webrtc.ui.LivekitMeetingCallerActivity",
                "floating window: [4 members] [Me, Bob, Carl, Eve]", "event ACTION_MEETING_FINISHED: ");
        // The MESSAGE sent from uid 1, the current user, is expected not to show.
        assertFalse(printed.contains("mine"));
        assertPrints(apiRoom(), "\"rung\":{\"1\":\"Me\",\"2\":\"Bob\",\"3\":\"Carl\"}", "\"muted\":true");
    }

    @Test
    public void calleeFollowsTheRoomsMicrophoneAndClosesWhenTheMeetingFinishes() throws Exception {
        // Bob creates room 100000 first, so the callee joins a room that exists and whose host is
        // uid 2.
        new URL(api + "room?uid=2&name=Bob").openStream().close();
        assertPrints(run("job=callee", "tag=100000", "host=2", "mic=true", "muted=true", "share=cancel", "more=true", "messages=2:FINISH:"),
                "[Mic off disabled]", "| playing: sound", "screen sharing: null, switch on: false",
                "more menu: [Meeting number:] [100000] [Host:] [Speaker] [Earpiece] [Invite members] \n", "toast: The meeting has finished; screen closed");
        assertPrints(run("job=callee", "tag=100000", "host=2", "mic=true", "messages=0:metadata:{\"muted\":true}"),
                "[Mic on] [Camera off]", "[Mic on disabled]", "toast: The host muted the microphones; screen open");
        // Tag 999 was never created, so the room lookup fails and the screen shows not connected.
        assertPrints(run("job=callee", "tag=999"), "not connected; toast: Could not join the meeting; screen closed");
    }

    @Test
    public void videoClosesOnItsOwnMemberQuittingOnly() throws Exception {
        assertPrints(run("job=video", "member=5", "quit=6,5"), "6 quits: open", "5 quits: closed");
    }

    @Test
    public void incomingMeetingRingsJoinsTheCalleeRejectsAndIgnoresBack() throws Exception {
        new URL(api + "room?uid=2&name=Bob").openStream().close();
        assertPrints(run("job=incoming", "inviter=2:Bob", "host=2", "tag=100000", "title=Standup", "state=background", "answer=join"),
                "notification: Bob | invites you to a meeting | tap opens com.galvanix.webrtc.ui.MeetingIncomingActivity",
                "screen MeetingIncomingActivity: [Standup] [Bob] [invites you to a meeting] [Join] [Reject] | playing: ring\njoin: screen closed",
                "screen LivekitMeetingCalleeActivity: [Standup] [2 in the meeting] [Quit] [Me] [Bob] [Carl] [Mic off] [Camera off] [Back off] [Share off] [More] | playing: sound\n");
        assertPrints(apiRoom(), "\"1\":\"Me\"");
        assertPrints(run("job=incoming", "tag=100000", "answer=reject"), "reject: screen closed");
        // A reject in the same test is expected to remove uid 1 again.
        assertFalse(apiRoom().contains("\"1\":\"Me\""));
        // With back, the incoming screen is expected to keep ringing and stay open.
        assertPrints(run("job=incoming", "tag=100000", "answer=back"), "| playing: ring\nback: screen open");
    }
}
