/*
 * Lets the user pick a chapter, topic, sub-topic and page from four cascading spinners, then opens
 * DetailsActivity at that spot. Each selection stores its position and rebuilds the next spinner's
 * adapter. English lists are used when the host's displayLanguage preference is true (the
 * default), the other lists otherwise. A new adapter makes that spinner report its first entry, so
 * a change ripples down to the page spinner. Two chapter/topic pairs get a single-entry sub-topic
 * list, and their sub-topic index is shifted up by one both for the page lookup and in the intent.
 */
package com.cytavel.munthakhab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.cytavel.adapter.JumpToSpinnerAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.view.MunthakhabButton;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;
import java.util.Arrays;

public class JumpToFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener
{

    private Spinner spinnerChapter,spinnerPageNumber,spinnerTopic,spinnerSubTopic;

    /**
     * Shared by all four levels: each rebuild replaces it, so it only refers to the adapter most
     * recently set on some spinner.
     */
    private JumpToSpinnerAdapter jumpToSpinnerAdapter;
    /**
     * Positions last reported by each spinner; they start at 0 and are read together by the page
     * lookup and by onClick.
     */
    private int chapterPosition,topicPosition,subTopicPosition;
    private int pageNumberPosition = 0;
    private HomeActivity homeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.jump_to_fragment, container, false);
        // The host must be HomeActivity, because its sharedPreferences and homeToolBar fields are
        // read directly; any other activity makes this cast throw.
        homeActivity = (HomeActivity) getActivity();

        spinnerChapter = (Spinner) view.findViewById(R.id.spinner_chapter_names);
        spinnerTopic = (Spinner) view.findViewById(R.id.spinner_topic_names);
        spinnerSubTopic = (Spinner) view.findViewById(R.id.spinner_sub_topic_names);
        spinnerPageNumber = (Spinner) view.findViewById(R.id.spinner_page_number);

        loadMenuLanguage();

        // Only the chapter spinner is filled here; the lower three get adapters as selections
        // arrive in onItemSelected.
        if (homeActivity.sharedPreferences.getBoolean("displayLanguage",true)) {
           jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity().getLayoutInflater(), AhadeesHelper.getInstance().getEnglishChapters(getResources()));
        } else {
            jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity().getLayoutInflater(), AhadeesHelper.getInstance().getChapters(getResources()));
        }

        spinnerChapter.setAdapter(jumpToSpinnerAdapter);
        // One listener serves all four spinners, and onItemSelected tells them apart by view id.
        spinnerChapter.setOnItemSelectedListener(this);
        spinnerTopic.setOnItemSelectedListener(this);
        spinnerSubTopic.setOnItemSelectedListener(this);
        spinnerPageNumber.setOnItemSelectedListener(this);

        MunthakhabButton jumpBtn = (MunthakhabButton) view.findViewById(R.id.btn_jump);
        jumpBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_chapter_names:
                // A new chapter invalidates the topic list, so the topic spinner gets a fresh
                // adapter built from this chapter's topics.
                chapterPosition = position;

                if (homeActivity.sharedPreferences.getBoolean("displayLanguage",true)) {
                    jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity().getLayoutInflater(), AhadeesHelper.getInstance().getEnglishTopic(position, getResources()));
                } else {
                    jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity().getLayoutInflater(), AhadeesHelper.getInstance().getTopic(position, getResources()));
                }
                spinnerTopic.setAdapter(jumpToSpinnerAdapter);

                break;
            case R.id.spinner_topic_names:
                topicPosition = position;
                // setSubTopicsSpinnerAdapter reads the topicPosition stored just above, so that
                // assignment must come first.
                if (homeActivity.sharedPreferences.getBoolean("displayLanguage",true)) {
                    setSubTopicsSpinnerAdapter(R.array.english_single_sub_topic,R.array.english_sub_topics);
                } else {
                    setSubTopicsSpinnerAdapter(R.array.single_sub_topic,R.array.sub_topics);
                }
               break;
            case R.id.spinner_sub_topic_names:
                subTopicPosition = position;

                // For chapter 1, topic 3 with sub-topic 0 selected, this calls
                // getPageNumbers(resources, 1, 3, 1); for any other pair, say chapter 0, topic 2,
                // sub-topic 1, the index goes through unchanged as 1. The pair test matches
                // onClick and setSubTopicsSpinnerAdapter.
                jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity().getLayoutInflater(), AhadeesHelper.getInstance().getPageNumbers(getResources(),chapterPosition,topicPosition,((chapterPosition == 1 && topicPosition == 3) || (chapterPosition == 4 && topicPosition == 1)) ? subTopicPosition + 1 : subTopicPosition));
                spinnerPageNumber.setAdapter(jumpToSpinnerAdapter);

                break;
            case R.id.spinner_page_number:
                pageNumberPosition = position;
                break;
            default:
                break;
        }
        Log.d("position", "(" + chapterPosition + "," + topicPosition + "," + subTopicPosition + "," + pageNumberPosition + ")");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_jump:
                // Built from the stored positions alone, so it uses whatever the spinners last
                // reported, and 0 for any spinner that never fired.
                Intent intent = new Intent(getActivity(),DetailsActivity.class);
                intent.putExtra("chapterIndex",chapterPosition);
                intent.putExtra("topicIndex",topicPosition);
                // These chapter/topic pairs are the ones given the single sub-topic list in
                // setSubTopicsSpinnerAdapter. Its only entry, position 0, is sent as sub-topic 1.
                // Keep these conditions and the page spinner's identical.
                if ((chapterPosition == 1 && topicPosition == 3) || (chapterPosition == 4 && topicPosition == 1)) {
                    intent.putExtra("subTopicIndex",subTopicPosition + 1);
                } else {
                    intent.putExtra("subTopicIndex",subTopicPosition);
                }
                intent.putExtra("moveTo", true);
                intent.putExtra("detailIndex",pageNumberPosition);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    /**
     * Sets the toolbar subtitle in the chosen language, then calls the activity's
     * marqueeActionBarSubTextView.
     */
    private void loadMenuLanguage() {
        if (homeActivity.sharedPreferences.getBoolean("displayLanguage", true)) {
            homeActivity.homeToolBar.setSubtitle("Quick Jump");
        } else {
            homeActivity.homeToolBar.setSubtitle("விரைவு தாவு");
        }
        homeActivity.marqueeActionBarSubTextView();
    }

    /**
     * Picks between two string arrays: singelSubTopicId for the two special chapter/topic pairs,
     * twoSubTopicId for every other pair, wrapping the chosen array in an ArrayList for the
     * adapter.
     */
    private void setSubTopicsSpinnerAdapter(int singelSubTopicId,int twoSubTopicId) {
        if ((chapterPosition == 1 && topicPosition == 3) || (chapterPosition == 4 && topicPosition == 1)) {
            jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity().getLayoutInflater(), new ArrayList<String>(Arrays.asList(getResources().getStringArray(singelSubTopicId))));
        } else {
            jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity().getLayoutInflater(), new ArrayList<String>(Arrays.asList(getResources().getStringArray(twoSubTopicId))));
        }
        spinnerSubTopic.setAdapter(jumpToSpinnerAdapter);
    }

}
