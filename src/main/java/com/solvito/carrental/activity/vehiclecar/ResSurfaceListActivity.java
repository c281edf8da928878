/*
 * Shows a rental car's exterior items, taken from the Serializable "resSurfaceList" extra, and
 * fetches their handover and return photos and voice notes into local storage. onCreate first runs
 * initView, which converts each item's server paths to bare file names and binds the adapter. It
 * then runs goDownData, which starts a worker thread over the same list. When the worker is done
 * it messages handler, which refreshes the list and dismisses the loading dialog. seePhoto opens a
 * stored image by name in an external viewer.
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

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.ResSurfaceAdapter;
import com.solvito.carrental.config.Config;
import com.solvito.model.ResSurfaceList;
import com.solvito.util.DownData;
import com.solvito.view.DialogLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 外部page
 */
public class ResSurfaceListActivity extends BaseActivity {
	/**
	 * The lint suppression covers the hard-coded sdcard path; seePhoto joins this folder with a
	 * bare image name.
	 */
	@SuppressLint("SdCardPath")
	private static String photoPath = "/sdcard/solvito/img/";
	private List<ResSurfaceList> resSurfaceList;
	private ResSurfaceAdapter resSurfaceAdapter;
	@ViewInject(id = R.id.list_surface)
	private ListView list_surface;
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;
	/**
	 * Created in onCreate; handler dismisses it once the downloads end.
	 */
	public DialogLoading dialogLoading;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ressurfacelist);
		context = this;
		dialogLoading = new DialogLoading(this);
		// initView must run first, because it builds resSurfaceAdapter, which handler refreshes
		// when the worker finishes.
		initView();
		goDownData();
	}

	private void initView() {
		Intent intent = getIntent();
		// The extras Bundle and this list are used without null checks, so the caller must supply
		// "resSurfaceList".
		resSurfaceList = (ArrayList<ResSurfaceList>) intent.getExtras()
				.getSerializable("resSurfaceList");
		setSurfaceList();
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finish();
			break;
		}

	}

	/**
	 * Reduces each comma-separated image path list to last-segment names, e.g.
	 * "x/y/1.png,x/z/2.png" becomes ["1.png", "2.png"]. Send images are stored as old and retrieve
	 * images as new, and the two sound paths become the old and new sound names. Empty image names
	 * are dropped, but a sound path ending in "/" is stored as an empty name. Ends by binding the
	 * adapter to the updated list.
	 */
	private void setSurfaceList() {
		for (int i = 0; i < resSurfaceList.size(); i++) {
			String imgNames = resSurfaceList.get(i).getSendImgFile();
			if (imgNames != null && !imgNames.equals("")) {
				String arrimg[] = imgNames.split(",");
				List<String> imgs = new ArrayList<String>();
				for (int j = 0; j < arrimg.length; j++) {
					String oidName = arrimg[j];
					// lastIndexOf returns -1 when there is no slash, so a bare name is kept whole.
					String imgName = oidName.substring(
							oidName.lastIndexOf("/") + 1, oidName.length());
					if (imgName != null && !imgName.equals("")) {
						imgs.add(imgName);
					}
				}
				resSurfaceList.get(i).setOldImg(imgs);
			}
			String soundNameOld = resSurfaceList.get(i).getSendPhoneticFile();
			if (soundNameOld != null && !soundNameOld.equals("")) {
				String soundName = soundNameOld.substring(
						soundNameOld.lastIndexOf("/") + 1,
						soundNameOld.length());
				resSurfaceList.get(i).setOldSound(soundName);
			}
			String endImgs = resSurfaceList.get(i).getRetrieveImgFile();
			if (endImgs != null && !endImgs.equals("")) {
				String arrimg[] = endImgs.split(",");
				List<String> imgs = new ArrayList<String>();
				for (int j = 0; j < arrimg.length; j++) {
					String oidName = arrimg[j];
					String imgName = oidName.substring(
							oidName.lastIndexOf("/") + 1, oidName.length());
					if (imgName != null && !imgName.equals("")) {
						imgs.add(imgName);
					}
				}
				resSurfaceList.get(i).setNewImg(imgs);
			}
			String soundNameNew = resSurfaceList.get(i)
					.getRetrievePhoneticFile();
			if (soundNameNew != null && !soundNameNew.equals("")) {
				String soundName = soundNameNew.substring(
						soundNameNew.lastIndexOf("/") + 1,
						soundNameNew.length());
				resSurfaceList.get(i).setNewSound(soundName);
			}

		}
		resSurfaceAdapter = new ResSurfaceAdapter(resSurfaceList, context, this);
		list_surface.setAdapter(resSurfaceAdapter);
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

	/**
	 * Runs on the main thread. Code 1 (finished pass) and code 10 (aborted pass) both refresh the
	 * list and close the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				resSurfaceAdapter.notifyDataSetChanged();
				dialogLoading.dismiss();
				break;
			case 10:
				resSurfaceAdapter.notifyDataSetChanged();
				dialogLoading.dismiss();
				break;
			}
		}

	};

	/**
	 * Fetches every non-empty send and retrieve image list and sound path of each item, with no
	 * condition filter. Each file comes from Config.FILE_SERVER plus the stored path and is saved
	 * under its last path segment in Config.SDCARDIMG or Config.SDCARDSOUND. Files already present
	 * locally are skipped.
	 */
	private void goDownData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < resSurfaceList.size(); i++) {
						// Separate catches per block keep one failed download from skipping the
						// item's other files or later items.
						try {
							String sendimgInpths = resSurfaceList.get(i)
									.getSendImgFile();
							if (sendimgInpths != null
									&& !sendimgInpths.equals("")) {
								String[] sendimgInpth = sendimgInpths
										.split(",");
								for (String hisImg : sendimgInpth) {
									String sendimgName = hisImg.substring(
											hisImg.lastIndexOf("/") + 1,
											hisImg.length());
									File file1 = new File(Config.SDCARDIMG
											+ sendimgName);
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
							String resImgInpths = resSurfaceList.get(i)
									.getRetrieveImgFile();
							if (resImgInpths != null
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
							String sendSoundPath = resSurfaceList.get(i)
									.getSendPhoneticFile();
							if (sendSoundPath != null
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
							String resSoundPath = resSurfaceList.get(i)
									.getRetrievePhoneticFile();
							if (resSoundPath != null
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
					// Reached only when the loop itself throws rather than a single download.
					handler.sendEmptyMessage(10);
				}
			}
		}).start();
	}

}
