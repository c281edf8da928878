/*
 * Displays the stored identity-document photo and, only when the nationality flag is set and not
 * "0", the driving-licence photo; the paths and flag are read from sharedata. The flag also picks
 * the label, either passport or ID card. Tapping a photo that has a path opens it in an external
 * image viewer through seePhoto.
 */
package com.solvito.carrental.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.util.UtilString;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 证件照片查看页
 */
public class IdCardImgActivity extends BaseActivity {

    @ViewInject(click = "click", id = R.id.img_card)
    private ImageView img_idcard;
    @ViewInject(click = "click", id = R.id.ll_driver_licence)
    private LinearLayout driverLicenceLL;
    @ViewInject(click = "click", id = R.id.img_license_card)
    private ImageView img_license_card;
    @ViewInject(click = "click", id = R.id.rl_go_back)
    private RelativeLayout tobackIV;
    private String passportImgPath;
    private String drivingLicenceImgPath;
    @ViewInject(id = R.id.tv_upload_pic_m)
    private TextView identityNameTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_idcard_img);
        FinalActivity.initInjectedView(this);
        try {
            passportImgPath = sharedata.getString("identityImg", "");
            drivingLicenceImgPath = sharedata.getString("drivingLicenceImg", "");
            // 是否中国人
            String isChinese = sharedata.getString("userIsChinese", "0");
            // Any non-empty value other than "0" switches the label to passport.
            if (!UtilString.isEmpty(isChinese) && !isChinese.equals("0")) {
                identityNameTV.setText(res.getString(R.string.passport));

            } else {
                identityNameTV.setText(res.getString(R.string.id_cord));
            }

            // The licence row's visibility set here is always overridden by the check below, which
            // sets it in both of its branches.
            if (UtilString.isEmpty(passportImgPath)) {
                // 隐藏
                driverLicenceLL.setVisibility(View.INVISIBLE);
            } else {
                // 身份证
                img_idcard.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                finalBitmap.display(img_idcard, passportImgPath);
            }
            // 是否是中国人
            if (UtilString.isEmpty(drivingLicenceImgPath) || "0".equals(isChinese)) {
                driverLicenceLL.setVisibility(View.INVISIBLE);
            } else {
                // 显示
                driverLicenceLL.setVisibility(View.VISIBLE);
                img_license_card.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // 驾驶证
                finalBitmap.display(img_license_card, drivingLicenceImgPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void seePhoto(String path) {
        File fileSee = new File(path);
        if (fileSee != null) {
            Intent intentSee = new Intent();
            intentSee.setAction(android.content.Intent.ACTION_VIEW);
            intentSee.setDataAndType(Uri.fromFile(fileSee), "image/*");
            startActivity(intentSee);
        }
    }

    // 按钮监听
    public void click(View v) {
        switch (v.getId()) {
        case R.id.rl_go_back:
            finish();
            break;
        case R.id.img_card:
            // Taps on an image with no stored path do nothing.
            if (!TextUtils.isEmpty(passportImgPath)) {
                seePhoto(passportImgPath);
            }
            break;
        case R.id.img_license_card:
            if (!TextUtils.isEmpty(drivingLicenceImgPath)) {
                // 驾驶证
                seePhoto(drivingLicenceImgPath);
            }

            break;

        default:
            break;
        }

    }

}
