/*
 * Runs one tab of the advanced search. It picks a string array by language and by the tab position
 * (0, 1 or 2), fetches that array's entries for the given chapter, topic and sub-topic from
 * AhadeesHelper, and keeps each entry that contains the search text. Matching strings and their
 * indices in the fetched array go into two parallel lists. The strings feed a
 * SearchResultListAdapter and the count label, and tapping a row opens DetailsActivity with the
 * stored index.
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
import android.widget.TextView;

import com.cytavel.adapter.SearchResultListAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;

public class AdvanceSearchResultFragment extends Fragment implements AdapterView.OnItemClickListener {

    private String searchText;
    private int chapterPosition;
    private int topicPosition;
    private int subTopicPosition;
    private SearchResultListAdapter searchResultListAdapter;
    private ListView listviewSearchResult;
    private TextView txtSearchCount;
    private TextView txtNotFount;
    private ArrayList<String> searchResultArray;
    /**
     * Parallel to searchResultPositionArray: entry i here was found at the index held in entry i
     * there, and onItemClick depends on the two lists staying in step.
     */
    private ArrayList<String> searchResultStringArray;
    private ArrayList<Integer> searchResultPositionArray;
    /**
     * Running index into the array being scanned; starting at -1 makes the first pre-increment
     * yield 0.
     */
    private int pagePosition=-1;
    /**
     * Set in loadSearchResultData to one of the three resource id arrays below.
     */
    private int[] tempResourceIds;
    /** description, reference and detail arrays of each language are at index 0, 1, 2 */
    private final int[] arabicResourceIds={R.array.ahadees_arabic_description,R.array.ahadees_arabic_reference};
    private final int[] tamilResourceIds={R.array.ahadees_tamil_description,R.array.ahadees_tamil_reference,R.array.ahadees_tamil_detail};
    private final int[] englishResourcesIds={R.array.ahadees_english_description,R.array.ahadees_english_reference,R.array.ahadees_english_detail};



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState);
        View mRoot = inflater.inflate(R.layout.search_result_fragment, container, false);
        txtNotFount=(TextView)mRoot.findViewById(R.id.txt_not_found);
        txtSearchCount=(TextView)mRoot.findViewById(R.id.txt_search_count);
        // Used without a null check, so the fragment must be created with an arguments Bundle.
        Bundle rootBundle=this.getArguments();
        searchText=rootBundle.getString("searchText");
        chapterPosition=rootBundle.getInt("chapterPosition",0);
        topicPosition=rootBundle.getInt("topicPosition",0);
        subTopicPosition=rootBundle.getInt("subTopicPosition",0);
        listviewSearchResult=(ListView)mRoot.findViewById(R.id.list_view_search_result);
        // Created before loading because loadSearchResultData appends to both lists.
        searchResultPositionArray=new ArrayList<Integer>();
        searchResultStringArray=new ArrayList<String>();
        // position selects which of the language's arrays is searched; a missing langType argument
        // reads as false.
        loadSearchResultData(rootBundle.getInt("position",0),rootBundle.getBoolean("langType"));
        pagePosition=-1;
        listviewSearchResult.setOnItemClickListener(this);
        return mRoot;
    }
    /**
     * When langType is true the Arabic ids are always used; otherwise the preferred language
     * selects English when true and the Tamil ids when false. The Arabic set has only two ids, so
     * position 2 is valid only for Tamil and English. Any position other than 0, 1 or 2 leaves
     * both lists empty and shows the not-found label. String.contains makes matching a
     * case-sensitive substring test. Example: with searchText "x" and entries ["ax","b","xy"], the
     * lists become ["ax","xy"] and [0,2].
     */
    private void loadSearchResultData(int position,boolean langType){
        if(langType) {
            tempResourceIds=arabicResourceIds;
        }else if(AhadeesHelper.getInstance().getPreferedLanguage(getActivity())){
            tempResourceIds=englishResourcesIds;
        }else {
            tempResourceIds=tamilResourceIds;
        }
        switch (position){
            case 0:
                // Only this branch keeps the fetched array in a field; the other cases iterate
                // over the result directly.
                searchResultArray = AhadeesHelper.getInstance().getDetailPageArray(getResources(),tempResourceIds[0], chapterPosition, topicPosition, subTopicPosition);
                for(String eachString:searchResultArray){
                    // Incremented before the test, so pagePosition equals the 0-based index of
                    // eachString in the array.
                    pagePosition++;
                    if (eachString.contains(searchText)){
                        searchResultStringArray.add(eachString);
                        searchResultPositionArray.add(pagePosition);
                    }
                }
                break;
            case 1:
                for(String eachString:AhadeesHelper.getInstance().getDetailPageArray(getResources(),tempResourceIds[1],chapterPosition,topicPosition,subTopicPosition)){
                    pagePosition++;
                    if (eachString.contains(searchText)){
                        searchResultStringArray.add(eachString);
                        searchResultPositionArray.add(pagePosition);
                    }
                }
                break;
            case 2:
                for(String eachString:AhadeesHelper.getInstance().getDetailPageArray(getResources(),tempResourceIds[2],chapterPosition,topicPosition,subTopicPosition)){
                    pagePosition++;
                    if (eachString.contains(searchText)){
                        searchResultStringArray.add(eachString);
                        searchResultPositionArray.add(pagePosition);
                    }
                }
                break;
        }
        // The not-found label is visible exactly when no entry matched.
        if(searchResultStringArray.size()>0){
            txtNotFount.setVisibility(View.GONE);
        }else {
            txtNotFount.setVisibility(View.VISIBLE);
        }

        searchResultListAdapter=new SearchResultListAdapter(this.getActivity().getLayoutInflater(),searchResultStringArray,searchText,langType);
        listviewSearchResult.setAdapter(searchResultListAdapter);
        // Shows the match count followed by "Results", for example "2 Results", and the same word
        // is used for a single match.
        txtSearchCount.setText(String.valueOf(searchResultStringArray.size())+" Results");
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the superclass has saved its state, marking the fragment as visible to the
        // user each time state is saved.
        this.setUserVisibleHint(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // detailIndex is the array index saved for the tapped row, not the row number: with
        // positions [0,2], tapping row 1 sends 2. moveTo is always true from this screen.
        Intent moveToDetailIntent=new Intent(getActivity(),DetailsActivity.class);
        moveToDetailIntent.putExtra("chapterIndex",chapterPosition);
        moveToDetailIntent.putExtra("topicIndex",topicPosition);
        moveToDetailIntent.putExtra("subTopicIndex",subTopicPosition);
        moveToDetailIntent.putExtra("moveTo",true);
        moveToDetailIntent.putExtra("detailIndex",searchResultPositionArray.get(position));
        startActivity(moveToDetailIntent);

    }
}
