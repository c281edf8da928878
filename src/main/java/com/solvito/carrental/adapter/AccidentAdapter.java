/*
 * Feeds a list of Accident records to an Android list view, and starts a background thread at
 * construction that fetches each accident's image and sound files into local folders. getView
 * reuses row views through a ListHolder kept in each view's tag, then fills in the accident type,
 * the reformatted occurrence time and the plate number. Any exception in getView is caught, so a
 * bad record still returns a row. The download thread walks the same list object that addItem and
 * removeAll change.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.config.Config;
import com.solvito.model.Accident;
import com.solvito.util.AsyncProgressLoader;
import com.solvito.util.DownData;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AccidentAdapter extends BaseAdapter {
	private Context context = null;
	
	private LayoutInflater inflater = null;
	private ArrayList<Accident>  list = null;

	AsyncProgressLoader asyncProgressLoader;
	private ListHolder viewHolder;
	/**
	 * Calling init() here means the file download starts as soon as the adapter is built, before
	 * any row is drawn.
	 */
	public AccidentAdapter(Context context, ArrayList<Accident> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		asyncProgressLoader = new AsyncProgressLoader();
		init();
	}

	public AsyncProgressLoader getAsyncProgressLoader() {
		return asyncProgressLoader;
	}
	private void init() {
		downData();
	}

	public int getCount() {
		// A null list counts as zero rows, so the view shows nothing instead of failing.
		return list != null ? list.size() : 0;
	}
	
	public void removeAll() {
		list.clear();
	}

	public Object getItem(int position) {
		return list.get(position);
	}
	
	public void addItem(Accident item) {
		list.add(item);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			Accident carType = list.get(position);
			// Only a missing convertView is inflated and has its views looked up; a recycled row
			// gets its holder back from the tag instead.
			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_accident, null);
				viewHolder.accidentTypeTV = (TextView) convertView.findViewById(R.id.tv_accident_type);
				viewHolder.dateTV = (TextView) convertView.findViewById(R.id.tv_accident_date);
				viewHolder.plateNumTV = (TextView) convertView.findViewById(R.id.tv_accident_plateno);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}
			if (carType != null) {
				// The first label is the default; only the exact value "1" switches to the second,
				// so null, "0" or any other value shows the default.
				String typeStr = "交通事故";
				if(carType.getAccidentType()!= null && carType.getAccidentType().equals("1")){/**0 交通事故 1车辆故障
					*/
					typeStr= "车辆故障";
				}
				viewHolder.accidentTypeTV.setText(typeStr);
				// If parsing or formatting throws, dateTime stays empty and the row shows a blank
				// date rather than the raw string.
				String dateTime = "";
				Date date;
				try {
					date = UtilDate.stringToDate(carType.getOccurDate(), UtilDate.SOMEDATEANDTIME_EN);
					dateTime = UtilDate.formateDateToString(date, UtilDate.DATEANDTIME_CN);
				} catch (Exception e) {
					e.printStackTrace();
				}
				viewHolder.dateTV.setText(dateTime);
				viewHolder.plateNumTV.setText(carType.getPlateNumber());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * 下载图片
	 */
	private void downData(){
		new Thread(new Runnable() {
			public void run() {
				// With no items the thread ends at once without touching storage.
				if(list == null||list.size()<=0){
					return;
				}
				for(int i=0;i<list.size();i++){
					Accident bookInfo = list.get(i);
					String imgInpthsNo = bookInfo.getAccidentNoImgFile();
					String imgInpths = bookInfo.getAccidentImgFile();
					String imgName,soundName;
					// The no-image list and the sound file are only looked at inside this branch,
					// so a record with no accident images fetches none of the three.
					if(UtilString.isNotEmpty(imgInpths)){
						String[] imgs = imgInpths.split(",");
						for(String surc:imgs){
							// The local name is the text after the last "/", e.g. "a/b/c.jpg"
							// gives "c.jpg". A path with no "/" keeps its whole text because
							// lastIndexOf returns -1.
							imgName = surc.substring(surc.lastIndexOf("/")+1,surc.length());
							File f = new File(Config.SDCARDIMG+imgName);
							// Existence is checked by file name alone, so two paths ending in the
							// same name download only once.
							if(!f.exists()){
								DownData.download(Config.FILE_SERVER+surc, imgName, Config.SDCARDIMG);
							}
						}
						if(UtilString.isNotEmpty(imgInpthsNo)){
							String[] imgnos = imgInpthsNo.split(",");
							for(String surc:imgnos){
								imgName = surc.substring(surc.lastIndexOf("/")+1,surc.length());
								File f = new File(Config.SDCARDIMG+imgName);
								if(!f.exists()){
									DownData.download(Config.FILE_SERVER+surc, imgName, Config.SDCARDIMG);
								}
							}
						}
						soundName = bookInfo.getAccidentPhoneticFile();
						// The sound path is a single entry, not a comma list, and is saved under
						// the sound folder instead of the image folder.
						if(soundName!=null){
							String sdName = soundName.substring(soundName.lastIndexOf("/")+1, soundName.length());
							File soundFile = new File(Config.SDCARDSOUND+sdName);
							if(!soundFile.exists()){
								DownData.download(Config.FILE_SERVER+soundName, sdName, Config.SDCARDSOUND);
							}
						}
					  }
				}
			}
		}) .start() ;
	}
	class ListHolder {
		TextView accidentTypeTV = null;
		TextView dateTV = null;
		TextView plateNumTV = null;
	}
}
