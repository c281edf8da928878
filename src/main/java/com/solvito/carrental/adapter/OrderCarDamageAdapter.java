/*
 * Builds rows for a list of recorded car damage. Each row shows the part name, a damage label, the
 * plate and parent category, up to four photos, a description and a voice note. getView recycles
 * views through ViewHolder and hides the detail block when an entry has no description, photos or
 * sound; otherwise it loads photos from the local image folder and wires tap handlers. Photo taps
 * reach this adapter's onClick, which hands the path kept in the view's tag to the owning
 * activity. One MediaPlayer and the playState flag are shared by every row, so starting any voice
 * note releases the player created before it.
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
import com.solvito.carrental.activity.itinerary.OrderCarDamageListActivity;
import com.solvito.carrental.config.Config;
import com.solvito.model.CarDamage;
import com.solvito.util.Mp3Util;
import com.solvito.util.UtilString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OrderCarDamageAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<CarDamage> surfaceList = new ArrayList<CarDamage>();
	private LayoutInflater inflater;
	private ViewHolder viewHolder;
	private FinalBitmap fb;
	public MediaPlayer mp;
	/**
	 * Set to true after a successful start and cleared on completion or on the next tap. It
	 * decides whether a tap starts or stops audio.
	 */
	private boolean playState = false;// 记录是否正在播放。

	private OrderCarDamageListActivity carActivity;
	
	public OrderCarDamageAdapter(Context context, List<CarDamage> list,OrderCarDamageListActivity carActivity) {
		this.context = context;
		this.surfaceList = list;
		inflater = LayoutInflater.from(context);
		this.carActivity = carActivity;
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return surfaceList.size();
	}

	@Override
	public Object getItem(int position) {
		return surfaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its holder as the tag, so only new views pay for inflation and
		// lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_car_damage, null);

			viewHolder.text_surfacename = (TextView) convertView.findViewById(R.id.text_surfacename);
			viewHolder.text_surfacetype = (TextView) convertView.findViewById(R.id.text_surfacetype);
			viewHolder.img_engine_editphoto1 = (ImageView) convertView.findViewById(R.id.img_engine_editphoto1);
			viewHolder.img_engine_editphoto2 = (ImageView) convertView.findViewById(R.id.img_engine_editphoto2);
			viewHolder.img_engine_editphoto3 = (ImageView) convertView.findViewById(R.id.img_engine_editphoto3);
			viewHolder.img_engine_editphoto4 = (ImageView) convertView.findViewById(R.id.img_engine_editphoto4);
			viewHolder.text_engine_err = (TextView) convertView.findViewById(R.id.text_engine_err);
			viewHolder.img_play_sound = (ImageView) convertView.findViewById(R.id.img_play_sound);
			viewHolder.text_sound_time = (TextView) convertView.findViewById(R.id.text_sound_time);
			viewHolder.carDamageInfo  = (TextView)convertView.findViewById(R.id.tv_plate_number);
			viewHolder.picRL = (RelativeLayout)convertView.findViewById(R.id.lay_edit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CarDamage cd = surfaceList.get(position);
		viewHolder.text_surfacename.setText(cd.getName());

		// Integer.valueOf throws NumberFormatException on a null or non-numeric condition, and
		// nothing here catches it.
		int condition = Integer.valueOf(cd.getRetrieveCondition());
		// Clearing first matters for recycled rows. Codes 2 to 6 each set their own label, and any
		// other code leaves the label blank.
		viewHolder.text_surfacetype.setText("");
		if (condition == 2)
			viewHolder.text_surfacetype.setText("缺失");
		if (condition == 3)
			viewHolder.text_surfacetype.setText("划伤");
		if (condition == 4)
			viewHolder.text_surfacetype.setText("裂痕");
		if (condition == 5)
			viewHolder.text_surfacetype.setText("凹陷");
		if (condition == 6)
			viewHolder.text_surfacetype.setText("脱落");
		
		// These parent-category checks run after the code mapping, so for those categories they
		// replace whatever label the code chose.
		if("随车物品".equals(cd.getParentName())){
			viewHolder.text_surfacetype.setText("损坏或丢失");
		}
		
		if("行车控制".equals(cd.getParentName()) || "车辆内饰".equals(cd.getParentName()) || "随车工具".equals(cd.getParentName())){
			viewHolder.text_surfacetype.setText("损坏");
		}
		
		String info = cd.getPlateNumber() + " - " + cd.getParentName();
		viewHolder.carDamageInfo.setText(info);
		
		// Counts the kinds of detail present. For example, a description of "0" with one photo and
		// no sound gives 1, so the block is shown.
		int flag = 0;
		if(UtilString.isNotEmpty(cd.getRetrieveDescription()) && !"0".equals(cd.getRetrieveDescription())){
			flag++;//描述不为空、
		}
		if(cd.getNewImg() != null && cd.getNewImg().size() > 0){
			flag++;//有图片
		}
		if(UtilString.isNotEmpty(cd.getNewSound())){
			flag++;//有声音
		}
		
		if(flag <=0){
			viewHolder.picRL.setVisibility(View.GONE);
		}else{
			viewHolder.picRL.setVisibility(View.VISIBLE);
			
			List<ImageView> imgviews = new ArrayList<ImageView>();
			imgviews.add(viewHolder.img_engine_editphoto1);
			imgviews.add(viewHolder.img_engine_editphoto2);
			imgviews.add(viewHolder.img_engine_editphoto3);
			imgviews.add(viewHolder.img_engine_editphoto4);
			
			// Each slot is reset to the transparent drawable so a recycled row does not keep
			// photos from its previous entry.
			viewHolder.img_engine_editphoto1.setImageResource(R.drawable.touming);
			viewHolder.img_engine_editphoto2.setImageResource(R.drawable.touming);
			viewHolder.img_engine_editphoto3.setImageResource(R.drawable.touming);
			viewHolder.img_engine_editphoto4.setImageResource(R.drawable.touming);
			// Each path goes to the slot with the same index, and the list holds four slots, so at
			// most four paths fit. The tag keeps the path for onClick.
			if(cd.getNewImg() != null && cd.getNewImg().size() > 0){
				for(int i = 0; i < cd.getNewImg().size();i++){
					imgviews.get(i).setTag(cd.getNewImg().get(i));
					
					if(imgviews.get(i).getTag() != null && imgviews.get(i).getTag().equals(cd.getNewImg().get(i))){
						fb.display(imgviews.get(i), Config.SDCARDIMG+cd.getNewImg().get(i));
						imgviews.get(i).setOnClickListener(this);
					}
				}
			}
			viewHolder.text_engine_err.setText(cd.getRetrieveDescription());
			// The listener captures position and reads the entry again when tapped, so it plays
			// the sound of the row it was attached for.
			viewHolder.img_play_sound.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (playState == false) {

						// Releasing the old player before creating a new one leaves a single
						// player holding audio resources.
						if (mp != null) {
							mp.release();
						}
						mp = new MediaPlayer();
						if (UtilString.isNotEmpty(surfaceList.get(position).getNewSound())) {

							String sound = surfaceList.get(position).getNewSound();
							File file = new File(Config.SDCARDSOUND + sound);
							String musicdata = file.getAbsolutePath();
							try {
								mp.setDataSource(musicdata);
								// prepare is synchronous, and playState is set only after it
								// succeeds. A file that fails to load therefore leaves the flag
								// false, and the next tap tries again.
								mp.prepare();
								playState = true;
								mp.start();

								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mediaPlayer) {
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

					} else {

						// A tap while playState is true stops playback if it is still running, and
						// it clears the flag in both cases.
						if (mp.isPlaying()) {
							mp.stop();
							playState = false;
						} else {
							playState = false;
						}
					}
				
				}
			});

			

			if (UtilString.isNotEmpty(cd.getNewSound())) {
				String sound = cd.getNewSound();
				File file = new File(Config.SDCARDSOUND + sound);
				if (file.exists()) {
					// The duration text comes from Mp3Util, and the play icon shows only when the
					// sound file exists under the sound folder.
					String newLong = Mp3Util.Mp3(context, Config.SDCARDSOUND + sound);
					viewHolder.text_sound_time.setText(newLong);
					viewHolder.img_play_sound.setVisibility(View.VISIBLE);
				} else {
					viewHolder.img_play_sound.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.img_play_sound.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView text_surfacename;// 部位
		private TextView text_surfacetype;// 状态
		private ImageView img_engine_editphoto1;
		private ImageView img_engine_editphoto2;
		private ImageView img_engine_editphoto3;
		private ImageView img_engine_editphoto4;
		private TextView text_engine_err;
		private ImageView img_play_sound;
		private TextView text_sound_time;
		private TextView carDamageInfo;
		private RelativeLayout picRL;
	}

	@Override
	public void onClick(View v) {
		// Only image views carry a photo path in their tag; a null or empty path opens nothing.
		if(v instanceof ImageView){
			ImageView imgView = (ImageView)v;
			String imgPath = (String) imgView.getTag();
			if(imgPath != null && !imgPath.equals("")){
				carActivity.seePhoto(imgPath);
			}
		}
	}
}
