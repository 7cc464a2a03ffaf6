/*
 * Builds the list of newspapers from a string-array resource and gives each one channels from
 * three NewsPaperUtils lists: links, titles and types, matched by position. The same newspapers
 * list is cleared and refilled on each activity creation, then wrapped in the adapter. Clicking a
 * newspaper pushes a ChannelFragment with that newspaper as a parcel and channel details turned
 * off, and onResume clears the host's back stack.
 */
package com.lorvevan.mijnkrantjes.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvevan.mijnkrantjes.MainMenuActivity;
import com.lorvevan.mijnkrantjes.R;
import com.lorvevan.mijnkrantjes.adapter.NewsPaperListAdapter;
import com.lorvevan.mijnkrantjes.rss.Channel;
import com.lorvevan.mijnkrantjes.rss.NewsPaper;
import com.lorvevan.mijnkrantjes.utils.NewsPaperUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsPapersFragment extends ListFragment {	
	/**
	 * The list the adapter shows; it is filled before the adapter is built.
	 */
	ArrayList<NewsPaper> newspapers = new ArrayList<NewsPaper>();
	NewsPaperListAdapter newspapersAA;	
	
	public NewsPapersFragment(){
		super();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newspaperactivity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initializeNewsPapers();		
		newspapersAA = new NewsPaperListAdapter(getActivity().getApplicationContext(), newspapers);
		setListAdapter(newspapersAA);
		newspapersAA.notifyDataSetChanged();	
	}

	public void onListItemClick(ListView lv, View v, int position, long id){
		Fragment newContent = new ChannelFragment();			

		if (newspapers != null) {
			NewsPaper newspaper = newspapers.get(position);
			Bundle data = new Bundle();
			// false makes ChannelFragment ignore clicks on its channels.
			data.putBoolean("KEY_RSSFEED_ALLOWED", false);
			// ChannelFragment as shown reads only the parcel and the flag, not this title.
			data.putString("KEY_NEWSPAPER_TITLE", newspapers.get(position).getTitle());
			data.putParcelable("KEY_NEWSPAPER_PARCEL", newspaper);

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
	
	@Override
	public void onDestroyView() {
		// more or less a hack.. we want to trigger some gc ;)!
		System.gc();
		Runtime.getRuntime().gc();		
		super.onDestroyView();	
	}
	
	private void initializeNewsPapers() {
		// onActivityCreated runs again when Back returns here, so start from an empty list.
		newspapers.clear();
		ArrayList<String> newspapertitles = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.newspapers)));
		
		for (String newspapertitle : newspapertitles){			
			NewsPaper newspaper = new NewsPaper();
			newspaper.setTitle(newspapertitle);
			// The logo is looked up by title and then copied to every channel of this newspaper.
			newspaper.setLogoDrawableId(NewsPaperUtils.getNewsPaperLogo(newspaper.getTitle()));
			newspapers.add(newspaper);
			
			try {
				ArrayList<String> channels = NewsPaperUtils.getChannels(getResources(), newspaper.getTitle());
				ArrayList<String> channel_titles = NewsPaperUtils.getChannelTitles(getResources(), newspaper.getTitle());
				ArrayList<String> channel_types = NewsPaperUtils.getChannelTypes(getResources(), newspaper.getTitle());				
				
				// When any of the three lists is null, the break ends the whole loop: with titles
				// A, B, C and no lists for B, A and B (B with no channels) are listed, but C is
				// not.
				if (channels != null && channel_titles != null && channel_types != null) {
					if (newspaper.getChannels().size() == 0) //channels are already added ?
					{				
						int i=0;
						// The three lists are matched by index, and the loop stops at the shortest
						// one; 5 links with 4 titles and 4 types give 4 channels.
						while(i<channels.size() && i<channel_titles.size() && i<channel_types.size()) { //order of array is of importance here !
							Channel channel = new Channel(channel_types.get(i));
							channel.setLink(channels.get(i));
							channel.setTitle(channel_titles.get(i));
							channel.setLogoDrawableId(newspaper.getLogoDrawableId());
							channel.setNewsPaperTitle(newspaper.getTitle());
							
							// A channel that Channel.equals finds already in the list is not added
							// a second time.
							if (!newspaper.getChannels().contains(channel)) 
								newspaper.getChannels().add(channel);	
							i++;
						}	
					}
				} else
					break;
			}catch (Exception e) {
				// Other failures are printed only, and the loop goes on to the next newspaper,
				// which is already in the list.
				e.printStackTrace();
			}
		}
	}	
		
    @Override
    public void onResume() {
    	MainMenuActivity mainMenu = (MainMenuActivity) getActivity();		
    	mainMenu.clearStack(); // making sure backstack is always empty !
    	
        super.onResume();
    }	
}
