/*
 * Binds a list of SurfaceList records into rows showing a surface name, a damage label, up to four
 * photos, a description and an optional recorded sound. getView fills each recycled row through a
 * ViewHolder. A tap on a photo goes to the adapter's own onClick, which passes the image's tag to
 * the activity's seePhoto. Sound taps drive one MediaPlayer and one playState flag shared by every
 * row, so only one recording plays at a time and the play icon of any row stops it.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.vehiclecar.SendSurfaceListActivity;
import com.solvito.carrental.config.Config;
import com.solvito.model.SurfaceList;
import com.solvito.util.Mp3Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 车辆管理
 */
public class SendSurfaceAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder viewHolder;
	private List<SurfaceList> surfaceList = new ArrayList<SurfaceList>();
	private SendSurfaceListActivity carActivity;
	private FinalBitmap fb;
    /**
     * True from a successful start until playback completes or a stop tap; it decides, for every
     * row, whether the next play tap starts or stops playback.
     */
    private boolean playState = false;
    /**
     * The one player shared by all rows: a new one is made on each start, and it is released on
     * completion, on a stop tap or when setup fails.
     */
    public MediaPlayer mp;

	/**
	 * Keeps the caller's list itself rather than a copy, so the caller's edits show once the
	 * adapter is notified.
	 */
	public SendSurfaceAdapter(Context context, List<SurfaceList> surfaceList,
			SendSurfaceListActivity carActivity) {
		this.context = context;
		this.surfaceList = surfaceList;
		this.inflater = LayoutInflater.from(context);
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
		// Ids are simply list positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Only a freshly inflated row looks up its views; a recycled row reuses the holder stored
		// as its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_sendsurface, null);
			viewHolder.text_surfacename = (TextView) convertView
					.findViewById(R.id.text_surfacename);
			viewHolder.text_surfacetype = (TextView) convertView
					.findViewById(R.id.text_surfacetype);
			viewHolder.img_engine_editphoto1 = (ImageView) convertView
					.findViewById(R.id.img_engine_editphoto1);
			viewHolder.img_engine_editphoto2 = (ImageView) convertView
					.findViewById(R.id.img_engine_editphoto2);
			viewHolder.img_engine_editphoto3 = (ImageView) convertView
					.findViewById(R.id.img_engine_editphoto3);
			viewHolder.img_engine_editphoto4 = (ImageView) convertView
					.findViewById(R.id.img_engine_editphoto4);
			viewHolder.text_engine_err = (TextView) convertView
					.findViewById(R.id.text_engine_err);
			viewHolder.img_play_sound = (ImageView) convertView
					.findViewById(R.id.img_play_sound);
			viewHolder.text_sound_time = (TextView) convertView
					.findViewById(R.id.text_sound_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text_surfacename
				.setText(surfaceList.get(position).getSurfaceName());
		// Codes 2 to 6 map to missing, scratch, crack, dent and peeled off; any other code sets no
		// text here.
		int condition = surfaceList.get(position).getSendCondition();
		if (condition == 2)
			viewHolder.text_surfacetype.setText("缺失");
		if (condition== 3)
			viewHolder.text_surfacetype.setText("划伤");
		if (condition == 4)
			viewHolder.text_surfacetype.setText("裂痕");
		if (condition == 5)
			viewHolder.text_surfacetype.setText("凹陷");
		if (condition == 6)
			viewHolder.text_surfacetype.setText("脱落");
		List<ImageView> imgviews = new ArrayList<ImageView>();
		imgviews.add(viewHolder.img_engine_editphoto1);
		imgviews.add(viewHolder.img_engine_editphoto2);
		imgviews.add(viewHolder.img_engine_editphoto3);
		imgviews.add(viewHolder.img_engine_editphoto4);
		// Resetting all four images to the touming drawable first keeps photos from a recycled row
		// off a row with fewer photos.
		viewHolder.img_engine_editphoto1.setImageResource(R.drawable.touming);
		viewHolder.img_engine_editphoto2.setImageResource(R.drawable.touming);
		viewHolder.img_engine_editphoto3.setImageResource(R.drawable.touming);
		viewHolder.img_engine_editphoto4.setImageResource(R.drawable.touming);
		if (surfaceList.get(position).getNewImg() != null
				&& surfaceList.get(position).getNewImg().size() != 0) {
			List<String> imgs = surfaceList.get(position).getNewImg();
			// Photo i goes into image view i, so a row with two photos fills the first two views.
			// Each view's tag holds the bare file name, which onClick later hands to seePhoto, and
			// the picture loads from Config.SDCARDIMG plus that name.
			for (int i = 0; i < imgs.size(); i++) {
				imgviews.get(i).setTag(
						surfaceList.get(position).getNewImg().get(i));
				if (imgviews.get(i).getTag() != null && imgviews.get(i).getTag().equals(surfaceList.get(position).getNewImg().get(i))) {
					fb.display(imgviews.get(i), Config.SDCARDIMG + imgs.get(i));
					imgviews.get(i).setOnClickListener(this);
				}
			}
		}

		viewHolder.text_engine_err.setText(surfaceList.get(position)
				.getSendDescription());

        // A new listener is set on every bind so that it captures this row's position.
        viewHolder.img_play_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not playing: start this row's sound, but only if it names one.
                if (!playState) {
                    if (surfaceList.get(position).getNewSound() != null
                            && !surfaceList.get(position).getNewSound().equals("")) {
                        mp = new MediaPlayer();
                        String sound = surfaceList.get(position).getNewSound();
                        File file = new File(Config.SDCARDSOUND + sound);// 创建文件
                        String musicdata = file.getAbsolutePath();
                        try {
                            mp.setDataSource(musicdata);// 为多媒体对象设置播放路径
                            mp.prepare();// 准备播放

                            // Set before start so the finally block sees success and keeps this
                            // player alive.
                            playState = true;
                            mp.start();// 开始播放

                            // When playback ends on its own, the flag is cleared and the finished
                            // player released, so the next tap starts again.
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    if (playState) {
                                        playState = false;
                                    }
                                    arg0.release();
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
                        } finally {
                            // playState is still false here only when setup or start threw, and
                            // then the new player is released.
                            if (!playState) {
                                mp.release();
                            }
                        }
                    }
                } else {
                    // Already playing: this tap, from any row, stops and releases the current
                    // player instead of starting another.
                    if (mp.isPlaying()) {
                        mp.stop();
                        playState = false;
                    } else {
                        playState = false;
                    }
                    mp.release();
                }

            }
        });

        // The play icon shows only when the row names a sound and that file exists under
        // Config.SDCARDSOUND, and the time text then shows the string Mp3Util.Mp3 returns for that
        // path. Otherwise the icon is INVISIBLE, which keeps its space in the layout.
        if (!(surfaceList.get(position).getNewSound() == null || surfaceList
                .get(position).getNewSound().equals(""))) {
            String sound = surfaceList.get(position).getNewSound();
            if (sound != null && !sound.equals("")) {
                File file = new File(Config.SDCARDSOUND + sound);// 创建文件
                if (file.exists()) {
                    String newLong = Mp3Util.Mp3(context, Config.SDCARDSOUND
                            + sound);
                    viewHolder.text_sound_time.setText(newLong);
                    viewHolder.img_play_sound.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.img_play_sound.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.img_play_sound.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.img_play_sound.setVisibility(View.INVISIBLE);
        }
		return convertView;
	}

	class ViewHolder {
		private TextView text_surfacename;
		private TextView text_surfacetype;
		private ImageView img_engine_editphoto1;
		private ImageView img_engine_editphoto2;
		private ImageView img_engine_editphoto3;
		private ImageView img_engine_editphoto4;
		private TextView text_engine_err;
        private ImageView img_play_sound;
        private TextView text_sound_time;
	}

	@Override
	public void onClick(View v) {
		// Only an ImageView whose String tag is non-empty opens a photo; the tag is the file name
		// set in getView.
		if (v instanceof ImageView) {
			ImageView imgView = (ImageView) v;
			String imgPath = (String) imgView.getTag();
			if (imgPath != null && !imgPath.equals(""))
				carActivity.seePhoto(imgPath);
		}
	}

}
