/*
 * Binds a list of vehicle surface inspection records into rows, each showing a surface name and
 * its condition at dispatch and at return. The constructor classifies every record once into one
 * of four display types from its send condition and new-damage flag. getView then uses that type
 * to choose which layouts are visible and which description, damage label, photos and sound fill
 * them. Photos load from the image directory through FinalBitmap, and tapping one calls the
 * activity's seePhoto. Sound buttons play a file from the sound directory through the single
 * MediaPlayer held in mp.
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
import com.solvito.carrental.activity.vehiclecar.ResSurfaceListActivity;
import com.solvito.carrental.config.Config;
import com.solvito.model.ResSurfaceList;
import com.solvito.util.Mp3Util;
import com.solvito.util.UtilString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 车辆点验列表界面 -- adapter
 * */
public class ResSurfaceAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Holds the holder of the row bound most recently; getView overwrites it on every call, so it
	 * only describes the current row while that call runs.
	 */
	private ViewHolder viewHolder;
	private LayoutInflater inflater;
	private ResSurfaceListActivity carActivity;
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, which the adapter only
	 * reads; a null argument leaves rowTypes empty but makes getCount throw.
	 */
	private List<ResSurfaceList> resSurfaceList = new ArrayList<ResSurfaceList>();
	/**
	 * Set true only after a sound has been prepared and started in onClick, and cleared by the
	 * completion listener or by the next button tap.
	 */
	private boolean playState = false;
	/**
	 * One player shared by every sound button; onClick releases it and builds a new one on each
	 * button tap, so at most one sound plays at a time.
	 */
	public MediaPlayer mp;//播放声音
	/**
	 * Created once from the context and reused to load the photos of every row.
	 */
	private FinalBitmap fb;
	/**
	 * Maps list position to the display type (0 to 3) that initRowTypes computes.
	 */
	private Map<Integer, Integer> rowTypes = new HashMap<Integer, Integer>();
	 
	/**
	 * The list field must be assigned before initRowTypes runs, because the types are computed
	 * from that field; other list changes are not reflected in rowTypes.
	 */
	public ResSurfaceAdapter(List<ResSurfaceList> resSurfaceList , Context context, ResSurfaceListActivity carActivity) {
		super();
		this.resSurfaceList = resSurfaceList;
		this.carActivity = carActivity;
		inflater = LayoutInflater.from(context);
		this.context = context;
		fb = FinalBitmap.create(context);
		initRowTypes();
	}
	
	/**
	 * A send condition above 1 marks damage at dispatch, and the new-damage flag marks damage at
	 * return. Example: sendCondition 3 with the flag false gives type 1, sendCondition 1 with the
	 * flag true gives type 2, sendCondition 4 with the flag true gives type 3, and sendCondition 0
	 * with the flag false gives type 0.
	 */
	private void initRowTypes() {
		// A null list skips classification and leaves the map empty.
		if(resSurfaceList != null){
			for(int i = 0; i < resSurfaceList.size(); i++){
				int sendCondition = resSurfaceList.get(i).getSendCondition();
				boolean isNew = resSurfaceList.get(i).isSurfaceIsNewDamage();
				if(sendCondition > 1 && isNew){
					rowTypes.put(i, 3);
				}else if(sendCondition > 1 && !isNew){
					rowTypes.put(i, 1);
				}else if(sendCondition < 2 && isNew){
					rowTypes.put(i, 2);
				}else{
					rowTypes.put(i, 0);
				}
			}
		}
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public int getCount() {
		return resSurfaceList.size();
	}

	@Override
	public Object getItem(int position) {
		return resSurfaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each position needs an entry in rowTypes. The map is filled only in the constructor, so rows
		// added to the list later have no type, and unboxing the missing value throws.
		final int type = rowTypes.get(position);
		// Views are inflated and their children looked up once; the holder is stored in the view's
		// tag so a recycled view skips all the findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_ressurface_see, null);
            viewHolder.text_surfacename = (TextView) convertView.findViewById(R.id.text_surfacename);//表面名称
            viewHolder.lay_send_err = (RelativeLayout) convertView.findViewById(R.id.lay_send_err);//发车是否发生损伤
            viewHolder.text_send_errtype = (TextView) convertView.findViewById(R.id.text_send_errtype);
            viewHolder.lay_send_success = (RelativeLayout) convertView.findViewById(R.id.lay_send_success);
            viewHolder.lay_end_err = (RelativeLayout) convertView.findViewById(R.id.lay_end_err);
            viewHolder.text_end_errtype = (TextView) convertView.findViewById(R.id.text_end_errtype);
            viewHolder.lay_end_success = (RelativeLayout) convertView.findViewById(R.id.lay_end_success);
            viewHolder.lay_edit_send = (RelativeLayout) convertView.findViewById(R.id.lay_edit_send);
            viewHolder.img_engine_send_editphoto1 = (ImageView) convertView.findViewById(R.id.img_engine_send_editphoto1);
            viewHolder.img_engine_send_editphoto2 = (ImageView) convertView.findViewById(R.id.img_engine_send_editphoto2);
            viewHolder.img_engine_send_editphoto3 = (ImageView) convertView.findViewById(R.id.img_engine_send_editphoto3);
            viewHolder.img_engine_send_editphoto4 = (ImageView) convertView.findViewById(R.id.img_engine_send_editphoto4);
            viewHolder.text_engine_send_err = (TextView) convertView.findViewById(R.id.text_engine_send_err);//发车描述
            viewHolder.img_see_sound = (ImageButton) convertView.findViewById(R.id.img_see_sound);
            viewHolder.text_sound_see_time = (TextView) convertView.findViewById(R.id.text_sound_see_time);//声音录制时间
            viewHolder.lay_scroll = (HorizontalScrollView) convertView.findViewById(R.id.lay_scroll);//滑动布局
            viewHolder.img_engine_se_editphoto1 = (ImageView) convertView.findViewById(R.id.img_engine_se_editphoto1);//发车发生损伤
            viewHolder.img_engine_se_editphoto2 = (ImageView) convertView.findViewById(R.id.img_engine_se_editphoto2);//发车发生损伤
            viewHolder.img_engine_se_editphoto3 = (ImageView) convertView.findViewById(R.id.img_engine_se_editphoto3);//发车发生损伤
            viewHolder.img_engine_se_editphoto4 = (ImageView) convertView.findViewById(R.id.img_engine_se_editphoto4);//发车发生损伤
            viewHolder.text_engine_se_err = (TextView) convertView.findViewById(R.id.text_engine_se_err);//发车发生损伤描述
            viewHolder.img_se_sound = (ImageButton) convertView.findViewById(R.id.img_se_sound);//发车发生损伤声音
            viewHolder.text_sound_se_time = (TextView) convertView.findViewById(R.id.text_sound_se_time);//发车录制声音时间
            viewHolder.img_engine_re_editphoto1 = (ImageView) convertView.findViewById(R.id.img_engine_re_editphoto1);
            viewHolder.img_engine_re_editphoto2 = (ImageView) convertView.findViewById(R.id.img_engine_re_editphoto2);
            viewHolder.img_engine_re_editphoto3 = (ImageView) convertView.findViewById(R.id.img_engine_re_editphoto3);
            viewHolder.img_engine_re_editphoto4 = (ImageView) convertView.findViewById(R.id.img_engine_re_editphoto4);
            viewHolder.text_engine_re_err = (TextView) convertView.findViewById(R.id.text_engine_re_err);//还车损伤描述
            viewHolder.img_re_sound = (ImageButton) convertView.findViewById(R.id.img_re_sound);
            viewHolder.text_sound_re_time = (TextView) convertView.findViewById(R.id.text_sound_re_time);//还车录制声音时间
            convertView.setTag(viewHolder);
		} else {
			// A recycled view keeps every visibility, text, tag, image and listener from the row
			// it last showed, so each case below has to set whatever it depends on.
			viewHolder = (ViewHolder) convertView.getTag();
		}										 
		//表面名称
		viewHolder.text_surfacename.setText(resSurfaceList.get(position).getSurfaceName());//定位 系统原有的完好报损情况
		// Both conditions use the same codes: 2 to 6 select the damage label text in the cases
		// below.
		int carSendType = resSurfaceList.get(position).getSendCondition();//发车是否完好状态
		int carReturnType = resSurfaceList.get(position).getRetrieveCondition();//还车是否完好状态
		// Type 0 shows only the intact states and hides the damage layouts.
		switch(type){
		 // Damage at dispatch only: the single-record block lay_edit_send is shown with the
		 // dispatch data, the two-column scroll is hidden, and the return side shows its intact
		 // layout.
		 case 1: {//发车有损伤
			viewHolder.lay_edit_send.setVisibility(View.VISIBLE);
			viewHolder.lay_scroll.setVisibility(View.GONE);
			viewHolder.lay_send_err.setVisibility(View.VISIBLE);
			viewHolder.lay_send_success.setVisibility(View.GONE);
			viewHolder.lay_end_success.setVisibility(View.VISIBLE);//显示完好、缺失
			viewHolder.lay_end_err.setVisibility(View.GONE);
								//损伤描述内容
			String contentString = resSurfaceList.get(position).getSendDescription();
			// Long descriptions are cut to 66 characters in total: a 70-character text becomes its
			// first 63 characters plus "...", while a 66-character text stays whole. A null
			// description throws here.
			if(contentString.length() > 66){
				contentString = contentString.substring(0, 63) + "...";
			}
			viewHolder.text_engine_send_err.setText(contentString);
			// These are separate ifs, and at most one can match. A code outside 2 to 6 sets
			// nothing, so the label keeps the text the recycled view showed before.
			if (carSendType == 2) {
				viewHolder.text_send_errtype.setText("缺失");
			} if (carSendType == 3) {
				viewHolder.text_send_errtype.setText("划伤");
			} if (carSendType == 4) {
				viewHolder.text_send_errtype.setText("裂痕");
			} if (carSendType == 5) {
				viewHolder.text_send_errtype.setText("凹陷");
			} if (carSendType == 6) {
				viewHolder.text_send_errtype.setText("脱落");
			} 
			//发车损伤照片
			final List<ImageView> imgviews = new ArrayList<ImageView>();
			imgviews.add(viewHolder.img_engine_send_editphoto1);
			imgviews.add(viewHolder.img_engine_send_editphoto2);
			imgviews.add(viewHolder.img_engine_send_editphoto3);
			imgviews.add(viewHolder.img_engine_send_editphoto4);
			//设置默认的透明背景图片
			viewHolder.img_engine_send_editphoto1.setImageResource(R.drawable.touming);
			viewHolder.img_engine_send_editphoto2.setImageResource(R.drawable.touming);
			viewHolder.img_engine_send_editphoto3.setImageResource(R.drawable.touming);
			viewHolder.img_engine_send_editphoto4.setImageResource(R.drawable.touming);		
			final List<String> sendImgs = resSurfaceList.get(position).getOldImg();//发车照片列表
			if(sendImgs != null && sendImgs.size() > 0){
				for(int i = 0; i < sendImgs.size(); i++){
					imgviews.get(i).setTag(sendImgs.get(i));//标记imgview
					if(imgviews.get(i).getTag() != null && imgviews.get(i).getTag().equals(sendImgs.get(i))){//判断是否为标记中图片
						// The view's tag holds the bare file name, and onClick passes that tag to
						// seePhoto, while the loader gets the full path under Config.SDCARDIMG.
						fb.display(imgviews.get(i), Config.SDCARDIMG + sendImgs.get(i) );//设置图片
						imgviews.get(i).setOnClickListener(this);//查看大图
					}
				}
			}
			//发车声音
			String soundTime = resSurfaceList.get(position).getOldSound();//发车 损伤录制声音
			// The button is shown only when the name is non-empty and the file exists under
			// Config.SDCARDSOUND; the listener is attached before the existence check, but a
			// hidden button cannot be tapped.
			if(UtilString.isNotEmpty(soundTime)){
				viewHolder.img_see_sound.setOnClickListener(this);//录制按钮
				String sound = Config.SDCARDSOUND + soundTime;
				File file = new File(sound);
				if(file.exists()){
                    // The string Mp3Util.Mp3 returns for the file is shown as the time text beside
                    // the button.
                    String newLong = Mp3Util.Mp3(context, sound);//音频时长 获取音频时长
                    viewHolder.img_see_sound.setTag(soundTime);//标记声音
                    viewHolder.img_see_sound.setVisibility(View.VISIBLE);//显示声音
                    viewHolder.text_sound_see_time.setText(newLong);//显示声音时长
				}else{//声音为空
					viewHolder.img_see_sound.setVisibility(View.GONE);
				}
			}else{
				viewHolder.img_see_sound.setVisibility(View.GONE);
			}
			break;
		 }
		 
		 // Damage at return only. This reuses the same single-record block as type 1, so the
		 // return description, return photos and return sound go into the send-named views, while
		 // the dispatch side shows its intact layout.
		 case 2: {//发车无损伤，还车发生损伤
            viewHolder.lay_end_err.setVisibility(View.VISIBLE);
            viewHolder.lay_edit_send.setVisibility(View.VISIBLE);
			viewHolder.lay_scroll.setVisibility(View.GONE);//滑动布局
			viewHolder.lay_send_err.setVisibility(View.GONE);//发车有损伤
			viewHolder.lay_send_success.setVisibility(View.VISIBLE);//显示完好、缺失 
			viewHolder.lay_end_success.setVisibility(View.GONE);//还车有损伤 
                //还车损伤描述
            String contentString1 = resSurfaceList.get(position).getRetrieveDescription();
            if(contentString1.length() > 66){
                contentString1 = contentString1.substring(0, 63) + "...";
            }
            // The return description goes into the same text view that type 1 uses for the
            // dispatch description.
            viewHolder.text_engine_send_err.setText(contentString1);
			if (carReturnType == 2) {
				viewHolder.text_end_errtype.setText("缺失");
			} if (carReturnType == 3) {
				viewHolder.text_end_errtype.setText("划伤");
			} if (carReturnType == 4) {
				viewHolder.text_end_errtype.setText("裂痕");
			} if (carReturnType == 5) {
				viewHolder.text_end_errtype.setText("凹陷");
			} if (carReturnType == 6) {
				viewHolder.text_end_errtype.setText("脱落");
			} 
			
			//还车损伤照片
			final List<ImageView> imgends = new ArrayList<ImageView>();
			imgends.add(viewHolder.img_engine_send_editphoto1);
			imgends.add(viewHolder.img_engine_send_editphoto2);
			imgends.add(viewHolder.img_engine_send_editphoto3);
			imgends.add(viewHolder.img_engine_send_editphoto4);
			//设置默认的透明背景图片
			viewHolder.img_engine_send_editphoto1.setImageResource(R.drawable.touming);
			viewHolder.img_engine_send_editphoto2.setImageResource(R.drawable.touming);
			viewHolder.img_engine_send_editphoto3.setImageResource(R.drawable.touming);
			viewHolder.img_engine_send_editphoto4.setImageResource(R.drawable.touming);		
			// Return photos come from getNewImg; as in type 1, they fill the send-named slots in
			// order.
			List<String> sendImgsse = resSurfaceList.get(position).getNewImg();//还车照片列表
			if(sendImgsse != null && sendImgsse.size() > 0){
				for(int i = 0; i < sendImgsse.size(); i++){
					imgends.get(i).setTag(sendImgsse.get(i));//标记imgview
					if(imgends.get(i).getTag() != null && imgends.get(i).getTag().equals(sendImgsse.get(i))){//判断是否为标记中图片
						fb.display(imgends.get(i), Config.SDCARDIMG + sendImgsse.get(i));//设置图片
						imgends.get(i).setOnClickListener(this);//查看大图
					}
				}
			}
			//还车声音
			String soundTime = resSurfaceList.get(position).getNewSound();//还车 发生损伤录制声音
			// The time text is cleared first so that a recycled view cannot show another row's
			// sound length when this row has no sound file.
			viewHolder.text_sound_see_time.setText("");
			if(UtilString.isNotEmpty(soundTime)){
				// Here the tag is set before the file check, unlike the other sound branches, so a
				// hidden button still carries the name.
				viewHolder.img_see_sound.setTag(soundTime);
				viewHolder.img_see_sound.setOnClickListener(this);
				String sound = Config.SDCARDSOUND + soundTime;
				File file = new File(sound);
				if(file.exists()){
                    String newLong = Mp3Util.Mp3(context, sound);
                    viewHolder.text_sound_see_time.setText(newLong);//显示音频声音时长
                    viewHolder.img_see_sound.setVisibility(View.VISIBLE);//声音
				}else{
					viewHolder.img_see_sound.setVisibility(View.GONE);
				}
			}else{
				viewHolder.img_see_sound.setVisibility(View.GONE);
			}
			 
			 
			 break;
		 }
		 // Damage on both sides: the single-record block is hidden and the horizontal scroll is
		 // shown, with dispatch data in the se views and return data in the re views.
		 case 3: {//发车和还车都发生损伤
			viewHolder.lay_edit_send.setVisibility(View.GONE);
			viewHolder.lay_scroll.setVisibility(View.VISIBLE);
			viewHolder.lay_send_err.setVisibility(View.VISIBLE);//发车损伤
			viewHolder.lay_send_success.setVisibility(View.GONE);
			viewHolder.lay_end_success.setVisibility(View.GONE);//还车损伤
			viewHolder.lay_end_err.setVisibility(View.VISIBLE);
			//发车损伤描述
			String se_contentString = resSurfaceList.get(position).getSendDescription();
			if(se_contentString.length() > 66){
				se_contentString = se_contentString.substring(0, 63) + "...";
			}
			// The dispatch description goes into the se column, and the return description, cut by
			// the same 66-character rule, goes into the re column.
			viewHolder.text_engine_se_err.setText(se_contentString);
                //还车损伤描述
            String re_contentString = resSurfaceList.get(position).getRetrieveDescription();
            if(re_contentString.length() > 66){
                re_contentString = re_contentString.substring(0, 63) + "...";
            }
            viewHolder.text_engine_re_err.setText(re_contentString);
			// The dispatch and return labels are filled independently from their own codes, with
			// the same 2 to 6 mapping used in types 1 and 2.
			if (carSendType == 2) {
				viewHolder.text_send_errtype.setText("缺失");
			} if (carSendType == 3) {
				viewHolder.text_send_errtype.setText("划伤");
			} if (carSendType == 4) {
				viewHolder.text_send_errtype.setText("裂痕");
			} if (carSendType == 5) {
				viewHolder.text_send_errtype.setText("凹陷");
			} if (carSendType == 6) {
				viewHolder.text_send_errtype.setText("脱落");
			}
			if (carReturnType == 2) {
				viewHolder.text_end_errtype.setText("缺失");
			} if (carReturnType == 3) {
				viewHolder.text_end_errtype.setText("划伤");
			} if (carReturnType == 4) {
				viewHolder.text_end_errtype.setText("裂痕");
			} if (carReturnType == 5) {
				viewHolder.text_end_errtype.setText("凹陷");
			} if (carReturnType == 6) {
				viewHolder.text_end_errtype.setText("脱落");
			}
			//发车损伤图片
			List<ImageView> imgviewsse = new ArrayList<ImageView>();
			imgviewsse.add(viewHolder.img_engine_se_editphoto1);
			imgviewsse.add(viewHolder.img_engine_se_editphoto2);
			imgviewsse.add(viewHolder.img_engine_se_editphoto3);
			imgviewsse.add(viewHolder.img_engine_se_editphoto4);
			//设置默认的透明背景图片
			viewHolder.img_engine_se_editphoto1.setImageResource(R.drawable.touming);
			viewHolder.img_engine_se_editphoto2.setImageResource(R.drawable.touming);
			viewHolder.img_engine_se_editphoto3.setImageResource(R.drawable.touming);
			viewHolder.img_engine_se_editphoto4.setImageResource(R.drawable.touming);
			List<String> sendImgsse = resSurfaceList.get(position).getOldImg();//发车照片列表
			if(sendImgsse != null && sendImgsse.size() > 0){
				for(int i = 0; i < sendImgsse.size(); i++){
					imgviewsse.get(i).setTag(sendImgsse.get(i));//标记imgview
					if(imgviewsse.get(i).getTag() != null && imgviewsse.get(i).getTag().equals(sendImgsse.get(i))){//判断是否为标记中图片
						fb.display(imgviewsse.get(i), Config.SDCARDIMG + sendImgsse.get(i));//设置图片
						imgviewsse.get(i).setOnClickListener(this);//查看大图
					}
				}
			} 
			//发车损伤声音
			String soundtime = resSurfaceList.get(position).getOldSound();//发车 损伤录制声音
			// The dispatch sound uses the se button and time text; the button is hidden when the
			// name is empty or the file is missing.
			if(UtilString.isNotEmpty(soundtime)){
				viewHolder.img_se_sound.setOnClickListener(this);//录制按钮
				String sound = Config.SDCARDSOUND + soundtime;
				File file = new File(sound);
				if(file.exists()){
					String newLong = Mp3Util.Mp3(context, sound);//音频时长

					viewHolder.text_sound_se_time.setText(newLong);//录制声音时间
					viewHolder.img_se_sound.setTag(soundtime);//标记声音
					viewHolder.img_se_sound.setVisibility(View.VISIBLE);//显示声音
				}else{
					viewHolder.img_se_sound.setVisibility(View.GONE);
				}
			}else{
				viewHolder.img_se_sound.setVisibility(View.GONE);
			}
			//还车损伤声音
			soundtime = resSurfaceList.get(position).getNewSound();//还车 损伤录制声音
			if(UtilString.isNotEmpty(soundtime)){
				viewHolder.img_re_sound.setOnClickListener(this);//录制按钮
				String sound = Config.SDCARDSOUND + soundtime;
				File file = new File(sound);
				if(file.exists()){
                    String newLong = Mp3Util.Mp3(context, sound);//音频时长
                    viewHolder.text_sound_re_time.setText(newLong);//录制声音时间
                    viewHolder.img_re_sound.setTag(soundtime);//标记声音
                    viewHolder.img_re_sound.setVisibility(View.VISIBLE);//显示声音
				}else{
					viewHolder.img_re_sound.setVisibility(View.GONE);
				}
			}else{
				viewHolder.img_re_sound.setVisibility(View.GONE);
			}
			//还车损伤图片
			List<ImageView> imgviewsre = new ArrayList<ImageView>();
			imgviewsre.add(viewHolder.img_engine_re_editphoto1);
			imgviewsre.add(viewHolder.img_engine_re_editphoto2);
			imgviewsre.add(viewHolder.img_engine_re_editphoto3);
			imgviewsre.add(viewHolder.img_engine_re_editphoto4);
			//设置默认的透明背景图片
			viewHolder.img_engine_re_editphoto1.setImageResource(R.drawable.touming);
			viewHolder.img_engine_re_editphoto2.setImageResource(R.drawable.touming);
			viewHolder.img_engine_re_editphoto3.setImageResource(R.drawable.touming);
			viewHolder.img_engine_re_editphoto4.setImageResource(R.drawable.touming);		
			sendImgsse = resSurfaceList.get(position).getNewImg();//还车照片列表
			if(sendImgsse != null && sendImgsse.size() > 0){
				for(int i = 0; i < sendImgsse.size(); i++){
					imgviewsre.get(i).setTag(sendImgsse.get(i));//标记imgview
					if(imgviewsre.get(i).getTag() != null && imgviewsre.get(i).getTag().equals(sendImgsse.get(i))){//判断是否为标记中图片
						fb.display(imgviewsre.get(i), Config.SDCARDIMG + sendImgsse.get(i));//设置图片
						imgviewsre.get(i).setOnClickListener(this);//查看大图
					}
				}
			}	
			break;
		 }
		 case 0://都完好
			// Both sides intact: every damage block is hidden and only the two intact layouts
			// show; no photo, sound or description is bound.
			viewHolder.lay_edit_send.setVisibility(View.GONE);
			viewHolder.lay_scroll.setVisibility(View.GONE);
			viewHolder.lay_send_err.setVisibility(View.GONE);
			viewHolder.lay_send_success.setVisibility(View.VISIBLE);
			viewHolder.lay_end_err.setVisibility(View.GONE);
			viewHolder.lay_end_success.setVisibility(View.VISIBLE);
			 
			 break;
		}
		// The same view is returned whether it was inflated or recycled, with its holder still in
		// the tag.
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row: the name and per-side state layouts, the
	 * single-record block with its four photos, description and sound, and the two se/re columns
	 * inside the horizontal scroll.
	 */
	class ViewHolder {
		private TextView text_surfacename;
		private RelativeLayout lay_send_err;
		private TextView text_send_errtype;
		private RelativeLayout lay_send_success;
		private RelativeLayout lay_end_err;
		private TextView text_end_errtype;
		private RelativeLayout lay_end_success;
		private RelativeLayout lay_edit_send;
		private ImageView img_engine_send_editphoto1;
		private ImageView img_engine_send_editphoto2;
		private ImageView img_engine_send_editphoto3;
		private ImageView img_engine_send_editphoto4;
		private TextView text_engine_send_err;
		private ImageButton img_see_sound;
		private TextView text_sound_see_time;
		private HorizontalScrollView lay_scroll;
		
		private ImageView img_engine_se_editphoto1;
		private ImageView img_engine_se_editphoto2;
		private ImageView img_engine_se_editphoto3;
		private ImageView img_engine_se_editphoto4;
		private TextView text_engine_se_err;
		private ImageButton img_se_sound;
		private TextView text_sound_se_time;
		private ImageView img_engine_re_editphoto1;
		private ImageView img_engine_re_editphoto2;
		private ImageView img_engine_re_editphoto3;
		private ImageView img_engine_re_editphoto4;
		private TextView text_engine_re_err;
		private ImageButton img_re_sound;
		private TextView text_sound_re_time;
	}
	@Override
	public void onClick(View v) {
		// The classes are compared exactly, not with instanceof. ImageButton extends ImageView,
		// but an ImageButton does not match ImageView.class, so photo taps and sound taps take
		// separate branches.
		if(v.getClass().equals(ImageView.class)){
			ImageView view = (ImageView) v;
			// The tag is the photo file name set while binding; the activity gets only the name,
			// not the full path.
			carActivity.seePhoto((String) v.getTag());//图片
		}
		
		if(v.getClass().equals(ImageButton.class)){
			ImageButton imgButton = (ImageButton)v;
			// The tag is the sound file name set while binding the row.
			String soundName = (String)imgButton.getTag();//声音
			// Any existing player is stopped if it is playing, then released. Tapping the button
			// whose sound is playing therefore restarts that sound from the beginning instead of
			// pausing it.
			if(mp!=null){
				if(mp.isPlaying()){//正在播放，停止
					mp.stop();
					playState = false;
				}else{
					playState = false;
				}
				mp.release();
				mp = null;
			}
			if(!playState){
				// A fresh player is created for the tapped button; with a null name it is left
				// without a data source, and the next tap releases it.
				mp = new MediaPlayer();
				if(soundName != null){
                    File file = new File(Config.SDCARDSOUND + soundName);
                    String musicdata = file.getAbsolutePath();

					try {
						// The path is built from Config.SDCARDSOUND plus the tagged name, the same
						// directory whose file existence the binding code checked.
						mp.setDataSource(musicdata);
						mp.prepare();
						// playState becomes true only once prepare has succeeded. If setDataSource
						// or prepare throws, the flag stays false, and the unprepared player stays
						// in mp until the next tap releases it.
						playState = true;
						mp.start();
						// The listener only clears the flag when playback ends; the finished
						// player stays in mp until the next tap releases it.
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer arg0) {
								if(playState){
									playState = false;
								}
							}
						});
					} catch (IllegalArgumentException e) {
						// Each failure is only printed to the log; the user gets no message, and
						// the button simply stays silent.
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else{
				if(mp!=null){
					if(mp.isPlaying()){//正在播放，停止
						mp.stop();
						playState = false;
					}else{
						playState = false;
					}
				}
			}
		}
	}
}
