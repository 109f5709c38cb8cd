/*
 * Shows chat messages as bubbles in a fixed sequence of steps. getItemViewType maps each message's
 * userId to a view type, and createHolder inflates the self or friend layout for that type.
 * bindHolder then fills in the launcher icon as the avatar and the message content. The messages
 * list is read on every call, and getItemCount calls size() on it, so the list must be set before
 * the adapter is shown.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.ChatMessageBean;

import java.util.List;

/**
 * Picks a row layout by sender: userId 10 uses the self layout and any other (20 for the friend)
 * uses the friend layout.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter
{
	Context context;
	List<ChatMessageBean> messages;

	class ChatViewHolder extends RecyclerView.ViewHolder
	{
		ImageView avatarView;
		TextView messageView;
		public ChatViewHolder(View itemView)
		{
			super(itemView);
			avatarView = (ImageView)itemView.findViewById(R.id.iv_head_photo);
			messageView=(TextView)itemView.findViewById(R.id.tv_message);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		bindHolder( (ChatViewHolder)holder,position);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@NonNull
	public ChatViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
		// Any view type other than 10 gets the friend layout.
		ChatViewHolder holder=null;
		switch (viewType)
		{
			case 10:
				// Inflation uses the adapter's context field rather than the parent's, so that
				// field must be set before the first holder is created.
				View view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_self, parent, false);
				holder= new ChatViewHolder(view);
				Log.i("info","viewHodler self");
				break;
			case 20:
			default:
				view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_friend, parent, false);
				holder= new ChatViewHolder(view);
				Log.i("info","viewHodler friend");
				break;
		}


		return holder;
	}

	public void bindHolder(@NonNull ChatViewHolder holder,int position) {
		ChatMessageBean bean = messages.get(position);
		// Every row shows the same launcher icon as its avatar, whoever sent the message.
		holder.avatarView.setImageResource(R.mipmap.ic_launcher);
		holder.messageView.setText(bean.content);
		Log.i("info","bind viewHodler,message="+bean.content);
	}

	@Override
	public int getItemViewType(int position)
	{
		// A userId other than 10 or 20 keeps type 0, which createHolder sends to the default
		// branch; for example, userId 30 gives type 0 and a friend bubble.
		int type=0;
		switch (messages.get(position).userId){
			case 10:
				type = 10;
				Log.i("info","item view type self");
				break;
			case 20:
				type = 20;
				Log.i("info","item view type friend");
				break;

		}

		return type;
	}

	@Override
	public int getItemCount()
	{
		Log.i("info","item count="+messages.size());
		return messages.size();
	}
}
