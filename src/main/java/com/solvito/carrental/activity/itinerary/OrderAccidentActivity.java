/*
 * Shows one accident record passed in the launching intent as the Serializable "accident" extra:
 * its type, number, plate, time, address, description, reason, result and up to four photos, plus
 * a voice recording that can be played and stopped. onCreate reads the extra and initView fills
 * every view, starts the recording download and installs the play/stop listener. That listener,
 * the completion callback and onDestroy share the playState flag and the mp player. Photo and
 * accident-number image taps go through click to seePhoto, which opens a same-named file from the
 * local image folder in the system viewer.
 */
package com.solvito.carrental.activity.itinerary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.config.Config;
import com.solvito.model.Accident;
import com.solvito.util.FileUploadUtil;
import com.solvito.util.Mp3Util;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class OrderAccidentActivity extends BaseActivity {
	@ViewInject(id = R.id.tv_accident_type)
	private TextView accidentTypeTV;// 事故类型
	@ViewInject(id = R.id.rl_accident_vedio)
	private RelativeLayout soundRL;// 声音显示区域
	@ViewInject(id = R.id.iv_play_sound, click = "click")
	private ImageView playSoundIV;// 声音播放视图
	@ViewInject(id = R.id.tv_vedio_length)
	private TextView soundLengthTV;// 声音时长视图
	@ViewInject(id = R.id.tv_plate_number)
	private TextView plateNumberTV;// 申请车牌号
	@ViewInject(id = R.id.tv_date)
	private TextView dateTV;// 事故时间
	@ViewInject(id = R.id.tv_address)
	private TextView addressTV;// 事故地址
	@ViewInject(id = R.id.tv_accident_desc)
	private TextView accidentDescTV;// 事故描述
	@ViewInject(id = R.id.tv_accident_content)
	private TextView accidentContentTV;// 事故原因
	@ViewInject(id = R.id.tv_accident_result)
	private TextView accidentResultTV;// 事故结果
	@ViewInject(id = R.id.iv_accident_pic1, click = "click")
	private ImageView pic1IV;// 事故照片1
	@ViewInject(id = R.id.iv_accident_pic2, click = "click")
	private ImageView pic2IV;// 事故照片2
	@ViewInject(id = R.id.iv_accident_pic3, click = "click")
	private ImageView pic3IV;// 事故照片3
	@ViewInject(id = R.id.iv_accident_pic4, click = "click")
	private ImageView pic4IV;// 事故照片4
	@ViewInject(id = R.id.rl_accident_no)
	private RelativeLayout accidentNoRL;
	@ViewInject(id = R.id.tv_accident_no)
	private TextView accidentNoTV;// 事故单号
	@ViewInject(id = R.id.iv_accident_no, click = "click")
	private ImageView accidentNoIv;// 单号责任书

	@ViewInject(id = R.id.rl_go_back, click = "click")
	private RelativeLayout tobackIV;// 返回按钮
	/**
	 * Local folder that seePhoto searches by file name; viewing only shows something if an image
	 * with that name is already stored there.
	 */
	@SuppressLint("SdCardPath")
	private static String photoPath = "/sdcard/solvito/img/";
	private Accident accident;
	/**
	 * Comma-split photo paths, index-aligned with pic1IV to pic4IV; stays null when the accident
	 * carries no image list.
	 */
	private String[] filePaths;
	private String soundUrl;
	/**
	 * Cache file that the recording is downloaded to and that both the duration display and the
	 * player read from.
	 */
	private String localSoundPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accident);
		// When the extra is absent this is null and initView leaves the layout untouched.
		accident = (Accident) getIntent().getSerializableExtra("accident");
		initView();
	}

	private void initView() {
		if (null != accident) {
			// Any exception in this block stops filling the remaining views, leaving them as the
			// layout defines them.
			try {
				// Defaults to traffic accident; only the type code "1" switches the label to
				// vehicle failure.
				String accidentType = res.getString(R.string.rescue_traffic_accident);
				if(accident.getAccidentType()!=null && accident.getAccidentType().equals("1")){
					accidentType = res.getString(R.string.rescue_vehicle_failure);
				}
				accidentTypeTV.setText(accidentType);
				String accientNo=accident.getAccidentNo();
				if(UtilString.isNotEmpty(accientNo)){
					accidentNoRL.setVisibility(View.VISIBLE);
					accidentNoTV.setText(res.getString(R.string.accident_bill)+accientNo);
				}else{
					accidentNoRL.setVisibility(View.VISIBLE);
					accidentNoTV.setText(res.getString(R.string.accident_bill_not_have));
				}
				// 填充数据
				plateNumberTV.setText(UtilString.filterNullString(accident.getPlateNumber(),""));
				addressTV.setText(UtilString.filterNullString(accident.getOccurAddress(), ""));
				accidentDescTV.setText(UtilString.filterNullString(accident.getAccidentDesc(), ""));
				// Caught on its own so a malformed occur date blanks only the time field; the
				// stored text is parsed with SOMEDATEANDTIME_EN and shown with DATEANDTIME_CN.
				try {
					Date occurDate = UtilDate.stringToDate(accident.getOccurDate(), UtilDate.SOMEDATEANDTIME_EN);
					String dateVal = UtilDate.formateDateToString(occurDate, UtilDate.DATEANDTIME_CN);
					dateTV.setText(dateVal);
				} catch (Exception e) {
					e.printStackTrace();
					dateTV.setText("");
				}

				accidentContentTV.setText(accident.getAccidentReason());
				accidentResultTV.setText(res.getString(R.string.result_is_what)+accident.getHandleResult());
				// The accident-number image icon appears only when a path exists, since tapping it
				// passes that path to seePhoto.
				if(UtilString.isNotEmpty(accident.getAccidentNoImgFile())){
					accidentNoIv.setVisibility(View.VISIBLE);
				}else{
					accidentNoIv.setVisibility(View.GONE);
				}
				if (UtilString.isNotEmpty(accident.getAccidentImgFile())) {
					filePaths = accident.getAccidentImgFile().split(",");
					
					if (filePaths != null && filePaths.length > 0) {
						int length = filePaths.length;
						// Each path goes to the view with the same index, e.g. "a.jpg,b.jpg" has
						// length 2 and fills pic1IV and pic2IV; five or more paths match no branch
						// and no photo is shown.
						if (length == 1) {
							showImag(pic1IV, filePaths[0]);
						} else if (length == 2) {
							showImag(pic1IV, filePaths[0]);
							showImag(pic2IV, filePaths[1]);
						} else if (length == 3) {
							showImag(pic1IV, filePaths[0]);
							showImag(pic2IV, filePaths[1]);
							showImag(pic3IV, filePaths[2]);
						} else if (length == 4) {
							showImag(pic1IV, filePaths[0]);
							showImag(pic2IV, filePaths[1]);
							showImag(pic3IV, filePaths[2]);
							showImag(pic4IV, filePaths[3]);
						}
					}
				}
				// 事故声音播放
				soundUrl = accident.getAccidentPhoneticFile();
				if (UtilString.isNotEmpty(soundUrl)) {
					// The relative path is appended to the server base to download, while only the
					// file name picks the cache file, so recordings with equal names share one
					// cached file.
					String url = "http://www.rental-host.example" + soundUrl;
					String fileName = FileUploadUtil.getFileName(soundUrl);
					localSoundPath = Config.FILE_CACHE_DIR + fileName;
					
					// 本地存在声音文件,直接填充时长
					File file = new File(localSoundPath);
					// A recording cached earlier gets its duration shown at once, before the new
					// download finishes.
					if (file.exists()) {
						String newLong = Mp3Util.Mp3(getApplicationContext(), localSoundPath);
						soundLengthTV.setText(newLong);
					}
					
					FinalHttp finalHttp = new FinalHttp();
					// On success the sound area becomes visible and the duration is read from the
					// fresh file; on failure the area is hidden.
					finalHttp.download(url, localSoundPath, false, new AjaxCallBack<File>() {
						@Override
						public void onSuccess(File t) {
							soundRL.setVisibility(View.VISIBLE);
							String newLong = Mp3Util.Mp3(getApplicationContext(), localSoundPath);
							soundLengthTV.setText(newLong);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							soundRL.setVisibility(View.INVISIBLE);
						}
					});
					
						// Toggles playback: playState false means stopped, so a tap starts
						// playing; true means playing, so a tap stops.
						playSoundIV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (playState == false) {// 停止状态，点击播放
									// The previous player is released before a new one is built so
									// only one instance holds audio resources.
									if (mp != null) {
										mp.release();
									}
									mp = new MediaPlayer();
									File file = new File(localSoundPath);
									// Without a cached file nothing plays and playState stays
									// false, so the next tap tries again.
									if (file.exists()) {
										String musicdata = file.getAbsolutePath();
										try {
											mp.setDataSource(musicdata);
											mp.prepare();
											// Set before start so a second tap takes the stop
											// branch; the completion listener resets it when the
											// clip ends by itself.
											playState = true;
											mp.start();
											mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												@Override
												public void onCompletion(MediaPlayer arg0) {
													if (playState) {
														playState = false;// 改变为停止状态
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
									// Both branches end in the stopped state; stop is called only
									// while the player is actually playing.
									if (mp.isPlaying()) {
										mp.stop();
										playState = false;// 改变为停止状态
									} else {
										playState = false;// 改变为停止状态
									}
								}
							}
						});
					
				} else {
					// With no recording the area is hidden but keeps its space in the layout.
					soundRL.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示图片内容
	 * 
	 * @param iv 图片容器
	 * @param url 图片路径
	 */
	private void showImag(ImageView iv, String url) {
		// Empty paths leave the view as it was; otherwise finalBitmap loads the full server URL
		// into the view and the view is made visible.
		if (UtilString.isNotEmpty(url)) {
			try {
				String s = "http://www.rental-host.example" + url;
				finalBitmap.display(iv, s);
				iv.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps only the text after the last slash, e.g. "/upload/x/a.jpg" becomes "a.jpg", and asks
	 * the system to view photoPath plus that name as an image.
	 */
	private void seePhoto(String imgname) {
		String imgName1 = "";
		if (UtilString.isNotEmpty(imgname)) {
			imgName1 = imgname.substring(imgname.lastIndexOf("/") + 1, imgname.length());
		}
		String imgSeePath = photoPath + imgName1;
		File fileSee = new File(imgSeePath);
		if (fileSee != null) {
			Intent intentSee = new Intent();
			intentSee.setAction("android.intent.action.VIEW");
			intentSee.setDataAndType(Uri.fromFile(fileSee), "image/*");
			startActivity(intentSee);
		}
	}

	/**
	 * Handler named by the click attributes of the injected views; back returns result code 1 with
	 * an empty intent before finishing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_go_back:
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			break;
		case R.id.iv_accident_no:
			seePhoto(accident.getAccidentNoImgFile());
			break;
		case R.id.iv_accident_pic1:
			seePhoto(filePaths[0]);
			break;
		case R.id.iv_accident_pic2:
			seePhoto(filePaths[1]);
			break;
		case R.id.iv_accident_pic3:
			seePhoto(filePaths[2]);
			break;
		case R.id.iv_accident_pic4:
			seePhoto(filePaths[3]);
			break;
		default:
			break;
		}
	}

	/**
	 * Releases and clears the player so no audio keeps running after the screen closes.
	 */
	@Override
	protected void onDestroy() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		playState = false;
		super.onDestroy();
	}

	/**
	 * Shared by the play listener, the completion listener and onDestroy to track whether audio is
	 * playing.
	 */
	private boolean playState = false;
	public MediaPlayer mp;

}
