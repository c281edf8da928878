/*
 * Binds a list of ResPartsList records to rows inflated from adapter_resparts. Each row's layout
 * comes from one of four types, computed once in the constructor. getView shows or hides the
 * status icons and panels for that type. It also loads up to four photos per panel from
 * Config.SDCARDIMG through FinalBitmap, and shows a sound button when the named file exists under
 * Config.SDCARDSOUND. Each photo and sound view carries its file name as its tag and uses this
 * adapter as its click listener, so onClick reads the tag to open the photo in the owning
 * ResPartsListActivity or to play the sound through the shared MediaPlayer.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.vehiclecar.ResPartsListActivity;
import com.solvito.carrental.config.Config;
import com.solvito.model.ResPartsList;
import com.solvito.util.Mp3Util;
import com.solvito.view.ResSemicircleView;
import com.solvito.view.SendSemicircleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 *<p>
 *资抄单配件list。
 *</p>
 */
public class ResPartsAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Read by getCount, getItem and getView by position. The constructor replaces this initial
	 * empty list with the one passed in, so a null argument makes getCount throw
	 * NullPointerException.
	 */
	public List<ResPartsList> partsList=new ArrayList<ResPartsList>();
	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being bound. getView overwrites it on every call, so it only
	 * describes the row of the latest call.
	 */
	private ViewHolder viewHolder;
	private Context context;
	/**
	 * Loads each photo file into its ImageView from the full path under Config.SDCARDIMG.
	 */
	public FinalBitmap fb;
	/**
	 * True from a successful start in onClick until the completion callback or the next sound tap
	 * resets it.
	 */
	private boolean playState=false;
	/**
	 * Single player shared by every sound button in the list. onClick releases the previous player
	 * before creating the next one, so at most one sound plays at a time.
	 */
	public MediaPlayer mp;
	/**
	 * Maps each list position to a row type from 0 to 3. It is filled once by initRowTypes and
	 * read by getView.
	 */
	private Map<Integer, Integer> rowTypes=new HashMap<Integer, Integer>();
	/**
	 * Receives seePhoto calls with the file name of a tapped photo.
	 */
	private ResPartsListActivity carActivity;
	public ResPartsAdapter(Context context,ResPartsListActivity carActivity,List<ResPartsList> partsList) {
		super();
		this.carActivity=carActivity;
		this.context=context;
		this.partsList = partsList;
		inflater= LayoutInflater.from(context);
		fb=FinalBitmap.create(context);
		// initRowTypes must run after partsList is assigned. The row types are fixed here, so a
		// changed list needs a new adapter.
		initRowTypes();
	}
	/**
	 * Combines two flags into a type: whether sendCondition is above 1, and the new-damage flag.
	 * For example, sendCondition 2 with isNew true gives 3, sendCondition 2 with isNew false gives
	 * 1, sendCondition 1 with isNew true gives 2, and sendCondition 0 with isNew false gives 0. A
	 * null list leaves the map empty.
	 */
	private void initRowTypes(){
			if (partsList!=null) {
				for (int i = 0; i < partsList.size(); i++) {
					int sendCondition=partsList.get(i).getSendCondition();
					boolean isNew=partsList.get(i).isPartsIsNewDamage();
					if (sendCondition>1&&isNew) {
						rowTypes.put(i, 3);
					}else if (sendCondition>1&&!isNew) {
						rowTypes.put(i, 1);
					}else if (sendCondition<2&&isNew) {
						rowTypes.put(i, 2);
					}else {
						rowTypes.put(i, 0);
					}
				}
			}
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
		// The position doubles as the id, so an id names a slot in the list, not a particular
		// part.
		return position;
	}

	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {
		// Child views are looked up once per inflated row and cached in a ViewHolder stored as the
		// row's tag. Recycled rows reuse that holder instead of searching again.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.adapter_resparts, null);
			viewHolder.text_partsname=(TextView) convertView.findViewById(R.id.text_partsname);
			viewHolder.img_send_err=(ImageView) convertView.findViewById(R.id.img_send_err);
			viewHolder.img_send_yes=(ImageView) convertView.findViewById(R.id.img_send_yes);
			viewHolder.img_res_err=(ImageView) convertView.findViewById(R.id.img_res_err);
			viewHolder.img_res_yes=(ImageView) convertView.findViewById(R.id.img_res_yes);
			viewHolder.text_newerr=(TextView) convertView.findViewById(R.id.text_newerr);
			viewHolder.lay_end_see=(RelativeLayout) convertView.findViewById(R.id.lay_end_see);
			viewHolder.sendcleView=(SendSemicircleView) convertView.findViewById(R.id.sendcleView);
			viewHolder.rescleView=(ResSemicircleView) convertView.findViewById(R.id.rescleView);
			
			// Photo slots, description text and sound button of the single panel inside
			// lay_end_see, used by types 1 and 2.
			viewHolder.img_engine_end_editphoto1=(ImageView) convertView.findViewById(R.id.img_engine_end_editphoto1);
			viewHolder.img_engine_end_editphoto2=(ImageView) convertView.findViewById(R.id.img_engine_end_editphoto2);
			viewHolder.img_engine_end_editphoto3=(ImageView) convertView.findViewById(R.id.img_engine_end_editphoto3);
			viewHolder.img_engine_end_editphoto4=(ImageView) convertView.findViewById(R.id.img_engine_end_editphoto4);
			viewHolder.text_engine_end_err=(TextView) convertView.findViewById(R.id.text_engine_end_err);
			viewHolder.img_end_sound=(ImageButton) convertView.findViewById(R.id.img_end_sound);
			viewHolder.text_sound_end_time=(TextView) convertView.findViewById(R.id.text_sound_end_time);
			viewHolder.scrollView=(HorizontalScrollView) convertView.findViewById(R.id.scrollView);
			
			// Slots filled from getOldImg, getOldSound and getSendDescription for type 3 rows.
			viewHolder.img_see_editphoto1=(ImageView) convertView.findViewById(R.id.img_see_editphoto1);
			viewHolder.img_see_editphoto2=(ImageView) convertView.findViewById(R.id.img_see_editphoto2);
			viewHolder.img_see_editphoto3=(ImageView) convertView.findViewById(R.id.img_see_editphoto3);
			viewHolder.img_see_editphoto4=(ImageView) convertView.findViewById(R.id.img_see_editphoto4);
			viewHolder.text_see_err=(TextView) convertView.findViewById(R.id.text_see_err);
			viewHolder.img_see_play_sound=(ImageButton) convertView.findViewById(R.id.img_see_play_sound);
			viewHolder.text_see_soundtime=(TextView) convertView.findViewById(R.id.text_see_soundtime);
			
			// Slots filled from getNewImgs, getNewSound and getRetrieveDescription for type 3
			// rows.
			viewHolder.img_engine_editphoto1=(ImageView) convertView.findViewById(R.id.img_engine_editphoto1);
			viewHolder.img_engine_editphoto2=(ImageView) convertView.findViewById(R.id.img_engine_editphoto2);
			viewHolder.img_engine_editphoto3=(ImageView) convertView.findViewById(R.id.img_engine_editphoto3);
			viewHolder.img_engine_editphoto4=(ImageView) convertView.findViewById(R.id.img_engine_editphoto4);
			viewHolder.text_edit_err=(TextView) convertView.findViewById(R.id.text_edit_err);
			viewHolder.img_play_sound=(ImageButton) convertView.findViewById(R.id.img_play_sound);
			viewHolder.text_sound_time=(TextView) convertView.findViewById(R.id.text_sound_time);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Every shown position needs an entry from initRowTypes. A missing key unboxes null and throws
		// NullPointerException.
		int type=rowTypes.get(position);
		viewHolder.text_partsname.setText(partsList.get(position).getPartsName());
		// Types 1 and 2 share the lay_end_see panel and differ only in which side's data and icons
		// they show. Type 3 uses the scroll panel with both sides at once.
		if (type==1||type==2||type==3) {
			if (type==1||type==2) {
				final List<ImageView> imgviews = new ArrayList<ImageView>();
				imgviews.add(viewHolder.img_engine_end_editphoto1);
				imgviews.add(viewHolder.img_engine_end_editphoto2);
				imgviews.add(viewHolder.img_engine_end_editphoto3);
				imgviews.add(viewHolder.img_engine_end_editphoto4);
				// Reset to the transparent drawable so a recycled row doesn't keep photos from
				// another position when this one has fewer names.
				viewHolder.img_engine_end_editphoto1.setImageResource(R.drawable.touming);
				viewHolder.img_engine_end_editphoto2.setImageResource(R.drawable.touming);
				viewHolder.img_engine_end_editphoto3.setImageResource(R.drawable.touming);
				viewHolder.img_engine_end_editphoto4.setImageResource(R.drawable.touming);
				// Type 1 shows the send-side error icon, the send semicircle view, the old images,
				// the old sound and the send description.
				if (type==1) {
					viewHolder.img_send_err.setVisibility(View.VISIBLE);
					viewHolder.img_send_yes.setVisibility(View.INVISIBLE);
					viewHolder.text_newerr.setVisibility(View.INVISIBLE);
					viewHolder.img_res_err.setVisibility(View.INVISIBLE);
					viewHolder.img_res_yes.setVisibility(View.VISIBLE);
					viewHolder.lay_end_see.setVisibility(View.VISIBLE);
					viewHolder.scrollView.setVisibility(View.GONE);
					viewHolder.sendcleView.setVisibility(View.VISIBLE);
					viewHolder.rescleView.setVisibility(View.GONE);
					// At most four names fit here. A fifth index has no slot, and imgviews.get
					// throws IndexOutOfBoundsException.
					if (partsList.get(position).getOldImg()!=null) {
					List<String> sendImgs = partsList.get(position)
								.getOldImg();
						for (int i = 0; i < sendImgs.size(); i++) {
							// The tag holds the bare file name, which onClick passes to seePhoto,
							// while display gets the full path built from Config.SDCARDIMG.
							imgviews.get(i).setTag(sendImgs.get(i));
							if (imgviews.get(i).getTag() != null
									&& imgviews.get(i).getTag().equals(sendImgs.get(i))) {
								fb.display(imgviews.get(i), Config.SDCARDIMG
										+ sendImgs.get(i));
								imgviews.get(i).setOnClickListener(this);
							}
						}
					}
					String soundTime = partsList.get(position).getOldSound();
					// A null or empty name hides the button. A name whose file is absent still
					// gets the tag and listener, but the button is hidden, so it can't be tapped.
					if (soundTime != null && !soundTime.equals("")) {
						viewHolder.img_end_sound.setTag(soundTime);
						viewHolder.img_end_sound.setOnClickListener(this);
						String sound2 = Config.SDCARDSOUND
								+ soundTime;
						File file = new File(sound2);
						if (file.exists()) {
							viewHolder.img_end_sound
									.setVisibility(View.VISIBLE);
							// The label shows whatever string Mp3Util.Mp3 returns for the full
							// sound path.
							String newLong = Mp3Util.Mp3(context, sound2);
							viewHolder.text_sound_end_time.setText(newLong);
							viewHolder.img_end_sound.setTag(soundTime);
						} else {
							viewHolder.img_end_sound.setVisibility(View.GONE);
						}
					} else {
						viewHolder.img_end_sound.setVisibility(View.GONE);
					}
					viewHolder.text_engine_end_err.setText(partsList.get(position).getSendDescription());
				}
				// Type 2 mirrors type 1 with the new-side data: new images, new sound, retrieve
				// description, the result semicircle view and the opposite set of icons.
				if (type==2) {
					viewHolder.img_send_err.setVisibility(View.INVISIBLE);
					viewHolder.img_send_yes.setVisibility(View.VISIBLE);
					viewHolder.text_newerr.setVisibility(View.VISIBLE);
					viewHolder.img_res_err.setVisibility(View.VISIBLE);
					viewHolder.img_res_yes.setVisibility(View.INVISIBLE);
					viewHolder.lay_end_see.setVisibility(View.VISIBLE);
					viewHolder.scrollView.setVisibility(View.GONE);
					viewHolder.sendcleView.setVisibility(View.GONE);
					viewHolder.rescleView.setVisibility(View.VISIBLE);
					if (partsList.get(position).getNewImgs()!=null) {
						List<String> sendImgs = partsList.get(position)
								.getNewImgs();
						for (int i = 0; i < sendImgs.size(); i++) {
							imgviews.get(i).setTag(sendImgs.get(i));
							if (imgviews.get(i).getTag() != null
									&& imgviews.get(i).getTag().equals(sendImgs.get(i))) {
								fb.display(imgviews.get(i), Config.SDCARDIMG
										+ sendImgs.get(i));
								imgviews.get(i).setOnClickListener(this);
							}
						}
					}
					String soundTime = partsList.get(position).getNewSound();
					if (soundTime != null && !soundTime.equals("")) {
						viewHolder.img_end_sound.setTag(soundTime);
						viewHolder.img_end_sound.setOnClickListener(this);
						String sound2 = Config.SDCARDSOUND
								+ soundTime;
						File file = new File(sound2);
						if (file.exists()) {
							viewHolder.img_end_sound
									.setVisibility(View.VISIBLE);
							String newLong = Mp3Util.Mp3(context, sound2);
							viewHolder.text_sound_end_time.setText(newLong);
							viewHolder.img_end_sound.setTag(soundTime);
						} else {
							viewHolder.img_end_sound.setVisibility(View.GONE);
						}
					} else {
						viewHolder.img_end_sound.setVisibility(View.GONE);
					}
					viewHolder.text_engine_end_err.setText(partsList.get(position).getRetrieveDescription());
				}
			}
			// Type 3 hides lay_end_see and fills both halves of the scroll panel. Old data goes in
			// the see slots and new data in the engine slots, each half with its own sound button
			// and text.
			if (type==3) {
				viewHolder.img_send_err.setVisibility(View.VISIBLE);
				viewHolder.img_send_yes.setVisibility(View.INVISIBLE);
				viewHolder.text_newerr.setVisibility(View.VISIBLE);
				viewHolder.img_res_err.setVisibility(View.VISIBLE);
				viewHolder.img_res_yes.setVisibility(View.INVISIBLE);
				viewHolder.lay_end_see.setVisibility(View.GONE);
				viewHolder.scrollView.setVisibility(View.VISIBLE);
				final List<ImageView> imgviewsOld = new ArrayList<ImageView>();
				imgviewsOld.add(viewHolder.img_see_editphoto1);
				imgviewsOld.add(viewHolder.img_see_editphoto2);
				imgviewsOld.add(viewHolder.img_see_editphoto3);
				imgviewsOld.add(viewHolder.img_see_editphoto4);
				final List<ImageView> imgviewsNew = new ArrayList<ImageView>();
				imgviewsNew.add(viewHolder.img_engine_editphoto1);
				imgviewsNew.add(viewHolder.img_engine_editphoto2);
				imgviewsNew.add(viewHolder.img_engine_editphoto3);
				imgviewsNew.add(viewHolder.img_engine_editphoto4);
				// Rows are recycled, so both slot sets are cleared before filling.
				for (ImageView iv : imgviewsOld) {
					iv.setImageResource(R.drawable.touming);
					iv.setTag(null);
					iv.setOnClickListener(null);
				}
				for (ImageView iv : imgviewsNew) {
					iv.setImageResource(R.drawable.touming);
					iv.setTag(null);
					iv.setOnClickListener(null);
				}
				// The same four-slot limit applies to both lists: more than four names in either
				// throws IndexOutOfBoundsException.
				if (partsList.get(position).getOldImg()!=null) {
					List<String> sendImgs = partsList.get(position)
							.getOldImg();
					for (int i = 0; i < sendImgs.size(); i++) {
						imgviewsOld.get(i).setTag(sendImgs.get(i));
						if (imgviewsOld.get(i).getTag() != null
								&& imgviewsOld.get(i).getTag().equals(sendImgs.get(i))) {
							fb.display(imgviewsOld.get(i), Config.SDCARDIMG
									+ sendImgs.get(i));
							imgviewsOld.get(i).setOnClickListener(this);
						}
					}
				}
				// The old sound uses its own button and label, separate from the new sound's, so a
				// type 3 row can offer both recordings.
				String soundOldTime = partsList.get(position).getOldSound();
				if (soundOldTime!=null&&!soundOldTime.equals("")) {
					viewHolder.img_see_play_sound.setTag(soundOldTime);
					viewHolder.img_see_play_sound.setOnClickListener(this);
					String sound2 = Config.SDCARDSOUND
							+ soundOldTime;
					File file = new File(sound2);
					if (file.exists()) {
						viewHolder.img_see_play_sound.setVisibility(View.VISIBLE);
						String newLong = Mp3Util.Mp3(context, sound2);
						viewHolder.text_see_soundtime.setText(newLong);
						viewHolder.img_see_play_sound.setTag(soundOldTime);
					}else {
						viewHolder.img_see_play_sound.setVisibility(View.GONE);
					}
				}else {
					viewHolder.img_see_play_sound.setVisibility(View.GONE);
				}
				// Send description for the old side; the retrieve description is set on the new
				// side further down.
				viewHolder.text_see_err.setText(partsList.get(position).getSendDescription());
				
				if (partsList.get(position).getNewImgs()!=null) {
					List<String> endImgs = partsList.get(position)
							.getNewImgs();
					for (int i = 0; i < endImgs.size(); i++) {
						imgviewsNew.get(i).setTag(endImgs.get(i));
						if (imgviewsNew.get(i).getTag() != null
								&& imgviewsNew.get(i).getTag().equals(endImgs.get(i))) {
							fb.display(imgviewsNew.get(i), Config.SDCARDIMG
									+ endImgs.get(i));
							imgviewsNew.get(i).setOnClickListener(this);
						}
					}
				}
				String soundEndTime = partsList.get(position).getNewSound();
				if (soundEndTime!=null&&!soundEndTime.equals("")) {
					viewHolder.img_play_sound.setTag(soundEndTime);
					viewHolder.img_play_sound.setOnClickListener(this);
					String sound2 = Config.SDCARDSOUND
							+ soundEndTime;
					File file = new File(sound2);
					if (file.exists()) {
						viewHolder.img_play_sound.setVisibility(View.VISIBLE);
						String newLong = Mp3Util.Mp3(context, sound2);
						viewHolder.text_sound_time.setText(newLong);
						viewHolder.img_play_sound.setTag(soundEndTime);
					}else {
						viewHolder.img_play_sound.setVisibility(View.GONE);
					}
				}else {
					viewHolder.img_play_sound.setVisibility(View.GONE);
				}
				viewHolder.text_edit_err.setText(partsList.get(position).getRetrieveDescription());
				
			}
		}else {
			// Type 0 shows only the OK icons and hides both panels, so media views left over from
			// a recycled row stay out of sight.
			viewHolder.img_send_err.setVisibility(View.INVISIBLE);
			viewHolder.img_send_yes.setVisibility(View.VISIBLE);
			viewHolder.text_newerr.setVisibility(View.INVISIBLE);
			viewHolder.img_res_err.setVisibility(View.INVISIBLE);
			viewHolder.img_res_yes.setVisibility(View.VISIBLE);
			viewHolder.lay_end_see.setVisibility(View.GONE);
			viewHolder.scrollView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Cache of one row's child views, created once per inflated view and kept as its tag.
	 */
	class ViewHolder{
		private TextView text_partsname,text_sound_time;
		private ImageView img_send_err,img_send_yes,img_res_err,img_res_yes,
		img_engine_end_editphoto1,img_engine_end_editphoto2,img_engine_end_editphoto3,img_engine_end_editphoto4,
		img_see_editphoto1,img_see_editphoto2,img_see_editphoto3,img_see_editphoto4;
		private TextView text_newerr, text_engine_end_err,text_sound_end_time;
		private RelativeLayout lay_end_see;
		private ImageButton img_end_sound;
		private SendSemicircleView sendcleView;
		private HorizontalScrollView scrollView;
		private ResSemicircleView rescleView;
		
		
		
		private TextView text_see_err,text_see_soundtime;
		private ImageButton img_see_play_sound;
		
		private ImageView img_engine_editphoto1,img_engine_editphoto2,img_engine_editphoto3,img_engine_editphoto4;
		private TextView text_edit_err;
		private ImageButton img_play_sound;
		
	}

	/**
	 * Disables list selection for every row. Taps reach only the photo and sound views that have
	 * this adapter as their listener.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	@Override
	public void onClick(View v) {
		// The exact class test keeps the two branches apart: ImageButton extends ImageView, so an
		// instanceof check would also send sound buttons here. A view whose class is a subclass of
		// either matches neither branch.
		if (v.getClass().equals(ImageView.class)) {
			ImageView view=(ImageView) v;
			carActivity.seePhoto((String) v.getTag());
		}
		if (v.getClass().equals(ImageButton.class)) {
			ImageButton imgButton=(ImageButton) v;
			String soundName=(String) imgButton.getTag();
			// Any earlier player is stopped and released first, which leaves playState false. A
			// tap therefore always starts the tapped sound from the beginning, even on the button
			// whose sound is playing.
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
					playState = false;
				}else {
					playState=false;
				}
				mp.release();
			}

			if (!playState) {
				// With a null tag the new player gets no data source and nothing plays.
				mp = new MediaPlayer();
				if (soundName != null) {
					File file = new File(Config.SDCARDSOUND
							+ soundName);
					String musicdata = file.getAbsolutePath();
					// On any caught failure the stack trace is printed and playState stays false.
					// The unprepared player stays in mp until the next tap releases it.
					try {
						mp.setDataSource(musicdata);
						mp.prepare();
						// playState is set only after setDataSource and prepare have both
						// succeeded on the full path.
						playState = true;
						mp.start();

						// Completion clears playState. The player itself is kept until the next
						// sound tap releases it.
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer arg0) {
								if (playState) {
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
			}else {
				if (mp != null) {
					if (mp.isPlaying()) {
						mp.stop();
						playState = false;
					}else {
						playState=false;
					}
				}
			}
		}
		
	}
	

}
