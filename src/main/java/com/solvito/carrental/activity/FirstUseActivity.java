/*
 * Runs a five-page first-launch guide of full-screen images with a row of dot indicators. onCreate
 * sets up the window and layout, then initView inflates one page per drawable in resources, gives
 * the list to the inner adapter, and updates the dots whenever the page changes. Tapping the image
 * on the last page stores firstuse=1 in the "data" preferences, starts the activity registered for
 * the index action, and closes this guide.
 */
package com.solvito.carrental.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.util.ActivityUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 第一次进入
 * 包含引导页图片
 * 
 */
public class FirstUseActivity extends BaseActivity {
	private MyViewPagerAdapter myViewPagerAdapter;
	private ArrayList<View> viewList;
	@ViewInject(id = R.id.viewpager)
	private ViewPager viewpager;

	@ViewInject(id = R.id.point1)
	private ImageView point1;
	@ViewInject(id = R.id.point2)
	private ImageView point2;
	@ViewInject(id = R.id.point3)
	private ImageView point3;
	@ViewInject(id = R.id.point4)
	private ImageView point4;
	@ViewInject(id = R.id.point5)
	private ImageView point5;
	@ViewInject(id = R.id.rl_points)
	private RelativeLayout rl_points;

	/**
	 * Page order and count come from this array; the five point views and the five switch cases in
	 * onPageSelected assume exactly five entries, so adding an image needs a matching dot and
	 * case.
	 */
	private int[] resources = { R.drawable.firstuse1, R.drawable.firstuse2, R.drawable.firstuse3, R.drawable.firstuse4,
			R.drawable.firstuse5 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_firstuse);
		Log.e("FirstUse", ActivityUtil.getWindowWidth(this) + "   " + ActivityUtil.getWindowHeight(getApplicationContext()));
		initView();
	}

	private void initView() {
		LayoutInflater mLi = getLayoutInflater();
		viewList = new ArrayList<View>(); 
		
		for (int i = 0; i < resources.length; i++) {
			View view = mLi.inflate(R.layout.viewpager_firstuse, null);
			ImageView imgView = (ImageView) view.findViewById(R.id.firstuse_img);
			imgView.setImageResource(resources[i]);
			// Only the final page gets a listener; with five resources that is i == 4, so tapping
			// earlier images does nothing.
			if(i == resources.length-1){
				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the flag is
						// saved before the next activity is launched.
						SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
						sharedata.putInt("firstuse", 1);
						sharedata.commit();
						
						Intent intent = new Intent();
						// The target is found by this action string alone, so it depends on an
						// activity declaring a matching intent filter.
						intent.setAction("com.solvito.carrental.activity.index");
						startActivity(intent);
						// Finishing removes the guide from the back stack, so Back from the index
						// screen does not return here.
						finish();
					}
				});
			}
			viewList.add(view);
		}

		myViewPagerAdapter = new MyViewPagerAdapter(viewList);
		viewpager.setAdapter(myViewPagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Each case shows point on the current page's dot and point_light on the others;
				// case 4 hides the whole row with GONE, so the other cases must set it VISIBLE
				// again when the user swipes back.
				switch (arg0) {
				case 0:
					rl_points.setVisibility(View.VISIBLE);
					point1.setImageResource(R.drawable.point);
					point2.setImageResource(R.drawable.point_light);
					point3.setImageResource(R.drawable.point_light);
					point4.setImageResource(R.drawable.point_light);
					point5.setImageResource(R.drawable.point_light);
					break;
				case 1:
					rl_points.setVisibility(View.VISIBLE);
					point1.setImageResource(R.drawable.point_light);
					point2.setImageResource(R.drawable.point);
					point3.setImageResource(R.drawable.point_light);
					point4.setImageResource(R.drawable.point_light);
					point5.setImageResource(R.drawable.point_light);
					break;
				case 2:
					rl_points.setVisibility(View.VISIBLE);
					point1.setImageResource(R.drawable.point_light);
					point2.setImageResource(R.drawable.point_light);
					point3.setImageResource(R.drawable.point);
					point4.setImageResource(R.drawable.point_light);
					point5.setImageResource(R.drawable.point_light);
					break;
				case 3:
					rl_points.setVisibility(View.VISIBLE);
					point1.setImageResource(R.drawable.point_light);
					point2.setImageResource(R.drawable.point_light);
					point3.setImageResource(R.drawable.point_light);
					point4.setImageResource(R.drawable.point);
					point5.setImageResource(R.drawable.point_light);
					break;
				case 4:
					rl_points.setVisibility(View.GONE);
					point1.setImageResource(R.drawable.point_light);
					point2.setImageResource(R.drawable.point_light);
					point3.setImageResource(R.drawable.point_light);
					point4.setImageResource(R.drawable.point_light);
					point5.setImageResource(R.drawable.point);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
	}

	/**
	 * ViewPager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view for this position; the pages are built once in initView and
			// reused, never re-inflated.
			container.removeView(mListViews.get(position)); // 删除页卡

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// Returns the view itself as the page key, which isViewFromObject then matches by
			// reference.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}
