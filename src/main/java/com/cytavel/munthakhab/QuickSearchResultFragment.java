/*
 * Searches the bundled hadith text arrays for a keyword, lists the matching entries, and opens the
 * detail screen for a tapped match. onCreateView reads the "position", "keyword" and "langType"
 * arguments and hands them to loadSearchResultData. That method picks a set of array resources,
 * walks every chapter, topic and sub topic, and fills five parallel lists with one entry per
 * match. The lists share one index: the adapter shows resultArray, and onItemClick uses the
 * clicked row's index to read the chapter, topic, sub topic and page position of that same match.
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

import com.cytavel.adapter.QuickSearchResultListAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.utils.Constants;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;

public class QuickSearchResultFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private View rootView;
	private ListView listQuickSearchresult;
	private TextView txtNotFount, txtSearchCount;
	private Bundle args;
	/**
	 * sourceArray holds the page array being scanned at the moment; resultArray holds each
	 * matching string in the order it was found.
	 */
	private ArrayList<String> sourceArray, resultArray;

	/**
	 * Kept in step with resultArray, so index n in every one of these lists describes the same
	 * match.
	 */
	private ArrayList<Integer> chapterArray, topicArray, subTopicArray,
			pageIndexArray;
	private QuickSearchResultListAdapter quickSearchResultListAdapter;
	/**
	 * Position of the current string inside sourceArray; it is reset to -1 before each page array
	 * so that the first string gets index 0.
	 */
	private int pageIndex = -1;
	/**
	 * Points at one of the three resource id sets below, chosen for each search by
	 * loadSearchResultData; the search position is used as the index into it.
	 */
	private int[] tempResourceIds;

	/**
	 * The Arabic set holds two ids, while the Tamil and English sets each hold three.
	 */
	private final int[] arabicResourceIds = {
			R.array.ahadees_arabic_description, R.array.ahadees_arabic_reference };
	private final int[] tamilResourceIds = {
			R.array.ahadees_tamil_description, R.array.ahadees_tamil_reference,
			R.array.ahadees_tamil_detail };

	private final int[] englishResourcesIds = {
			R.array.ahadees_english_description,
			R.array.ahadees_english_reference,
			R.array.ahadees_english_detail,
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.search_result_fragment, container,
				false);

		listQuickSearchresult = (ListView) rootView
				.findViewById(R.id.list_view_search_result);
		txtNotFount = (TextView) rootView.findViewById(R.id.txt_not_found);
		txtSearchCount = (TextView) rootView
				.findViewById(R.id.txt_search_count);

		args = getArguments();
		// The lists are created again on each view creation, so a recreated view does not keep
		// matches from an earlier search.
		resultArray = new ArrayList<String>();
		chapterArray = new ArrayList<Integer>();
		topicArray = new ArrayList<Integer>();
		subTopicArray = new ArrayList<Integer>();
		pageIndexArray = new ArrayList<Integer>();

		loadSearchResultData(args.getInt("position"), args.getString("keyword"),args.getBoolean("langType"));
		return rootView;
	}

	private void loadSearchResultData(int position, String keyword,
			boolean langType) {

		// langType true selects the Arabic arrays; otherwise the preferred language flag picks
		// English when true and Tamil when false.
		if(langType){
			this.tempResourceIds = this.arabicResourceIds;
		}else{
			if(AhadeesHelper.getInstance().getPreferedLanguage(getActivity())){
				this.tempResourceIds = this.englishResourcesIds;
			}else{
				this.tempResourceIds = this.tamilResourceIds;
			}
		}

		// The three cases run the same walk and differ only in which index of tempResourceIds, 0,
		// 1 or 2, is passed when fetching each page array.
		switch (position) {
		case 0:
			// All bounds are inclusive: chapters run 0 through TOTAL_CHAPTERS, topics 0 through
			// TOPICS_COUNT[i] and sub topics 0 through NUMBER_OF_SUB_TOPICS, so TOPICS_COUNT needs
			// an entry at index TOTAL_CHAPTERS.
			for (int i = 0; i <= Constants.TOTAL_CHAPTERS; i++) {
				for (int j = 0; j <= Constants.TOPICS_COUNT[i]; j++) {
					// these topics only have a single sub topic
					if ((i == 1 && j == 3) || (i == 4 && j == 1)) {
						// Chapter 1 topic 3 and chapter 4 topic 1 are read only at sub topic 1,
						// and their matches are stored with sub topic 1 so the detail screen opens
						// the right page.
						pageIndex=-1;
						sourceArray = AhadeesHelper.getInstance()
								.getDetailPageArray(getResources(),
										tempResourceIds[0], i, j, 1);
						for (String string : sourceArray) {
							pageIndex++;
							// Matching is a plain case-sensitive substring test; for a page array
							// ["a x", "b", "c x"] and the keyword "x", page indexes 0 and 2 are
							// recorded.
							if (string.contains(keyword)) {
								chapterArray.add(i);
								topicArray.add(j);
								subTopicArray.add(1);
								pageIndexArray.add(pageIndex);
								resultArray.add(string);
							}
						}
					} else {

						for (int k = 0; k <= Constants.NUMBER_OF_SUB_TOPICS; k++) {
							pageIndex=-1;
							sourceArray = AhadeesHelper.getInstance()
									.getDetailPageArray(getResources(),
											tempResourceIds[0], i, j, k);
							for (String string : sourceArray) {
								pageIndex++;
								if (string.contains(keyword)) {
									chapterArray.add(i);
									topicArray.add(j);
									subTopicArray.add(k);
									pageIndexArray.add(pageIndex);
									resultArray.add(string);
								}
							}
						}
					}
				}
			}
			break;

		case 1:
			for (int i = 0; i <= Constants.TOTAL_CHAPTERS; i++) {
				for (int j = 0; j <= Constants.TOPICS_COUNT[i]; j++) {
					if ((i == 1 && j == 3) || (i == 4 && j == 1)) {
						pageIndex=-1;
						sourceArray = AhadeesHelper.getInstance()
								.getDetailPageArray(getResources(),
										tempResourceIds[1], i, j, 1);

						for (String string : sourceArray) {
							pageIndex++;
							if (string.contains(keyword)) {
								chapterArray.add(i);
								topicArray.add(j);
								subTopicArray.add(1);
								pageIndexArray.add(pageIndex);
								resultArray.add(string);
							}
						}
					} else {
						for (int k = 0; k <= Constants.NUMBER_OF_SUB_TOPICS; k++) {
							pageIndex=-1;
							sourceArray = AhadeesHelper.getInstance()
									.getDetailPageArray(getResources(),
											tempResourceIds[1], i, j, k);

							for (String string : sourceArray) {
								pageIndex++;
								if (string.contains(keyword)) {
									chapterArray.add(i);
									topicArray.add(j);
									subTopicArray.add(k);
									pageIndexArray.add(pageIndex);
									resultArray.add(string);
								}
							}
						}

					}
				}
			}
			break;

		case 2:
			for (int i = 0; i <= Constants.TOTAL_CHAPTERS; i++) {
				for (int j = 0; j <= Constants.TOPICS_COUNT[i]; j++) {
					if ((i == 1 && j == 3) || (i == 4 && j == 1)) {
						pageIndex=-1;
						sourceArray = AhadeesHelper.getInstance()
								.getDetailPageArray(getResources(),
										tempResourceIds[2], i, j, 1);

						for (String string : sourceArray) {
							pageIndex++;
							if (string.contains(keyword)) {
								chapterArray.add(i);
								topicArray.add(j);
								subTopicArray.add(1);
								pageIndexArray.add(pageIndex);
								resultArray.add(string);
							}
						}
					} else {
						for (int k = 0; k <= Constants.NUMBER_OF_SUB_TOPICS; k++) {

							pageIndex=-1;
							sourceArray = AhadeesHelper.getInstance()
									.getDetailPageArray(getResources(),
											tempResourceIds[2], i, j, k);

							for (String string : sourceArray) {
								pageIndex++;
								if (string.contains(keyword)) {
									chapterArray.add(i);
									topicArray.add(j);
									subTopicArray.add(k);
									pageIndexArray.add(pageIndex);
									resultArray.add(string);
								}
							}
						}
					}
				}
			}
			break;
		}

		// The not-found text shows only when no scanned string contained the keyword.
		if (resultArray.size() > 0) {
			txtNotFount.setVisibility(View.GONE);
		} else {
			txtNotFount.setVisibility(View.VISIBLE);
		}

		// The adapter also gets the keyword and langType along with the matched strings.
		quickSearchResultListAdapter = new QuickSearchResultListAdapter(
				getActivity().getLayoutInflater(), resultArray, keyword,langType);
		listQuickSearchresult.setAdapter(quickSearchResultListAdapter);

		// For example, three matches display "3 Results".
		txtSearchCount.setText(resultArray.size() + " Results");
		listQuickSearchresult.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		Intent intent = new Intent(getActivity(), DetailsActivity.class);
		// position is the clicked row's index in resultArray, which is also its index in each
		// parallel list; detailIndex carries the match's place inside its page array, and moveTo
		// is always true here.
		intent.putExtra("chapterIndex", chapterArray.get(position));
		intent.putExtra("topicIndex", topicArray.get(position));
		intent.putExtra("subTopicIndex", subTopicArray.get(position));
		intent.putExtra("moveTo", true);
		intent.putExtra("detailIndex", pageIndexArray.get(position));
		startActivity(intent);

	}
}
