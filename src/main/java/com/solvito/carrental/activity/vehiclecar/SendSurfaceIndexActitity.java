/*
 * Shows five views of a car (before, bottom, left, center, right) and marks damaged body surfaces
 * by loading coloured overlay images from the app's assets. The intent's carLegendCode picks the
 * base drawables and the yellow and red asset folders, and carType picks which damage list is read
 * from the extras. Each overlay ImageView sits inside one of the five frames and is matched to a
 * surface code through its contentDescription. Yellow marks an entry whose send condition is above
 * 1, and red marks a new damage. The error button opens a list screen with only the entries that
 * were marked.
 */
package com.solvito.carrental.activity.vehiclecar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.ResSurfaceList;
import com.solvito.model.SurfaceList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 发车点验图片展示类
 * 
 */
public class SendSurfaceIndexActitity extends BaseActivity {
    /**
     * The img_ fields get their base drawables in getImgPath, while the ImageView children of the
     * frames are collected into images by initFrameAndImg and serve as overlays.
     */
    @ViewInject(id = R.id.frame_before)
    private FrameLayout frame_before;
    @ViewInject(id = R.id.img_before)
    private ImageView img_before;
    @ViewInject(id = R.id.frame_bottom)
    private FrameLayout frame_bottom;
    @ViewInject(id = R.id.img_bottom)
    private ImageView img_bottom;
    @ViewInject(id = R.id.frame_left)
    private FrameLayout frame_left;
    @ViewInject(id = R.id.img_left)
    private ImageView img_left;
    @ViewInject(id = R.id.frame_center)
    private FrameLayout frame_center;
    @ViewInject(id = R.id.img_center)
    private ImageView img_center;
    @ViewInject(id = R.id.frame_right)
    private FrameLayout frame_right;
    @ViewInject(id = R.id.img_right)
    private ImageView img_right;
    /**
     * initView shows help_send and hides help_end for carType 1, and does the reverse for carType
     * 2.
     */
    @ViewInject(id = R.id.help_end)
    private RelativeLayout help_end;
    @ViewInject(id = R.id.help_send)
    private RelativeLayout help_send;

    /**
     * The click attribute routes taps on these two views to click(View).
     */
    @ViewInject(click = "click", id = R.id.toback)
    private ImageView toback;
    @ViewInject(click = "click", id = R.id.btn_app_err)
    private Button btn_app_err;

    private Context context;

    /**
     * frams holds the five frames in the order before, bottom, left, center, right; images holds
     * every child of those frames in that order.
     */
    private List<FrameLayout> frams = new ArrayList<FrameLayout>();
    private List<ImageView> images = new ArrayList<ImageView>();

