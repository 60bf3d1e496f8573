/*
 * Binds a list of ModelLockScreenIOS9 notification entries to grid_item rows, and reuses each
 * row's child views through a ViewHolder kept in the row tag. A row shows either the entry's
 * RemoteViews in the container or its title and text, along with the clock time and an icon
 * decoded from stored bytes. Tapping the info area sends the entry's PendingIntent. When no
 * passcode is set, that tap also plays the optional sound and vibration, closes the lock screen
 * and asks the RemoveNoti callback to drop that position. The trash action asks for the same
 * removal.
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

public class GridViewServiceAdapter extends BaseAdapter {

	private Context mContext;
	private List<ModelLockScreenIOS9> mModelList;
	private SharedPreferences sharedPreferences;
	/**
	 * Formats times as 24-hour hours and minutes in the default time zone, so a row shows only the
	 * clock time, such as 14:05, with no relative age.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Called with a row's position to remove that entry.
	 */
	private RemoveNoti removeNoti;
	private Typeface type;

	public interface RemoveNoti {
		void Remove(final int position);
	}

	public GridViewServiceAdapter(Context context, List<ModelLockScreenIOS9> modelLockScreeniOS9s, RemoveNoti removeNoti) {
		this.mContext = context;
		this.mModelList = modelLockScreeniOS9s;
		this.removeNoti = removeNoti;
		// The preferences are read at tap time, so setting changes reach rows already shown.
		sharedPreferences = mContext.getSharedPreferences("SAVE",
				Context.MODE_PRIVATE);
		dateFormat = new SimpleDateFormat("HH:mm");
		type = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/fontsan.otf");
	}

	/**
	 * Caches the row's child views so that rebinding a recycled row skips findViewById.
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
		// The id is the position, so it shifts after removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Only a new row is inflated, and a recycled row reuses the holder from its tag.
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
		viewHolder.tvTime.setText(dateFormat.format(new Date(m.getTime())));

		// A null name means the entry is shown through its RemoteViews, which replace the
		// container's previous children while the text views are hidden. If the remote view is
		// also null, the row is left as it was.
		if (m.getName() == null) {
			if (mModelList.get(position).getRemoteView() != null) {
				viewHolder.txtContent.setVisibility(View.GONE);
				viewHolder.txtTitle.setVisibility(View.GONE);
				viewHolder.viewParent.removeAllViewsInLayout();
				viewHolder.viewParent.setVisibility(View.VISIBLE);
				View viewRemote = mModelList.get(position).getRemoteView().apply(mContext, viewHolder.viewParent);
				viewHolder.viewParent.addView(viewRemote);
				viewHolder.viewParent
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Any send failure, including a null PendingIntent, is only
								// logged.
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
							// A CanceledException skips everything after the send. With a passcode
							// set, only the intent is sent and the entry stays.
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
								// The activity is finished only when an instance exists, and the
								// lock view is then hidden.
								if (ILockMainActivity.getInstance() != null)
									ILockMainActivity.getInstance().onFinish();
								GenneralLockScreenService
										.getInstance().visibleLock(false);

								// The position is captured when the listener was bound, and
								// removal goes by that index.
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
			// The trash action is set only when image bytes exist. Undecodable bytes leave the
			// icon empty but still set the trash action.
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

}
