/*
 * The two static helpers also serve FragmentPlayingTest: awaitLookup waits for the station search,
 * and image reads which drawable a button shows.
 */
package com.renrerix.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renrerix.app.activities.MainActivity;
import com.renrerix.app.activities.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app (start.sh): runs MainActivity under Robolectric, the host, against the station
// server, lets the station lookup finish and prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitLookup(activity);
        Resources resources = activity.getResources();
        System.out.println("Station: " + (MyApplication.getRadioVision() == null ? "none" : MyApplication.getRadioVision().radio_name));
        for (int id : new int[]{R.id.btn_play, R.id.btn_favorite}) {
            // Prints resource entry names such as ic_play_new rather than raw ids.
            System.out.println(resources.getResourceEntryName(id) + ": " + resources.getResourceEntryName(image(activity, id)));
        }
        SeekBar volume = activity.findViewById(R.id.seekbar_volume);
        System.out.println("Volume: " + volume.getProgress() + " of " + volume.getMax());
    }

    // The drawable resource that an ImageView shows.
    static int image(Activity activity, int id) {
        // Robolectric's shadow keeps the resource id that a drawable was created from, so this
        // gives the drawable resource itself.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // Runs the main looper until the lookup has answered, five seconds at most.
    static void awaitLookup(Activity activity) throws InterruptedException {
        // The bar stays visible until the lookup answers, and 500 rounds of 10 ms make the five
        // seconds. The sleep lets the network thread deliver, idle then runs the callback Retrofit
        // posted to the main looper, and past the limit the method returns without failing.
        for (int i = 0; i < 500 && activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }
}
