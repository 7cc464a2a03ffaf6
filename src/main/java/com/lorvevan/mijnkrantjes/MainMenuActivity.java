package com.lorvevan.mijnkrantjes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvevan.mijnkrantjes.fragments.MijnKrantFragment;
import com.lorvevan.mijnkrantjes.fragments.NewsPapersFragment;
import com.lorvevan.mijnkrantjes.fragments.ShareFragment;

/**
 * Main menu: the entries of R.array.menuitems open the top screens in content_frame; screens
 * opened from there are stacked over them, and Back returns to the one before.
 */
public class MainMenuActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);

        ListView menu = (ListView) findViewById(R.id.menu_frame);
        menu.setAdapter(new ArrayAdapter<String>(this, R.layout.mainmenu_listitem, R.id.menu_text,
                getResources().getStringArray(R.array.menuitems)));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenuItem(position);
            }
        });

        // After recreation the fragment manager restores the shown screen and its stack itself;
        // opening entry 0 again would replace them.
        if (savedInstanceState == null) {
            showMenuItem(0);
        }
    }

    /**
     * Entries in the order of R.array.menuitems: Mijn Krant, Kranten, Facebook.
     */
    private void showMenuItem(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new MijnKrantFragment();
        } else if (position == 1) {
            fragment = new NewsPapersFragment();
        } else {
            // Any position other than 0 and 1 opens ShareFragment.
            fragment = new ShareFragment();
        }
        // Top screens never sit above stacked ones. The replace below is not stacked, so Back from
        // a top screen leaves the activity.
        clearStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Shows the fragment in place of the current one; Back returns to the one before.
     */
    public void addToStack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }

    public void clearStack() {
        // Pops every stacked screen; does nothing when the stack is empty.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
