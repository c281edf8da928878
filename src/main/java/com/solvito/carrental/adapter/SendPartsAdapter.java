/*
 * Shows one row per part, with its name and a yes or no mark taken from its send condition. Parts
 * not marked 1 also open an edit area. It shows the description, up to four photos loaded by
 * FinalBitmap from Config.SDCARDIMG, and a play button for a recording stored under
 * Config.SDCARDSOUND, with its length from Mp3Util. Clicking a photo hands its file name, kept in
 * the view's tag, to SendPartsListActicity.seePhoto through this adapter's onClick. One
 * MediaPlayer and one playState flag are shared by all rows, so the play buttons act as a single
 * toggle across the list.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.vehiclecar.SendPartsListActicity;
import com.solvito.carrental.config.Config;
import com.solvito.model.PartsList;
import com.solvito.util.Mp3Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SendPartsAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<PartsList> partsList;
	/**
	 * True while the shared player is running or was last started. The completion listener and the
	 * stop branch set it back to false.
	 */
	private boolean playState = false;
	private ViewHolder viewHolder;
	/**
	 * The single player for every row. On each start it is released and replaced by a new one.
	 */
	public MediaPlayer mp;
	private Context context;
	private FinalBitmap fb;
	private SendPartsListActicity carActivity;

	public SendPartsAdapter(Context context, List<PartsList> partsList,
			SendPartsListActicity carActivity) {
		this.inflater = LayoutInflater.from(context);
		this.partsList = partsList;
		this.context = context;
		this.carActivity = carActivity;
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return partsList.size();
	}

	@Override
	public Object getItem(int position) {
		return partsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_sendpars, null);
			viewHolder.img_yes = (ImageView) convertView
					.findViewById(R.id.img_yes);
			viewHolder.img_no = (ImageView) convertView
					.findViewById(R.id.img_no);
			viewHolder.text_partsname = (TextView) convertView
					.findViewById(R.id.text_partsname);
			viewHolder.lay_engine_edit = (RelativeLayout) convertView
					.findViewById(R.id.lay_engine_edit);
			viewHolder.img_engine_editphoto1 = (ImageView) convertView
					.findViewById(R.id.img_engine_editphoto1);
			viewHolder.img_engine_editphoto2 = (ImageView) convertView
					.findViewById(R.id.img_engine_editphoto2);
			viewHolder.img_engine_editphoto3 = (ImageView) convertView
					.findViewById(R.id.img_engine_editphoto3);
			viewHolder.img_engine_editphoto4 = (ImageView) convertView
					.findViewById(R.id.img_engine_editphoto4);
			viewHolder.edit_engine_err = (TextView) convertView
					.findViewById(R.id.edit_engine_err);
			viewHolder.img_play_sound = (ImageView) convertView
					.findViewById(R.id.img_play_sound);
			viewHolder.text_sound_time = (TextView) convertView
					.findViewById(R.id.text_sound_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text_partsname.setText(partsList.get(position)
				.getPartsName());

		// A send condition of 1 hides the edit area, so its photos and sound views are not reset
		// on that path.
		if (partsList.get(position).getSendCondition() == 1) {
			viewHolder.img_yes.setVisibility(View.VISIBLE);
			viewHolder.img_no.setVisibility(View.GONE);
			viewHolder.lay_engine_edit.setVisibility(View.GONE);
		} else {
			viewHolder.img_yes.setVisibility(View.GONE);
			viewHolder.img_no.setVisibility(View.VISIBLE);
			viewHolder.lay_engine_edit.setVisibility(View.VISIBLE);
			viewHolder.edit_engine_err.setText(partsList.get(position)
					.getSendDescription());
			List<ImageView> imgviews = new ArrayList<ImageView>();
			imgviews.add(viewHolder.img_engine_editphoto1);
			imgviews.add(viewHolder.img_engine_editphoto2);
			imgviews.add(viewHolder.img_engine_editphoto3);
			imgviews.add(viewHolder.img_engine_editphoto4);

			// Every slot is blanked first, so a recycled row does not keep photos from the part it
			// showed before.
			viewHolder.img_engine_editphoto1.setImageResource(R.drawable.touming);
			viewHolder.img_engine_editphoto2.setImageResource(R.drawable.touming);
			viewHolder.img_engine_editphoto3.setImageResource(R.drawable.touming);
			viewHolder.img_engine_editphoto4.setImageResource(R.drawable.touming);

			if (partsList.get(position).getNewimg() != null
					&& partsList.get(position).getNewimg().size() != 0) {
				List<String> imgs = partsList.get(position).getNewimg();
				for (int i = 0; i < imgs.size(); i++) {
					// The tag holds the image file name that onClick later passes to seePhoto;
					// image i goes to slot i.
					imgviews.get(i)
							.setTag(partsList.get(position).getNewimg().get(i));
					if (imgviews.get(i).getTag() != null
							&& imgviews
									.get(i)
									.getTag()
									.equals(partsList.get(position).getNewimg()
											.get(i))) {
						fb.display(imgviews.get(i), Config.SDCARDIMG
								+ imgs.get(i));
						imgviews.get(i).setOnClickListener(this);
					}
				}
			}

			// The sound button is hidden and the time cleared first. They are shown again only
			// when the file exists on storage.
			viewHolder.img_play_sound.setVisibility(View.INVISIBLE);
			viewHolder.text_sound_time.setText("");
			if (partsList.get(position).getNewSound() != null
					&& !partsList.get(position).getNewSound().equals("")) {
				String sound1 = partsList.get(position).getNewSound();
				if (sound1 != null && !sound1.equals("")) {
					File file = new File(Config.SDCARDSOUND + sound1);
					if (file.exists()) {
						viewHolder.img_play_sound.setVisibility(View.VISIBLE);
						String newLong = Mp3Util.Mp3(context, Config.SDCARDSOUND
								+ sound1);
						viewHolder.text_sound_time.setText(newLong);
					}
				}
			}
			// A new listener is set each time the row is bound and captures this row's position,
			// so a recycled view plays its current part's sound.
			viewHolder.img_play_sound.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Playback starts only when nothing is flagged as playing. While any
							// row's sound plays, a click on any play button stops it instead of
							// starting another, and a second click then starts the new one.
							if (playState == false) {
								if (mp != null) {
									mp.release();
								}
								mp = new MediaPlayer();
								if (partsList.get(position).getNewSound() != null
										&& !partsList.get(position)
												.getNewSound().equals("")) {
									String sound = partsList.get(position)
											.getNewSound();
									File file = new File(Config.SDCARDSOUND
											+ sound);
									String musicdata = file.getAbsolutePath();
									try {
										mp.setDataSource(musicdata);
										mp.prepare();
										// The flag is set only after prepare succeeds. If setting
										// the source or preparing throws, it stays false and the
										// error is printed.
										playState = true;
										mp.start();

										mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(
													MediaPlayer arg0) {
												if (playState == true) {
													playState = false;
												}
											}
										});
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							} else  {
								// If the sound already finished, isPlaying is false and only the
								// flag is cleared.
								if (mp.isPlaying()) {
									mp.stop();
									playState = false;
								}else  {
									playState = false;
								}
							}
						}
					});
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView img_yes, img_no;
		private TextView text_partsname;
		private RelativeLayout lay_engine_edit;
		private ImageView img_engine_editphoto1, img_engine_editphoto2,
				img_engine_editphoto3, img_engine_editphoto4;
		private TextView edit_engine_err;
		private ImageView img_play_sound;
		private TextView text_sound_time;
	}

	@Override
	public void onClick(View v) {
		// Only image views carry a photo name in their tag, and an empty or missing name opens
		// nothing.
		if (v instanceof ImageView) {
			ImageView imgView = (ImageView) v;
			String imgpath = (String) imgView.getTag();
			if (imgpath != null && !imgpath.equals("")) {
				carActivity.seePhoto(imgpath);
			}

		}
	}

}
