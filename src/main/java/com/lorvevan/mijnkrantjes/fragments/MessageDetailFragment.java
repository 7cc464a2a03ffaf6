/*
 * Shows one message from the arguments: date, title, thumbnail and HTML description, and under
 * them an ad. The read-more button pushes a ReadMoreFragment with the same message and titles. The
 * share button posts the message through SocialManager on a background task while a progress
 * dialog is shown. The arguments are parsed in onActivityCreated, after onCreateView has inflated
 * the layout, and onDestroy tears down the ad and cancels a task that is still running.
 */
package com.lorvevan.mijnkrantjes.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.lorvevan.mijnkrantjes.MainMenuActivity;
import com.lorvevan.mijnkrantjes.R;
import com.lorvevan.mijnkrantjes.datastore.ImageDataStore;
import com.lorvevan.mijnkrantjes.rss.Message;
import com.lorvevan.mijnkrantjes.social.SocialManager;
import com.lorvevan.mijnkrantjes.utils.AdUtils;
import com.lorvevan.mijnkrantjes.utils.ViewUtils;

public class MessageDetailFragment extends Fragment {
	private TextView breadmorebutton;
	private WebView bwebdescription;
	private Button shareButton;
	
	/**
	 * At most one posting task is kept; a new one replaces it only after it has finished.
	 */
	private PostToFacebookTask facebookTask;
	
