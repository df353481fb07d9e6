/*
 * Runs the app under Robolectric against a MockWebServer back end and checks what the now-playing
 * screen does once its station lookup has answered. Each test queues the server's reply and builds
 * MainActivity through start, then clicks views and reads drawables, toasts, dialogs and started
 * intents. The player and the shown station are static, so setUp clears the station and tearDown
 * stops the player, keeping one test's state out of the next.
 */
package com.renrerix.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import com.renrerix.app.activities.MainActivity;
import com.renrerix.app.activities.MyApplication;
import com.renrerix.app.datastore.DataStoreManager;
import com.renrerix.app.models.Radio;
import com.renrerix.app.services.RadioPlayerService;
import com.renrerix.app.utilities.DatabaseHandler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class FragmentPlayingTest {

    /**
     * Two hits, the second holding only an id; the screen is expected to take the first.
     */
    static final String HITS = "{\"status\":\"ok\",\"posts\":[{\"radio_id\":\"1\",\"radio_name\":\"Jazz FM\",\"radio_url\":\"u1\"},{\"radio_id\":\"2\"}]}";
    private final MockWebServer server = new MockWebServer();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        System.setProperty("radio.base_url", server.url("/").toString());
        // ShadowMediaPlayer needs media info for each data source; this one lasts
        // Integer.MAX_VALUE ms and prepares with no delay, so a started stream plays until it is
        // stopped.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        MyApplication.setRadioVision(null);
    }

    @After
    public void tearDown() throws Exception {
        RadioPlayerService.getInstance().stop();
        server.shutdown();
    }

    // Starts the app with the back end's answer, and lets the lookup finish.
    private void start(MockResponse response) throws InterruptedException {
        // Queued first, because the lookup goes out while the activity is being set up.
        server.enqueue(response);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Launcher.awaitLookup(activity);
    }

    private void start(String body) throws InterruptedException {
        start(new MockResponse().setBody(body));
    }

    private boolean click(int id) {
        // performClick returns false when the view has no click listener, which is how an inert
        // button shows; idle then runs what the click posted.
        boolean handled = activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return handled;
    }

    private int image(int id) {
        return Launcher.image(activity, id);
    }

    @Test
    public void lookupWithHitsShowsTheFirstStation() throws Exception {
        start(HITS);
        // Retrofit encodes the space as %20, and the screen asks for Jazz FM with a count of 100.
        assertEquals("/api/search?query=Jazz%20FM&count=100", server.takeRequest().getPath());
        assertEquals("1", MyApplication.getRadioVision().getRadio_id());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void lookupWithoutHitsOrFailingLeavesTheButtonsInert() throws Exception {
        start("{\"status\":\"ok\",\"posts\":[]}");
        assertFalse(click(R.id.btn_play));
        // A dropped connection fails the call; the bar must still be hidden, or awaitLookup would
        // spend its full five seconds.
        start(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertFalse(click(R.id.btn_play));
        // A screen closed before the answer takes none.
        server.enqueue(new MockResponse().setBody(HITS).setBodyDelay(1, TimeUnit.SECONDS));
        // The screen is destroyed before the one-second delay ends; sleeping past it and idling
        // delivers the late answer, which must leave the station unset.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Thread.sleep(2000);
        shadowOf(getMainLooper()).idle();
        assertNull(MyApplication.getRadioVision());
    }

    @Test
    public void playStartsAndStopsTheShownStation() throws Exception {
        start(HITS);
        click(R.id.btn_play);
        assertTrue(RadioPlayerService.getInstance().isPlaying());
        assertEquals(R.drawable.ic_pause_new, image(R.id.btn_play));
        click(R.id.btn_play);
        assertFalse(RadioPlayerService.getInstance().isPlaying());
        assertEquals(R.drawable.ic_play_new, image(R.id.btn_play));
        // The player's own stop reaches the button through its broadcast.
        click(R.id.btn_play);
        RadioPlayerService.getInstance().stop();
        // Idling delivers the ACTION_PAUSE broadcast that stop sent to the screen.
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ic_play_new, image(R.id.btn_play));
    }

    @Test
    public void playSwitchesFromAnotherStation() throws Exception {
        start(HITS);
        // Puts another station in the player and starts it, so the click must switch to the shown
        // station rather than stop.
        RadioPlayerService.initialize(activity, new Radio("9", null, null, null, "u9"), 1);
        activity.play(true);
        click(R.id.btn_play);
        assertEquals("1", RadioPlayerService.getInstance().getPlayingRadioStation().getRadio_id());
        assertTrue(RadioPlayerService.getInstance().isPlaying());
        assertEquals(R.drawable.ic_pause_new, image(R.id.btn_play));
    }

    @Test
    public void interstitialShowsOnEverySecondPlayStart() throws Exception {
        start(HITS);
        int[] shown = new int[4];
        // Each round starts and then stops playback, recording the count after the start. The ad
        // logs under the InterstitialAd tag on each show, so [0, 1, 1, 2] means starts 2 and 4
        // showed one ad and starts 1 and 3 none.
        for (int i = 0; i < 4; i++) {
            click(R.id.btn_play);
            shown[i] = ShadowLog.getLogsForTag("InterstitialAd").size();
            click(R.id.btn_play);
        }
        assertEquals("[0, 1, 1, 2]", java.util.Arrays.toString(shown));
        // And one a minute, from the screen's timer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(3, ShadowLog.getLogsForTag("InterstitialAd").size());
        // Closing the screen ends its timer and volume watch.
        controller.destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(3, ShadowLog.getLogsForTag("InterstitialAd").size());
        // The volume watch is a ContentObserver on the system settings URI, and none may remain
        // after destroy.
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Uri.parse("content://settings/system")).isEmpty());
    }

    @Test
    public void favoriteTogglesAndIsShownOnTheNextScreen() throws Exception {
        start(HITS);
        DatabaseHandler database = new DatabaseHandler(activity);
        click(R.id.btn_favorite);
        assertEquals("Jazz FM", database.getFavRow("1").get(0).radio_name);
        assertEquals(activity.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_white, image(R.id.btn_favorite));
        // Cleared so the next start must look the station up again and take its favorite state
        // from the table.
        MyApplication.setRadioVision(null);
        start(HITS);
        assertEquals(R.drawable.ic_favorite_white, image(R.id.btn_favorite));
        click(R.id.btn_favorite);
        assertTrue(database.getFavRow("1").isEmpty());
        assertEquals(activity.getString(R.string.favorite_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border, image(R.id.btn_favorite));
    }

    @Test
    public void rateDialogOnFirstStartAsksForTheStore() throws Exception {
        // On first start the rate dialog shows, and accepting it opens the market: link.
        start(HITS);
        assertEquals("market://details?id=com.renrerix.app", rate());
        // No second dialog appears, and the shadow counts dialogs across the whole test.
        start(HITS);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // With no app for market: links, the web store.
        DataStoreManager.setIsStartApp(true);
        String web = "https://play.google.com/store/apps/details?id=com.renrerix.app";
        // With checkActivities on, an intent that no activity resolves fails to start, so only the
        // web link, given a resolving activity here, can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        start(HITS);
        assertEquals(web, rate());
    }

    /**
     * Accepts the latest dialog and returns the data URI of the activity it started.
     */
    private String rate() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void shareOffersTheStoreLinkAndTheBarSetsTheVolume() throws Exception {
        start(HITS);
        click(R.id.btn_share);
        // Share wraps its send intent in a chooser, whose inner intent carries the store link as
        // text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.renrerix.app",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        ((SeekBar) activity.findViewById(R.id.seekbar_volume)).setProgress(3);
        assertEquals(3, activity.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
