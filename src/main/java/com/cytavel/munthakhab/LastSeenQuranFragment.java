/*
 * Lists the last-seen entries DatabaseHelper returns for index 0, showing an icon and message
 * instead when the query is empty. A row tap opens DetailsActivity at the stored chapter, topic,
 * sub-topic and detail positions via the parent fragment. A forwarded activity result refreshes
 * the list from a new query. Each use of the database ends with closeDB, and a later read first
 * calls getInstance again.
 */
package com.cytavel.munthakhab;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.cytavel.utils.Constants;
import com.cytavel.utils.Typefaces;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

public class LastSeenQuranFragment extends Fragment implements AdapterView.OnItemClickListener
{

    private QuranAndAhadeesAdapter quranAndAhadeesAdapter;
    private ListView quranListView;
    private DatabaseHelper databaseHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.quran_and_ahadees_list_fragment,container,false);

        quranListView = (ListView) view.findViewById(R.id.quran_and_ahadees_list_view);

        databaseHelper = DatabaseHelper.getInstance(getActivity());

        // An empty first query shows the placeholder container and hides the list view.
        if (databaseHelper.getAllLastSeenBySubTopicIndex(0).isEmpty()) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_no_container);
            TextView txtContentIcon = (TextView) view.findViewById(R.id.txt_content_icon);
            MunthakhabTextView txtContentDescription = (MunthakhabTextView) view.findViewById(R.id.txt_content_text);

            // The icon typeface is needed for the escaped character set on the next line to show
            // as an icon.
            Typeface typeface = Typefaces.get(getActivity(), "androidicons.ttf");
            txtContentIcon.setTypeface(typeface);
            txtContentIcon.setText("\ue839");
            // true from getPreferedLanguage gives the English wording, false the Tamil one.
            if (AhadeesHelper.getInstance().getPreferedLanguage(getActivity())) {
                txtContentDescription.setText("No Seen Last");
            } else {
                txtContentDescription.setText("கடந்த பக்கம் இல்லை");
            }
            linearLayout.setVisibility(View.VISIBLE);
            quranListView.setVisibility(View.GONE);
        }

        // A second query fills the adapter, so an empty result still gets an adapter, with no
        // rows.
        quranAndAhadeesAdapter = new QuranAndAhadeesAdapter(getActivity().getLayoutInflater(), databaseHelper.getAllLastSeenBySubTopicIndex(0));

        quranListView.setAdapter(quranAndAhadeesAdapter);
        // Long-press selection is switched on, yet onCreateActionMode returns false, and the
        // framework then aborts the action mode, so no selection bar appears.
        quranListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        quranListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // Both queries have run by this point, so the helper is closed here.
        databaseHelper.closeDB();

        quranListView.setOnItemClickListener(this);

        return view;


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),DetailsActivity.class);
        // chapterIndex, topicIndex, subTopicIndex and detailIndex all come from the adapter's
        // entry at the tapped position, sending the user back to that saved place.
        intent.putExtra("chapterIndex",quranAndAhadeesAdapter.getItemChapterIndex(position));
        intent.putExtra("topicIndex",quranAndAhadeesAdapter.getItemTopicIndex(position));
        intent.putExtra("subTopicIndex",quranAndAhadeesAdapter.getItemSubTopicIndex(position));
        intent.putExtra("moveTo", true);
        intent.putExtra("detailIndex",quranAndAhadeesAdapter.getItemDetailIndex(position));
        // Going through the parent fragment routes the result to LastSeenFragment, which passes it
        // back to this fragment; outside a parent fragment getParentFragment returns null.
        getParentFragment().startActivityForResult(intent, Constants.MYACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The codes passed in are not checked; every result reloads the index 0 entries, hands
        // them to the adapter and redraws.
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        quranAndAhadeesAdapter.setPageDetailsArray(databaseHelper.getAllLastSeenBySubTopicIndex(0));
        quranAndAhadeesAdapter.notifyDataSetChanged();
        // Closed again so the helper is not left open between refreshes.
        databaseHelper.closeDB();

    }

}