    /**
     * Both lists start empty, and initView replaces one of them from the extras depending on
     * carType.
     */
    private ArrayList<SurfaceList> surfaceList = new ArrayList<SurfaceList>();
    private ArrayList<ResSurfaceList> resSurfaceList = new ArrayList<ResSurfaceList>();
    /**
     * Asset folder prefixes ending in "/", so a description such as "3_1" becomes, for example,
     * "img/carapp/door4to2/yellow/big/3_1.png".
     */
    private String yellowPath;
    private String redPath;
    private int carType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendsurface_index);
        context = this;
        initView();
    }

    private void initView() {

        Intent intent = getIntent();
        // Without the extra, carType is -1; neither branch below runs and no overlay is marked.
        carType = intent.getIntExtra("carType", -1);
        String carLegendCode = intent.getStringExtra("carLegendCode");
        System.out.println("carLegendCode:" + carLegendCode);
        // Sets yellowPath and redPath before any setImges call builds asset names from them.
        getImgPath(carLegendCode);
        Bundle bundle = intent.getExtras();
        // Must run before markConditionErr or markOldConditionErr: setImges only searches the images
        // list this fills.
        initFrameAndImg();

        if (carType == 1) {
            help_send.setVisibility(View.VISIBLE);
            help_end.setVisibility(View.GONE);
            // Unchecked cast of the serialized list passed under the key "surfaceList".
            surfaceList = (ArrayList<SurfaceList>) bundle
                    .getSerializable("surfaceList");
            markConditionErr();
        }
        if (carType == 2) {
            help_send.setVisibility(View.GONE);
            help_end.setVisibility(View.VISIBLE);
            // The incoming key is "ressurfaceList" in lower case, while click sends
            // "resSurfaceList" onward.
            resSurfaceList = (ArrayList<ResSurfaceList>) bundle
                    .getSerializable("ressurfaceList");
            // The old conditions are painted before markNewConditionErr runs.
            markOldConditionErr();
            markNewConditionErr();
        }
    }

    /**
     * Maps a legend code to the two asset folders and the five base drawables through exact string
     * matches. A null or unknown code matches no branch, so both paths stay null and the base
     * images are left unchanged. "4F3C" is the only code that reads from the "mini" folders.
     */
    private void getImgPath(String carLegendCode) {

        if ("2F3C".equals(carLegendCode)) {
            yellowPath = "img/carapp/door2to3/yellow/big/";
            redPath = "img/carapp/door2to3/red/big/";
            img_before.setImageResource(R.drawable.door2_3_bm_m3_before_big);
            img_left.setImageResource(R.drawable.door2_3_bm_m3_left_big);
            img_center.setImageResource(R.drawable.door2_3_bm_m3_center_big);
            img_right.setImageResource(R.drawable.door2_3_bm_m3_right_big);
            img_bottom.setImageResource(R.drawable.door2_3_bm_m3_bottom_big);
        } else if ("3F2C".equals(carLegendCode)) {
            yellowPath = "img/carapp/door3to2mzd/yellow/big/";
            redPath = "img/carapp/door3to2mzd/red/big/";
            img_before.setImageResource(R.drawable.door2_2_mzd_before_big);
            img_left.setImageResource(R.drawable.door2_2_mzd_left_big);
            img_center.setImageResource(R.drawable.door2_2_mzd_center_big);
            img_right.setImageResource(R.drawable.door2_2_mzd_right_big);
            img_bottom.setImageResource(R.drawable.door2_2_mzd_bottom_big);
        } else if ("3FSUV".equals(carLegendCode)) {
            yellowPath = "img/carapp/door3tosuvmmr/yellow/big/";
            redPath = "img/carapp/door3tosuvmmr/red/big/";
            img_before.setImageResource(R.drawable.door3_suv_mmr_before_big);
            img_left.setImageResource(R.drawable.door3_suv_mmr_left_big);
            img_center.setImageResource(R.drawable.door3_suv_mmr_center_big);
            img_right.setImageResource(R.drawable.door3_suv_mmr_right_big);
            img_bottom.setImageResource(R.drawable.door3_suv_mmr_bottom_big);
        } else if ("4F2C".equals(carLegendCode)) {
            yellowPath = "img/carapp/door4to2/yellow/big/";
            redPath = "img/carapp/door4to2/red/big/";
            img_before.setImageResource(R.drawable.door4_2_polo_before_big);
            img_left.setImageResource(R.drawable.door4_2_polo_left_big);
            img_center.setImageResource(R.drawable.door4_2_polo_center_big);
            img_right.setImageResource(R.drawable.door4_2_polo_right_big);
            img_bottom.setImageResource(R.drawable.door4_2_polo_bottom_big);
        } else if ("4F3C".equals(carLegendCode)) {
            yellowPath = "img/carapp/door4to3/yellow/mini/";
            redPath = "img/carapp/door4to3/red/mini/";
            img_before.setImageResource(R.drawable.door4_3_befores);
            img_left.setImageResource(R.drawable.door4_3_lefts);
            img_center.setImageResource(R.drawable.door4_3_centers);
            img_right.setImageResource(R.drawable.door4_3_rights);
            img_bottom.setImageResource(R.drawable.door4_3_bottoms);
        } else if ("5FSUV".equals(carLegendCode)) {
            yellowPath = "img/carapp/door5tosuvftbd/yellow/big/";
            redPath = "img/carapp/door5tosuvftbd/red/big/";
            img_before.setImageResource(R.drawable.door5_suv_ftbd_before_big);
            img_left.setImageResource(R.drawable.door5_suv_ftbd_left_big);
            img_center.setImageResource(R.drawable.door5_suv_ftbd_center_big);
            img_right.setImageResource(R.drawable.door5_suv_ftbd_right_big);
            img_bottom.setImageResource(R.drawable.door5_suv_ftbd_bottom_big);
        } else if ("5FMPV".equals(carLegendCode)) {
            yellowPath = "img/carapp/door5to3gl8/yellow/big/";
            redPath = "img/carapp/door5to3gl8/red/big/";
            img_before.setImageResource(R.drawable.door5_mpv_bk_gl8_before_big);
            img_left.setImageResource(R.drawable.door5_mpv_bk_gl8_left_big);
            img_center.setImageResource(R.drawable.door5_mpv_bk_gl8_center_big);
            img_right.setImageResource(R.drawable.door5_mpv_bk_gl8_right_big);
            img_bottom.setImageResource(R.drawable.door5_mpv_bk_gl8_bottom_big);
        } else if ("5FMINIBUS".equals(carLegendCode)) {
            yellowPath = "img/carapp/door5tominibusjmhs/yellow/big/";
            redPath = "img/carapp/door5tominibusjmhs/red/big/";
            img_before.setImageResource(R.drawable.door4_2_jbhs_before_big);
            img_left.setImageResource(R.drawable.door4_2_jbhs_left_big);
            img_center.setImageResource(R.drawable.door4_2_jbhs_center_big);
            img_right.setImageResource(R.drawable.door4_2_jbhs_right_big);
            img_bottom.setImageResource(R.drawable.door4_2_jbhs_bottom_big);
        }

    }

    /**
     * For each return entry whose send condition is above 1, or that is flagged as new damage, its
     * code's overlays are painted. Entries with a null or empty code are skipped.
     */
    private void markOldConditionErr() {
        if (resSurfaceList != null) {
            for (int i = 0; i < resSurfaceList.size(); i++) {
                ResSurfaceList surfaceOld = resSurfaceList.get(i);
                int surfaceCon = surfaceOld.getSendCondition();
                boolean isNew = surfaceOld.isSurfaceIsNewDamage();
                if (surfaceCon > 1 || isNew == true) {
                    String code = surfaceOld.getSurfaceCode();
                    if (code == null || code.equals(""))
                        continue;
                    if (surfaceCon > 1) {
                        setImges(code, yellowPath, true);
                    }
                    // When both flags hold, the red overlay is set after the yellow one on the
                    // same images, so red is what shows.
                    if (isNew == true) {
                        setImges(code, redPath, true);
                    }
                }
            }
        }

    }

    private void markNewConditionErr() {

    }

    /**
     * Send-side marking uses only the condition: an entry with a value of 2 or more and a
     * non-empty code gets yellow overlays, and an entry with 0 or 1 gets none.
     */
    private void markConditionErr() {
        if (surfaceList != null) {
            for (int i = 0; i < surfaceList.size(); i++) {
                SurfaceList surfaceOld = surfaceList.get(i);
                int surfaceCon = surfaceOld.getSendCondition();
                if (surfaceCon > 1) {
                    String code = surfaceOld.getSurfaceCode();
                    if (code == null || code.equals(""))
                        continue;
                    else
                        setImges(code, yellowPath, true);
                }

            }
        }

    }

    /**
     * 获取图片的框架和图片
     * 
     */
    private void initFrameAndImg() {
        // Adding the frames in this fixed order decides the order of images, which is the order
        // setImges searches.
        frams.add(frame_before);
        frams.add(frame_bottom);
        frams.add(frame_left);
        frams.add(frame_center);
        frams.add(frame_right);
        // 获取所有控件的图片
        for (int i = 0; i < frams.size(); i++) {
            for (int j = 0; j < frams.get(i).getChildCount(); j++) {
                View view = frams.get(i).getChildAt(j);
                if (view != null) {
                    // Every non-null child of the five frames is cast to ImageView, so any other
                    // view type inside them would throw ClassCastException here.
                    ImageView img = (ImageView) view;
                    images.add(img);
                }
            }
        }
    }

    /**
     * An overlay is matched by contentDescription, and the asset loaded is path + description +
     * ".png". An exact match loads its asset and returns at once. Any description containing code
     * + "_" is also marked, and the search goes on, so one code can light several parts. For
     * example, code "1" matches "1_2" and also "11_2". show false clears the image instead.
     * Every caller here passes true.
     */
    private void setImges(String code, String path, boolean show) {
        // A linear scan over all overlays for each code, so marking costs roughly entries times
        // overlays.
        for (int j = 0; j < images.size(); j++) {
            ImageView newImage = images.get(j);
            String contentDes = (String) newImage.getContentDescription();
            if (contentDes == null || contentDes.equals(""))
                continue;
            if (code.equals(contentDes)) {
                String assetsName = path + contentDes + ".png";
                try {
                    // The asset is opened before show is checked, so if the asset is missing even
                    // a clear request changes nothing.
                    Drawable drawable = Drawable.createFromStream(context
                            .getAssets().open(assetsName), null);
                    if (show == false) {
                        newImage.setImageDrawable(null);
                        return;
                    } else {
                        newImage.setImageDrawable(drawable);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

            } else if (contentDes.contains(code + "_")) {
                String assetsName = path + contentDes + ".png";
                try {
                    Drawable drawable = Drawable.createFromStream(context
                            .getAssets().open(assetsName), null);
                    if (show == false) {
                        newImage.setImageDrawable(null);
                    } else {
                        newImage.setImageDrawable(drawable);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void click(View v) {
        switch (v.getId()) {
        case R.id.toback:
            finish();
            break;
        case R.id.btn_app_err:
            // The list passed on is filtered with the same rule used for marking, so the list
            // screen shows exactly the marked entries.
            Intent intent = new Intent();
            // 有条件和新的外观损坏，发车点验的外观列表
            Bundle bundle = new Bundle();
            if (carType == 1) {
                intent.setClass(context, SendSurfaceListActivity.class);
                // For carType 1, entries with a send condition of 1 or below are dropped, for
                // example conditions [1, 2, 3] pass on the last two.
                ArrayList<SurfaceList> surfaceIntentList = new ArrayList<SurfaceList>();
                for (int i = 0; i < surfaceList.size(); i++) {
                    if (surfaceList.get(i).getSendCondition() > 1) {
                        surfaceIntentList.add(surfaceList.get(i));
                    }
                }
                bundle.putSerializable("surfaceList", surfaceIntentList);
                intent.putExtras(bundle);
            }
            if (carType == 2) {
                intent.setClass(context, ResSurfaceListActivity.class);
                ArrayList<ResSurfaceList> resSurfaceListIntent = new ArrayList<ResSurfaceList>();
                for (int i = 0; i < resSurfaceList.size(); i++) {
                    if (resSurfaceList.get(i).getSendCondition() > 1
                            || resSurfaceList.get(i).isSurfaceIsNewDamage()) {
                        resSurfaceListIntent.add(resSurfaceList.get(i));
                    }
                }
                // Sent under "resSurfaceList" to ResSurfaceListActivity together with the filtered
                // entries.
                bundle.putSerializable("resSurfaceList", resSurfaceListIntent);
                intent.putExtras(bundle);
            }
            // The component is set only for carType 1 or 2, so any other type makes the button do
            // nothing.
            if (intent.getComponent() != null) {
                startActivity(intent);
            }
            break;
        default:
            break;
        }

    }
}
