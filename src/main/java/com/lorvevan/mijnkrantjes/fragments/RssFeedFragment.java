/*
 * Lists the messages of one RSS channel in a pull-to-refresh list and opens a detail fragment for
 * the message the user taps. The channel comes from the arguments. LoadMessagesTask parses the
 * channel's feed off the UI thread, then on the UI thread stores the messages in the channel and
 * builds a new adapter. The first load and each pull-to-refresh go through startMessageLoadTask,
 * which allows only one task at a time, and setLoading shows and hides the one progressDialog
 * field. onDestroyView cancels a load that is still running.
 */
package com.lorvevan.mijnkrantjes.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevan.mijnkrantjes.MainMenuActivity;
import com.lorvevan.mijnkrantjes.R;
import com.lorvevan.mijnkrantjes.adapter.RssFeedListAdapter;
import com.lorvevan.mijnkrantjes.rss.Channel;
import com.lorvevan.mijnkrantjes.rss.Message;
import com.lorvevan.mijnkrantjes.rss.parser.AndroidSaxFeedParser;
import com.lorvevan.mijnkrantjes.utils.ViewUtils;

import java.util.ArrayList;

public class RssFeedFragment extends Fragment {
	Channel channel;
	RssFeedListAdapter msgAA;
	LoadMessagesTask loadMessageTask;
	PullToRefreshListView lv;
	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.rssfeedactivity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The channel must come in the arguments; every load and every tap later reads this field.
		channel = getArguments().getParcelable("KEY_CHANNEL_PARCEL");

		lv = (PullToRefreshListView) getView().findViewById(
				R.id.listview);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull during a running load starts nothing; the running load's onPostExecute
				// then resets the refresh header.
				startMessageLoadTask();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Position is offset by one for the pull-to-refresh header
				Message msg = channel.getMessages().get(index - 1);
				if (msg != null) {
					// The extras carry the channel's newspaper title, link, title and type
					// together with the tapped message for MessageDetailFragment.
					Bundle extras = new Bundle();
					extras.putString(
							"KEY_NEWSPAPER_TITLE",
							channel.getNewsPaperTitle());
					extras.putString(
							"KEY_CHANNEL_LINK",
							channel.getLink());
					extras.putString(
							"KEY_CHANNEL_TITLE",
							channel.getTitle());
					extras.putString(
							"KEY_CHANNEL_TYPE",
							channel.getChannelType());
					extras.putParcelable("KEY_MESSAGE_PARCEL", msg);
					Fragment fragment = new MessageDetailFragment();
					fragment.setArguments(extras);
					switchFragment(fragment);
				}
			}
		});
		
		startMessageLoadTask();
	}

	private void switchFragment(Fragment fragment) {
		// Does nothing once the fragment has left its activity.
		if (getActivity() == null)
			return;

		// The cast requires the host to be MainMenuActivity, which pushes the fragment onto its
		// own stack.
		MainMenuActivity mainMenu = (MainMenuActivity) getActivity();
		mainMenu.addToStack(fragment);
	}

	private void startMessageLoadTask() {
		if (loadMessageTask == null
				|| loadMessageTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			loadMessageTask = new LoadMessagesTask();
			loadMessageTask.execute(channel);
		}
	}

	private void stopMessageLoadTask() {
		if (loadMessageTask != null
				&& !loadMessageTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			loadMessageTask.cancel(true);
			// onCancelled may only come once the fragment has left its activity.
			setLoading(false);
		}
	}

	private class LoadMessagesTask extends
			AsyncTask<Channel, Void, ArrayList<Message>> {
		@Override
		protected void onCancelled() {
			setLoading(false);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<Message> result) {
			try {
				if (result != null) {
					// A non-null result replaces the channel's messages, and the list gets a new
					// adapter over that list.
					channel.setMessages(result);
					msgAA = new RssFeedListAdapter(getActivity()
							.getApplicationContext(), channel.getMessages());
					lv.setAdapter(msgAA);
					msgAA.notifyDataSetChanged();
				}
				// This runs even when the result is null, so an empty or failed load shows the
				// no-messages alert.
				checkMessages();
				super.onPostExecute(result);
			} finally {
				setLoading(false);
				lv.onRefreshComplete();
			}
		}

		@Override
		protected void onPreExecute() {
			setLoading(true);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Message> doInBackground(Channel... params) {
			// If the parser returns null the result is null and the old messages stay. If parsing
			// throws, chan still refers to the channel passed in, so its existing messages are
			// returned.
			Channel chan = params[0];
			ArrayList<Message> msgList = null;
			try {
				chan = AndroidSaxFeedParser.parse(chan.getLink(),
						chan.getChannelType());
				if (chan != null) {
					msgList = chan.getMessages();
				}
			} catch (Exception e) {
				e.printStackTrace();
				msgList = chan.getMessages();
			}
			return msgList;
		}
	}

	private void setLoading(final boolean loading) {
		if (getActivity() == null)
			return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading) {
					// Each show creates a new dialog and overwrites the field, so dismiss reaches
					// only the latest one.
					progressDialog = ProgressDialog.show(getActivity(), null,
							getString(R.string.loading_text), true);
				} else {
					progressDialog.dismiss();
				}
			}
		});
	}

	private void checkMessages() {
		if (!hasMessages()) {
			// The dialog is dismissed before the alert so the alert isn't left behind it.
			setLoading(false);
			ViewUtils.alertbox(getActivity(),
					android.R.drawable.ic_dialog_alert, "mijn Krant",
					getString(R.string.nomessages_dialogtext));
		}
	}

	private boolean hasMessages() {
		// A null channel, a null list and an empty list all count as having no messages.
		return channel != null && channel.getMessages() != null
				&& channel.getMessages().size() > 0;
	}

	@Override
	public void onDestroyView() {
		// The load is cancelled here because its onPostExecute uses lv, which belongs to the view
		// being destroyed.
		stopMessageLoadTask();
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroyView();
	}
}
