/*
 * Stand-in for the Umeng share SDK's WeChat callback screen (a sharing service's library, not
 * served by any registry): the screen WeChat returns to after a share; here a plain Activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
