/*
 * Lists banks by name, with a logo image fetched through FinalBitmap from an address built from
 * each bank's code. The bank list passed in is held by reference, and removeAll and addItem change
 * it directly. An AsyncProgressLoader is created here and exposed to callers, and MyCallBack turns
 * its progress reports into a bar value and a percentage text.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.Bank;
import com.solvito.util.AsyncProgressLoader;
import com.solvito.util.UtilString;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class SelectBankAdapter extends BaseAdapter {

	private ArrayList<Bank> bankList;

	private LayoutInflater inflater;
	private Context context;
	private ListHolder viewHolder;

	AsyncProgressLoader asyncProgressLoader;
	private FinalBitmap finalBitmap;

	public SelectBankAdapter(Context context, ArrayList<Bank> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.bankList = list;
		asyncProgressLoader = new AsyncProgressLoader();
		finalBitmap = FinalBitmap.create(context);
		// Bitmap loader settings: five load threads, decoded images capped at 800 high by 480
		// wide, and a memory cache size of 4.
		finalBitmap.configBitmapLoadThreadSize(5);
		finalBitmap.configBitmapMaxHeight(800);
		finalBitmap.configBitmapMaxWidth(480);
		String cachePath = Environment.getExternalStorageDirectory()
				+ "solvito";
		finalBitmap.configDiskCachePath(cachePath);
		finalBitmap.configMemoryCacheSize(4);
	}

	public AsyncProgressLoader getAsyncProgressLoader() {
		return this.asyncProgressLoader;
	}

	class MyCallBack implements AsyncProgressLoader.Callback {

		@Override
		public void loaded(Integer postion, Integer shedule, ProgressBar p,
				TextView t) {

			if (p != null && t != null) {

				p.setProgress(shedule);
				// Progress is shown as a share of 150 using integer division: a schedule of 75
				// shows 50%, and 149 shows 99%.
				t.setText((shedule * 100) / 150 + "%");

			}
		}
	}

	@Override
	public int getCount() {
		return bankList != null ? bankList.size() : 0;
	}

	public void removeAll() {
		// Neither removeAll nor addItem calls notifyDataSetChanged, so the caller does that for
		// the list to redraw.
		bankList.clear();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}
	
	public void addItem(Bank bank){
		bankList.add(bank);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Any exception while building the row is printed, and the view as it stands is returned.
		try {
			Bank d = bankList.get(position);

			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_select_blank,null);
				viewHolder.bankNameTV = (TextView) convertView
						.findViewById(R.id.tv_bank_name);
				viewHolder.bankLogoIV = (ImageView) convertView
						.findViewById(R.id.iv_bank_logo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}
			if (d != null) {
				viewHolder.bankNameTV.setText(d.getBankName());
				// The logo address is the bank code plus .png under a fixed photo path. Banks with
				// an empty code get no logo request.
				if(UtilString.isNotEmpty(d.getBankCode())){
					try{
						String bankLogoUrl = "http://www.rentalsite.example/photos/bankLogo/"
							+ d.getBankCode() + ".png";
						finalBitmap.display(viewHolder.bankLogoIV, bankLogoUrl);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ListHolder {
		TextView bankNameTV = null;
		ImageView bankLogoIV = null;
	}

}
