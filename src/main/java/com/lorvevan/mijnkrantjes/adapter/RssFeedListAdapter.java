/*
 * Turns RSS messages into rows with a thumbnail and a title, recycling row views through a holder
 * in the row tag. A message with a thumbnail URL asks ImageDataStore for the image, which shows a
 * memory-cached bitmap at once or shows a placeholder and queues a load. Messages without a
 * thumbnail show a generic icon.
 */
package com.lorvevan.mijnkrantjes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevan.mijnkrantjes.R;
import com.lorvevan.mijnkrantjes.datastore.ImageDataStore;
import com.lorvevan.mijnkrantjes.rss.Message;

import java.util.ArrayList;
import java.util.List;

public class RssFeedListAdapter extends BaseAdapter
{

	private Context context;
	private List<Message> messages = new ArrayList<Message>();

	public RssFeedListAdapter(Context context, ArrayList<Message> messages)
	{
		this.context = context;
		this.messages = messages;
	}

	public int getCount()
	{
		return messages.size();
	}

	public Object getItem(int position)
	{
		return messages.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.list_image_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.btitle);
			holder.image = (ImageView) convertView.findViewById(R.id.bimage);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Message msg = messages.get(position);
		if (msg.getThumbnail() != null)
		{
			// Must come before getImage: the loader sets a bitmap only while the view's tag still
			// equals its URL, so a recycled row does not show another message's image.
			holder.image.setTag(msg.getThumbnail());
			ImageDataStore.getInstance(context).getImage(holder.image, msg.getThumbnail());
		}
		else
		{
			holder.image.setImageResource(R.drawable.news_icon);
		}

		holder.title.setText(msg.getTitle());

		// Even positions get the dark background and odd ones the light one.
		int backgroundId = (position % 2 == 0 ? R.drawable.list_image_item_selector_dark
				: R.drawable.list_image_item_selector_light);
		convertView.setBackgroundResource(backgroundId);
		return convertView;
	}

	public class ViewHolder
	{
		public ImageView image;
		public TextView title;
	}
}
