/*
 * Feeds a list view with channel rows that show a logo, a title and a favorite star, reusing row
 * views through a holder kept in each row's tag. Tapping a star copies the checkbox state onto the
 * channel and calls saveOrUpdateChannel, which looks the channel up in the channel provider by
 * newspaper title and channel title. It inserts the channel when no row matches and deletes the
 * matching rows otherwise. An unchecked star also drops the channel from the shared list and calls
 * refreshList, which forwards to every registered listener. SaveOrUpdateTask runs the same store
 * step off the UI thread and, when it returns true, removes the channel and notifies listeners in
 * the same way.
 */
package com.lorvevan.mijnkrantjes.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevan.mijnkrantjes.R;
import com.lorvevan.mijnkrantjes.datastore.ChannelConstants;
import com.lorvevan.mijnkrantjes.datastore.ChannelProvider;
import com.lorvevan.mijnkrantjes.rss.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter
{

	private Context context;
	private List<Channel> channels = new ArrayList<Channel>();
	/**
	 * Picks which row layout getView inflates for new rows.
	 */
	private boolean detailsAllowed = false;

	private List<ChannelListAdapterListener> listeners = new ArrayList<ChannelListAdapterListener>();

	/**
	 * Kept so a start request can be skipped while a task runs, and so stop can cancel it.
	 */
	private SaveOrUpdateTask saveOrUpdateTask;

	public ChannelListAdapter(Context context, ArrayList<Channel> channels,
			boolean detailsAllowed)
	{
		this.context = context;
		// The caller's list is held by reference, so removals made here also change the caller's
		// list.
		this.channels = channels;
		this.detailsAllowed = detailsAllowed;
	}

	public void addListener(ChannelListAdapterListener listener)
	{
		// Null and repeated listeners are ignored, so each listener is notified once per refresh.
		if ((listener != null) && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeListener(ChannelListAdapterListener listener)
	{
		if ((listener != null) && listeners.contains(listener))
		{
			listeners.remove(listener);
		}
	}

	public int getCount()
	{
		return channels.size();
	}

	public Object getItem(int position)
	{
		return channels.get(position);
	}

	public long getItemId(int position)
	{
		// The id is just the position, so it changes for later rows when a channel is removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			if (detailsAllowed)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_channel_item, null);
			}
			else
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_channel_item_nodetails, null);
			}
			holder.star = (CheckBox) convertView.findViewById(R.id.channel_bstar);
			holder.title = (TextView) convertView.findViewById(R.id.channel_btitle);
			holder.image = (ImageView) convertView.findViewById(R.id.channel_bimage);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final Channel channel = channels.get(position);
		// A channel with a newspaper title shows that newspaper's logo id; one without a title
		// gets the generic icon.
		if (channel.getNewsPaperTitle() != null)
		{
			holder.image.setImageResource(channel.getLogoDrawableId());
		}
		else
		{
			holder.image.setImageResource(R.drawable.news_icon);
		}
		holder.title.setText(channel.getTitle());
		holder.star.setChecked(channel.isFavorite());

		final ViewHolder localHolder = holder;
		// The listener is replaced on every bind, so a recycled row's star acts on the channel
		// bound now, not on an earlier one.
		holder.star.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				synchronized (channels)
				{
					synchronized (channel)
					{
						// The click has already toggled the box, so isChecked is the new state.
						channel.setFavorite(localHolder.star.isChecked());

						ContentResolver cr = context.getContentResolver();
						saveOrUpdateChannel(cr, channel);

						// Checking leaves the list as it is. Unchecking removes the channel and
						// asks listeners to redraw.
						if (!localHolder.star.isChecked())
						{
							channels.remove(channel);
							refreshList(true);
						}
					}
				}
			}
		});

		// Rows alternate backgrounds: position 2 gets the dark one and position 3 the light one.
		int backgroundId = (position % 2 == 0 ? R.drawable.list_image_item_selector_dark
				: R.drawable.list_image_item_selector_light);
		convertView.setBackgroundResource(backgroundId);
		return convertView;
	}

	public void startSaveOrUpdateChannelTask(ContentResolver cr, Channel channel)
	{
		// A request made while a task is still running is dropped, not queued.
		if ((saveOrUpdateTask == null)
				|| saveOrUpdateTask.getStatus().equals(AsyncTask.Status.FINISHED))
		{
			saveOrUpdateTask = new SaveOrUpdateTask(cr);
			saveOrUpdateTask.execute(channel);
		}
	}

	/**
	 * This method does some checks on ContentResolver and Channel before
	 * inserting the channel when it is not stored yet, or deleting it when
	 * it is.
	 */
	private void saveOrUpdateChannel(ContentResolver cr, Channel channel)
	{
		if (cr != null && channel != null)
		{
			// make sure the query targets the right item
			String where = ChannelConstants.KEY_NEWSPAPER_TITLE
					+ " = ? "
					+ "" + " AND " + ChannelConstants.KEY_CHANNEL_TITLE
					+ " = ? " + "";
			// The values bind in the order of the two placeholders: newspaper title first, then
			// channel title.
			String[] whereArgs = { channel.getNewsPaperTitle(),
					channel.getTitle() };
			Cursor c = cr.query(ChannelProvider.CONTENT_URI, null,
					where, whereArgs, null);
			if (c != null)
			{
				try
				{
					if (c.getCount() == 0)
					{
						Uri uri = cr.insert(
								ChannelProvider.CONTENT_URI,
								channel.parseValues());
						channel.setUri(uri);
					}
					else
					{
						// possible uri problem
						if (channel.getUri() == null)
						{
							channel.parseUri();
						}

						// Matches by both titles, not by uri, so every matching row goes; result
						// is the number of rows deleted.
						int result = cr.delete(
								ChannelProvider.CONTENT_URI,
								where, whereArgs);
						if (result == 0)
						{
							Log.d(
									"mijnKrantjes",
									"Deleting the Channel Failed: #"
											+ channel.getUri() + " Name: "
											+ channel.getNewsPaperTitle()
											+ " - " + channel.getTitle());
						}
					}
				}
				finally
				{
					// Closed on every path, including when insert or delete throws.
					c.close();
				}
			}
		}
	}

	public void stopSaveOrUpdateChannelTask()
	{
		if ((saveOrUpdateTask != null)
				&& !saveOrUpdateTask.getStatus().equals(AsyncTask.Status.FINISHED))
		{
			saveOrUpdateTask.cancel(true);
		}
	}

	/**
	 * Notify all the hooked up listeners that something has changed and the
	 * list should be refreshed.
	 */
	public void refreshList(Boolean result)
	{
		for (ChannelListAdapterListener listener : listeners)
		{
			listener.refreshList(result);
		}
	}

	public class SaveOrUpdateTask extends AsyncTask<Channel, Void, Boolean>
	{

		ContentResolver cr;
		// Set once saved, and taken from the shared list on the UI thread in onPostExecute.
		Channel saved;

		SaveOrUpdateTask(ContentResolver cr)
		{
			this.cr = cr;
		}

		@Override
		protected void onCancelled(Boolean result)
		{
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// True comes back after the store step ran, and also after it threw; false comes back
			// only for a null resolver or channel.
			if (result)
			{
				channels.remove(saved);
				refreshList(result);
			}

			super.onPostExecute(result);
		}

		@Override
		protected Boolean doInBackground(Channel... params)
		{
			boolean b = false;

			try
			{
				if (cr != null && params[0] != null)
				{
					Channel channel = params[0];
					saveOrUpdateChannel(cr, channel);
					saved = channel;
					b = true;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				b = true;
			}

			return b;
		}
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip the lookups.
	 */
	public class ViewHolder
	{
		public ImageView image;
		public TextView title;
		public CheckBox star;
	}
}
