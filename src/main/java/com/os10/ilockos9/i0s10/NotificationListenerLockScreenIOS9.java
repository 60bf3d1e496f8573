/*
 * Runs as a notification listener that keeps a lock screen supplied with the current notifications
 * and lets it control media playback. Each posted or removed notification triggers a "list"
 * broadcast to this same package. The service's own receiver answers by starting a background task
 * that turns every active notification into a model, and that task broadcasts the finished list
 * back on the same action. The receiver also cancels one notification or all of them on command. A
 * RemoteController created in onCreate forwards media client updates to one external listener, and
 * in-process clients reach the service through RCBinder to send media keys, seek or read the
 * position.
 */
package com.os10.ilockos9.i0s10;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.os10.ilockos9.i0s10.models.ModelLockScreenIOS9;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * RemoteController and getActiveNotifications need API 19, so the class is marked for KitKat and
 * newer.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationListenerLockScreenIOS9 extends NotificationListenerService implements RemoteController.OnClientUpdateListener
{
    /**
     * Artwork size requested from media clients once the RemoteController is registered, here 1024
     * by 1024 pixels.
     */
    private static final int BITMAP_HEIGHT = 1024;
    private static final int BITMAP_WIDTH = 1024;
    /**
     * Created in the constructor and returned from onBind only for the custom bind action.
     */
    private IBinder mBinderLockScreen0S9;
    private RemoteController mRemoteControllerLockScreen0S9;
    private Context mContext;
    /**
     * Holds at most one listener; setting a new one replaces the old, and while it is null the
     * client callbacks are dropped.
     */
    private RemoteController.OnClientUpdateListener mExternalClientUpdateListenerLockScreen0S9;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only lives while the service
     * does.
     */
    NLServiceReceiver nlservicereciverLockScreen0S9;
    private SharedPreferences sharedPreferences;
    private Intent intent;
    
    /**
     * The binder is built before onCreate so it is ready when the first onBind arrives.
     */
    public NotificationListenerLockScreenIOS9() {
        this.mBinderLockScreen0S9 = new RCBinder();
    }
    
    @Override
    public void onCreate() {
        this.mContext = this.getApplicationContext();
        this.nlservicereciverLockScreen0S9 = new NLServiceReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");
        // Only senders holding this permission can deliver to the receiver, and it listens on the
        // same action that this service broadcasts on.
        this.registerReceiver(this.nlservicereciverLockScreen0S9, filter, Manifest.permission.C2D_MESSAGE, null);
        // Saves ACCESS as true so other code reading the "SAVE" preferences can tell the listener
        // is running; onDestroy writes false.
        this.saveStateNotifi(true);
        // Passing this as the listener routes every client callback through the forwarding methods
        // below. The controller is not registered here, so setRemoteControllerEnabled must run
        // before media keys or seeking have an effect.
        this.mRemoteControllerLockScreen0S9 = new RemoteController(this.mContext, this);
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        // Unregistering the controller here is attempted even when setRemoteControllerEnabled was
        // never called.
        this.saveStateNotifi(false);
        this.unregisterReceiver(this.nlservicereciverLockScreen0S9);
        this.setRemoteControllerDisabled();
        super.onDestroy();
    }
    
    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        // The service does not build the list here; it asks its own receiver to do it, and the
        // receiver starts the background task. setPackage keeps the broadcast inside this app.
        final Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.setPackage(this.getPackageName());
        i.putExtra("commandLockScreen0S9", "list");
        this.sendBroadcast(i);
    }
    
    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        // A removal uses the same "list" command, so the lock screen always receives a full fresh
        // list rather than a diff.
        final Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.setPackage(this.getPackageName());
        i.putExtra("commandLockScreen0S9", "list");
        this.sendBroadcast(i);
    }
    
    public void setRemoteControllerEnabled() {
        final AudioManager audioManager = (AudioManager)this.mContext.getSystemService(Context.AUDIO_SERVICE);
        // If registration fails the method throws at once, so neither the artwork size nor the
        // sync mode gets set.
        if (!audioManager.registerRemoteController(this.mRemoteControllerLockScreen0S9)) {
            throw new RuntimeException("Error while registering RemoteController!");
        }
        this.mRemoteControllerLockScreen0S9.setArtworkConfiguration(BITMAP_WIDTH, BITMAP_HEIGHT);
        // Requests position checking through the hidden API, so getEstimatedPosition can follow
        // the playing client.
        this.setSynchronizationMode(this.mRemoteControllerLockScreen0S9, RemoteController.POSITION_SYNCHRONIZATION_CHECK);
    }
    
    public void setRemoteControllerDisabled() {
        ((AudioManager)this.mContext.getSystemService(Context.AUDIO_SERVICE)).unregisterRemoteController(this.mRemoteControllerLockScreen0S9);
    }
    
    public void setClientUpdateListener(final RemoteController.OnClientUpdateListener l) {
        this.mExternalClientUpdateListenerLockScreen0S9 = l;
    }
    
    public void sendNextKey() {
        this.sendKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
    }
    
    public void sendPreviousKey() {
        this.sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }
    
    public void sendPauseKey() {
        // A player that ignores PAUSE gets PLAY_PAUSE instead. The fallback fires when either the
        // down or the up event was not delivered.
        if (!this.sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            this.sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        }
    }
    
    public void sendPlayKey() {
        if (!this.sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY)) {
            this.sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        }
    }
    
    public long getEstimatedPosition() {
        // Delegates to the registered controller; this needs the controller to be enabled first.
        return this.mRemoteControllerLockScreen0S9.getEstimatedMediaPosition();
    }
    
    public void seekTo(final long ms) {
        this.mRemoteControllerLockScreen0S9.seekTo(ms);
    }
    
    // Requests playback position sync through the hidden AudioManager API via reflection
    private void setSynchronizationMode(final RemoteController remoteController, final int syncMode) {
        // Only NONE and CHECK pass. Every lookup or invocation failure below becomes a
        // RuntimeException, so callers see one exception type.
        if (syncMode != RemoteController.POSITION_SYNCHRONIZATION_NONE && syncMode != RemoteController.POSITION_SYNCHRONIZATION_CHECK) {
            // Thrown directly, before any reflection runs, so an invalid mode reaches the caller
            // as IllegalArgumentException.
            throw new IllegalArgumentException("Unknown synchronization mode " + syncMode);
        }
        Class<?> iRemoteControlDisplayClass;
        try {
            // IRemoteControlDisplay is a hidden interface, so it can only be loaded by its name.
            iRemoteControlDisplayClass = Class.forName("android.media.IRemoteControlDisplay");
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException("Class IRemoteControlDisplay doesn't exist, can't access it with reflection");
        }
        Method remoteControlDisplayWantsPlaybackPositionSyncMethod;
        try {
            // The hidden method takes the display and a boolean, which is why the interface class
            // is needed to build its signature.
            remoteControlDisplayWantsPlaybackPositionSyncMethod = AudioManager.class.getDeclaredMethod("remoteControlDisplayWantsPlaybackPositionSync", iRemoteControlDisplayClass, Boolean.TYPE);
            remoteControlDisplayWantsPlaybackPositionSyncMethod.setAccessible(true);
        }
        catch (NoSuchMethodException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() doesn't exist, can't access it with reflection");
        }
        Object rcDisplay;
        try {
            // The controller's private mRcd field holds the display object that must be handed to
            // the hidden method.
            final Field rcDisplayField = RemoteController.class.getDeclaredField("mRcd");
            rcDisplayField.setAccessible(true);
            rcDisplay = rcDisplayField.get(this.mRemoteControllerLockScreen0S9);
        }
        catch (NoSuchFieldException e) {
            throw new RuntimeException("Field mRcd doesn't exist, can't access it with reflection");
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Field mRcd can't be accessed - access denied");
        }
        catch (IllegalArgumentException e) {
            throw new RuntimeException("Field mRcd can't be accessed - invalid argument");
        }
        final AudioManager am = (AudioManager)this.mContext.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Casting to the interface type matches the declared parameter; true asks the audio
            // service to keep position sync on for this display.
            remoteControlDisplayWantsPlaybackPositionSyncMethod.invoke(am, iRemoteControlDisplayClass.cast(rcDisplay), true);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - access denied");
        }
        catch (IllegalArgumentException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid arguments");
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid invocation target");
        }
    }
    
    private boolean sendKeyEvent(final int keyCode) {
        // Sends a down event and then an up event. Both are sent even if the first fails, and the
        // result is true only if both were delivered.
        final KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        final boolean one = this.mRemoteControllerLockScreen0S9.sendMediaKeyEvent(keyEvent);
        final KeyEvent keyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        final boolean two = this.mRemoteControllerLockScreen0S9.sendMediaKeyEvent(keyEvent2);
        return one && two;
    }
    
    /**
     * This and the other client callbacks pass each event through unchanged when an external
     * listener is set.
     */
    public void onClientChange(final boolean clearing) {
        if (null != this.mExternalClientUpdateListenerLockScreen0S9) {
            this.mExternalClientUpdateListenerLockScreen0S9.onClientChange(clearing);
        }
    }
    
    public void onClientMetadataUpdate(final RemoteController.MetadataEditor metadataEditor) {
        if (null != this.mExternalClientUpdateListenerLockScreen0S9) {
            this.mExternalClientUpdateListenerLockScreen0S9.onClientMetadataUpdate(metadataEditor);
        }
    }
    
    public void onClientPlaybackStateUpdate(final int state) {
        if (null != this.mExternalClientUpdateListenerLockScreen0S9) {
            this.mExternalClientUpdateListenerLockScreen0S9.onClientPlaybackStateUpdate(state);
        }
    }
    
    public void onClientPlaybackStateUpdate(final int state, final long stateChangeTimeMs, final long currentPosMs, final float speed) {
        if (null != this.mExternalClientUpdateListenerLockScreen0S9) {
            this.mExternalClientUpdateListenerLockScreen0S9.onClientPlaybackStateUpdate(state, stateChangeTimeMs, currentPosMs, speed);
        }
    }
    
    public void onClientTransportControlUpdate(final int transportControlFlags) {
        if (null != this.mExternalClientUpdateListenerLockScreen0S9) {
            this.mExternalClientUpdateListenerLockScreen0S9.onClientTransportControlUpdate(transportControlFlags);
        }
    }
    
    public IBinder onBind(final Intent intent) {
        // The system binds through NotificationListenerService's own binder, so only the custom
        // action gets RCBinder; any other action falls back to super.
        return "com.os10.ilockos9.i0s10.BIND_RC_CONTROL_SERVICE".equals(intent.getAction()) ? this.mBinderLockScreen0S9 : super.onBind(intent);
    }
    
    private void saveStateNotifi(final boolean states) {
        // commit writes synchronously, so the flag is stored before onCreate or onDestroy
        // continues.
        this.sharedPreferences = this.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean("ACCESS", states);
        editor.commit();
    }
    
    class NLServiceReceiver extends BroadcastReceiver
    {
        public void onReceive(final Context context, final Intent intent) {
            final String command = intent.getStringExtra("commandLockScreen0S9");
            // The list broadcast sent back by the task carries no command extra, so it reaches
            // this receiver too and ends here.
            if (command == null) {
                return;
            }
            if (command.equals("clearnoti")) {
                final String packNoty = intent.getStringExtra("packagerNoti");
                // Before Lollipop a notification is cancelled by package, null tag and int id,
                // with 0 as the default id. From Lollipop on, the same extra is read as a string
                // key instead. This matches what the task stores in each model.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    final int strID = intent.getIntExtra("idNotyRemove", 0);
                    NotificationListenerLockScreenIOS9.this.cancelNotification(packNoty, null, strID);
                }
                else {
                    final String strKey = intent.getStringExtra("idNotyRemove");
                    NotificationListenerLockScreenIOS9.this.cancelNotification(strKey);
                }
            }
            else if (command.equals("list")) {
                // Each "list" command starts a new task, so quick bursts of notifications can run
                // several tasks at once.
                new GetObjectNotiAsyn().execute();
            }
            else if (command.equalsIgnoreCase("clearallnoti")) {
                NotificationListenerLockScreenIOS9.this.cancelAllNotifications();
            }
        }
    }
    
    /**
     * The model building runs on a background thread, and the broadcast is sent from onPostExecute
     * on the main thread.
     */
    class GetObjectNotiAsyn extends AsyncTask<Void, Void, Void>
    {
        // Each task builds and sends its own list, so a later task cannot change it meanwhile.
        private ArrayList<ModelLockScreenIOS9> models;

        protected Void doInBackground(final Void... voids) {
            this.models = new ArrayList<ModelLockScreenIOS9>();
            for (final StatusBarNotification sbn : NotificationListenerLockScreenIOS9.this.getActiveNotifications()) {
                final ModelLockScreenIOS9 model = new ModelLockScreenIOS9();
                model.setPendingIntent(sbn.getNotification().contentIntent);
                model.setTime(sbn.getPostTime());
                model.setTagNoty(sbn.getTag());
                model.setPakage(sbn.getPackageName());
                // Mirrors the cancel path: the int id is stored below Lollipop and the key from
                // Lollipop on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    model.setIdNoty(sbn.getId());
                }
                else {
                    model.setKeyNoty(sbn.getKey());
                }
                // isDelete records whether the user may dismiss the notification.
                model.setIsDelete(sbn.isClearable());
                try {
                    if (sbn.getNotification() != null && sbn.getNotification().extras != null) {
                        // Plain EXTRA_TEXT is preferred. The custom contentView is stored only
                        // when there is no text, so a model carries one or the other. The title is
                        // read separately.
                        if (sbn.getNotification().extras.get(Notification.EXTRA_TEXT) != null) {
                            model.setName(sbn.getNotification().extras.get(Notification.EXTRA_TEXT).toString());
                        }
                        else {
                            final RemoteViews remoteView = sbn.getNotification().contentView;
                            if (remoteView != null) {
                                model.setRemoteView(remoteView);
                            }
                        }
                        if (sbn.getNotification().extras.get(Notification.EXTRA_TITLE) != null) {
                            model.setTitle(sbn.getNotification().extras.get(Notification.EXTRA_TITLE).toString());
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                Context remotePackageContext = null;
                try {
                    // The poster's package context is needed to load the small icon from that
                    // app's resources. When the package is not found it stays null.
                    remotePackageContext = NotificationListenerLockScreenIOS9.this.getApplicationContext().createPackageContext(sbn.getPackageName(), 0);
                }
                catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (sbn.getNotification().largeIcon != null) {
                    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The large icon is compressed as JPEG at quality 5 on the 0 to 100 scale,
                    // which keeps the parcelled list small at the cost of image quality.
                    sbn.getNotification().largeIcon.compress(Bitmap.CompressFormat.JPEG, 5, stream);
                    final byte[] bytes = stream.toByteArray();
                    model.setImaBitmap(bytes);
                }
                else {
                    Drawable icon = null;
                    try {
                        try {
                            // A null package context makes this line throw a NullPointerException,
                            // which the inner catch does not handle, so the outer catch skips the
                            // icon.
                            icon = remotePackageContext.getResources().getDrawable(sbn.getNotification().icon);
                        }
                        catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        Bitmap APKicon;
                        if (icon instanceof BitmapDrawable) {
                            APKicon = ((BitmapDrawable)icon).getBitmap();
                        }
                        else {
                            // Drawables that are not bitmaps are drawn onto a canvas at their
                            // intrinsic size. A drawable with no intrinsic size reports -1, and
                            // createBitmap then throws, which the outer catch handles by leaving
                            // the model without an image.
                            APKicon = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            final Canvas canvas = new Canvas(APKicon);
                            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            icon.draw(canvas);
                        }
                        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        APKicon.compress(Bitmap.CompressFormat.PNG, 5, stream);
                        final byte[] bytes = stream.toByteArray();
                        model.setImaBitmap(bytes);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Inserting at index 0 reverses the order that getActiveNotifications returns.
                this.models.add(0, model);
            }
            return null;
        }
        
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            final Intent i2 = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
            i2.setPackage(NotificationListenerLockScreenIOS9.this.getPackageName());
            // The list travels as a parcelable extra on the shared action, limited to this package
            // by setPackage.
            i2.putParcelableArrayListExtra("seriLockScreenIOS9", this.models);
            NotificationListenerLockScreenIOS9.this.sendBroadcast(i2);
        }
    }
    
    /**
     * Hands out the service object itself, so it only works for clients in the same process, which
     * then call the media methods directly.
     */
    public class RCBinder extends Binder
    {
        public NotificationListenerLockScreenIOS9 getService() {
            return NotificationListenerLockScreenIOS9.this;
        }
    }
}
