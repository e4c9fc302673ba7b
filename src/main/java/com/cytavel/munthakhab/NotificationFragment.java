/*
 * Lists unread notifications, opens the detail screen for a tapped entry, and lets the user
 * multi-select entries and delete them from a contextual action bar. The ListView's modal
 * multi-choice mode drives the adapter's own selection set: each check toggles a position in the
 * adapter. Delete reads that set, removes the matching rows through DatabaseHelper, and reloads
 * the adapter from the database. When no unread notifications remain, the list is hidden and an
 * icon and message appear in the chosen language. The active action mode is kept so it can be
 * finished when the fragment is destroyed.
 */
package com.cytavel.munthakhab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.adapter.NotificationAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.model.PageDetail;
import com.cytavel.utils.Typefaces;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

public class NotificationFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Created once in onCreateView and reused for every tap; each click overwrites the same five
	 * extras before starting DetailsActivity.
	 */
	private Intent intent;
	private View rootView;
	private ListView listViewNotification;
	private NotificationAdapter notificationAdapter;
	/**
	 * Stays null until a long-press first opens the contextual bar.
	 */
	private ActionMode actionMode;
	private Context mContext;
	private DatabaseHelper databaseHelper;
	private HomeActivity homeActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.notification_fragment, container, false);
		mContext = getActivity();
		// Must be set before loadMenuLanguage, which reads the activity's preferences and toolbar.
		homeActivity = (HomeActivity) getActivity();
		loadMenuLanguage();
		listViewNotification = ((ListView) rootView.findViewById(R.id.notification_list_view));
		// Queries the database itself, so it can run before the adapter exists. It needs rootView
		// and the list view already assigned.
		setNoContentView();
		// In modal mode a long-press starts the action mode, and later check changes are delivered
		// to the listener set below.
		listViewNotification.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		notificationAdapter = new NotificationAdapter(mContext,
				DatabaseHelper.getInstance(mContext).getAllUnreadNotifications());
		listViewNotification.setAdapter(notificationAdapter);
		intent = new Intent(getActivity(), DetailsActivity.class);
		listViewNotification.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the menu needs no update.
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Clears the adapter's selection whenever the bar closes, by delete or by Back, so
				// no highlight remains on the rows.
				notificationAdapter.removeSelection();
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// Inflate a menu resource providing context menu items
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(R.menu.bookmarks_menu, menu);
				// Stored so onDestroy can close the bar.
				actionMode = mode;
				return true;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				// Respond to clicks on the actions in the CAB
				switch (item.getItemId()) {
				case R.id.delete:
					// Keys are adapter positions and values tell whether that position is
					// currently selected.
					SparseBooleanArray selected = notificationAdapter.getSelectedIds();
					databaseHelper = DatabaseHelper.getInstance(getActivity());

					// Loop over the selection to delete them
					for (int i = (selected.size() - 1); i >= 0; i--) {
						if (selected.valueAt(i)) {
							PageDetail pageDetail = notificationAdapter.getItem(selected.keyAt(i));
							// A notification row is identified by its four indexes, copied from
							// the PageDetail at that position.
							databaseHelper.deleteUnreadNotification(pageDetail.getChapterIndex(),
									pageDetail.getTopicIndex(), pageDetail.getSubTopicIndex(),
									pageDetail.getDetailIndex());
						}
					}
					// Refills the list from the database after all deletions, and the empty view
					// is then shown if the last entry was removed.
					notificationAdapter.reloadDataSet(databaseHelper.getAllUnreadNotifications());
					setNoContentView();
					// Runs only after every read and delete in this action has finished.
					databaseHelper.closeDB();
					// Close CAB
					mode.finish();
					return true;
				default:
					return false;
				}
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				// The count comes from the ListView, so after three checks the title reads "3
				// Selected". toggleSelection flips the adapter's record for this position to keep
				// it in step with the list.
				final int checkedCount = listViewNotification.getCheckedItemCount();
				mode.setTitle(checkedCount + " Selected");
				notificationAdapter.toggleSelection(position);

			}
		});

		listViewNotification.setOnItemClickListener(this);
		return rootView;
	}

	private void loadMenuLanguage() {
		if (homeActivity.sharedPreferences.getBoolean("displayLanguage", true)) {
			homeActivity.homeToolBar.setSubtitle("Notifications");
		} else {
			homeActivity.homeToolBar.setSubtitle("அறிவிப்புகள்");
		}
		homeActivity.marqueeActionBarSubTextView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// These extras tell DetailsActivity which detail to open; moveTo is always true from this
		// screen.
		intent.putExtra("chapterIndex", notificationAdapter.getChapterIndex(position));
		intent.putExtra("topicIndex", notificationAdapter.getTopicIndex(position));
		intent.putExtra("subTopicIndex", notificationAdapter.getSubTopicIndex(position));
		intent.putExtra("moveTo", true);
		intent.putExtra("detailIndex", notificationAdapter.getDetailIndex(position));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a contextual bar that is still open so it does not outlive the fragment.
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	private void setNoContentView() {

		// Makes its own database query rather than reading the adapter's list.
		if (DatabaseHelper.getInstance(mContext).getAllUnreadNotifications().isEmpty()) {
			LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linear_content_container);
			TextView txtContentIcon = (TextView) rootView.findViewById(R.id.txt_content_icon);
			MunthakhabTextView txtContentDescription = (MunthakhabTextView) rootView
					.findViewById(R.id.txt_content_text);
			Typeface typefaceAndroidIcons = Typefaces.get(mContext, "androidicons.ttf");
			txtContentIcon.setTypeface(typefaceAndroidIcons);
			txtContentIcon.setText("\uE895");
			if (AhadeesHelper.getInstance().getPreferedLanguage(mContext)) {
				txtContentDescription.setText("No Notifications");
			} else {
				txtContentDescription.setText("அறிவிப்புகள் இல்லை");
			}
			linearLayout.setVisibility(View.VISIBLE);
			listViewNotification.setVisibility(View.GONE);
		}

	}
}
