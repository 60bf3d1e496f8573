/*
 * Binds a list of ModelLockScreenIOS9 notification entries to grid rows for the lock screen, and
 * reuses each row's child views through a ViewHolder kept in the row tag. A row shows either the
 * entry's RemoteViews or its title and text, along with a relative age from getTimeAgo, the clock
 * time, and an icon decoded from stored bytes. Tapping the row sends the entry's PendingIntent.
 * When no passcode is set, a tap on the info area also plays the optional sound and vibration,
 * closes the lock screen and asks the RemoveNoti callback to drop the entry. The trash action asks
 * the callback for the same removal.
 */
package com.os10.ilockos9.i0s10.adapters;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.os10.ilockos9.i0s10.R;
import com.os10.ilockos9.i0s10.models.ModelLockScreenIOS9;
import com.os10.ilockos9.i0s10.service.GenneralLockScreenService;
import com.os10.ilockos9.i0s10.ultils.DeviceUtil;
import com.os10.ilockos9.i0s10.ultils.ILockMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<ModelLockScreenIOS9> mModelList;
	private View rootView;
	private SharedPreferences sharedPreferences;
	/**
	 * Formats times as 24-hour hours and minutes, such as 14:05, in the default time zone.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Removes the entry at a given position. It is called from an info-area tap, only when no
	 * passcode is set, and from the trash action.
	 */
	private RemoveNoti removeNoti;
	/**
	 * Loaded once from assets and applied to the three text views on every bind.
	 */
	private Typeface type;

	public interface RemoveNoti {
		void Remove(final int position);
	}

	public GridViewAdapter(Context context, List<ModelLockScreenIOS9> modelLockScreeniOS9s, RemoveNoti removeNoti) {
		this.mContext = context;
		this.mModelList = modelLockScreeniOS9s;
		this.removeNoti = removeNoti;
		// The preferences are read when a tap happens, not here, so a changed passcode, sound or
		// vibrate setting also applies to rows already on screen.
		sharedPreferences = mContext.getSharedPreferences("SAVE",
				Context.MODE_PRIVATE);
		dateFormat = new SimpleDateFormat("HH:mm");
		type = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/fontsan.otf");
	}

	/**
	 * Holds the looked-up child views so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView imgIcon;
		TextView txtTitle;
		TextView txtContent;
		TextView tvTime;
		TextView tv_trash;
		LinearLayout lnl_inforNoti;
		FrameLayout viewParent;
	}

	@Override
	public int getCount() {
		return mModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts when an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A new row is inflated and its views are looked up once, while a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.txtContent = (TextView) convertView
					.findViewById(R.id.text_content);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.text_time);
			viewHolder.imgIcon = (ImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.viewParent = (FrameLayout) convertView
					.findViewById(R.id.container);
			viewHolder.lnl_inforNoti = (LinearLayout) convertView
					.findViewById(R.id.lnl_inforNoti);
			viewHolder.tv_trash = (TextView) convertView
					.findViewById(R.id.tv_trash);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ModelLockScreenIOS9 m = mModelList
				.get(position);
		viewHolder.txtTitle.setTypeface(type);
		viewHolder.txtContent.setTypeface(type);
		viewHolder.tvTime.setTypeface(type);
		// For example, a notification from 5 minutes ago at 14:05 reads "5 minutes ago - 14:05". An
		// unset or future time has no age, so only the clock time shows.
		String timeAgo = getTimeAgo(m.getTime());
		viewHolder.tvTime
				.setText((timeAgo == null ? "" : timeAgo + " - ")
						+ dateFormat.format(new Date(m.getTime())));

		// A null name marks an entry shown through its RemoteViews. The remote layout is inflated
		// into the container, replacing what the row held before, and the text views are hidden.
		// If the remote view is also null, this block changes nothing.
		if (m.getName() == null) {
			if (mModelList.get(position).getRemoteView() != null) {
				viewHolder.txtContent.setVisibility(View.GONE);
				viewHolder.txtTitle.setVisibility(View.GONE);
				viewHolder.viewParent.removeAllViewsInLayout();
				viewHolder.viewParent.setVisibility(View.VISIBLE);
				View viewRemote = mModelList.get(position).getRemoteView().apply(mContext, viewHolder.viewParent);
				viewHolder.viewParent.addView(viewRemote);
				viewHolder.viewParent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Send failures, including a null PendingIntent, are only logged.
						try {
							m.getPendingIntent().send();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else {
			viewHolder.txtContent.setVisibility(View.VISIBLE);
			viewHolder.txtTitle.setVisibility(View.VISIBLE);
			viewHolder.txtContent.setText(m.getName());
			viewHolder.txtTitle.setText(m.getTitle());
			viewHolder.viewParent.setVisibility(View.GONE);
		}
		viewHolder.lnl_inforNoti
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							// If send throws CanceledException, the remaining steps are skipped.
							// With a passcode set, the intent is sent but the lock screen stays
							// and the entry remains.
							m.getPendingIntent().send();

							// Without a passcode the lock screen is dismissed right away
							if (!sharedPreferences.getBoolean("SetPasscode",
									false)) {
								if (sharedPreferences.getBoolean(
										"Screen_Sound", false)) {
									MediaPlayer mediaPlayer = MediaPlayer
											.create(mContext,
													R.raw.screen_sound);
									if (mediaPlayer != null) {
										// Released once the sound has played.
										mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mp) {
												mp.release();
											}
										});
										mediaPlayer.start();
									}
								}
								if (sharedPreferences.getBoolean("Vibrate",
										false)) {
									DeviceUtil.runVibrate(mContext);
								}
								// The activity is finished only if an instance exists, and then
								// the service hides the lock view.
								if (ILockMainActivity.getInstance() != null)
									ILockMainActivity.getInstance().onFinish();
								GenneralLockScreenService
										.getInstance().visibleLock(false);
								// The position is the one bound when this listener was set, so
								// removal uses that index.
								removeNoti.Remove(position);
							}
						} catch (PendingIntent.CanceledException e) {
							e.printStackTrace();
						}
					}
				});
		// A recycled row drops the icon and trash action of the row it showed before.
		viewHolder.imgIcon.setImageDrawable(null);
		viewHolder.tv_trash.setOnClickListener(null);
		try {
			// The icon and the trash action are set only when image bytes exist. Bytes that fail
			// to decode give a null bitmap and leave the icon empty, but the trash action is still
			// set.
			if (m.getImaBitmap() != null){
				Bitmap bmp = BitmapFactory.decodeByteArray(m.getImaBitmap(), 0, m.getImaBitmap().length);
				if (bmp != null)
					viewHolder.imgIcon.setImageBitmap(bmp);
				viewHolder.tv_trash.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						removeNoti.Remove(position);

					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * DAY_MILLIS works out to 86,400,000, which still fits in an int.
	 */
	private static final int SECOND_MILLIS = 1000;
	private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
	private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
	private static final int DAY_MILLIS = 24 * HOUR_MILLIS;


	// Relative age of a timestamp; null for unset or future times
	public static String getTimeAgo(long time) {
		long now = System.currentTimeMillis();
		// Zero or negative times count as unset.
		if (time > now || time <= 0) {
			return null;
		}
		// Integer division floors each count. A diff of 49.9 minutes gives "49 minutes ago", 75
		// minutes falls in the 50 to 90 minute band as "an hour ago", 3.5 hours gives "3 hours
		// ago", 30 hours gives "yesterday" and 50 hours gives "2 days ago".
		final long diff = now - time;
		if (diff < MINUTE_MILLIS) {
			return "just now";
		} else if (diff < 2 * MINUTE_MILLIS) {
			return "a minute ago";
		} else if (diff < 50 * MINUTE_MILLIS) {
			return diff / MINUTE_MILLIS + " minutes ago";
		} else if (diff < 90 * MINUTE_MILLIS) {
			return "an hour ago";
		} else if (diff < 24 * HOUR_MILLIS) {
			return diff / HOUR_MILLIS + " hours ago";
		} else if (diff < 48 * HOUR_MILLIS) {
			return "yesterday";
		} else {
			return diff / DAY_MILLIS + " days ago";
		}
	}

}
