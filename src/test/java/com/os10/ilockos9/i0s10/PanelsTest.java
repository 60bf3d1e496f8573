/*
 * Shows the lock through GenneralLockScreenService, lays it out at 480×800 and drives it with
 * synthetic touch drags and clicks. It checks the notification centre pulled down from the arrow
 * handle, the control-centre sliding panel with its vertical pager and flashlight switch, the
 * music controls and the camera button. Native graphics mode lets the lock be drawn into a real
 * bitmap so colours can be sampled. The music test swaps in a MediaController shadow that records
 * the media keys sent to the playing app.
 */
package com.os10.ilockos9.i0s10;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.os10.ilockos9.i0s10.customviews.VerticalViewPager;
import com.os10.ilockos9.i0s10.layouts.LockScreenLayout;
import com.os10.ilockos9.i0s10.service.GenneralLockScreenService;
import com.os10.ilockos9.i0s10.ultils.ControllOrStartSystemActivity;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock's notification centre, control centre and camera button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {
    private Application app;
    private View lock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceSetup.prepare(90, false);
        Robolectric.buildService(GenneralLockScreenService.class).create().get().visibleLock(true);
        lock = DeviceSetup.lockWindow();
        // Views have no size until measured and laid out; a fixed 480×800 gives the drag
        // coordinates below something to hit.
        lock.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 480, 800);
    }

    /**
     * Sends a down, ten moves 20 ms apart and an up at 220 ms, each move a tenth of the way along;
     * e.g. from y 10 to 600 each step adds 59 px, so the last move lands on the target.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, toX, toY, 0));
        // Lets settling animations and posted callbacks run before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int arrowIcon() {
        // The resource id the arrow's drawable was created from, which tells ic_slide from
        // ic_slideup.
        return shadowOf(((ImageView) lock.findViewById(R.id.img_arrow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void handlePullsTheNotificationCentreDownAndBackUp() {
        ImageView arrow = (ImageView) lock.findViewById(R.id.img_arrow);
        // The notification centre is the parent of the status-bar grid and starts invisible.
        View panel = (View) lock.findViewById(R.id.grid_notification_statusbar).getParent();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // Dragging the arrow from y 10 to 600 opens the centre fully: visible, no offset, arrow
        // ic_slide on a #8d000000 background.
        drag(arrow, 30, 10, 30, 600);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0f, panel.getTranslationY(), 0.1f);
        assertEquals(R.drawable.ic_slide, arrowIcon());
        assertEquals(Color.parseColor("#8d000000"), ((ColorDrawable) arrow.getBackground()).getColor());

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        lock.draw(new Canvas(bitmap));
        int behind = bitmap.getPixel(240, 400);
        // The centre pixel of the drawn lock must have more blue than red, and blue below 178.5
        // (255 × 0.7).
        assertTrue(Color.blue(behind) > Color.red(behind));
        assertTrue(Color.blue(behind) < 255 * 0.7);

        float x = arrow.getX() + arrow.getWidth() / 2;
        // Drags the lock upward to y 100 from one pixel inside the arrow's bottom edge; the centre
        // hides, the sliding panel stays collapsed and the arrow reverts.
        drag(lock, x, arrow.getY() + arrow.getHeight() - 1, x, 100);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, LockScreenLayout.mSlidingUpPanel.getPanelState());
        assertEquals(R.drawable.ic_slideup, arrowIcon());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) arrow.getBackground()).getColor());
    }

    @Test
    public void controlCentrePagesMoveVerticallyAndTheFlashlightSwitches() {
        VerticalViewPager pager = (VerticalViewPager) lock.findViewById(R.id.slide_up_viewpager);
        // A drag from y 795, near the bottom of 800, up to 300 expands the sliding panel; the
        // extra second lets its animation finish before the state is read.
        drag(lock, 240, 795, 240, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, LockScreenLayout.mSlidingUpPanel.getPanelState());
        CompoundButton flash = (CompoundButton) pager.findViewById(R.id.sw_flash);
        // Checking the switch opens the camera in torch mode; unchecking releases it and clears
        // the static field.
        flash.setChecked(true);
        assertNotNull(LockScreenLayout.camera);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, LockScreenLayout.camera.getParameters().getFlashMode());
        flash.setChecked(false);
        assertNull(LockScreenLayout.camera);

        // A mostly vertical drag, 240 px up and only 10 px across, moves the pager to page 1.
        drag(pager, 240, 250, 250, 10);
        assertEquals(1, pager.getCurrentItem());
    }

    /** The playing app's media session, as the system's session service shows it to RemoteController. */
    @Implements(MediaController.class)
    public static class PlayingApp extends ShadowMediaController {
        /**
         * Key codes of each ACTION_DOWN event in arrival order; static because the shadow
         * instances are made by Robolectric, so the test clears it first.
         */
        static final List<Integer> keys = new ArrayList<>();

        @Implementation
        protected long getFlags() {
            // Reports that the session handles transport controls.
            return MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;
        }

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            // Only the down half is recorded, so one down/up pair counts once; true reports the
            // event as handled.
            if (event.getAction() == KeyEvent.ACTION_DOWN) keys.add(event.getKeyCode());
            return true;
        }
    }

    @Test
    @Config(shadows = PlayingApp.class)
    public void musicButtonsDriveThePlayingApp() {
        PlayingApp.keys.clear();
        MediaController controller = new MediaSession(app, "player").getController();
        // Registers the session's controller with the shadow session manager; the title change
        // below then reaches the lock.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        shadowOf(controller).executeOnMetadataChanged(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song Two").build());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Song Two", ((TextView) lock.findViewById(R.id.tv_music_title)).getText().toString());
        // Next, previous and play are pressed before any playback state exists, giving NEXT,
        // PREVIOUS and PLAY.
        lock.findViewById(R.id.tv_music_next).performClick();
        lock.findViewById(R.id.tv_music_prev).performClick();
        lock.findViewById(R.id.tv_music_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(controller).executeOnPlaybackStateChanged(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the state is PLAYING the button shows the pause label, and the next click sends
        // PAUSE.
        assertEquals(app.getString(R.string.pause), ((TextView) lock.findViewById(R.id.tv_music_play)).getText().toString());
        lock.findViewById(R.id.tv_music_play).performClick();
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE), PlayingApp.keys);
    }

    @Test
    public void cameraButtonOpensTheCamera() {
        // The camera button starts ControllOrStartSystemActivity with key_start "camera", and that
        // activity starts the still-image camera when built.
        lock.findViewById(R.id.img_layout_unlock_camera).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals("camera", start.getStringExtra("key_start"));
        ControllOrStartSystemActivity controller = Robolectric.buildActivity(ControllOrStartSystemActivity.class, start).setup().get();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(controller).getNextStartedActivity().getAction());

        // The second click is checked on the same instance, which starts the camera again without
        // a new one being built.
        lock.findViewById(R.id.img_layout_unlock_camera).performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(controller).getNextStartedActivity().getAction());
    }
}
