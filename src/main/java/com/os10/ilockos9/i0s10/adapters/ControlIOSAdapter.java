/*
 * Supplies two pages: position 0 inflates a flashlight page, whose switch opens or releases the
 * camera held in LockScreenLayout.camera, and position 1 inflates a music page. Building the music
 * page binds to NotificationListenerLockScreenIOS9. Once it connects, the adapter gives the
 * service its update listener and enables the service's remote controller. From then on, the
 * listener's callbacks update the title and the play button text. Button taps reach the service
 * only while mMusicService is set, so taps before the connection or after a disconnect do nothing.
 */
package com.os10.ilockos9.i0s10.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.os10.ilockos9.i0s10.NotificationListenerLockScreenIOS9;
import com.os10.ilockos9.i0s10.R;
import com.os10.ilockos9.i0s10.layouts.LockScreenLayout;

/**
 * The control centre's two pages: a flashlight switch, and music controls that drive the playing
 * app through NotificationListenerLockScreenIOS9's media controls.
 */
public class ControlIOSAdapter extends PagerAdapter {
    /**
     * Used to inflate pages, bind the service and read strings.
     */
    private final Context mContext;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every button checks it
     * before sending a key.
     */
    private NotificationListenerLockScreenIOS9 mMusicService;
    /**
     * Set when the music page is built. The listener that writes to these views is installed only
     * after the bind made there, so they are set by the time any callback arrives.
     */
    private TextView tvMusicTitle;
    private TextView tvMusicPlay;
    /**
     * Mirrors the last reported playback state; the play button uses it to choose between sending
     * pause and sending play.
     */
    private boolean isPlaying;

    public ControlIOSAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Any position other than 0 gives the music page; getCount returns 2, so only 0 and 1
        // occur.
        View page = position == 0 ? createFlashPage(container) : createMusicPage(container);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View createFlashPage(ViewGroup container) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.control_flash_page, container, false);
        CompoundButton swFlash = (CompoundButton) page.findViewById(R.id.sw_flash);
        // The switch starts from whether a camera is held, since the torch state lives in the
        // shared static field and not in this adapter.
        swFlash.setChecked(LockScreenLayout.camera != null);
        swFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches check the shared field, so switching on while a camera is open, or
                // off while none is, does nothing.
                if (isChecked && LockScreenLayout.camera == null) {
                    // To turn the torch on, the camera is opened, its flash mode is set to torch
                    // and the preview is started; the light stays on until the camera is released.
                    LockScreenLayout.camera = Camera.open();
                    Camera.Parameters parameters = LockScreenLayout.camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    LockScreenLayout.camera.setParameters(parameters);
                    LockScreenLayout.camera.startPreview();
                } else if (!isChecked && LockScreenLayout.camera != null) {
                    // To turn the torch off, the preview is stopped, the camera is released and
                    // the field is cleared, so the next switch-on opens the camera again.
                    LockScreenLayout.camera.stopPreview();
                    LockScreenLayout.camera.release();
                    LockScreenLayout.camera = null;
                }
            }
        });
        return page;
    }

    private View createMusicPage(ViewGroup container) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.control_music_page, container, false);
        tvMusicTitle = (TextView) page.findViewById(R.id.tv_music_title);
        tvMusicPlay = (TextView) page.findViewById(R.id.tv_music_play);
        page.findViewById(R.id.tv_music_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMusicService != null) mMusicService.sendPreviousKey();
            }
        });
        page.findViewById(R.id.tv_music_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMusicService != null) mMusicService.sendNextKey();
            }
        });
        tvMusicPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMusicService == null) return;
                if (isPlaying) {
                    mMusicService.sendPauseKey();
                } else {
                    mMusicService.sendPlayKey();
                }
            }
        });
        Intent intent = new Intent("com.os10.ilockos9.i0s10.BIND_RC_CONTROL_SERVICE");
        intent.setClass(mContext, NotificationListenerLockScreenIOS9.class);
        // The explicit class aims the bind at the listener service in this app; BIND_AUTO_CREATE
        // creates the service if it is not running.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        return page;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to the service's RCBinder, which hands back the service instance
            // itself.
            mMusicService = ((NotificationListenerLockScreenIOS9.RCBinder) binder).getService();
            // The listener is set before the controller is enabled, so updates sent once it is
            // enabled reach this page.
            mMusicService.setClientUpdateListener(mClientUpdateListener);
            try {
                mMusicService.setRemoteControllerEnabled();
            } catch (RuntimeException e) {
                // Thrown when registering or the position sync after it fails: the lock goes on,
                // and the music page stays without a player.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMusicService = null;
        }
    };

    private final RemoteController.OnClientUpdateListener mClientUpdateListener = new RemoteController.OnClientUpdateListener() {
        @Override
        public void onClientChange(boolean clearing) {
            // Only a clearing change resets the title; a new client keeps the old title until its
            // metadata arrives.
            if (clearing) {
                tvMusicTitle.setText(R.string.no_music);
            }
        }

        @Override
        public void onClientPlaybackStateUpdate(int state) {
            // Any state other than PLAYSTATE_PLAYING, such as paused, stopped or buffering, counts
            // as not playing, so the button then offers play.
            isPlaying = state == RemoteControlClient.PLAYSTATE_PLAYING;
            tvMusicPlay.setText(isPlaying ? R.string.pause : R.string.play);
        }

        @Override
        public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
            // The detailed form drops the timing and speed and goes through the same update.
            onClientPlaybackStateUpdate(state);
        }

        @Override
        public void onClientTransportControlUpdate(int transportControlFlags) {
        }

        @Override
        public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
            // Falls back to the no_music text when the metadata carries no title.
            tvMusicTitle.setText(metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                    mContext.getString(R.string.no_music)));
        }
    };
}
