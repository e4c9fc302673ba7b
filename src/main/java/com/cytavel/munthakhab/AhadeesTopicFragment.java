/*
 * Shows the topics of one chapter in a list and opens the details screen when a sub-topic is
 * tapped. onCreateView reads the chapter position and chapter name from the fragment arguments. It
 * then builds an AhadeesTopicAdapter from either the English or the other-language topic list,
 * chosen by the "displayLanguage" preference on the host HomeActivity. The fragment registers
 * itself as the adapter's sub-topic listener, so taps come back to subTopicItemClick, which hands
 * the three indices to DetailsActivity.
 */
package com.cytavel.munthakhab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavel.adapter.AhadeesTopicAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.ifelsetech.munthakhabahadees.R;

public class AhadeesTopicFragment extends Fragment implements AhadeesTopicAdapter.OnSubTopicItemListener {

    private HomeActivity homeActivity;
    private ListView topicsList;
    private int chapterIndex;
    private AhadeesTopicAdapter ahadeesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.activity_ahadees_topic, container, false);

        // The host must be a HomeActivity: the cast fails otherwise, and its preferences, action
        // bar and subtitle view are used below.
        homeActivity = (HomeActivity) getActivity();

        topicsList = (ListView) view.findViewById(R.id.ahadees_topic_list);

        Bundle bundle = getArguments();
        // A missing "position" key falls back to chapter 0. The arguments bundle itself must be
        // set, because it is used without a null check.
        chapterIndex = bundle.getInt("position", 0);

        // The preference defaults to true, so the English topics are shown until the preference is
        // stored as false.
        if (homeActivity.sharedPreferences.getBoolean("displayLanguage", true)) {
            ahadeesAdapter = new AhadeesTopicAdapter(getActivity(), chapterIndex, AhadeesHelper.getInstance().getEnglishTopic(chapterIndex, getResources()));
        } else {
            ahadeesAdapter = new AhadeesTopicAdapter(getActivity(), chapterIndex, AhadeesHelper.getInstance().getTopic(chapterIndex, getResources()));
        }
        // Registering this fragment routes the adapter's sub-topic taps to subTopicItemClick
        // below.
        ahadeesAdapter.setOnSubTopicItemListener(this);

        topicsList.setAdapter(ahadeesAdapter);

        homeActivity.getSupportActionBar().setSubtitle(bundle.getString("chapterName"));
        homeActivity.subTitleTextView.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(getActivity()));

        return view;
    }

    /**
     * Passes the adapter's indices through unchanged under the extra keys that DetailsActivity
     * reads.
     */
    @Override
    public void subTopicItemClick(int chapterIndex, int topicIndex, int subTopicIndex) {

        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("chapterIndex", chapterIndex);
        intent.putExtra("topicIndex", topicIndex);
        intent.putExtra("subTopicIndex", subTopicIndex);
        startActivity(intent);
    }
}
