/*
 * Robolectric tests of the notice and position jobs against the server field inherited from
 * ServerTest. The messages screen must list, speak and mark notices read, and the main screen must
 * report GPS fixes about once a minute and speak each new notice once. Two static helpers, also
 * used by the navigation tests, feed a simulated GPS fix and read back what text-to-speech said.
 * The tests step the app clock with Robo.advance and sleep briefly in real time, so background
 * requests reach the server before its state is checked.
 */
package com.selnevio.rzportnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.message.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

import server.PortServer;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends ServerTest {

    static List<String> spoken() {
        // Reads only the most recently created TextToSpeech instance, so speech from an earlier
        // instance is not in the list.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getSpokenTextList();
    }

    static void giveFix(double longitude, double latitude) {
        // Builds a GPS fix with 5 m accuracy, stamped with the current wall clock and
        // elapsed-realtime clock. It pushes the fix through the shadow LocationManager, then idles
        // the main looper so location listeners run before this returns.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesScreenListsSpeaksAndMarksNoticesRead() {
        account(true);
        MessageActivity messages = Robolectric.setupActivity(MessageActivity.class);
        ListView list = messages.findViewById(R.id.vListMessage);
        // Waits until the adapter holds both notices from the server before reading any row.
        Robo.waitFor("notices", () -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("10月27日 下午1:05", ((android.widget.TextView) first.findViewById(R.id.vTextMessageTime)).getText().toString());
        assertEquals("请于今日16时前到达A1-01堆位", ((android.widget.TextView) first.findViewById(R.id.vTextMessageContent)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.vImageMessageNew).getVisibility());
        // The last utterance joins the unread notices into one string, each ending with the
        // Chinese full stop.
        assertEquals("请于今日16时前到达A1-01堆位。A1-02堆位暂停作业。", spoken().get(spoken().size() - 1));
        // Opening the screen also reports the notice as read by this phone on the server.
        Robo.waitFor("read on server", () -> server.notices.get(1).readBy.contains(PHONE));

        // Reopening must show no new marker and add no speech, because the notices are now read.
        int spokenBefore = spoken().size();
        MessageActivity again = Robolectric.setupActivity(MessageActivity.class);
        ListView listAgain = again.findViewById(R.id.vListMessage);
        Robo.waitFor("notices", () -> listAgain.getAdapter().getCount() == 2);
        assertEquals(View.GONE, listAgain.getAdapter().getView(0, null, listAgain).findViewById(R.id.vImageMessageNew).getVisibility());
        assertEquals(spokenBefore, spoken().size());
    }

    /** Lets two and a half minutes of the app's time pass a second at a time, until the condition holds. */
    private static void advanceUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each step and stops as soon as it holds. The 50 ms real
        // sleep gives request threads time to finish, and the final assert fails the test if 150
        // steps were not enough.
        for (int second = 0; second < 150 && !condition.getAsBoolean(); second++) {
            Robo.advance(1);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void mainScreenSendsFixOnceAMinuteAndSpeaksNewNoticeOnce() throws Exception {
        account(true);
        Robolectric.setupActivity(MainTabActivity.class);
        giveFix(119.5201, 35.3502);
        // After 59 steps and a short real wait no fix may have reached the server yet; the
        // following steps must deliver it, and index 1 of the stored pair is latitude.
        Robo.advance(59);
        Thread.sleep(300);
        assertFalse(server.fixes.containsKey(PHONE));
        advanceUntil(() -> server.fixes.containsKey(PHONE));
        assertEquals(35.3502, server.fixes.get(PHONE)[1], 1e-9);
        // A new fix given 55 steps later must not replace the stored longitude at index 0 yet; it
        // arrives only in a later step.
        giveFix(119.5301, 35.3602);
        Robo.advance(55);
        Thread.sleep(300);
        assertEquals(119.5201, server.fixes.get(PHONE)[0], 1e-9);
        advanceUntil(() -> server.fixes.get(PHONE)[0] == 119.5301);

        Robo.waitFor("notices spoken", () -> spoken().contains("请于今日16时前到达A1-01堆位。A1-02堆位暂停作业。"));
        Robo.waitFor("read on server", () -> server.notices.get(0).readBy.contains(PHONE));
        // A notice added to the server afterwards is picked up within five steps, spoken once and
        // marked read; fifteen more steps must add no speech.
        server.notices.add(new PortServer.Notice("3号闸口临时关闭", "2015-10-29 08:00:00"));
        Robo.advance(5);
        Robo.waitFor("new notice spoken", () -> spoken().contains("3号闸口临时关闭。"));
        Robo.waitFor("read on server", () -> server.notices.get(2).readBy.contains(PHONE));
        int spokenCount = spoken().size();
        Robo.advance(15);
        Thread.sleep(300);
        Robo.advance(0);
        assertEquals(spokenCount, spoken().size());
    }
}
