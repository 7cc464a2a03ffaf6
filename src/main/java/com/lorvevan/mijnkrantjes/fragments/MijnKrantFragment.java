/*
 * Lists the channels marked as favorite across all newspapers, read from the channel content
 * provider into an in-memory NewsPaper titled with the app name. The adapter is given that
 * newspaper's channel list, and this fragment registers as its listener so refreshList can redraw
 * the list and show the tutorial again. When no channel is loaded, an alert explains that none is
 * chosen. Clicking a channel pushes an RssFeedFragment, and onResume clears the host's back stack.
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
import com.lorvevan.mijnkrantjes.adapter.ChannelListAdapterListener;
import com.lorvevan.mijnkrantjes.datastore.ChannelConstants;
import com.lorvevan.mijnkrantjes.datastore.ChannelProvider;
import com.lorvevan.mijnkrantjes.rss.Channel;
import com.lorvevan.mijnkrantjes.rss.NewsPaper;
import com.lorvevan.mijnkrantjes.utils.ViewUtils;

public class MijnKrantFragment extends ListFragment implements ChannelListAdapterListener {
	ChannelListAdapter channelsAA;
	NewsPaper newspaper;	
	
	public MijnKrantFragment(){
		super();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mynewspaperactivity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A new newspaper is built each time the activity is created; its channel list is the one
		// the adapter shows.
		newspaper = new NewsPaper();		
		newspaper.setTitle(getString(R.string.app_name));
		
		channelsAA = new ChannelListAdapter(getActivity().getApplicationContext(), newspaper.getChannels(), true);
		setListAdapter(channelsAA);
		// Registering the listener makes adapter changes call refreshList.
		channelsAA.addListener(this);
		channelsAA.notifyDataSetChanged();		
		
		initializeChannels(newspaper);
		
		// Called after loading, so the alert appears only when no favorite channel was read.
		showTutorial();		
	}
	
	private void showTutorial() {
		// Shown at start and on every refresh while the list is empty.
		if (!hasChannels()) {
		   ViewUtils.alertbox(getActivity(), android.R.drawable.ic_dialog_alert, "Mijn Krant", getString(R.string.nochannel_dialogtext));
		}
	}
	
	public void onListItemClick(ListView l, View v, int position, long id){
		Fragment newContent = new RssFeedFragment();
		
		if (newspaper != null) {
			Bundle data = new Bundle();
			// Only the channel parcel is passed; this path sets no newspaper title argument.
			data.putParcelable("KEY_CHANNEL_PARCEL", newspaper.getChannels().get(position));

			newContent.setArguments(data);
		}

		if (newContent != null)					
			switchFragment(newContent);		
	}
	
	
	private void switchFragment(Fragment fragment) {		
		if (getActivity() != null){
			MainMenuActivity mainMenu = (MainMenuActivity) getActivity();		
			mainMenu.addToStack(fragment); 
		}
	}
	
	private void initializeChannels(NewsPaper newspaper) {			
		try { 
			loadFromChannelProvider(newspaper);			
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

	private void loadFromChannelProvider(NewsPaper newspaper){
		if (newspaper != null) {
			// Clearing the list first keeps a reload from adding duplicates to the list the
			// adapter shares.
			newspaper.getChannels().clear();
			
			ContentResolver cr = getActivity().getContentResolver();			
			String where = "KEY_CHANNEL_ISFAVORITE= 1";
			// The rows come back with every column, in the provider's own column order.
			Cursor c = cr.query(ChannelProvider.CONTENT_URI, null, where, null, "ASC");
			
			if (c != null){
				try {
					if (c.moveToFirst()) {
						do {
							// Each row becomes a new Channel, copied field by field; the favorite
							// flag is true when the stored value is above 0.
							Channel channel = new Channel();
							// The logo column holds a stored resource id, and resource ids can
							// differ between builds.
							channel.setLogoDrawableId(c.getInt(ChannelConstants.COL_CHANNEL_LOGO)); // logo drawable id might change !
							channel.setId(c.getInt(ChannelConstants.COL_ID));
							channel.setNewsPaperTitle(c.getString(ChannelConstants.COL_NEWSPAPER_TITLE));
							channel.setTitle(c.getString(ChannelConstants.COL_CHANNEL_TITLE));
							channel.setSubtitle(c.getString(ChannelConstants.COL_CHANNEL_SUBTITLE));
							channel.setCopyright(c.getString(ChannelConstants.COL_CHANNEL_COPYRIGHT));
							channel.setLink(c.getString(ChannelConstants.COL_CHANNEL_LINK));
							channel.setLanguage(c.getString(ChannelConstants.COL_CHANNEL_LANGUAGE));
							channel.setDescription(c.getString(ChannelConstants.COL_CHANNEL_DESCRIPTION));
							channel.setChannelType(c.getString(ChannelConstants.COL_CHANNEL_TYPE));
							channel.setDate(c.getString(ChannelConstants.COL_CHANNEL_DATE));
							channel.setFavorite(c.getInt(ChannelConstants.COL_CHANNEL_ISFAVORITE) > 0);
							newspaper.getChannels().add(channel);
											
						}while(c.moveToNext());		
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally {
				    c.close();
				}	
			}	
		}
	}
	
	/**
	 * Returns true only when the newspaper and its list exist and the list has at least one
	 * channel.
	 */
	private boolean hasChannels() {		
		return ((newspaper != null) &&
				(newspaper.getChannels() != null) &&
				(newspaper.getChannels().size() > 0));		
	}

	@Override
	public void refreshList(Boolean result) {
		getActivity().runOnUiThread(new Runnable(){
			public void run(){
                channelsAA.notifyDataSetChanged();
                showTutorial();
			}
		});
	}
    @Override
    public void onResume() {
    	MainMenuActivity mainMenu = (MainMenuActivity) getActivity();		
    	// Each time this fragment resumes it becomes the top level, with nothing left to go back
    	// to.
    	mainMenu.clearStack(); // making sure backstack is always empty !
    	
        super.onResume();
    }	
}
