/*
 * Wraps RongIM calls with a stored Context to do two things. It opens the private-chat
 * conversation list, and it connects RongIMClient with a token. The connection happens only in the
 * app's main process, found by matching this process id against the running processes.
 */
package com.hzy.dingyoupin.helper;

import android.app.ActivityManager;
import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class RongImHelper
{
	Context appContext;


	public RongImHelper(Context context)
	{
		this.appContext = context;
	}

	public String getProcessName(Context context)
	{
		// Returns the name of the running process whose pid equals this process's pid, or null
		// when no entry matches.
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager am =(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : am
			 .getRunningAppProcesses())
		{
			if (appProcessInfo.pid == pid)
			{
				processName = appProcessInfo.processName;
				return processName;
			}
		}
		return processName;
	}

	/**
	 * 打开聊天会话列表
	 */
	public void openConversationList()
	{
		//启动会话列表  只显示指定单聊类型
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put(Conversation.ConversationType.PRIVATE.getName(), false);
		RongIM.getInstance().startConversationList(appContext,map);
	}

	/**
	 * 主进程连接
	 *
	 * @param connectCallback
	 */
	public void connectIfMainProcess(String token, RongIMClient.ConnectCallback connectCallback)
	{
		// By default the main process is named after the package, so the app's other processes, or
		// a null name, skip the connect call.
		if (appContext.getApplicationInfo().packageName
			.equals(getProcessName(appContext)))
		{
			RongIMClient.connect(token,connectCallback);
		}
	}
}
