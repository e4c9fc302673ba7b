/*
 * Lists the sub-topics of one chapter and topic, taken from the chapterIndex, topicIndex and
 * topicName arguments, and opens DetailsActivity when a row is tapped. Two combinations, chapter 1
 * with topic 3 and chapter 4 with topic 1, use the single-sub-topic arrays instead of the general
 * ones. For those two, the tapped position is shifted up by one before it is sent as
 * subTopicIndex. The display language follows HomeActivity's displayLanguage preference, where the
 * default true means English.
 */
package com.cytavel.munthakhab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytavel.adapter.AhadeesAdapter;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AhadeesSubTopicsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private HomeActivity homeActivity;
    private ListView topicsList;
    private AhadeesAdapter ahadeesAdapter;
    private int chapterIndex;
    private int topicIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        homeActivity=(HomeActivity)getActivity();
        View mRoot = inflater.inflate(R.layout.activity_ahadees_topic, container, false);
        topicsList = (ListView) mRoot.findViewById(R.id.ahadees_topic_list);
        if(homeActivity.sharedPreferences.getBoolean("displayLanguage", true)){
            setSubTopicsAdapter(R.array.english_single_sub_topic,R.array.english_sub_topics);
        }else {
            setSubTopicsAdapter(R.array.single_sub_topic,R.array.sub_topics);
        }
        topicsList.setOnItemClickListener(this);
        return mRoot;
    }
    /**
     * Stores the indices in fields that onItemClick reads later and sets the toolbar subtitle to
     * topicName, which is null if that argument is absent. Missing indices default to 0.
     */
    private void setSubTopicsAdapter(int singleSubTopic,int subTopics){
        Bundle bundle=getArguments();
        chapterIndex=bundle.getInt("chapterIndex",0);
        topicIndex=bundle.getInt("topicIndex",0);
        homeActivity.homeToolBar.setSubtitle(bundle.getString("topicName"));
        // Must stay identical to the condition in onItemClick; changing one without the other
        // sends a subTopicIndex that no longer matches the listed rows.
        if((chapterIndex==1 && topicIndex==3)||(chapterIndex==4 && topicIndex==1)){
            ahadeesAdapter = new AhadeesAdapter(getActivity().getLayoutInflater(),new ArrayList<String>(Arrays.asList(getResources().getStringArray(singleSubTopic))));
        }else {
            ahadeesAdapter = new AhadeesAdapter(getActivity().getLayoutInflater(),new ArrayList<String>(Arrays.asList(getResources().getStringArray(subTopics))));
        }
        topicsList.setAdapter(ahadeesAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent detailsOpenIntent;
        detailsOpenIntent=new Intent(getActivity(),DetailsActivity.class);
        detailsOpenIntent.putExtra("chapterIndex",chapterIndex);
        detailsOpenIntent.putExtra("topicIndex",topicIndex);
        if((chapterIndex==1 && topicIndex==3) ||(chapterIndex==4 && topicIndex==1)){
            // Example: for chapter 1, topic 3, tapping the first row (position 0) sends
            // subTopicIndex 1, while for any other topic it sends 0.
            detailsOpenIntent.putExtra("subTopicIndex",position+1);
        }else {
            detailsOpenIntent.putExtra("subTopicIndex",position);
        }
        startActivity(detailsOpenIntent);
    }
}
