/*
 * Feeds notifications through NotificationListenerLockScreenIOS9 and checks the rows that appear
 * on the lock shown by GenneralLockScreenService, along with what tapping, trashing and clearing a
 * row does. setUp prepares the device through DeviceSetup, lists the listener in the secure
 * setting for enabled listeners and creates the service; most tests then show the lock before
 * posting, so its grids exist to receive rows. post both adds the notification to the shadow's
 * active list and calls onNotificationPosted, which keeps the lock's rows and
 * listener.getActiveNotifications() in step. The last three tests exercise ModelLockScreenIOS9's
 * parcel form and the two grid adapters directly, without a lock.
 */
package com.os10.ilockos9.i0s10;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.os10.ilockos9.i0s10.adapters.GridViewAdapter;
import com.os10.ilockos9.i0s10.adapters.GridViewServiceAdapter;
import com.os10.ilockos9.i0s10.layouts.LockScreenLayout;
import com.os10.ilockos9.i0s10.models.ModelLockScreenIOS9;
import com.os10.ilockos9.i0s10.service.GenneralLockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications from the listener service to the lock's rows: tap, trash, clear.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    /**
     * Returned by DeviceSetup.prepare; this one instance receives posted and removed notifications
     * and answers getActiveNotifications.
     */
    private NotificationListenerLockScreenIOS9 listener;
    /**
     * Five minutes plus two seconds back, so the age is still past five full minutes when a row is
     * built; the "5 minutes ago" check depends on this.
     */
    private final long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60 * 1000 - 2000;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        listener = DeviceSetup.prepare(70, false);
        // Writes the listener's component, as package/class, into the secure setting that lists
        // enabled notification listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationListenerLockScreenIOS9.class.getName());
        // Only creates the service; showLock later reaches it through getInstance.
        Robolectric.buildService(GenneralLockScreenService.class).create();
    }

    private StatusBarNotification post(int id, String title, String text, RemoteViews contentView) {
        // Each notification gets a content intent with action "open.<id>" and request code id, so
        // every PendingIntent is distinct; e.g. id 1 gives "open.1".
        Notification.Builder builder = new Notification.Builder(app, "chat")
                .setSmallIcon(R.drawable.switch_on)
                .setContentTitle(title)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent("open." + id), PendingIntent.FLAG_IMMUTABLE));
        // A null text leaves the content text unset, as the content-view-only case needs.
        if (text != null) builder.setContentText(text);
        Notification notification = builder.build();
        // Assigned after build so the field holds exactly the given view, or null.
        notification.contentView = contentView;
        StatusBarNotification sbn = new StatusBarNotification(app.getPackageName(), app.getPackageName(), id, null,
                Process.myUid(), 0, notification, Process.myUserHandle(), null, fiveMinutesAgo);
        // getActiveNotifications counts what is added here; onNotificationPosted then delivers the
        // notification to the lock.
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        // Lets the updates posted by the listener reach the grids before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return sbn;
    }

    private View showLock() {
        // DeviceSetup.lockWindow returns the lock's root view, and null once the lock is gone, as
        // the tap test relies on.
        GenneralLockScreenService.getInstance().visibleLock(true);
        return DeviceSetup.lockWindow();
    }

    private static View row(View lock, int position) {
        GridView grid = (GridView) lock.findViewById(R.id.gridViewNotification);
        // Rows are fetched from the adapter rather than read from laid-out children, since the
        // lock is never measured or laid out in these tests.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void postedNotificationsShowNewestFirst() {
        View lock = showLock();
        post(1, "Anna", "Lunch?", null);
        post(2, "Ben", "Call me", null);
        ListAdapter adapter = ((GridView) lock.findViewById(R.id.gridViewNotification)).getAdapter();
        // Newest first: Ben, posted second, is at position 0 and Anna at 1, and the status-bar
        // grid shares the same adapter.
        assertEquals(2, adapter.getCount());
        assertEquals(adapter, ((GridView) lock.findViewById(R.id.grid_notification_statusbar)).getAdapter());
        View first = row(lock, 0);
        assertEquals("Ben", text(first, R.id.tvTitle));
        assertEquals("Call me", text(first, R.id.text_content));
        // The time pairs the relative age with the HH:mm clock time of the post.
        assertEquals("5 minutes ago - " + new SimpleDateFormat("HH:mm").format(new Date(fiveMinutesAgo)), text(first, R.id.text_time));
        assertNotNull(((android.widget.ImageView) first.findViewById(R.id.icon)).getDrawable());
        assertEquals("Anna", text(row(lock, 1), R.id.tvTitle));
    }

    @Test
    public void contentViewOnlyNotificationShowsThatView() {
        View lock = showLock();
        // With no title or text and only a RemoteViews, the row inflates that view into its
        // container and hides the title; sw_flash proves the flash layout was inflated.
        post(3, null, null, new RemoteViews(app.getPackageName(), R.layout.control_flash_page));
        View row = row(lock, 0);
        android.widget.FrameLayout container = (android.widget.FrameLayout) row.findViewById(R.id.container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertNotNull(container.getChildAt(0).findViewById(R.id.sw_flash));
        assertEquals(View.GONE, row.findViewById(R.id.tvTitle).getVisibility());
    }

    @Test
    public void tapSendsTheIntentAndUnlocksWithoutPasscode() {
        View lock = showLock();
        post(1, "Anna", "Lunch?", null);
        // Without a passcode, tapping the row's info area sends its intent, closes the lock and
        // cancels the notification, leaving none active.
        row(lock, 0).findViewById(R.id.lnl_inforNoti).performClick();
        assertEquals("open.1", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(DeviceSetup.lockWindow());
        assertEquals(0, listener.getActiveNotifications().length);
    }

    @Test
    public void tapKeepsTheLockWithPasscode() {
        // With SetPasscode on, the same tap still sends the intent but the lock stays.
        app.getSharedPreferences("SAVE", Context.MODE_PRIVATE).edit().putBoolean("SetPasscode", true).apply();
        View lock = showLock();
        post(1, "Anna", "Lunch?", null);
        row(lock, 0).findViewById(R.id.lnl_inforNoti).performClick();
        assertEquals("open.1", shadowOf(app).getNextStartedActivity().getAction());
        assertNotNull(DeviceSetup.lockWindow());
    }

    @Test
    public void trashedRowIsCancelledOnUnlockAndClearAllCancelsTheRest() {
        View lock = showLock();
        StatusBarNotification anna = post(1, "Anna", "Lunch?", null);
        post(2, "Ben", "Call me", null);
        post(3, "Cleo", "Hi", null);
        // Position 2 is Anna, the oldest; trashing removes her row at once and queues her in
        // listNotiDelete, while all three stay active until unlock.
        row(lock, 2).findViewById(R.id.tv_trash).performClick();
        GridView grid = (GridView) lock.findViewById(R.id.gridViewNotification);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(anna.getKey(), LockScreenLayout.listNotiDelete.get(0).getKeyNoty());
        assertEquals(3, listener.getActiveNotifications().length);

        // Hiding the lock cancels the trashed notification, so three active become two.
        GenneralLockScreenService.getInstance().visibleLock(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listener.getActiveNotifications().length);

        // The "clearallnoti" command, sent on this action, cancels every remaining notification.
        app.sendBroadcast(new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE").putExtra("commandLockScreen0S9", "clearallnoti"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listener.getActiveNotifications().length);
    }

    @Test
    public void removedNotificationsLeaveNoRows() {
        View lock = showLock();
        StatusBarNotification anna = post(1, "Anna", "Lunch?", null);
        StatusBarNotification ben = post(2, "Ben", "Call me", null);
        for (StatusBarNotification sbn : new StatusBarNotification[]{anna, ben}) {
            // Cancel first, then the callback, in the order the system would use; both grids end
            // empty.
            listener.cancelNotification(sbn.getKey());
            listener.onNotificationRemoved(sbn);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, ((GridView) lock.findViewById(R.id.gridViewNotification)).getAdapter().getCount());
        assertEquals(0, ((GridView) lock.findViewById(R.id.grid_notification_statusbar)).getAdapter().getCount());
    }

    @Test
    public void modelCrossesAParcelWhole() {
        ModelLockScreenIOS9 model = new ModelLockScreenIOS9("com.other.app", "key|7");
        model.setIdNoty(7);
        model.setTagNoty("tag");
        model.setTitle("Anna");
        model.setName("Lunch?");
        model.setTime(fiveMinutesAgo);
        model.setIsDelete(true);
        model.setImaBitmap(new byte[]{1, 2, 3});
        model.setPendingIntent(PendingIntent.getActivity(app, 7, new Intent("open.7"), PendingIntent.FLAG_IMMUTABLE));
        model.setRemoteView(new RemoteViews(app.getPackageName(), R.layout.control_flash_page));
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds to the start; without it, reading would begin past the written data.
        parcel.setDataPosition(0);
        ModelLockScreenIOS9 copy = ModelLockScreenIOS9.CREATOR.createFromParcel(parcel);
        assertEquals("com.other.app", copy.getPakage());
        assertEquals("key|7", copy.getKeyNoty());
        assertEquals(7, copy.getIdNoty());
        assertEquals("Anna", copy.getTitle());
        assertEquals("Lunch?", copy.getName());
        assertEquals(fiveMinutesAgo, copy.getTime());
        assertEquals(3, copy.getImaBitmap()[2]);
        assertEquals(model.getPendingIntent(), copy.getPendingIntent());
        assertEquals(R.layout.control_flash_page, copy.getRemoteView().getLayoutId());
        assertEquals(0, parcel.dataAvail());
    }

    @Test
    public void serviceAdapterShowsTheClockTimeAlone() {
        ModelLockScreenIOS9 model = new ModelLockScreenIOS9();
        model.setTitle("Anna");
        model.setName("Lunch?");
        model.setTime(fiveMinutesAgo);
        ArrayList<ModelLockScreenIOS9> models = new ArrayList<>();
        models.add(model);
        // The service adapter shows only the HH:mm time, without the relative age the lock's rows
        // carry; the callback does nothing because nothing is trashed.
        View row = new GridViewServiceAdapter(app, models, position -> { }).getView(0, null, new GridView(app));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(fiveMinutesAgo)), text(row, R.id.text_time));
        assertEquals("Lunch?", text(row, R.id.text_content));
    }

    @Test
    public void recycledRowWithoutImageHasNoIconNorTrash() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4×4 PNG, so the first model has an image that can be decoded into an icon.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ModelLockScreenIOS9 withImage = new ModelLockScreenIOS9("com.other.app", "key|1");
        withImage.setImaBitmap(png.toByteArray());
        List<ModelLockScreenIOS9> models = Arrays.asList(withImage, new ModelLockScreenIOS9("com.other.app", "key|2"));
        List<Integer> removed = new ArrayList<>();
        for (BaseAdapter adapter : new BaseAdapter[]{new GridViewAdapter(app, models, removed::add),
                new GridViewServiceAdapter(app, models, removed::add)}) {
            GridView grid = new GridView(app);
            // Row 1 reuses row 0's view as convertView, so the model without an image must clear
            // the icon row 0 left; clicking trash on that row calls neither adapter's removal
            // callback.
            View row = adapter.getView(1, adapter.getView(0, null, grid), grid);
            row.findViewById(R.id.tv_trash).performClick();
            assertNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
        assertTrue(removed.isEmpty());
    }
}
