/*
 * Builds the app's main screen: a toolbar with a navigation drawer whose list positions map to
 * content fragments that are swapped into R.id.container. onCreate wires everything, including the
 * start-up Play Services check, the storage permission request, the first-run language dialog and
 * an optional news item from the launching intent. A drawer click only records the next page in
 * the field fragment; the drawer toggle's onDrawerClosed commits it, so the page changes after the
 * drawer has closed. Back presses go from an open drawer, through the back stack, to the home
 * fragment and finally to an exit confirmation dialog.
 */
package com.cytavel.munthakhab;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cytavel.adapter.DrawerAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.utils.RegistrationIntentService;
import com.cytavel.view.AppRater;
import com.cytavel.view.LanguageSelectDialog;
import com.cytavel.view.MunthakhabDialog;
import com.ifelsetech.munthakhabahadees.R;

import java.lang.reflect.Field;

/**
 * Class representing the home page of Munthakhab Ahadees Application
 * connects all the functionalities in the application
 */
public class HomeActivity extends AppCompatActivity implements
		LanguageSelectDialog.OnSaveClickListener, MunthakhabDialog.OnAlertDialogListener {

	private static final String TAG = "MainActivity";
	/**
	 * Request code handed to the Play Services error dialog shown by checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Request code that onRequestPermissionsResult matches to recognise the storage permission
	 * answer.
	 */
	private static final int REQUEST_WRITE_STORAGE = 112;
	/**
	 * Public so that hosted fragments can set the subtitle on it, as InfoFragment does.
	 */
	public Toolbar homeToolBar;
	private TextView titleTextView = null;
	/**
	 * Cached toolbar subtitle view, filled by marqueeActionBarSubTextView on its first successful
	 * lookup.
	 */
	public TextView subTitleTextView = null;
	private DrawerLayout mDrawerLayout;
	private ListView navgationDrawer;
	public DrawerAdapter drawerAdapter;
	/**
	 * Preferences from AhadeesHelper, read here for "languageDialog" and "displayLanguage" and
	 * read by fragments such as InfoFragment through this public field.
	 */
	public SharedPreferences sharedPreferences;
	private ActionBarDrawerToggle mDrawerToggle;
	private MunthakhabDialog alertDialog;
	private FragmentManager fragmentManager;
	/**
	 * The home instance created in onCreate, reused by onBackPressed to return to the home page.
	 */
	private Fragment ahadeesFragment;
	/**
	 * Page chosen in the drawer but not yet shown; onDrawerClosed commits and clears it, so null
	 * means closing the drawer changes nothing.
	 */
	private Fragment fragment;
	private Fragment currentFragment;
	/**
	 * Drawer position highlighted before the latest click, restored after Share and Feedback
	 * because those leave the visible page unchanged.
	 */
	private int highlightAfterShare = 0;

	/**
	 * onCreate gets called when the application starts up
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Registration starts only when Play Services are ready; otherwise checkPlayServices has
		// already shown an error dialog or finished the activity.
		if (checkPlayServices()) {
			// Start the registration service.
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			// The permission is requested on every launch until it is granted, also after it was
			// denied once; no rationale is displayed here.
			ActivityCompat
					.requestPermissions(
							this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							REQUEST_WRITE_STORAGE);
		}
		// Must be assigned before the language checks below and before loadMenuLanguage, all of
		// which read it.
		sharedPreferences = AhadeesHelper.getInstance().getSharedPreferences(
				this);

		// Shown while "languageDialog" is unset or true; saving in it reaches saveLanguageClick,
		// which restarts this activity.
		if (sharedPreferences.getBoolean("languageDialog", true)) {
			LanguageSelectDialog dialog = new LanguageSelectDialog(this);
			dialog.setOnSaveClickListener(this);
			dialog.show();
		}
		homeToolBar = (Toolbar) findViewById(R.id.home_toolbar);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
		navgationDrawer = (ListView) findViewById(R.id.nav_drawer);
		AppRater.app_launched(this);
		// The adapter gets the same preferences, and its selected position decides which row is
		// highlighted.
		drawerAdapter = new DrawerAdapter(getLayoutInflater(), sharedPreferences);
		navgationDrawer.setAdapter(drawerAdapter);
		navgationDrawer.setOnItemClickListener(new DrawerItemClickListener());
		// The exit confirmation is built once with paired texts for both languages; its button
		// clicks come back to setOnPositiveClick and setOnNegativeClick.
		alertDialog = new MunthakhabDialog(this);
		alertDialog.setTitle(getString(R.string.app_name_tamil),
				getString(R.string.app_name));
		alertDialog.setDescription(getString(R.string.exit_dialog_tamil_content),
				getString(R.string.exit_dialog_content));
		alertDialog.setNegativeButtonText(getString(R.string.label_tamil_no),
				getString(android.R.string.no));
		alertDialog.setPositiveButtonText(getString(R.string.label_tamil_yes),
				getString(android.R.string.yes));
		alertDialog.setOnAlertDialogListener(this);
		if (homeToolBar != null) {
			// Sets the title before the toolbar becomes the action bar, and loadMenuLanguage also
			// applies the marquee to the toolbar's title view.
			loadMenuLanguage();
			setSupportActionBar(homeToolBar);
			homeToolBar.setNavigationIcon(R.drawable.ic_ab_drawer);
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					homeToolBar, R.string.app_name, R.string.app_name) {
				@Override
				public void onDrawerClosed(View view) {
					invalidateOptionsMenu();
					// Example: tapping Bookmarks stores a new BookmarksFragment; it replaces the
					// container here and the field returns to null, so a later close without a
					// click leaves the page as it is.
					if (fragment != null) {
						fragmentManager
								.beginTransaction()
								.replace(R.id.container, fragment)
								.commit();
						fragment = null;
					}
				}
				@Override
				public void onDrawerOpened(View drawerView) {
					invalidateOptionsMenu();
				}
			};
		}
		// Assigned after the toggle is created; the toggle only reads it inside onDrawerClosed,
		// which runs later.
		fragmentManager = getSupportFragmentManager();
		ahadeesFragment = new AhadeesFragment();
		// The home page is placed on every creation, before any news item is layered on top of it.
		fragmentManager.beginTransaction()
				.replace(R.id.container, ahadeesFragment).commit();
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		/** Opens the news details passed in the intent */
		Intent intent = getIntent();
		// A "newsObject" parcelable extra opens its details over the home page; the transaction
		// goes on the back stack so Back pops to home, and position 6 is the News row in the
		// drawer listener.
		if (intent != null
				&& intent.getParcelableExtra("newsObject") != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("newsObject",
					intent.getParcelableExtra("newsObject"));
			Fragment newsDetailsFragment = new NewsDetailsFragment();
			newsDetailsFragment.setArguments(bundle);
			fragmentManager
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right,
							R.anim.slide_out_left, android.R.anim.slide_in_left,
							android.R.anim.slide_out_right)
					.replace(R.id.container, newsDetailsFragment).addToBackStack(null)
					.commit();
			drawerAdapter.setSelectedItemPosition(6);
		}
	}

	/**
	 * To marquee the title of the activity
	 */
	private void marqueeActionBarTextView() {
		// The view is read once by reflection from the Toolbar's private field and cached; later
		// calls only reapply the typeface for the current language.
		if (titleTextView == null) {
			// If the field cannot be found or read, the exception is ignored, titleTextView stays
			// null and the next call tries again.
			try {
				Field f = homeToolBar.getClass().getDeclaredField(
						"mTitleTextView");
				f.setAccessible(true);
				titleTextView = (TextView) f.get(homeToolBar);
				titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				titleTextView.setMarqueeRepeatLimit(1);
				titleTextView.setFocusable(true);
				titleTextView.setFocusableInTouchMode(true);
				titleTextView.requestFocus();
				titleTextView.setSingleLine(true);
				titleTextView.setSelected(true);
				titleTextView.setMarqueeRepeatLimit(-1);
				titleTextView.setShadowLayer(3, 1, 1, Color.parseColor("#424242"));
				// The default true selects the bold system font; false selects the helper's Tamil
				// bold typeface.
				if (sharedPreferences.getBoolean("displayLanguage", true)) {
					titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
				} else {
					titleTextView.setTypeface(AhadeesHelper.getInstance()
							.getTamilBoldTypeFace(this));
				}
			} catch (NoSuchFieldException | IllegalAccessException e) {
			}
		} else {
			if (sharedPreferences.getBoolean("displayLanguage", true)) {
				titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				titleTextView.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(
						this));
			}
		}
	}

	/**
	 * To marquee the sub title of the activity
	 */
	public void marqueeActionBarSubTextView() {
		// Same scheme as marqueeActionBarTextView but on the subtitle field; fragments call it
		// after setting their subtitle, as InfoFragment does.
		if (subTitleTextView == null) {
			try {
				Field f = homeToolBar.getClass().getDeclaredField(
						"mSubtitleTextView");
				f.setAccessible(true);
				subTitleTextView = (TextView) f.get(homeToolBar);
				subTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				subTitleTextView.setFocusable(true);
				subTitleTextView.setFocusableInTouchMode(true);
				subTitleTextView.requestFocus();
				subTitleTextView.setSingleLine(true);
				subTitleTextView.setSelected(true);
				subTitleTextView.setMarqueeRepeatLimit(-1);
				if (sharedPreferences.getBoolean("displayLanguage", true))
					subTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
				else {
					subTitleTextView.setTypeface(AhadeesHelper.getInstance()
							.getTamilBoldTypeFace(this));
				}
			} catch (NoSuchFieldException | IllegalAccessException e) {
			}
		} else {
			if (sharedPreferences.getBoolean("displayLanguage", true)) {
				subTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				subTitleTextView.setTypeface(AhadeesHelper.getInstance()
						.getTamilBoldTypeFace(this));
			}
		}
	}

	/*
	 * Called whenever we prepare the options menu
	 */

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/*
	 * Called whenever we create the options menu for the first time
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * Called whenever the user chose an option from the menu
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the navigation click first; the home case below runs only when it
		// did not.
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;
		 switch (item.getItemId()) {
		 case android.R.id.home:
		 mDrawerLayout.openDrawer(GravityCompat.START);
		 return true;

		 default:
		 return super.onOptionsItemSelected(item);
		 }
	}

	/*
	 * When using the ActionBarDrawerToggle, must call it during
	 * onPostCreate() and onConfigurationChanged()
	 */

	/**
	 * Override method To Sync Drawer state with action bar drawer toggle
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Aligns the drawer indicator with the drawer's restored state; onConfigurationChanged
		// forwards new configurations to the toggle for the same reason.
		mDrawerToggle.syncState();
	}

	/**
	 * Override method onConfigurationChanged
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Override method to close drawer when back key pressed
	 */
	@Override
	public void onBackPressed() {
		// Checks in order: open drawer, back stack, home page, and only then the exit dialog.
		if (mDrawerLayout.isDrawerOpen(Gravity.START))
			mDrawerLayout.closeDrawer(Gravity.START);
		else {
			// An empty back stack means no detail page sits above the current drawer page.
			if(fragmentManager.getBackStackEntryCount() == 0) {
				currentFragment = fragmentManager.findFragmentById(R.id.container);
				// Compares class names, so any AhadeesFragment, including one created from drawer
				// position 0, counts as home. Example: on Settings with an empty stack, Back
				// highlights row 0 and shows the stored home fragment; a second Back opens the
				// exit dialog.
				if (currentFragment.getClass().getName()
						.equals(ahadeesFragment.getClass().getName())) {
					alertDialog.show();
					alertDialog.checkAndChangeDataSet();
				} else {
					drawerAdapter.setSelectedItemPosition(0);
					drawerAdapter.notifyDataSetChanged();
					fragmentManager.beginTransaction()
							.replace(R.id.container, ahadeesFragment).commit();
				}
			} else {
				// Pops the top entry, such as the news details opened from onCreate.
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * React to a event of a key press. To specially handle the Menu key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {

		boolean handled = false;

		switch (keyCode) {

		// Menu button pressed
		case KeyEvent.KEYCODE_MENU:
			// The Menu key is always consumed and opens the drawer only if it is closed; every
			// other key goes to super.
			if (mDrawerLayout.isDrawerOpen(Gravity.START) == false) {
				mDrawerLayout.openDrawer(Gravity.START);
			}
			handled = true;
			break;
		}

		return handled ? true : super.onKeyDown(keyCode, e);
	}

	
	/**
	 * Method To load menu, tool bar and footer with respective language
	 */
	public void loadMenuLanguage() {
		// The default true shows the English title; false shows the alternative title string, and
		// the marquee and typeface are applied afterwards.
		if (sharedPreferences.getBoolean("displayLanguage", true))
			homeToolBar.setTitle("Munthakhab Ahadees");
		else {
			homeToolBar
					.setTitle("\u0bae\u0bc1\u0ba9\u0bcd\u0ba4\u0b95\u0baa\u0bcd \u0b85\u0bb9\u0bbe\u0ba4\u0bc0\u0bb8\u0bcd");
		}
		marqueeActionBarTextView();
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Drops a pending page from an earlier click that has not been committed yet.
			fragment = null;
			// With a null name and POP_BACK_STACK_INCLUSIVE every back stack entry is popped, so
			// detail pages never survive a drawer switch.
			fragmentManager.popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			view.setBackgroundResource(R.color.drawer_list_item_pressed_color);
			// Example: on Bookmarks (2), tapping Share (10) stores 2 here, briefly highlights 10,
			// then the Share case restores 2.
			highlightAfterShare = drawerAdapter.getSelectedItemPosition();
			drawerAdapter.setSelectedItemPosition(position);
			drawerAdapter.notifyDataSetChanged();
			// Positions 0 to 9 and 12 pick a page to commit when the drawer closes; 10 and 11
			// start a chooser and leave fragment null.
			switch (position) {
			/** Home Page */
			case 0:
				fragment = new AhadeesFragment();
				break;
			/** Last Seen Page */
			case 1:
				fragment = new LastSeenFragment();
				break;
			/** Bookmarks Page */
			case 2:
				fragment = new BookmarksFragment();
				break;
			/** JumpTo Page */
			case 3:
				fragment = new JumpToFragment();
				break;
			/** Search Page */
			case 4:
				fragment = new SearchFragment();
				break;
			/** Notification Page */
			case 5:
				fragment = new NotificationFragment();
				break;
			/** News Page */
			case 6:
				fragment = new NewsFragment();
				break;
			/** Settings Page */
			case 7:
				fragment = new SettingsFragment();
				break;
			/** Info Page */
			case 8:
				fragment = new InfoFragment();
				break;
			/** Buy Book Page */
			case 9:
				fragment = new BuyBookFragment();
				break;
			/** Share Option */
			case 10:
				String inviteText = "Greetings, I would like to invite you to use \""
						+ "Munthakhab Ahadees - Official App\" on your device. Get it on,\n"
						+ "http://www.app.example\n"
						+ "Please share it with your family & friends.";
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, inviteText);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Choose to Share"));
				drawerAdapter.setSelectedItemPosition(highlightAfterShare);
				drawerAdapter.notifyDataSetChanged();
				break;
			/** Feedback Option */
			case 11:
				Intent i = new Intent(Intent.ACTION_SENDTO);
				// Several recipients are joined with commas inside one mailto URI.
				i.setData(Uri.parse("mailto:info@publisher.example" + ","
						+ "admin@app.example" + "," + "info@developer.example"));
				i.putExtra(Intent.EXTRA_SUBJECT,
						"Munthakhab Ahadees Feedback From Android");
				// Any failure to start the chooser only shows a toast.
				try {
					startActivity(Intent.createChooser(i, "Choose a email Client"));
				} catch (Exception ex) {
					Toast.makeText(HomeActivity.this, "Unable to Send Email",
							Toast.LENGTH_SHORT).show();
				}
				drawerAdapter.setSelectedItemPosition(highlightAfterShare);
				drawerAdapter.notifyDataSetChanged();
				break;
			case 12:
				fragment = new CreateNewsFragment();
				break;
			}
			// Closing fires onDrawerClosed, which commits the page picked above.
			mDrawerLayout.closeDrawers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Save Language Click reload the Activity
	 */
	@Override
	public void saveLanguageClick() {
		// Finishing and relaunching with the same intent rebuilds the screen so every view reads
		// the new language; a news extra in that intent opens again.
		finish();
		startActivity(getIntent());		
	}
	
	/**
	 * Checks whether Google Play Services is available on the device
	 * @return boolean
	 */
	private boolean checkPlayServices() {
	    // Returns true only on SUCCESS; a resolvable error shows the fix dialog and keeps the
	    // activity, any other error finishes it, and both return false.
	    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
	    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (apiAvailability.isUserResolvableError(resultCode)) {
	            apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            Log.i(TAG, "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}

	/**
	 * MunthakhabAlert Dialog Positive Button Click.
	 */
	@Override
	public void setOnPositiveClick() {
		// The positive answer of the exit dialog closes the activity.
		finish();
	}

	/**
	 * MunthakhabAlert Dialog Negative Button Click.
	 */
	@Override
	public void setOnNegativeClick() {
		if (alertDialog != null)
			alertDialog.dismiss();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    switch (requestCode) {
	        case REQUEST_WRITE_STORAGE: {
	            // An empty grantResults array counts as a refusal and shows the same toast;
	            // nothing happens when the permission is granted.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            } else {
	                Toast.makeText(HomeActivity.this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
	            }
	        }
	    }
	}
	
}
