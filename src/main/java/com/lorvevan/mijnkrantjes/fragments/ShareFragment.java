/*
 * Shows a checkbox that mirrors Facebook authorization through SocialManager: checking it logs in
 * and unchecking it logs out. The box is re-synced from SocialManager after setup and after each
 * activity result, which is first passed on to SocialManager. Each time the fragment resumes it
 * clears MainMenuActivity's fragment stack.
 */
package com.lorvevan.mijnkrantjes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lorvevan.mijnkrantjes.MainMenuActivity;
import com.lorvevan.mijnkrantjes.R;
import com.lorvevan.mijnkrantjes.social.SocialManager;

public class ShareFragment extends Fragment {
	CheckBox fbCheckbox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shareactivity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fbCheckbox = (CheckBox) getView().findViewById(R.id.share_fb);
		fbCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked is the state the user just
				// chose.
				if (fbCheckbox.isChecked()) {
					SocialManager.instance().login(getActivity());
				} else {
					SocialManager.instance().logout(getActivity());
				}
			}
		});
		checkFbAuth();
	}

	private void checkFbAuth() {
		if (SocialManager.instance().isAuthorized(getActivity())) {
			fbCheckbox.setChecked(true);
		} else {
			fbCheckbox.setChecked(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to SocialManager before checkFbAuth, so the box shows how the login
		// turned out.
		SocialManager.instance().onActivityResult(requestCode, resultCode, data);
		checkFbAuth();
	}

	@Override
	public void onResume() {
		// The cast requires the host to be MainMenuActivity, and the stack is cleared on every
		// resume, not only the first.
		MainMenuActivity mainMenu = (MainMenuActivity) getActivity();
		mainMenu.clearStack();
		super.onResume();
	}
}
