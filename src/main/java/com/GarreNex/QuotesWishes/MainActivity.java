/*
 * Hosts the category menu and the quotes grid and links them through a broadcast. The menu sends
 * FRAGMENTSELECTION with an id and a title, and the receiver here reloads the grid with them and
 * closes the drawer. The receiver is registered in onCreate and unregistered in onDestroy, so
 * selections reach only a live activity.
 */
package com.GarreNex.QuotesWishes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.GarreNex.QuotesWishes.fragment.MenuLeftFragment;
import com.GarreNex.QuotesWishes.fragment.StaggredFragmentNoCategory;

/**
 * Launcher: the category menu in the left drawer and the quotes grid as the content. Each
 * category picked in the menu reloads the grid.
 */
public class MainActivity extends BaseActivity {

    DrawerLayout drawerLayout;
    StaggredFragmentNoCategory gridFragment;

    BroadcastReceiver selectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // gridFragment must already be set when a broadcast arrives, which holds because
            // onCreate assigns it before registering.
            gridFragment.reloadData(intent.getStringExtra("id"), intent.getStringExtra("title"));
            drawerLayout.closeDrawers();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ivTitelToolbar = (TextView) findViewById(R.id.ivTitelToolbar);
        ivTitelToolbar.setText(R.string.app_name);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // On a first start both fragments are added, and the grid's first load is category "2022"
        // titled with the app name. After recreation the fragment manager restores them, so the
        // grid is looked up instead of being added a second time.
        if (savedInstanceState == null) {
            gridFragment = StaggredFragmentNoCategory.getInstance("2022", getString(R.string.app_name));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, new MenuLeftFragment())
                    .replace(R.id.content_frame, gridFragment)
                    .commit();
        } else {
            gridFragment = (StaggredFragmentNoCategory) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
        registerReceiver(selectionReceiver, new IntentFilter(App.FRAGMENTSELECTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(selectionReceiver);
        super.onDestroy();
    }
}
