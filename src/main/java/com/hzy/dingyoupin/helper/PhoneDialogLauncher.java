/*
 * Opens a PhoneCallDialog that carries the logged-in user's phone number under the "phoneNum"
 * argument, or shows a toast when the number cannot be read or is empty.
 */
package com.hzy.dingyoupin.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.app.my.PhoneCallDialog;

public class PhoneDialogLauncher
{

	public void showPhoneDialog(Context context)
	{
		PhoneCallDialog dialog =new PhoneCallDialog();
		Bundle bundle=new Bundle();
		String phone;
		try
		{
			// Any exception while walking this chain, such as a null link, ends with a toast and
			// no dialog.
			phone=UserSession.currentUser.custom.phone;
		}catch(Exception e ){
			Toast.makeText(context,"获取手机号失败",Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(phone))
		{
			Toast.makeText(context,"手机号为空",Toast.LENGTH_SHORT).show();
		}else{
			bundle.putString("phoneNum", phone);
			dialog.setArguments(bundle);
			// context must be an Activity, because the cast used to reach its FragmentManager
			// throws otherwise.
			dialog.show(((Activity)context).getFragmentManager(), "");
		}
	}

}
