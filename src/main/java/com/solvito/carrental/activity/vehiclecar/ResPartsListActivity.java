/*
 * Shows one category of a rental car's spare parts in a list, taken from the Serializable
 * "partsList" extra, and fetches each part's handover and return photos and voice notes into local
 * storage. initView runs three steps in order: goDownData starts a worker thread, setArrayList
 * rewrites each item's comma-separated server paths into bare file names, and setAdapter binds the
 * list. The worker and the main thread share resPartsList. The worker reports back through
 * handler, which refreshes the adapter and closes the loading dialog. seePhoto opens a stored
 * image by name in an external viewer.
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
import com.solvito.carrental.adapter.ResPartsAdapter;
import com.solvito.carrental.config.Config;
import com.solvito.model.ResPartsList;
import com.solvito.util.DownData;
import com.solvito.view.DialogLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 备品page
 */
public class ResPartsListActivity extends BaseActivity {
	/**
	 * Folder that seePhoto puts in front of a bare image name; downloads themselves are written to
	 * Config.SDCARDIMG.
	 */
	private static String photoPath = "/sdcard/solvito/img/";
	/**
	 * Replaced in initView by the list taken from the intent.
	 */
	private List<ResPartsList> resPartsList = new ArrayList<ResPartsList>();
	private ResPartsAdapter resPartsAdapter;
	@ViewInject(id = R.id.list_carcontrol)
	private ListView list_carcontrol;
	@ViewInject(id = R.id.text_cartop)
	private TextView text_cartop;
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;
	/**
	 * Shown while the worker downloads; closed by handler or by onDestroy.
	 */
	public DialogLoading dialogLoading;

