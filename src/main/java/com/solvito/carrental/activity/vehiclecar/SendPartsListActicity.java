/*
 * Lists the parts of one category for a vehicle hand-over, using the parts list and part type
 * passed in the intent. initView shows the loading dialog, sets the header from partType, and
 * starts downData on a background thread. It then fills each part's image and sound file names on
 * the UI thread. When the thread finishes it posts "downsuccess" to handler, which dismisses the
 * dialog and only then builds the SendPartsAdapter. seePhoto opens a stored image by name in an
 * external viewer.
 */
package com.solvito.carrental.activity.vehiclecar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.SendPartsAdapter;
import com.solvito.carrental.config.Config;
import com.solvito.model.PartsList;
import com.solvito.util.DownData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 发车配件列表
 */
public class SendPartsListActicity extends BaseActivity {
	private Context context;
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;
	@ViewInject(id = R.id.list_parts)
	private ListView list_parts;
	private List<PartsList> partsList = new ArrayList<PartsList>();
	private int partType;
	private SendPartsAdapter sendPartsAdapter;
	private static String photoPath = "/sdcard/solvito/img/";
	@ViewInject(id = R.id.text_cartop)
	private TextView text_cartop;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DIALOG_LOAD.dismiss();
			String flag=(String) msg.obj;
			if (flag.equals("downsuccess")) {
				setListAdapter();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendpartslist);
		context = this;
		initView();
	}

	private void initView() {
		DIALOG_LOAD.show();

		Intent intent = getIntent();
		// A partType of -1 (extra absent) or any value other than 1 to 3 leaves the header text
		// unchanged.
		partType = intent.getIntExtra("partType", -1);
		partsList = (ArrayList<PartsList>) intent.getExtras().getSerializable(
				"partsList");
		switch (partType) {
		case 1:
			text_cartop.setText(res.getString(R.string.car_state_driving_control));
			break;
		case 2:
			text_cartop.setText(res.getString(R.string.car_state_driving_interiors));
			break;
		case 3:
			text_cartop.setText(res.getString(R.string.car_state_with_car_tools));
			break;
		default:
			break;
		}
		// setImgAndSound finishes before the handler can deliver the thread's message, because
		// onCreate still holds the main thread. So every name is set before the adapter is built.
		downData();
		setImgAndSound();
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finish();
			break;
		default:
			break;
		}
	}

	private void setListAdapter() {

		sendPartsAdapter = new SendPartsAdapter(context, partsList, this);
		list_parts.setAdapter(sendPartsAdapter);
	}

	/**
	 * 查看图片
	 */
	public boolean seePhoto(String imgSeeName) {
		boolean flag=false;
		File fileSee = new File(photoPath + imgSeeName);
		if (fileSee != null) {
			Intent intentSee = new Intent();
			intentSee.setAction("android.intent.action.VIEW");
			Uri uri = Uri.fromFile(fileSee);
			intentSee.setDataAndType(uri, "image/*");
			startActivity(intentSee);
			flag=true;
		}
		return flag;
	}

	/**
	 * 根据路径得到图片名字-根据路径得到音频名字
	 */
	private void setImgAndSound() {
		for (int i = 0; i < partsList.size(); i++) {
			String sendimgpath = partsList.get(i).getSendImgFile();
			if (sendimgpath != null && !sendimgpath.equals("")) {
				String[] arrimg = sendimgpath.split(",");
				List<String> imgs = new ArrayList<String>();
				String imgName;
				for (int j = 0; j < arrimg.length; j++) {

					String oidName = arrimg[j];

					// Keeps the part after the last slash, so "a/b/c.jpg" gives "c.jpg". A path
					// without a slash is kept whole, and a trailing slash gives an empty name,
					// which is skipped.
					imgName = oidName.substring(
							oidName.lastIndexOf("/") + 1, oidName.length());
					if (imgName != null && !imgName.equals("")) {
						imgs.add(imgName);
					}

				}
				// Only parts with a non-empty image path get a new image list; the others keep
				// what they had.
				partsList.get(i).setNewimg(imgs);
			}

			// 音频
			String soundNameOld = partsList.get(i).getSendPhoneticFile();
			if (soundNameOld != null && !soundNameOld.equals("")) {

				String soundName1 = soundNameOld.substring(soundNameOld
						.lastIndexOf("/") + 1, soundNameOld.length());
				partsList.get(i).setNewSound(soundName1);
			}

		}

	}

	/**
	 * 下载图片，和音频
	 */
	private void downData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (partsList != null) {
						for (int i = 0; i < partsList.size(); i++) {

							String imgInpths = partsList
									.get(i).getSendImgFile();
							// Files are fetched only for parts whose send condition is 2; all
							// other parts are skipped.
							if (partsList
									.get(i).getSendCondition() == 2) {
								try {
									if (imgInpths != null
											&& !imgInpths.equals("")) {
										String[] arrLoadImg = imgInpths
												.split(",");
										for (String s2 : arrLoadImg) {
											String imgName = s2
													.substring(s2.lastIndexOf("/") + 1,
															s2.length());
											// 本地路径
											File fileImg = new File(
													Config.SDCARDIMG + imgName);
											// A file already present in the local directory is not
											// downloaded again. The remote URL is
											// Config.FILE_SERVER plus the stored path, and the
											// local name is its last segment.
											if (!fileImg.exists()) {
												DownData.download(Config.FILE_SERVER + s2, imgName,
														Config.SDCARDIMG);
											}
										}

									}
								} catch (Exception e) {
									// Images and sound each have their own try, so an image
									// failure still lets the same part's sound be tried.
									e.printStackTrace();
								}

								// 下载音频

								try {

									String soundName = partsList
											.get(i).getSendPhoneticFile();
									if (soundName != null) {

										String sdName = soundName
												.substring(soundName
														.lastIndexOf("/") + 1,
														soundName.length());
										// 本地路径
										File file_word_mp = new File(
												Config.SDCARDSOUND + sdName);
										if (!file_word_mp.exists()) {
											DownData.download(Config.FILE_SERVER + soundName,
													sdName, Config.SDCARDSOUND);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The message is posted even after caught exceptions, so the dialog closes and the
				// list is shown whatever the downloads did.
				Message message = new Message();
				message.obj = "downsuccess";
				handler.sendMessage(message);

			}
		}).start();

	}

}
