/*
 * Base for activities that share a seven-row navigation drawer. onCreate builds the drawer rows
 * from two parallel resource arrays (labels and icons). It wires an ActionBarDrawerToggle that
 * switches the action bar title between the app name and currentTitle, and checks the row given by
 * the subclass's getNavPosition. A tap on any other row goes to selectItem, which starts the
 * matching activity or a view/share intent and then closes the drawer. Row 0, and back presses
 * from screens other than home, go through launchHome to the parent activity. Subclasses supply
 * only getNavPosition, which must match the row order of those arrays.
 */
package com.jalletor.video.downloader;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalletor.video.downloader.adapter.AppDrawerAdapter;
import com.jalletor.video.downloader.model.DrawerItem;

import java.util.ArrayList;

public abstract class BaseDrawerActivity extends Activity {

    private String[] navItems;
    private ListView drawerList;
    private TypedArray navIcons;
    private DrawerLayout drawerLayout;
    private ArrayList<DrawerItem> navItemList;
    private AppDrawerAdapter navAdapter;
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence currentTitle;
    private CharSequence originalTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_drawer);

        // Position 0 is treated as the home screen, so its title comes from search_title instead
        // of the activity label. Both fields start equal so the drawer-closed callback restores
        // the same title.
        originalTitle = currentTitle = getTitle();
        if (getNavPosition() == 0) {
            originalTitle = currentTitle = getResources().getString(R.string.search_title);
        }

        navItems = getResources().getStringArray(R.array.nav_drawer_items);
        // obtainTypedArray holds resources until recycle() is called. The icon ids are therefore
        // read into DrawerItems first, and the array is released right after.
        navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerList = (ListView)findViewById(R.id.list_slidermenu);

        navItemList = new ArrayList<DrawerItem>();
        // Exactly seven rows are built by index, so both resource arrays need at least seven
        // entries or this throws. The index order here is the position that selectItem and
        // getNavPosition rely on.
        navItemList.add(new DrawerItem(navItems[0], navIcons.getResourceId(0, -1)));
        navItemList.add(new DrawerItem(navItems[1], navIcons.getResourceId(1, -1)));
        navItemList.add(new DrawerItem(navItems[2], navIcons.getResourceId(2, -1)));
        navItemList.add(new DrawerItem(navItems[3], navIcons.getResourceId(3, -1)));
        navItemList.add(new DrawerItem(navItems[4], navIcons.getResourceId(4, -1)));
        navItemList.add(new DrawerItem(navItems[5], navIcons.getResourceId(5, -1)));
        navItemList.add(new DrawerItem(navItems[6], navIcons.getResourceId(6, -1)));

        navIcons.recycle();
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        navAdapter = new AppDrawerAdapter(getApplicationContext(), navItemList);
        drawerList.setAdapter(navAdapter);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The toggle serves both as the drawer listener and as the handler for the home button.
        // Its two string ids are the open and close descriptions.
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.string.app_name,
                R.string.app_name
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // On close, the title last given to setTitle comes back; on open, the app name is
                // shown. invalidateOptionsMenu makes the menu rebuild for the new state.
                BaseDrawerActivity.this.getActionBar().setTitle(currentTitle);
                BaseDrawerActivity.this.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                BaseDrawerActivity.this.getActionBar().setTitle(R.string.app_name);
                BaseDrawerActivity.this.invalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // Highlighting happens here and again in onResume, so an activity reached again through
        // back or CLEAR_TOP re-checks its own row.
        drawerList.setSelection(getNavPosition());
        drawerList.setItemChecked(getNavPosition(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (drawerList != null) {
            drawerList.setSelection(getNavPosition());
            drawerList.setItemChecked(getNavPosition(), true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home/up button to open or close the drawer; any other item goes
        // to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored so that onDrawerClosed can restore it after the drawer has shown the app name.
        currentTitle = title;
        getActionBar().setTitle(currentTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has restored state, so the drawer indicator matches whether the
        // drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public void selectItem(int position) {
        // Cases must stay aligned with the order of nav_drawer_items. Rows 1 to 4 start an
        // activity. When leaving a screen other than home, FLAG_ACTIVITY_CLEAR_TOP is set, so an
        // instance already on the back stack is reused and the screens above it are finished. From
        // home (position 0) the activity is pushed normally, leaving home underneath.
        switch (position) {
            case 0:
                goHome();
                break;
            case 1:
                Intent downloadIntent = new Intent(BaseDrawerActivity.this, DownloadManagerActivity.class);
                if (getNavPosition() != 0) {
                    downloadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(downloadIntent);
                break;
            case 2:
                Intent trackerIntent = new Intent(BaseDrawerActivity.this, BookMarkActivity.class);
                if (getNavPosition() != 0) {
                    trackerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(trackerIntent);
                break;
            case 3:
                Intent historyIntent = new Intent(BaseDrawerActivity.this, HistoryFragment.class);
                if (getNavPosition() != 0) {
                    historyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(historyIntent);
                break;
            case 4:
                Intent settingsIntent = new Intent(BaseDrawerActivity.this, VideoDownloaderPrefsActivity.class);
                if (getNavPosition() != 0) {
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(settingsIntent);
                break;
            case 5:
                // Row 5 opens a fixed web address with ACTION_VIEW. Row 6 shares the app name plus
                // that address as plain text through a chooser.
                String url = "https://play.google.com/store/apps/details?id=com.jalletor.video.downloader";
                Intent reviewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(reviewIntent);
                break;
            case 6:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id=com.jalletor.video.downloader");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.video_share)));
                break;
        }

        // Runs for every position, including ones with no case, so the drawer closes after any
        // pick.
        drawerLayout.closeDrawers();
    }

    private void goHome() {
        launchHome(null);
    }

    /**
     * Returns to the parent declared for this activity, passing searchAddress as the "result"
     * extra when it is not null. If shouldUpRecreateTask says the parent is not in this task,
     * TaskStackBuilder builds a fresh back stack. Otherwise CLEAR_TOP plus navigateUpTo pops back
     * to the existing parent.
     */
    protected void launchHome(String searchAddress) {
        Intent upIntent = getParentActivityIntent();
        if (searchAddress != null) {
            upIntent.putExtra("result", searchAddress);
        }

        if (shouldUpRecreateTask(upIntent)) {
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
        } else {
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            navigateUpTo(upIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes this activity first. Screens other than home then also
        // navigate to home, so back from a drawer screen does not leave the app from there.
        super.onBackPressed();
        if (getNavPosition() != 0) {
            launchHome(null);
        }
    }

    /**
     * Row index of this screen in the drawer; 0 means the home/search screen.
     */
    public abstract int getNavPosition();

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the row of the current screen only closes the drawer instead of launching
            // that screen again.
            if (getNavPosition() != position) {
                selectItem(position);
            } else {
                drawerLayout.closeDrawers();
            }
        }
    }
}
