/*
 * Builds the search screen: a keyword box with suggestions from saved search history, a choice
 * between Arabic and the preferred language, and an advanced panel of chapter, topic and sub topic
 * spinners. Picking a chapter rebuilds the topic spinner, and picking a topic rebuilds the sub
 * topic spinner, so the three stored positions are filled in that order. The search button opens
 * the quick result screen with the keyword, or in advanced mode the advanced result screen with
 * the keyword and stored positions. It then saves the keyword to the history database and
 * refreshes the suggestions. The switch button toggles between the two modes.
 */
package com.cytavel.munthakhab;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.adapter.JumpToSpinnerAdapter;
import com.cytavel.adapter.SearchHistoryAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.view.MunthakhabButton;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchFragment extends Fragment implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	private TextView txtSearchIconUnicode;
	private MunthakhabTextView txtChangeInput;

	private AutoCompleteTextView editTextSearch;
	private LinearLayout linearAdvanceContainer;
	private Spinner spinnerSearchByChapter, spinnerSearchByTopic,
			spinnerSearchBySubTopic;
	private JumpToSpinnerAdapter jumpToSpinnerAdapter;
	/**
	 * Last spinner selections; each stays 0 until its spinner reports a selection, and
	 * subTopicPosition already holds the real sub topic number rather than the row index.
	 */
	private int chapterPosition = 0, topicPosition = 0, subTopicPosition = 0;
	private Intent searchResultIntent;
	private MunthakhabButton btnSearch, btnSwitchSearch;
	/**
	 * True means quick search mode with the advanced panel hidden; onClick flips it and
	 * loadSearchResultView reads it to choose the result screen.
	 */
	private boolean switchSearch = true;
	private DatabaseHelper databaseHelper;
	private SearchHistoryAdapter adapter;
	private RadioGroup radioGrouplanguage;
	private RadioButton radioButtonArabic, radioButtonPreferred;
	/**
	 * The host must be HomeActivity, since its sharedPreferences and homeToolBar are read; the
	 * cast in onCreateView throws ClassCastException for any other host.
	 */
	private HomeActivity homeActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.search_fragment, container,
				false);

		homeActivity = (HomeActivity) getActivity();
		txtSearchIconUnicode = (TextView) view
				.findViewById(R.id.text_view_search_icon);
		txtChangeInput = (MunthakhabTextView) view
				.findViewById(R.id.txt_change_input);
		editTextSearch = (AutoCompleteTextView) view
				.findViewById(R.id.edit_text_search);

		radioGrouplanguage = (RadioGroup) view.findViewById(R.id.radio_group_lang);
		radioButtonArabic = (RadioButton) view
				.findViewById(R.id.radio_btn_arabic);
		radioButtonPreferred = (RadioButton) view
				.findViewById(R.id.radio_btn_preferred);
		linearAdvanceContainer = (LinearLayout) view
				.findViewById(R.id.linear_advance_search_container);
		spinnerSearchByChapter = (Spinner) view
				.findViewById(R.id.spinner_chapter_search);
		spinnerSearchByTopic = (Spinner) view
				.findViewById(R.id.spinner_topic_search);
		spinnerSearchBySubTopic = (Spinner) view
				.findViewById(R.id.spinner_sub_topic_search);
		btnSearch = (MunthakhabButton) view.findViewById(R.id.btn_search);
		btnSwitchSearch = (MunthakhabButton) view
				.findViewById(R.id.btn_switch_search);
		
		// Radio buttons and buttons use regular and bold typefaces supplied for the preferred
		// language.
		radioButtonArabic.setTypeface(AhadeesHelper.getInstance().getPreferedRegularTypeface(homeActivity));
		radioButtonPreferred.setTypeface(AhadeesHelper.getInstance().getPreferedRegularTypeface(homeActivity));
		btnSearch.setTypeface(AhadeesHelper.getInstance().getPreferedBoldTypeface(homeActivity));
		btnSwitchSearch.setTypeface(AhadeesHelper.getInstance().getPreferedBoldTypeface(homeActivity));
		
		loadMenuLanguage();
		 
		// The search icon is a glyph from the bundled icon font, so the typeface has to be set for
		// the text to draw as an icon.
		Typeface font = Typeface.createFromAsset(inflater.getContext()
				.getAssets(), "androidicons.ttf");
		txtSearchIconUnicode.setTypeface(font);
		txtSearchIconUnicode.setText("\ue827");

		// When the preferred language flag is false, both radio labels are replaced with Tamil
		// text.
		if(!AhadeesHelper.getInstance().getPreferedLanguage(homeActivity)){
			radioButtonArabic.setText("அரபு");
			radioButtonPreferred.setText("தமிழ்");
		}
		// "displayLanguage" defaults to true, which loads the English chapter names; false loads
		// the other chapter list.
		if (homeActivity.sharedPreferences.getBoolean(
				"displayLanguage", true)) {
			jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity()
					.getLayoutInflater(), AhadeesHelper.getInstance()
					.getEnglishChapters(getResources()));
		} else {
			jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity()
					.getLayoutInflater(), AhadeesHelper.getInstance()
					.getChapters(getResources()));
		}
		spinnerSearchByChapter.setAdapter(jumpToSpinnerAdapter);
	
		databaseHelper = DatabaseHelper.getInstance(getActivity());
		// A threshold of 1 shows history suggestions after the first typed character, although a
		// search needs at least two.
		editTextSearch.setThreshold(1);
		adapter = new SearchHistoryAdapter(databaseHelper.getAllSearchedWords());
		editTextSearch.setAdapter(adapter);

		spinnerSearchByChapter.setOnItemSelectedListener(this);
		spinnerSearchByTopic.setOnItemSelectedListener(this);
		spinnerSearchBySubTopic.setOnItemSelectedListener(this);
		btnSearch.setOnClickListener(this);
		btnSwitchSearch.setOnClickListener(this);
		txtChangeInput.setOnClickListener(this);
		// The advanced panel starts hidden, matching switchSearch starting as true.
		linearAdvanceContainer.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves all three spinners, and they are told apart by view id.
		switch (parent.getId()) {
		case R.id.spinner_chapter_search:
			this.chapterPosition = position;
			// The topic list is rebuilt for the new chapter, using the same language rule as the
			// chapter list.
			if (homeActivity.sharedPreferences
					.getBoolean("displayLanguage", true)) {

				jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity()
						.getLayoutInflater(), AhadeesHelper.getInstance()
						.getEnglishTopic(position, getResources()));

			} else {
				jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity()
						.getLayoutInflater(), AhadeesHelper.getInstance()
						.getTopic(position, getResources()));

			}
			spinnerSearchByTopic.setAdapter(jumpToSpinnerAdapter);
			break;

		case R.id.spinner_topic_search:
			// The sub topic list depends on both chapterPosition and topicPosition, so it is
			// rebuilt after each topic change.
			this.topicPosition = position;
			if (homeActivity.sharedPreferences
					.getBoolean("displayLanguage", true)) {

				setSubTopicsSpinnerAdapter(R.array.english_single_sub_topic,
						R.array.english_sub_topics);
			} else {
				setSubTopicsSpinnerAdapter(R.array.single_sub_topic,
						R.array.sub_topics);
			}

			break;

		// For example, chapter 4 topic 1 with row 0 gives subTopicPosition 1, while chapter 2
		// topic 0 with row 1 also gives 1.
		case R.id.spinner_sub_topic_search:
			// The single sub topic list's only entry is sub topic 1.
			this.subTopicPosition = ((chapterPosition == 1 && topicPosition == 3)
					|| (chapterPosition == 4 && topicPosition == 1)) ? position + 1 : position;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_change_input:
			// Opens the system language settings screen by explicit package and class name;
			// startActivity throws ActivityNotFoundException if the device has no such component.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.android.settings",	"com.android.settings.LanguageSettings");
			startActivity(intent);
			break;
		case R.id.btn_search:
			// The keyword needs at least two characters, or only a toast is shown.
			if (editTextSearch.length() > 1) {
				// The checked radio button decides langType, with Arabic giving true and preferred
				// giving false; if neither is checked, no result screen opens, yet the keyword is
				// still saved.
				switch (radioGrouplanguage.getCheckedRadioButtonId()) {
				case R.id.radio_btn_arabic:
					loadSearchResultView(switchSearch,true);
					break;
				case R.id.radio_btn_preferred:
					loadSearchResultView(switchSearch,false);
					break;
				}
				// History is written after the result screen is started, and the suggestion
				// adapter is given the full list read back from the database.
				databaseHelper.createSearchHistory(editTextSearch.getText()
						.toString());
				adapter.changeDataset(databaseHelper.getAllSearchedWords());
				adapter.notifyDataSetChanged();
				
			} else {
				Toast.makeText(getActivity(), "Enter Atleast 2 characters",
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.btn_switch_search:
			// The button label names the mode the user can switch to; when the preferred language
			// flag is false, fixed Tamil text is used instead of string resources.
			if (switchSearch) {
				linearAdvanceContainer.setVisibility(View.VISIBLE);
				if (AhadeesHelper.getInstance().getPreferedLanguage(homeActivity)) {
					btnSwitchSearch.setText(getString(R.string.quick_search));
				} else {
					btnSwitchSearch.setText("விரைவு தேடல் மாறவும்");
				}
				switchSearch = false;
			} else {
				linearAdvanceContainer.setVisibility(View.GONE);
				if (AhadeesHelper.getInstance().getPreferedLanguage(homeActivity)) {
					btnSwitchSearch.setText(getString(R.string.advance_search));
				} else {
					btnSwitchSearch.setText("உயர்தரமான தேடல் மாறவும்");
				}
				switchSearch = true;
			}
			break;
		}

	}

	private void loadMenuLanguage() {

		// Sets the toolbar subtitle in English or Tamil from the same "displayLanguage" preference
		// used for the spinners.
		if (homeActivity.sharedPreferences.getBoolean(
				"displayLanguage", true)) {
			homeActivity.homeToolBar.setSubtitle("Search");
		} else {
			homeActivity.homeToolBar.setSubtitle("தேடல்");
		}

	}

	private void loadSearchResultView(boolean switchSearch, boolean langType) {

		// Quick mode sends only the keyword and langType. Advanced mode also sends the chapter,
		// topic and sub topic positions as last stored by onItemSelected.
		if (switchSearch) {
			startActivity(new Intent(getActivity(),
					QuickSearchResultActivity.class).putExtra("keyword",
					editTextSearch.getText().toString()).putExtra("langType", langType));
		} else {
			searchResultIntent = new Intent(getActivity(),
					AdvanceSearchResultActivity.class);
			searchResultIntent.putExtra("searchText", editTextSearch.getText()
					.toString());
			searchResultIntent.putExtra("chapterPosition", chapterPosition);
			searchResultIntent.putExtra("topicPosition", topicPosition);
			searchResultIntent.putExtra("subTopicPosition", subTopicPosition);
			searchResultIntent.putExtra("langType", langType);
			startActivity(searchResultIntent);
		}
	}

	/**
	 * The pairs chapter 1 topic 3 and chapter 4 topic 1 get the single sub topic array, the same
	 * pairs QuickSearchResultFragment reads only at sub topic 1. Every other pair gets the regular
	 * sub topic array, and in both cases the strings are copied into a new ArrayList for the
	 * adapter.
	 */
	@SuppressWarnings("unchecked")
	private void setSubTopicsSpinnerAdapter(int singelSubTopicId,
			int twoSubTopicId) {
		// these topics only have a single sub topic
		if ((chapterPosition == 1 && topicPosition == 3)
				|| (chapterPosition == 4 && topicPosition == 1)) {
			jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity()
					.getLayoutInflater(), new ArrayList<String>(
					Arrays.asList(getResources().getStringArray(
							singelSubTopicId))));

		} else {
			jumpToSpinnerAdapter = new JumpToSpinnerAdapter(getActivity()
					.getLayoutInflater(), new ArrayList<String>(
					Arrays.asList(getResources().getStringArray(twoSubTopicId))));

		}
		// Replacing the adapter changes the sub topic rows, and subTopicPosition is updated only
		// when the sub topic spinner reports a selection.
		spinnerSearchBySubTopic.setAdapter(jumpToSpinnerAdapter);
	}

}
