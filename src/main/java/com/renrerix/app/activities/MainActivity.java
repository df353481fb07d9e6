/*
 * Shows the now-playing fragment as the whole screen and turns play and stop requests into calls
 * on the shared player.
 */
package com.renrerix.app.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renrerix.app.fragments.FragmentPlaying;
import com.renrerix.app.services.RadioPlayerService;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment from saved state, so adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FragmentPlaying.newInstance()).commit();
        }
    }

    public void play(boolean play) {
        if (play) {
            RadioPlayerService.getInstance().play();
        } else {
            RadioPlayerService.getInstance().stop();
        }
    }
}
