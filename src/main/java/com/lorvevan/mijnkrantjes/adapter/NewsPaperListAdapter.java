/*
 * Turns a list of newspapers into rows with a logo and a title, recycling row views through a
 * holder stored in the row tag. On each bind the logo resource is looked up from the title, shown,
 * and also written back onto the newspaper object. Rows alternate between dark and light
 * backgrounds by position.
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
import com.lorvevan.mijnkrantjes.rss.NewsPaper;
import com.lorvevan.mijnkrantjes.utils.NewsPaperUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsPaperListAdapter extends BaseAdapter
{

	private Context context;
	private List<NewsPaper> newspapers = new ArrayList<NewsPaper>();

	public NewsPaperListAdapter(Context context, ArrayList<NewsPaper> newspapers)
	{
		this.context = context;
		// The caller's list is used directly, not copied.
		this.newspapers = newspapers;
	}

	public int getCount()
	{
		return newspapers.size();
	}

	public Object getItem(int position)
	{
		return newspapers.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Inflates only when no recycled row is given; otherwise the cached holder is reused.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.list_newspaper_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.newspaper_item_btitle);
			holder.image = (ImageView) convertView.findViewById(R.id.newspaper_item_bimage);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		NewsPaper newspaper = newspapers.get(position);
		// The logo is derived from the title on every bind, not cached in the adapter.
		int newspaperLogoId = NewsPaperUtils.getNewsPaperLogo(newspaper.getTitle());
		holder.image.setImageResource(newspaperLogoId);
		
		// populating the logo in the object
		newspaper.setLogoDrawableId(newspaperLogoId);

		holder.title.setText(newspaper.getTitle());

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
