/*
 * Drives account registration: an optional avatar is picked from the gallery or taken by camera,
 * passed through CropImageActivity, and the cropped result is kept in preUploadBM and
 * accountIconPath. createAccount checks the required fields and shows the loading dialog. With an
 * avatar, it saves the image as a PNG and uploads it on a background thread; without one, it goes
 * straight to updatePatient. An upload answered with retCode "ACK" calls updatePatient, which
 * posts the account fields over FinalHttp. Outcomes reach handler as message codes, which close
 * the dialog, store the login in the "data" preferences on success, or change screen.
 */
package com.solvito.carrental.activity.account;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.Result;
import com.solvito.thirdparty.icon.CropImageActivity;
import com.solvito.util.CommonUtil;
import com.solvito.util.FileUploadUtil;
import com.solvito.view.DialogLoading;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 用户注册视图
 *
 */
public class RegisterActivity extends BaseActivity
{
	public static final String IMAGE_PATH = "solvito";
	public static final java.io.File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final java.io.File FILE_LOCAL = new java.io.File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Directory where the camera result is looked up; it is joined with localTempImageFileName
	 * when the FLAG_CHOOSE_PHONE result arrives.
	 */
	public static final java.io.File FILE_PIC_SCREENSHOT = new java.io.File(FILE_LOCAL, "images/screenshots");
	/**
	 * Request codes for startActivityForResult: onActivityResult tells the gallery pick (5), the
	 * camera shot (6) and the finished crop (7) apart by them.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	private DialogLoading dialog_load;
	@ViewInject(id = R.id.login_tv_tip)
	private TextView error_des;
	@ViewInject(id = R.id.login_btn_submit, click = "click")
	private Button submitBtn;
	@ViewInject(id = R.id.toback, click = "click")
	private ImageView tobackIV;
	@ViewInject(id = R.id.register_tv_submit, click = "click")
	private TextView registerIv;

	private List<String> sexList = new ArrayList<String>();
	private ArrayAdapter<String> sexAdapter;
	private List<String> marriageList = new ArrayList<String>();
	private ArrayAdapter<String> mgeAdapter;
	private String passwordVal;
	private String mobile;
	private String accountNo;
	private String accountIconPath;
	private String accountIconName;
	private Bitmap preUploadBM;
	/**
	 * Static, so its value is shared by every instance of this activity; it starts empty and is
	 * read only in the FLAG_CHOOSE_PHONE branch.
	 */
	private static String localTempImageFileName = "";
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
		}
	};
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			monthOfYear = monthOfYear + 1;
			String month = new StringBuilder().append(monthOfYear).toString();
			if (monthOfYear < 10){
				month = "0" + month;
			}
			String day = new StringBuilder().append(dayOfMonth).toString();
			if (dayOfMonth < 10) {
				day = "0" + day;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		
		dialog_load = new DialogLoading(this);
		
		// Phone number handed over by the previous screen; updatePatient sends it unchanged as the
		// mobile field.
		mobile = this.getIntent().getStringExtra("mobile");

		// Two-entry lists for the sex and marriage adapters, filled from string resources in
		// display order.
		sexList.add(res.getString(R.string.man));
		sexList.add(res.getString(R.string.woman));
		marriageList.add(res.getString(R.string.unmarried));
		marriageList.add(res.getString(R.string.married));
		sexAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexList);
		mgeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, marriageList);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mgeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Chained result handling: a picked image or camera shot is forwarded to CropImageActivity
	 * with request code 7, and the crop's own result ends the chain. A result that is not
	 * RESULT_OK matches no branch and is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK)
		{
			if (data != null)
			{
				Uri uri = data.getData();
				// A URI with an authority is a content URI, so the file path is looked up in the
				// MediaStore DATA column. A URI without one is taken as a plain file path and used
				// as is.
				if (!TextUtils.isEmpty(uri.getAuthority()))
				{
					//查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					//返回 没找到选择图片
					if (null == cursor)
					{
						CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.not_find_image), 0);
						return;
					}
					//光标移动至开头 获取图片路径
					cursor.moveToFirst();
					// Only the first row is read, because the query targets the single image URI
					// that was picked.
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Log.i("iamge path", "path=" + path);
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else
				{
					Log.i("iamge path", "path=" + uri.getPath());
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK)
		{
			// The camera result carries no data, so the image is expected at
			// localTempImageFileName inside FILE_PIC_SCREENSHOT.
			java.io.File temp = new java.io.File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", temp.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK)
		{
			if (data != null)
			{
				String thePath = data.getStringExtra("path");
				File file = new File(thePath);
				// Only an existing file is decoded. Otherwise preUploadBM and accountIconPath keep
				// their previous values, so createAccount may still use an earlier avatar or none.
				if (file.exists())
				{
					Bitmap bitmap = BitmapFactory.decodeFile(thePath);
					preUploadBM = bitmap;
					accountIconPath = thePath;
				}
			}
		}
	}

    /**
     * Runs the upload on a new thread so the network call stays off the calling thread.
     * FileUploadUtil receives only a query string with fromAccountNo, plus the local path and file
     * name. An empty reply or any retCode other than "ACK" sends message 2; "ACK" first submits
     * the registration through updatePatient and then sends message 1.
     */
    public void uploadFile(String imageLocalPath,String imageName){
		try {
			final String fromAccountNo = accountNo;
			try {
				final String actionUrl = "?fromAccountNo=" + fromAccountNo;
				final String filePath = imageLocalPath;
				final String fileName = imageName;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String message = FileUploadUtil.uploadFile(actionUrl,filePath,fileName);
						if (message == null || message.equals(""))
						{
							handler.sendEmptyMessage(2);
							return;
						}
						Gson gson = new Gson();
						Result result = gson.fromJson(message, Result.class);
						if (result != null && result.getRetCode()!=null && "ACK".equals(result.getRetCode()))
						{
							updatePatient(accountIconName);

							handler.sendEmptyMessage(1);
						}
						else
						{
							//上传失败
							handler.sendEmptyMessage(2);
						}

					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity, and handleMessage runs there even for messages sent from the upload
	 * thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// After a successful upload nothing happens here; the dialog stays up until
				// updatePatient's callback reports.
				case 1:
					break;
				// Upload failed: the dialog closes, the registration-fail toast shows, and
				// updatePatient is never reached.
				case 2:
					dialog_load.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.userinfo_register_fail), 0);
					break;
				case 4:
					//注册成功 保存本次注册的账号密码
					dialog_load.dismiss();
					// commit writes synchronously, so the credentials are stored before autoLogin
					// reads them back a few lines below.
					SharedPreferences daSharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
					SharedPreferences.Editor sharedata = daSharedPreferences.edit();
					//保存用户名密码
					sharedata.putString("loginname", accountNo);
					sharedata.putString("loginpassword", passwordVal);
					sharedata.commit();

					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.userinfo_register_success), 0);
					autoLogin();
					break;
				// Codes 5 to 7 each close the dialog, start an activity by implicit action string
				// and finish this one; 6 and 7 both go to the login screen and differ only in
				// their toast.
				case 5:
					//跳转主页面
					dialog_load.dismiss();
					Intent intent = new Intent();
					intent.setAction("com.solvito.carrental.activity.index");
					startActivity(intent);
					finish();
					break;


				case 6:
					dialog_load.dismiss();
					//跳转登陆页面
					Intent intentLogin = new Intent();
					intentLogin.setAction("com.solvito.carrental.activity.login");
					startActivity(intentLogin);
					finish();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.login_fail), 0);
					break;
				case 7:
					dialog_load.dismiss();
					//跳转登陆页面
					Intent intentLogin2 = new Intent();
					intentLogin2.setAction("com.solvito.carrental.activity.login");
					startActivity(intentLogin2);
					finish();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
					break;
				// Any other code, such as the 100 that updatePatient sends on failure, only closes
				// the dialog.
				default:
					dialog_load.dismiss();
					break;
			}
		}
	};

    /**
     * Click target named in the ViewInject annotations; login_btn_submit is wired here too but has
     * no case, so it falls to default.
     */
    public void click(View v)
	{
		switch (v.getId())
		{
			case R.id.toback:
				finish();
				break;
			case R.id.register_tv_submit:
				register(RegisterActivity.this);
				break;
			default:
				break;
		}
	}

	/**
	 * 注册
	 *
	 * @param context
	 */
	private void register(Context context)
	{	
		createAccount();
	}

	/**
	 *  读取保存的账号密码
	 */
	public void autoLogin() {
		  // Reads back the pair stored by handler case 4, getting "" for a key that is absent.
		  SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		  final String accountNo = sharedata.getString("loginname", "");
		  final String loginPassword = sharedata.getString("loginpassword", "");

		  new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();

	}

    /**
     * Validation stops at the first missing field with a toast, and the dialog is never shown in
     * that case, because dialog_load.show() comes only after all checks.
     */
    private void createAccount(){
    	//必填 用户名 密码 姓名
		if (accountNo == null || accountNo.equals(""))
		{
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.userinfo_enter_user_name), 0);
			return;
		}
		if (passwordVal == null || passwordVal.equals(""))
		{
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.userinfo_enter_password), 0);
			return;
		}
		String fullName = "";
		if (fullName == null || fullName.trim().equals(""))
		{
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.userinfo_enter_name), 0);
			return;
		}
		dialog_load.show();
		//上传头像
		if (accountIconPath!=null&&!accountIconPath.equals(""))
		{
			// The extension keeps its dot and the base name comes from accountNo. For example,
			// accountNo "abc" and a cropped file "/sdcard/crop.jpg" give accountIconName
			// "abc.jpg", so a later save for the same account overwrites the file.
			String extension = accountIconPath.substring(accountIconPath.lastIndexOf("."));
			String path = Environment.getExternalStorageDirectory() + "/solvito/account/icon/";
			accountIconName = accountNo+extension;
			// The bitmap is re-encoded as PNG whatever the extension says. The returned path is ""
			// when external storage is not mounted.
			String localPath = savePhotoToSDCard(path, accountIconName, preUploadBM);
			uploadFile(localPath, accountIconName);
		}
		else
		{
			// Without an avatar, the upload is skipped and the registration is posted at once.
			updatePatient("");
		}
    }

	/**
	 * 提交注册信息
	 */
	private void updatePatient(String imageName){
		try {
			String fullName = "";

			String urlStr = "";
			AjaxParams params = new AjaxParams();
			CommonUtil.setPartner(params);
			// The request carries the account, the password, fullName (always empty here), the
			// mobile from the intent, and accountIconName, which only createAccount's avatar
			// branch assigns.
			params.put("fromAccountNo", accountNo);
			//密码
			params.put("password", passwordVal);
			params.put("fullName", fullName);
			params.put("mobile", mobile);
			params.put("pic", accountIconName);
			//初始化ajax
			FinalHttp finalHttp = new FinalHttp();
			//设置请求超时时间
			finalHttp.configTimeout(12000);

			// The callbacks below close every path: failure and a non-ACK reply both end with the
			// dialog closed, while ACK hands over to handler code 4.
			finalHttp.post(urlStr, params, new AjaxCallBack<String>()
			{

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure closes the dialog and shows the network toast directly,
					// without going through handler.
					dialog_load.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(String t) {
					Gson gson = new Gson();
					Result result = gson.fromJson(t, Result.class);
					//注册成功
					if (result != null && result.getRetCode() != null && "ACK".equals(result.getRetCode()))
					{
						// The dialog is dismissed here and again in handler case 4. Dismissing a
						// dialog that is already closed has no visible effect.
						dialog_load.dismiss();
						handler.sendEmptyMessage(4);
					}
					else
					{
						// On a non-ACK reply, the server's description is shown when the body
						// parsed, and code 100 reaches the handler's default branch, which closes
						// the dialog.
						if (result != null)
						{
							CommonUtil.showToastAtCenter(getApplicationContext(), result.getDescription(), 0);
						}
						handler.sendEmptyMessage(100);
					}
					super.onSuccess(t);
				}
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
			});
		} catch (Exception e) {
			// Any exception while building or sending the request is reported as a network
			// problem, and code 100 closes the dialog.
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
			handler.sendEmptyMessage(100);
		}
	}

    /**
     * Writes photoBitmap as a full-quality PNG to path/photoName and returns its absolute path, or
     * "" when external storage is not mounted. The directory is created on demand. A null bitmap
     * still leaves an empty file behind. On a write exception the partial file is deleted, but its
     * path is still returned.
     */
    public String savePhotoToSDCard(String path, String photoName, Bitmap photoBitmap)
    {
    	String localPath = "";
    	if (android.os.Environment.getExternalStorageState().equals(
    			android.os.Environment.MEDIA_MOUNTED))
    	{
    		File dir = new File(path);
    		if (!dir.exists())
    		{
    			dir.mkdirs();
    		}
    		File photoFile = new File(path, photoName);
    		localPath = photoFile.getAbsolutePath();
    		FileOutputStream fileOutputStream = null;
    		try {
    			fileOutputStream =
    					new FileOutputStream(photoFile);
    			if (photoBitmap != null)
    			{
    				if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream))
    				{
    					fileOutputStream.flush();

    				}

    			}
    		} catch (FileNotFoundException e)
    		{
    			photoFile.delete();
    			e.printStackTrace();
    		} catch (IOException e)
    		{
    			photoFile.delete();
    			e.printStackTrace();
    		} finally{
    			try {
    				// Closing in finally releases the stream on every path, including after a
    				// failed compress.
    				if (fileOutputStream != null)
    				{
    					fileOutputStream.close();
    				}
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return localPath;

    }


	@Override
	protected void onDestroy() {
		// dismiss is guarded so that an exception from the dialog cannot stop super.onDestroy from
		// running.
		try {
			dialog_load.dismiss();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

}
