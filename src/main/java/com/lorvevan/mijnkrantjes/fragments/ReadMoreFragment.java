/*
 * Shows one news message in a detail screen and lets the user share it to Facebook. The message
 * and two titles are read from the fragment arguments, then updateGui fills in the date, title and
 * thumbnail, loads the message link into a WebView, wires the share button and refreshes the ad.
 * Sharing runs PostToFacebookTask off the UI thread, and its callbacks show and hide the one
 * progressDialog field through setLoading. parseBundle must run before updateGui, because
 * updateGui does nothing while message is null. onDestroy releases the ad and cancels a task that
 * is still running.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.lorvevan.mijnkrantjes.R;
import com.lorvevan.mijnkrantjes.datastore.ImageDataStore;
import com.lorvevan.mijnkrantjes.rss.Message;
import com.lorvevan.mijnkrantjes.social.SocialManager;
import com.lorvevan.mijnkrantjes.utils.AdUtils;
import com.lorvevan.mijnkrantjes.utils.ViewUtils;

public class ReadMoreFragment extends Fragment {
	private AdView adView;
	private Message message;
	private PostToFacebookTask facebookTask;

	String channel_title;
	String newspaper_title;
	private WebView bwebdescription;
	Button shareButton;
	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.readmoreactivity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs in onActivityCreated rather than onCreateView because updateGui looks up views
		// through getView(), which needs the inflated layout.
		parseBundle(getArguments());
		updateGui();
	}

	private void parseBundle(Bundle bundle) {
		// With no arguments every field stays null, so updateGui skips all its work and the layout
		// stays unfilled.
		if (bundle != null) {
			message = bundle.getParcelable("KEY_MESSAGE_PARCEL");
			channel_title = bundle.getString("KEY_CHANNEL_TITLE");
			newspaper_title = bundle.getString("KEY_NEWSPAPER_TITLE");
		}
	}

	private void updateGui() {
		if (message != null) {
			TextView bdate = (TextView) getView().findViewById(R.id.readmore_bdate);
			TextView btitle = (TextView) getView().findViewById(R.id.readmore_btitle);
			ImageView bimage = (ImageView) getView().findViewById(R.id.readmore_bimage);
			bwebdescription = (WebView) getView().findViewById(R.id.readmore_bwebdescription);
			// Settings let the loaded page run scripts and be zoomed with built-in controls, and
			// lay it out in a single column.
			bwebdescription.getSettings().setJavaScriptEnabled(true);
			bwebdescription.getSettings().setSupportZoom(true);
			bwebdescription.getSettings().setBuiltInZoomControls(true);
			bwebdescription.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			bwebdescription.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			// The activity is captured once so the error callback can show its toast from inside
			// the anonymous client.
			final Activity activity = getActivity();
			bwebdescription.setWebChromeClient(new WebChromeClient());
			bwebdescription.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// On a load error any progress dialog is dismissed, and a short toast shows
					// the loading-error text with the WebView's description on a new line.
					setLoading(false);
					Toast.makeText(activity, activity.getString(R.string.loading_error) + "\n" + description,
							Toast.LENGTH_SHORT).show();
				}
			});

			bdate.setText(message.getDate());
			btitle.setText(message.getTitle());
			if (message.getThumbnail() != null) {
				// The thumbnail value is stored as the view's tag before ImageDataStore is asked
				// to fill this view with that image.
				bimage.setTag(message.getThumbnail());
				ImageDataStore.getInstance(getActivity().getApplicationContext()).getImage(bimage, message.getThumbnail());
			} else {
				bimage.setImageResource(R.drawable.news_icon);
			}
			// A non-null description only decides whether the web view is shown; the page loaded
			// is the message link, not the description.
			if (message.getDescription() != null) {
				bwebdescription.loadUrl(message.getLink());
			} else {
				bwebdescription.setVisibility(View.GONE);
			}

			shareButton = (Button) getView().findViewById(R.id.sharebtn);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sharing starts only when SocialManager reports authorization; otherwise an
					// alert tells the user that Facebook is not set up.
					if (SocialManager.instance().isAuthorized(getActivity())) {
						startFacebookTask();
					} else {
						ViewUtils.alertbox(getActivity(), android.R.drawable.ic_dialog_alert, "mijn Krant",
								getString(R.string.nofacebook));
					}
				}
			});

			adView = (AdView) getView().findViewById(R.id.adView);
			AdUtils.refreshAd(adView);
		}
	}

	@Override
	public void onDestroy() {
		AdUtils.onDestroy(adView);
		// Cancelling here keeps a running post from calling back into a destroyed fragment.
		stopFacebookTask();
		super.onDestroy();
	}

	private void startFacebookTask() {
		// A new task starts only when none exists or the last one has finished, so taps while a
		// post is pending or running are ignored.
		if (facebookTask == null || facebookTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			facebookTask = new PostToFacebookTask();
			facebookTask.execute(message);
		}
	}

	private void stopFacebookTask() {
		if (facebookTask != null && !facebookTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			facebookTask.cancel(true);
			// onCancelled only comes once the fragment has left its activity.
			setLoading(false);
		}
	}

	/**
	 * Always posts to the UI thread, so task callbacks can call it directly; it does nothing once
	 * the fragment has left its activity.
	 */
	private void setLoading(final boolean loading) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading) {
					// Each show creates a new dialog and overwrites the field, so a later dismiss
					// reaches only the most recent dialog.
					progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading_facebook),
							true);
				} else if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Takes the message to post, reports no progress and returns no result.
	 */
	private class PostToFacebookTask extends AsyncTask<Message, Void, Void> {
		@Override
		protected void onCancelled() {
			setLoading(false);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The finally block dismisses the dialog even if the superclass call throws.
				super.onPostExecute(result);
			} finally {
				setLoading(false);
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before doInBackground starts.
			setLoading(true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Message... params) {
			try {
				// Only the first parameter is used, and a null message posts nothing.
				Message msg = params[0];
				if (msg != null) {
					SocialManager.instance().postToWall(msg.getTitle(), "http://assets.example/images/app-icon.png",
							msg.getDescription(), msg.getLink(), msg.getTitle());
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}
	}
}