	/**
	 * Set by setLoading(true) and dismissed by setLoading(false).
	 */
	private ProgressDialog progressDialog;
	private Message message;
	private String channel_title, newspaper_title;
	private AdView adView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		parseBundle(getArguments());		
		updateGui();
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.messagedetailactivity, null);
	}
	
	/**
	 * A null bundle leaves message null, and then updateGui sets up nothing.
	 */
	private void parseBundle(Bundle bundle) {
		if (bundle!=null) {
			this.message = bundle.getParcelable("KEY_MESSAGE_PARCEL");
			this.channel_title = bundle.getString("KEY_CHANNEL_TITLE");
			this.newspaper_title = bundle.getString("KEY_NEWSPAPER_TITLE");
		}
	}
	
	private void updateGui() {
		// Without a message, no listeners are attached and adView stays null.
		if (message != null)
		{
			// find views in XML
			TextView bdate = (TextView) getView().findViewById(R.id.messagedetail_bdate);
			TextView btitle = (TextView) getView().findViewById(R.id.messagedetail_btitle);
			ImageView bimage = (ImageView) getView().findViewById(R.id.messagedetail_bimage);
			breadmorebutton = (TextView) getView().findViewById(R.id.messagedetail_breadmorebutton);
			
			bwebdescription = (WebView) getView().findViewById(R.id.messagedetail_bwebdescription);
			// The description HTML is rendered with scripts off.
			bwebdescription.getSettings().setJavaScriptEnabled(false);
			bwebdescription.getSettings().setSupportZoom(false);//keep for now
			bwebdescription.getSettings().setBuiltInZoomControls(false);//keep for now
			
			shareButton = (Button) getView().findViewById(R.id.sharebtn);
			shareButton.setVisibility(View.VISIBLE);	
			
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When there is no authorization, an alert box is shown and nothing is posted.
					if (SocialManager.instance().isAuthorized(getActivity()))
						startFacebookTask();
					else {
						ViewUtils.alertbox(getActivity(), 
							android.R.drawable.ic_dialog_alert, 
							"mijn Krant",
							getString(R.string.nofacebook));
					}
				}
			});
			
			// The activity is captured now so that the error toast still has a context when the
			// callback fires later.
			final Activity activity = getActivity();
			
			bwebdescription.setWebViewClient(new WebViewClient() {
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Toast.makeText(activity, activity.getString(R.string.loading_error)+"\n"+description, Toast.LENGTH_SHORT).show();
				}
			});
			
			// set values in XML
			bdate.setText(message.getDate());
			btitle.setText(message.getTitle());
			
			// A message without a thumbnail gets the default news icon.
			if (message.getThumbnail() != null) {			
				bimage.setTag(message.getThumbnail());							
				ImageDataStore.getInstance(getActivity().getApplicationContext()).getImage(bimage, message.getThumbnail());				
			}else
				bimage.setImageResource(R.drawable.news_icon);
			
			if (message.getDescription() != null) {
				// Handed over as HTML with no base URL, so "%" and "#" are not read as URL encoding; a
				// description with no markup still renders as plain text.
				bwebdescription.loadDataWithBaseURL(null, message.getDescription(), "text/html", "utf-8", null);
			}else // hide description if not available !
				bwebdescription.setVisibility(View.GONE);
			
			// The message and both titles are passed on unchanged, so ReadMoreFragment gets the
			// same data as this fragment.
			breadmorebutton.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					if (message!=null) {
		    			//Switch to ReadMoreFragment
		    			Bundle b = new Bundle();
		    			b.putParcelable("KEY_MESSAGE_PARCEL", message);
		    			b.putString("KEY_CHANNEL_TITLE", channel_title);
		    			b.putString("KEY_NEWSPAPER_TITLE", newspaper_title);
		    			
		    			Fragment f = new ReadMoreFragment();
		    			f.setArguments(b);
		    			switchFragment(f);		    			
					}
				}
			});
			
			// The ad is refreshed only when a message is shown, since this is inside the message
			// check.
			adView = (AdView) getView().findViewById(R.id.adView);
			AdUtils.refreshAd(adView);
		}

	}
	
	private void switchFragment(Fragment fragment) {		
		if (getActivity() != null){
			MainMenuActivity mainMenu = (MainMenuActivity) getActivity();		
			mainMenu.addToStack(fragment); 
		}		
	}

    @Override
    public void onDestroy() {
    	// The task is cancelled before super.onDestroy, while the fragment still has its activity,
    	// so setLoading can still close the dialog.
    	AdUtils.onDestroy(adView);
    	stopFacebookTask();
        super.onDestroy();
    }
	
	/**
	 * onPreExecute shows the dialog, doInBackground posts, and onPostExecute or onCancelled hides
	 * the dialog again.
	 */
	private class PostToFacebookTask extends AsyncTask<Message, Void, Void> {
		@Override
		protected void onCancelled() {
			setLoading(false);
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The finally block hides the dialog even if the superclass call throws.
			try {
				super.onPostExecute(result);
			} finally {
				setLoading(false);
			}
		}
		
		@Override
		protected void onPreExecute() {
			setLoading(true);
			
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Message... params) {
			try {
				// Only the first argument is used; startFacebookTask passes the message field.
				Message msg = params[0];
				if (msg != null) {
					SocialManager
							.instance()
							.postToWall(
									msg.getTitle(),
									"http://static.example/images/logo.png",
									msg.getDescription(), msg.getLink(),
									msg.getTitle());
				}
			} catch (Exception e) {
				// Posting errors are printed only, so the user sees the dialog close with no error
				// message.
				e.printStackTrace();
			}

			return null;
		}
	};
	
	private void startFacebookTask() {
		// A tap while a task is pending or running starts nothing new.
		if (this.facebookTask == null || this.facebookTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			this.facebookTask = new PostToFacebookTask();
			this.facebookTask.execute(message);
		}
	}
	
	private void stopFacebookTask() {
		// cancel(true) may interrupt the posting thread; onCancelled only comes once the fragment
		// has left its activity, so the dialog is closed here.
		if (this.facebookTask != null && (!this.facebookTask.getStatus().equals(AsyncTask.Status.FINISHED))) {			
			this.facebookTask.cancel(true);
			setLoading(false);
		}
	}
	
	/**
	 * Does nothing once the fragment has left its activity, as when a task cancelled in onDestroy
	 * ends after the detach.
	 */
	private void setLoading(final boolean loading) {
		if (this.getActivity() == null)
			return;
		// Dialog work is posted to the UI thread of the current activity.
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// show keeps the new dialog in the field so the later dismiss closes that same
				// one.
				if (loading)
					progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading_facebook), true);
				else
					progressDialog.dismiss();
			}
		});
	}

}