	private Context context;
	/**
	 * 1, 2 or 3 selects the title; the default of -1, or any other value, leaves the title text as
	 * the layout sets it.
	 */
	private int partType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_respartslist);
		context = this;
		dialogLoading = new DialogLoading(this);

		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		partType = intent.getIntExtra("partType", -1);
		resPartsList = (ArrayList<ResPartsList>) intent.getExtras()
				.getSerializable("partsList");
		switch (partType) {
		case 1:
			text_cartop.setText("行车控制");
			break;
		case 2:
			text_cartop.setText("车辆内饰");
			break;
		case 3:
			text_cartop.setText("随车工具");
			break;
		default:
			break;
		}
		// Starting the worker before the adapter exists works because handler runs on the main
		// thread, so its messages are handled only after initView returns and setAdapter has run.
		goDownData();
		setArrayList();
		setAdapter();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving its window if the activity finishes
		// while the worker is still running.
		dialogLoading.dismiss();
		super.onDestroy();
	}

	public void seePhoto(String imgname) {
		String imgSeePath = photoPath + imgname;
		File fileSee = new File(imgSeePath);
		if (fileSee != null) {
			Intent intentSee = new Intent();
			intentSee.setAction(android.content.Intent.ACTION_VIEW);
			intentSee.setDataAndType(Uri.fromFile(fileSee), "image/*");
			startActivity(intentSee);
		}

	}

	private void setAdapter() {
		resPartsAdapter = new ResPartsAdapter(context, this, resPartsList);
		list_carcontrol.setAdapter(resPartsAdapter);

	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finish();
			break;
		}

	}

	/**
	 * Turns each server path into its last segment: a send image list "a/b/c.jpg,d/e.jpg" becomes
	 * ["c.jpg", "e.jpg"] as the old images, and the retrieve list becomes the new images. The
	 * single send and retrieve sound paths become the old and new sound names. Null or empty
	 * fields are skipped and leave that part of the item unchanged.
	 */
	private void setArrayList() {
		if (resPartsList != null) {
			for (int i = 0; i < resPartsList.size(); i++) {
				String sendImgPath = resPartsList.get(i).getSendImgFile();
				if (sendImgPath != null && !sendImgPath.equals("")) {
					String arrimg[] = sendImgPath.split(",");
					List<String> imgs = new ArrayList<String>();
					for (int j = 0; j < arrimg.length; j++) {
						String oidName = arrimg[j];
						// lastIndexOf returns -1 when there is no slash, so a bare name is kept
						// whole; a path ending in "/" gives an empty name, which is dropped below.
						String imgName = oidName.substring(
								oidName.lastIndexOf("/") + 1, oidName.length());
						if (imgName != null && !imgName.equals("")) {
							imgs.add(imgName);
						}
					}
					resPartsList.get(i).setOldImg(imgs);
				}
				String sendSoundPath = resPartsList.get(i)
						.getSendPhoneticFile();
				if (sendSoundPath != null && !sendSoundPath.equals("")) {
					String soundName = sendSoundPath.substring(
							sendSoundPath.lastIndexOf("/") + 1,
							sendSoundPath.length());
					if (soundName != null && !soundName.equals("")) {
						resPartsList.get(i).setOldSound(soundName);
					}
				}
				String resImgPath = resPartsList.get(i).getRetrieveImgFile();
				if (resImgPath != null && !resImgPath.equals("")) {
					String arrimg[] = resImgPath.split(",");
					List<String> imgs = new ArrayList<String>();
					for (int j = 0; j < arrimg.length; j++) {
						String oidName = arrimg[j];
						String imgName = oidName.substring(
								oidName.lastIndexOf("/") + 1, oidName.length());
						if (imgName != null && !imgName.equals("")) {
							imgs.add(imgName);
						}
					}
					resPartsList.get(i).setNewImgs(imgs);
				}
				String resSoundPath = resPartsList.get(i)
						.getRetrievePhoneticFile();
				if (resSoundPath != null && !resSoundPath.equals("")) {
					String soundName = resSoundPath.substring(
							resSoundPath.lastIndexOf("/") + 1,
							resSoundPath.length());
					if (soundName != null && !soundName.equals("")) {
						resPartsList.get(i).setNewSound(soundName);
					}
				}
			}
		}

	}

	/**
	 * Created during construction on the main thread, so it handles messages there. Code 1 marks a
	 * finished pass and code 10 an aborted one. Both get the same handling: refresh the list and
	 * close the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				resPartsAdapter.notifyDataSetChanged();
				dialogLoading.dismiss();
				break;
			case 10:
				resPartsAdapter.notifyDataSetChanged();
				dialogLoading.dismiss();
				break;
			}
		}

	};

	/**
	 * Downloads the send files only for items whose send condition is 2, and the retrieve files
	 * only where the retrieve condition is 2. Each file is fetched from Config.FILE_SERVER plus
	 * the full stored path. It is saved under its last path segment in Config.SDCARDIMG or
	 * Config.SDCARDSOUND, and skipped when a file of that name is already there.
	 */
	private void goDownData() {
		dialogLoading.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < resPartsList.size(); i++) {
						// Each of the four blocks has its own catch, so a failed file does not
						// stop that item's other files or later items from downloading.
						try {
							String sendimgInpths = resPartsList.get(i)
									.getSendImgFile();
							if (resPartsList.get(i).getSendCondition() == 2
									&& sendimgInpths != null
									&& !sendimgInpths.equals("")) {
								String[] sendimgInpth = sendimgInpths
										.split(",");
								for (String hisImg : sendimgInpth) {
									String sendimgName = hisImg.substring(
											hisImg.lastIndexOf("/") + 1,
											hisImg.length());
									File file1 = new File(Config.SDCARDIMG
											+ sendimgName);
									// Files with the same name from different items or server
									// folders share one local copy.
									if (!file1.exists()) {
										DownData.download(
												Config.FILE_SERVER + hisImg,
												sendimgName, Config.SDCARDIMG);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							String resImgInpths = resPartsList.get(i)
									.getRetrieveImgFile();
							if (resPartsList.get(i).getRetrieveCondition() == 2
									&& resImgInpths != null
									&& !resImgInpths.equals("")) {
								String[] resImgInpth = resImgInpths
										.split(",");
								for (String hisImg : resImgInpth) {
									String resimgName = hisImg.substring(
											hisImg.lastIndexOf("/") + 1,
											hisImg.length());
									File file1 = new File(Config.SDCARDIMG
											+ resimgName);
									if (!file1.exists()) {
										DownData.download(
												Config.FILE_SERVER + hisImg,
												resimgName, Config.SDCARDIMG);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							String sendSoundPath = resPartsList.get(i)
									.getSendPhoneticFile();
							if (resPartsList.get(i).getSendCondition() == 2
									&& sendSoundPath != null
									&& !sendSoundPath.equals("")) {
								String sendSoundName = sendSoundPath
										.substring(
												sendSoundPath.lastIndexOf("/") + 1,
												sendSoundPath
														.length());
								File file1 = new File(Config.SDCARDSOUND
										+ sendSoundName);
								if (!file1.exists()) {
									DownData.download(
											Config.FILE_SERVER + sendSoundPath,
											sendSoundName, Config.SDCARDSOUND);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							String resSoundPath = resPartsList.get(i)
									.getRetrievePhoneticFile();
							if (resPartsList.get(i)
									.getRetrieveCondition() == 2
									&& resSoundPath != null
									&& !resSoundPath.equals("")) {
								String resSoundName = resSoundPath.substring(
										resSoundPath.lastIndexOf("/") + 1,
										resSoundPath.length());
								File file1 = new File(Config.SDCARDSOUND
										+ resSoundName);
								if (!file1.exists()) {
									DownData.download(
											Config.FILE_SERVER + resSoundPath,
											resSoundName, Config.SDCARDSOUND);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Sent after every item has been tried, even if single downloads failed.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					// Reached only when the loop itself throws, for example when resPartsList is
					// null.
					handler.sendEmptyMessage(10);
				}
			}
		}).start();
	}

}
