/*
 * Shows one newspaper's channels, taken from the fragment arguments, and marks the ones the
 * channel content provider stores as favorites for that newspaper. The adapter is given the
 * newspaper's own channel list, so loadFromChannelProvider changes the objects the adapter shows
 * and then asks it to redraw. When the arguments allow it, clicking a channel opens an
 * RssFeedFragment through the host activity's stack.
 */
package com.lorvevan.mijnkrantjes.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvevan.mijnkrantjes.MainMenuActivity;
import com.lorvevan.mijnkrantjes.R;
import com.lorvevan.mijnkrantjes.adapter.ChannelListAdapter;
import com.lorvevan.mijnkrantjes.datastore.ChannelConstants;
import com.lorvevan.mijnkrantjes.datastore.ChannelProvider;
import com.lorvevan.mijnkrantjes.rss.Channel;
import com.lorvevan.mijnkrantjes.rss.NewsPaper;

public class ChannelFragment extends ListFragment {
	/**
	 * Wraps newspaper's channel list itself, so favorite flags set later appear after
	 * notifyDataSetChanged.
	 */
	ChannelListAdapter channelsAA;
	NewsPaper newspaper;
	/**
	 * Read from the arguments; while false, clicks on channels do nothing.
	 */
	boolean detailsAllowed=false;
	
	public ChannelFragment(){
		super();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.channelactivity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
					
	    // The arguments must be set before this runs; if there are none, b is null and the next
	    // line throws.
	    Bundle b = getArguments();			
	    newspaper = b.getParcelable("KEY_NEWSPAPER_PARCEL");
	    detailsAllowed = b.getBoolean("KEY_RSSFEED_ALLOWED");
	    
		channelsAA = new ChannelListAdapter(getActivity().getApplicationContext(), newspaper.getChannels(), detailsAllowed);
		setListAdapter(channelsAA);		
		channelsAA.notifyDataSetChanged();
		// Runs after the adapter is attached, so the favorite flags it sets are drawn by its own
		// notify call.
		initializeChannels(newspaper);
	}
	
	@Override
	public void onDestroyView() {
		// more or less a hack.. we want to trigger some gc ;)!
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroyView();
	}
	

	/**
	 * Position indexes straight into the newspaper's channel list, which has the adapter's order.
	 */
	public void onListItemClick(ListView l, View v, int position, long id){
		if (detailsAllowed) {
			Fragment newContent = new RssFeedFragment();			
			if (newspaper.getChannels() != null) {
				Bundle data = new Bundle();
				data.putString("KEY_NEWSPAPER_TITLE",newspaper.getTitle());
				data.putParcelable("KEY_CHANNEL_PARCEL", newspaper.getChannels().get(position));
	
				newContent.setArguments(data);
			}
	
			if (newContent != null)					
				switchFragment(newContent);	
		}
	}
	
	/**
	 * Does nothing once the fragment has left its activity; otherwise the host must be a
	 * MainMenuActivity or the cast throws.
	 */
	private void switchFragment(Fragment fragment) {				
		if (getActivity() != null){
			MainMenuActivity mainMenu = (MainMenuActivity) getActivity();		
			mainMenu.addToStack(fragment); 
		}		
	}
	
	/**
	 * Any load failure is printed and swallowed, so the list still shows, without favorite flags
	 * from the provider.
	 */
	private void initializeChannels(NewsPaper newspaper) {			
		try { 
			loadFromChannelProvider(newspaper);			
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}


	private void loadFromChannelProvider(NewsPaper newspaper){	
		if (newspaper != null) {
			ContentResolver cr = getActivity().getContentResolver();
			
			// Only favorite rows of this newspaper are returned; the title is bound as an argument
			// rather than pasted into the text.
			String where = "KEY_CHANNEL_ISFAVORITE= 1 AND KEY_NEWSPAPER_TITLE = ?";
			String[] whereArgs = {newspaper.getTitle()};
			Cursor c = cr.query(ChannelProvider.CONTENT_URI, null, where, whereArgs, null);
			
			if (c != null){
				try {
					if (c.moveToFirst()) {
						do {							
							String channelTitle = c.getString(ChannelConstants.COL_CHANNEL_TITLE);					
							// The column indexes must match the provider's column order,
							// since the query passes a null projection.
							boolean favorite = (c.getInt(ChannelConstants.COL_CHANNEL_ISFAVORITE) > 0);
							
							// Rows are matched to channels by title; for example a row titled
							// "Sport" that matches the channel at position 2 sets that channel's
							// flag.
							int index = findChannel(channelTitle);							
							if (index > -1 && index < newspaper.getChannels().size())
								newspaper.getChannels().get(index).setFavorite(favorite); // update Favoriteflag	
							
						}while(c.moveToNext());		
					}
				}finally {
				    c.close();
				    // In finally, so the list redraws even if reading a row throws.
				    channelsAA.notifyDataSetChanged();
				}	
			}
		}	
	}
	
	/**
	 * Linear scan that returns the first position whose title equals the given one, or -1 when
	 * none matches or the list is empty.
	 */
	private int findChannel(String channelTitle) {
		int index=0;
		
		for (Channel channel : newspaper.getChannels()) {
			if (channel.getTitle().equals(channelTitle))
				return index;
			index++;
		}
		
		return -1;
	}		
}
