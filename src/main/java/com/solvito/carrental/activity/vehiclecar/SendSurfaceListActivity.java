/*
 * Lists the surfaces passed in under "surfaceList" and keeps, for each entry, the bare file names
 * of its images and its sound recording. The adapter is attached at once, and a background thread
 * then downloads any missing files from Config.FILE_SERVER into the local image and sound folders.
 * When the thread finishes it posts a message, and the handler dismisses the loading dialog and
 * refreshes the list. seePhoto opens a stored image in an external viewer.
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
import com.solvito.carrental.adapter.SendSurfaceAdapter;
import com.solvito.carrental.config.Config;
import com.solvito.model.SurfaceList;
import com.solvito.util.DownData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 发车点验的外观列表页面
 * 
 */
public class SendSurfaceListActivity extends BaseActivity {

    @ViewInject(click = "click", id = R.id.toback)
    private ImageView toback;

    private Context context;

    private List<SurfaceList> surfaceList = new ArrayList<SurfaceList>();
    @ViewInject(id = R.id.list_sendcarapp_see)
    private ListView list_sendcarapp_see;
    private SendSurfaceAdapter sendSurfaceAdapter;
    /**
     * Folder used only by seePhoto to build the path of the image to open.
     */
    private static String photoPath = "/sdcard/solvito/img/";

    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
     * can touch the adapter.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reached once per downData run, after all downloads have been attempted.
            DIALOG_LOAD.dismiss();
            sendSurfaceAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendsurfacelist);
        context = this;
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // Replaces the empty initial list; the intent must carry extras containing "surfaceList",
        // or the size() call below fails.
        this.surfaceList = (ArrayList<SurfaceList>) intent.getExtras()
                .getSerializable("surfaceList");
        // 获取图片和声音
        for (int i = 0; i < surfaceList.size(); i++) {
            String imgNames = surfaceList.get(i).getSendImgFile();
            if (imgNames != null && !imgNames.equals("")) {
                // A value such as "a/x/1.jpg,a/x/2.jpg" splits into two paths that become "1.jpg"
                // and "2.jpg".
                String[] arrimg = imgNames.split(",");
                List<String> imgs = new ArrayList<String>();
                for (int j = 0; j < arrimg.length; j++) {
                    String oidName = arrimg[j];
                    // Keeps the text after the last "/"; a path with no "/" gives lastIndexOf -1,
                    // so the whole string is kept.
                    String imgName1 = oidName.substring(
                            oidName.lastIndexOf("/") + 1, oidName.length());
                    // An input such as "a/1.jpg,,a/2.jpg" yields an empty middle piece, which this
                    // check drops.
                    if (imgName1 != null && !imgName1.equals("")) {
                        imgs.add(imgName1);
                    }
                }
                // The entry is updated in place, and the adapter later reads these names.
                surfaceList.get(i).setNewImg(imgs);
            }
            String soundNameOld = surfaceList.get(i).getSendPhoneticFile();
            if (soundNameOld != null && !soundNameOld.equals("")) {
                String soundName1 = soundNameOld.substring(
                        soundNameOld.lastIndexOf("/") + 1,
                        soundNameOld.length());
                // Only the bare name of the recording is kept, cut the same way as the image
                // names.
                surfaceList.get(i).setNewSound(soundName1);
            }
        }

        // Rows show before the downloads finish, and the handler calls notifyDataSetChanged once
        // the files are fetched.
        sendSurfaceAdapter = new SendSurfaceAdapter(context, surfaceList, this);
        list_sendcarapp_see.setAdapter(sendSurfaceAdapter);
        downData();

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

    /**
     * 使用手机默认程序查看照片
     */
    public boolean seePhoto(String imgSeeName) {
        boolean flag = false;
        File fileSee = new File(photoPath + imgSeeName);
        if (null != fileSee) {
            Intent intentSee = new Intent();
            intentSee.setAction(Intent.ACTION_VIEW);
            intentSee.setDataAndType(Uri.fromFile(fileSee), "image/*");
            startActivity(intentSee);
            flag = true;
        }
        return flag;
    }

    /**
     * 下载图片
     * 
     */
    private void downData() {

        // 列表图片和录音下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message below is sent whether or not any download failed, so the dialog is
                // dismissed even after errors.
                try {
                    if (surfaceList != null) {
                        for (int i = 0; i < surfaceList.size(); i++) {
                            // The image and sound steps have separate try blocks, so a failure in
                            // one leaves the other and the later entries running.
                            try {
                                String imgInpths = surfaceList.get(i)
                                        .getSendImgFile();
                                // Images are fetched only for entries with a condition above 1,
                                // while sounds are fetched for every entry that has one.
                                if (surfaceList.get(i).getSendCondition() > 1) {
                                    if (imgInpths != null
                                            && !imgInpths.equals("")) {
                                        String[] imgStrs = imgInpths.split(",");
                                        for (String surc : imgStrs) {
                                            String imgName = surc
                                                    .substring(
                                                            surc.lastIndexOf("/") + 1,
                                                            surc.length());
                                            File file = new File(
                                                    Config.SDCARDIMG + imgName);
                                            // Files already on disk are kept, so reopening the
                                            // screen does not download them again.
                                            if (!file.exists()) {
                                                // The URL uses the full stored path, but the file is
                                                // saved under its bare name, matching the names kept
                                                // by initView.
                                                String subUrlImg = Config.FILE_SERVER
                                                        + surc;
                                                DownData.download(subUrlImg,
                                                        imgName,
                                                        Config.SDCARDIMG);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                String soundName = surfaceList.get(i)
                                        .getSendPhoneticFile();
                                // A null sound path is skipped; the sound URL and local name are
                                // built the same way as for images.
                                if (soundName != null) {
                                    String sdName = soundName.substring(
                                            soundName.lastIndexOf("/") + 1,
                                            soundName.length());
                                    File file = new File(Config.SDCARDSOUND
                                            + sdName);
                                    if (!file.exists()) {
                                        String subUrlImg = Config.FILE_SERVER
                                                + soundName;
                                        DownData.download(subUrlImg, sdName,
                                                Config.SDCARDSOUND);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The content "downsuccess" in message.obj is not read by the handler, which
                // reacts to any message.
                Message message = new Message();
                message.obj = "downsuccess";
                handler.sendMessage(message);
            }
        }).start();
    }
}
