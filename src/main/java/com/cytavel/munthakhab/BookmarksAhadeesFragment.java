/*
 * Lists the bookmarks returned by getAllBookmarksBySubTopicIndex(1), opens one on tap, and deletes
 * several through a modal multi-select action mode. onCreateView loads the list into a
 * QuranAndAhadeesAdapter and wires the multi-choice callbacks. Each checked row is toggled in the
 * adapter's selection, and the delete action removes those bookmarks from DatabaseHelper and
 * reloads the list. A tap starts DetailsActivity through the parent fragment, so the result
 * returns via the parent to onActivityResult here, which reloads the list. The active ActionMode
 * is kept in a field so onDestroy can close it.
 */
package com.cytavel.munthakhab;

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

import com.cytavel.adapter.QuranAndAhadeesAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.model.PageDetail;
import com.cytavel.utils.Constants;
import com.cytavel.utils.Typefaces;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

public class BookmarksAhadeesFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView ahadeesListView;
    private QuranAndAhadeesAdapter quranAndAhadeesAdapter;
    private ActionMode actionMode;
    private View rootView;
    private DatabaseHelper databaseHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.quran_and_ahadees_list_fragment, container, false);

        ahadeesListView = (ListView) rootView.findViewById(R.id.quran_and_ahadees_list_view);

        databaseHelper = DatabaseHelper.getInstance(getActivity());

        // Must run after rootView and ahadeesListView are assigned, since setNoContentView looks
        // up views in rootView and hides the list.
        setNoContentView();

        // Key 1 selects this tab's bookmark set; the Quran tab passes 0 to the same query.
        quranAndAhadeesAdapter = new QuranAndAhadeesAdapter(getActivity().getLayoutInflater(), databaseHelper.getAllBookmarksBySubTopicIndex(1));
        ahadeesListView.setAdapter(quranAndAhadeesAdapter);
        // In modal multi-choice mode a long press starts an ActionMode, and the listener below
        // receives each check change and menu action.
        ahadeesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        ahadeesListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed after creation.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the adapter's selection when the mode closes, so the next action mode
                // starts with nothing selected.
                quranAndAhadeesAdapter.removeSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater menuInflater = mode.getMenuInflater();
                menuInflater.inflate(R.menu.bookmarks_menu, menu);
                // Kept so onDestroy can finish a mode that is still open.
                actionMode = mode;
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.delete:
                        // Keys are list positions and values are whether the row is selected; only
                        // true entries are deleted.
                        SparseBooleanArray selectedItems = quranAndAhadeesAdapter.getSelectedIds();
                        databaseHelper = DatabaseHelper.getInstance(getActivity());

                        // Walks the selection from last to first and resolves each position
                        // through the current adapter data. The adapter is reloaded only after the
                        // loop, so positions stay valid throughout. For example, with positions 3
                        // and 0 selected, getItem(3) is deleted first, then getItem(0).
                        for (int i = (selectedItems.size() - 1); i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {
                                PageDetail pageDetail = quranAndAhadeesAdapter.getItem(selectedItems.keyAt(i));
                                databaseHelper.deleteBookmark(pageDetail.getChapterIndex(), pageDetail.getTopicIndex(), pageDetail.getSubTopicIndex(), pageDetail.getDetailIndex());
                            }
                        }

                        // Reloads once after all deletes, then shows the empty panel if no
                        // bookmarks remain.
                        quranAndAhadeesAdapter.reloadDataSet(databaseHelper.getAllBookmarksBySubTopicIndex(1));
                        setNoContentView();
                        databaseHelper.closeDB();
                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // selection.
                        mode.finish();
                        return true;
                    default:
                        // Any other menu item is not handled here.
                        return false;
                }
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title uses the list view's own checked count, for example "2 Selected".
                // toggleSelection keeps the adapter's selection in step, and the delete action
                // reads that selection.
                final int checkeditemCount = ahadeesListView.getCheckedItemCount();
                mode.setTitle(checkeditemCount + " Selected");
                quranAndAhadeesAdapter.toggleSelection(position);
            }
        });

        databaseHelper.closeDB();

        ahadeesListView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("chapterIndex", quranAndAhadeesAdapter.getItemChapterIndex(position));
        intent.putExtra("topicIndex", quranAndAhadeesAdapter.getItemTopicIndex(position));
        intent.putExtra("subTopicIndex", quranAndAhadeesAdapter.getItemSubTopicIndex(position));
        // Sends moveTo as true together with this bookmark's detail index, alongside the chapter,
        // topic and sub-topic indices.
        intent.putExtra("moveTo", true);
        intent.putExtra("detailIndex", quranAndAhadeesAdapter.getItemDetailIndex(position));
        // Started from the parent fragment, so the result is delivered to the parent.
        // BookmarksFragment forwards results to each of its child fragments.
        getParentFragment().startActivityForResult(intent, Constants.MYACTIVITY_REQUEST_CODE);
    }

    /**
     * Reloads for every request and result code, so any bookmark change made in DetailsActivity
     * shows up on return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        quranAndAhadeesAdapter.setPageDetailsArray(databaseHelper.getAllBookmarksBySubTopicIndex(1));
        quranAndAhadeesAdapter.notifyDataSetChanged();
        databaseHelper.closeDB();
        setNoContentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-open action mode when the fragment is destroyed.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Runs the bookmark query again. When it is empty, shows the icon panel with a message in the
     * preferred language and hides the list.
     */
    private void setNoContentView() {

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity());

        if (databaseHelper.getAllBookmarksBySubTopicIndex(1).isEmpty()) {

            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linear_no_container);
            TextView txtContentIcon   = (TextView) rootView.findViewById(R.id.txt_content_icon);
            MunthakhabTextView txtContentDescription = (MunthakhabTextView) rootView.findViewById(R.id.txt_content_text);
            Typeface typeface         = Typefaces.get(getActivity(), "androidicons.ttf");

            txtContentIcon.setTypeface(typeface);
            txtContentIcon.setText("\ue830");

            // A true preference selects the English message.
            if (AhadeesHelper.getInstance().getPreferedLanguage(getActivity())) {
                txtContentDescription.setText("No Bookmarks");
            } else {
                txtContentDescription.setText("புக்மார்க்ஸ் இல்லை");
            }

            linearLayout.setVisibility(LinearLayout.VISIBLE);

            ahadeesListView.setVisibility(ListView.GONE);
        }
    }
}
