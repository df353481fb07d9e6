/*
 * Shows a now-playing screen for one radio station, found by a search on the app's name; the play,
 * share and favorite buttons get click listeners only once that search returns a station. A
 * successful response stores the first result with MyApplication.setRadioVision. getData then
 * syncs the favorite icon and isFavorite with the database, and onClick sends taps to play/pause,
 * share or favorite toggling. The play icon follows RadioPlayerService through checkShowPlay on
 * resume and through ReceiverControl broadcasts, while a SeekBar both shows and sets the music
 * stream volume. Ads come from a banner, an interstitial on every second play start, and a timer
 * that calls AdsUtil.showInterstitialAdmob every DELAY_TIME ms.
 */
package com.renrerix.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.renrerix.app.R;
import com.renrerix.app.activities.MainActivity;
import com.renrerix.app.activities.MyApplication;
import com.renrerix.app.callbacks.CallbackRadio;
import com.renrerix.app.datastore.DataStoreManager;
import com.renrerix.app.models.Radio;
import com.renrerix.app.receiver.Action;
import com.renrerix.app.rests.RestAdapter;
import com.renrerix.app.services.RadioPlayerService;
import com.renrerix.app.utilities.AdsUtil;
import com.renrerix.app.utilities.Constant;
import com.renrerix.app.utilities.DatabaseHandler;
import com.renrerix.app.utilities.DialogUtil;
import com.renrerix.app.utilities.GDPR;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentPlaying extends Fragment implements View.OnClickListener {

    private View root_view;
    private SeekBar volumeBar;
    private ProgressBar progressBar;
    private View btnShare;
    private ImageView btnPlayPause;
    private ImageView btnFavorite;
    private AudioManager mAudioManager;
    private ReceiverControl receiverControl;
    private SettingsContentObserver mSettingsContentObserver;
    private DatabaseHandler databaseHandler;
    /**
     * Whether the current station has a favorites row; getData sets it from the database and
     * onFavorite flips it after each add or remove, so it decides which of the two actions the
     * next tap performs.
     */
    private boolean isFavorite = false;
    private InterstitialAd interstitialAd;
    /**
     * Stays between 1 and 2 and starts at 1, so the first play start only advances it and the
     * second shows the ad and resets it.
     */
    private int counter = 1;
    private AdView adView;

    public static FragmentPlaying newInstance() {
        return new FragmentPlaying();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params from the container are applied; the
        // fragment manager attaches the returned view.
        root_view = inflater.inflate(R.layout.fragment_now_playing, null);
        databaseHandler = new DatabaseHandler(getActivity());
        initView(root_view);
        loadInterstitialAd();
        showDialog();
        adView = root_view.findViewById(R.id.adView);
        AdsUtil.loadBanner(adView);
        // Runs after initView because its response handler uses progressBar and the three buttons,
        // which must already be looked up.
        requestSearchApi(getString(R.string.app_name));
        // The first timed interstitial comes DELAY_TIME ms after view creation; onDestroyView
        // removes the pending post.
        handler.postDelayed(runnable, DELAY_TIME);
        return root_view;
    }

    private void showDialog() {
        // The flag is cleared right after the dialog is shown, whichever button is pressed, so
        // later view creations skip the dialog until the flag is set again.
        if (DataStoreManager.isStartApp()){
            DialogUtil.showAlertDialogRateApp(getActivity(), new DialogUtil.IDialogConfirm() {
                @Override
                public void onClickOk() {
                    Log.e(MainActivity.class.getSimpleName(), "onClick: " + getActivity().getPackageName());
                    // Tries the market scheme first; if no activity handles it,
                    // ActivityNotFoundException makes it fall back to the store's web page.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="+getActivity().getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="+getActivity().getPackageName())));
                    }
                }

                @Override
                public void onClickCancel() {

                }
            });
            DataStoreManager.setIsStartApp(false);
        }
    }

    private void initView(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        btnPlayPause = view.findViewById(R.id.btn_play);
        btnShare = view.findViewById(R.id.btn_share);
        btnFavorite = view.findViewById(R.id.btn_favorite);

        initSeekbar(view);
        // Only created here; onResume registers it and onStop unregisters it, so broadcasts reach
        // it while the fragment is visible.
        receiverControl = new ReceiverControl();
        // Runs before the search response, so a station already held in MyApplication gets its
        // favorite icon at once; with none set, the icon stays as laid out.
        getData();
    }

    private void getData() {
        // check favorite exists
        if (MyApplication.getRadioVision() != null) {
            Radio radioVision = MyApplication.getRadioVision();
            List<Radio> data = databaseHandler.getFavRow(radioVision.radio_id);
            // An empty result means not a favorite. When rows exist, the first row's id is
            // compared again, and on a mismatch neither isFavorite nor the icon changes.
            if (data.size() == 0) {
                isFavorite = false;
                btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border));
            } else {
                if (data.get(0).getRadio_id().equals(radioVision.radio_id)) {
                    isFavorite = true;
                    btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white));
                }
            }
        }
    }

    private void initSeekbar(View view) {
        // With notifyForDescendants true, any change under Settings.System calls onChange, which
        // re-reads the music volume; onDestroyView unregisters it.
        mSettingsContentObserver = new SettingsContentObserver(new Handler());
        getActivity().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver);

        volumeBar = view.findViewById(R.id.seekbar_volume);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is the stream's own volume steps, so progress equals volume index; with
        // a maximum of 15 the bar has positions 0 to 15.
        volumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress calls from onResume and SettingsContentObserver,
                // which write back the value just read; flags 0 requests no volume UI or sound.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumeBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        volumeBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onClick(View view) {
        // Compared by identity with the stored views; this only runs after a successful search has
        // attached the listeners.
        if (view == btnPlayPause) {
            onPlayOrPause();
        } else if (view == btnShare) {
            onShare();
        } else if (view == btnFavorite) {
            onFavorite();
        }
    }

    private void onFavorite() {
        if (MyApplication.getRadioVision() != null) {
            Radio radioVision = MyApplication.getRadioVision();
            // Adding stores a new Radio copied from five of the station's fields, while removal
            // passes a Radio built from radio_id only.
            if (!isFavorite) {
                databaseHandler.AddtoFavorite(new Radio(radioVision.radio_id, radioVision.radio_name,
                        radioVision.category_name, radioVision.radio_image, radioVision.radio_url));

                Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white));
                isFavorite = true;
            } else {

                databaseHandler.RemoveFav(new Radio(radioVision.radio_id));
                Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border));
                isFavorite = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One filter covers both ACTION_PAUSE and ACTION_PLAY, and registration repeats on every
        // resume.
        IntentFilter filter = new IntentFilter(Action.ACTION_PAUSE);
        filter.addAction(Action.ACTION_PLAY);
        getActivity().registerReceiver(receiverControl, filter);
        if (volumeBar != null) {
            // Volume may change while the fragment is in the background, so the bar re-reads it on
            // each resume.
            volumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        checkShowPlay();
        adView.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(receiverControl);
        adView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        // Stops the repeating interstitial timer and cancels the search request if it is still
        // pending.
        handler.removeCallbacks(runnable);
        callbackCall.cancel();
    }

    /**
     * Shows pause only when the service is playing and its station has the same radio_id as this
     * screen's station; every other case shows play, including when either station is null.
     */
    public void checkShowPlay() {
        if (MyApplication.getRadioVision() != null && RadioPlayerService.getInstance().getPlayingRadioStation() != null) {
            if (MyApplication.getRadioVision().getRadio_id().equals(RadioPlayerService.getInstance().getPlayingRadioStation().getRadio_id())) {
                if (RadioPlayerService.getInstance().isPlaying()) {
                    btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_pause_new));
                } else {
                    btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_new));
                }
            } else {
                btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_new));
            }
        } else {
            btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_new));
        }
    }

    /**
     * Unlike checkShowPlay, this compares whole Radio objects with equals rather than ids. For
     * this station, PAUSE shows play and PLAY shows pause; when another station reports PLAY, the
     * icon shows play, and another station's PAUSE changes nothing.
     */
    public class ReceiverControl extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyApplication.getRadioVision() != null) {
                Radio radioVision = MyApplication.getRadioVision();
                if (radioVision != null) {
                    if (radioVision.equals(RadioPlayerService.getInstance().getPlayingRadioStation())) {
                        if (intent.getAction().equals(Action.ACTION_PAUSE))
                            btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_new));
                        else if (intent.getAction().equals(Action.ACTION_PLAY))
                            btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_pause_new));
                    } else {
                        if (intent.getAction().equals(Action.ACTION_PLAY))
                            btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_new));
                    }
                }
            }
        }
    }

    /**
     * Callbacks run on the Handler given here; initSeekbar builds that Handler on the thread it
     * runs on, the main thread, so onChange can touch volumeBar directly.
     */
    public class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            volumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * Sends this app's store page link, built from the package name, as plain text through a
     * system chooser.
     */
    private void onShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        String shareSub = "Check out " + getResources().getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    private void loadInterstitialAd() {
        // The SDK is initialized with the app id before the interstitial is created and loaded.
        MobileAds.initialize(getContext(), getResources().getString(R.string.admob_app_id));
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_unit_id));
        AdRequest adRequest = new AdRequest.Builder().
                addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(getActivity()))
                .build();
        // The first request carries the extras bundle from GDPR.getBundleAd; the reload in
        // onAdClosed builds a plain request.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad once the shown one closes, so isLoaded can be true again on a
                // later due turn.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

    }

    // shows the interstitial on every second call
    private void showInterstitial() {
        if (counter == 2) {
            // A due turn is used up even when no ad is loaded, because counter resets anyway and
            // the next chance comes two starts later.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            counter = 1;
        } else {
            counter++;
        }
    }

    /**
     * Three cases: if this station is playing, stop it. If another station is playing, stop it,
     * initialize the service with this station and start. If nothing is playing, initialize and
     * start. Only the two start paths count toward the interstitial. radioVision is not
     * null-checked; listeners that lead here are attached only after a station is stored.
     */
    private void onPlayOrPause() {
        Radio radioVision = MyApplication.getRadioVision();
        if (RadioPlayerService.getInstance().isPlaying()) {
            if (RadioPlayerService.getInstance().getPlayingRadioStation().getRadio_id().equals(radioVision.getRadio_id())) {
                Log.e("play", "play(false)");
                ((MainActivity) getActivity()).play(false);
                btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_new));
            } else {
                ((MainActivity) getActivity()).play(false);

                // On both start paths, initialize with this station comes before play(true), with
                // the same argument 1.
                RadioPlayerService.initialize(getActivity(), radioVision, 1);
                ((MainActivity) getActivity()).play(true);

                Log.e("play", "play(true)");
                // IS_PLAYING gets "1" on this path and "0" on the path that starts from a stopped
                // player.
                Constant.IS_PLAYING = "1";
                btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_pause_new));
                showInterstitial();
            }
        } else {
            Log.e("play", "is pause play(true)");
            RadioPlayerService.initialize(getActivity(), radioVision, 1);
            ((MainActivity) getActivity()).play(true);
            btnPlayPause.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_pause_new));
            Constant.IS_PLAYING = "0";

            showInterstitial();
        }
    }

    public Handler handler = new Handler();

    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            AdsUtil.showInterstitialAdmob();
            // Reposts itself, so once started it shows an interstitial every 60000 ms, one minute, until onDestroyView.
            handler.postDelayed(runnable, DELAY_TIME);
        }
    };

    /**
     * Read in onCreateView after field initializers have run, so it holds 60000 there and in each
     * repost.
     */
    private int DELAY_TIME = 60000;

    /**
     * Holds the search call so onDestroyView can cancel it; onCreateView assigns it before any
     * destroy can happen.
     */
    private Call<CallbackRadio> callbackCall = null;
    private void requestSearchApi(String query) {
        // Only the first post of a successful response is used.
        callbackCall = RestAdapter.createAPI().getSearchPosts(query, 100);
        callbackCall.enqueue(new Callback<CallbackRadio>() {
            @Override
            public void onResponse(Call<CallbackRadio> call, Response<CallbackRadio> response) {
                CallbackRadio resp = response.body();
                // Needs a non-null body, status "ok" and at least one post; otherwise the buttons
                // keep no listeners and only the spinner is hidden.
                if (resp != null && resp.status.equals("ok")) {
                    if (resp.posts.size() > 0) {
                        Log.e("get_radio", "setRadioVision");
                        MyApplication.setRadioVision(resp.posts.get(0));
                        // getData runs again for the new station so isFavorite and the icon match
                        // it before taps are enabled.
                        getData();
                        btnFavorite.setOnClickListener(FragmentPlaying.this);
                        btnPlayPause.setOnClickListener(FragmentPlaying.this);
                        btnShare.setOnClickListener(FragmentPlaying.this);
                    }
                }
                // The spinner is hidden after every response, good or not, and in onFailure.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CallbackRadio> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }

        });
    }
}
