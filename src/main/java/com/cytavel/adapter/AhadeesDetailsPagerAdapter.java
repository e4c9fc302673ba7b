/*
 * Builds one ViewPager page per entry in a sub-topic's Arabic description list. Each page shows
 * the Arabic text and reference above a translation picked by the display language preference. The
 * constructor loads all text, page numbers, bookmarked positions and the last seen position once,
 * along with font sizes and a display option from shared preferences. instantiateItem then reads
 * only these fields. getItemPosition returns POSITION_NONE, so each notify call rebuilds every
 * page, and getPageTitle marks bookmarked and last seen pages.
 */
package com.cytavel.adapter;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.utils.Typefaces;
import com.cytavel.view.MunthakhabNightModeTextView;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;

public class AhadeesDetailsPagerAdapter extends PagerAdapter {

    /**
     * These hold the views of the most recently instantiated page only. Each instantiateItem call
     * overwrites them, so they cannot be used to reach any other page.
     */
    private View view;

    private TextView arabicDescriptionTV;
    private TextView arabicReferenceTV;

    private TextView tamilDescriptionTV;
    private TextView tamilReferenceTV;
    private TextView tamilDetailTV;

    private LayoutInflater inflater;

    private Typeface preferedTypeface;
    private Typeface arabicRegularTypeface;

    /**
     * The lists are index-aligned by page position. The Arabic description list sets the page
     * count, so every other list must be at least as long or get calls will throw.
     */
    private ArrayList<String> arabicDescriptionArray = new ArrayList<String>();
    private ArrayList<String> arabicReferenceArray = new ArrayList<String>();
    private ArrayList<String> selectedDescriptionArray = new ArrayList<String>();
    private ArrayList<String> selectedReferenceArray = new ArrayList<String>();
    private ArrayList<String> selectedDetailArray = new ArrayList<String>();

    private ArrayList<String> pageNumberArray = new ArrayList<String>();
    /**
     * These are checked against the pager position in getPageTitle, so they are zero-based page
     * indexes, not the printed page numbers.
     */
    private ArrayList<Integer> bookmarkedPageNumberArray = new ArrayList<Integer>();

    /**
     * sp sizes for the Arabic verses and reference
     */
    private int arabicVersonSize;
    private int arabicReferenceSize;

    /**
     * sp sizes for the translated verse, reference and detail
     */
    private int tamilVersesSize;
    private int tamilReferenceSize;
    private int tamilDefinitionSize;

    /**
     * 0 hides the translated description, reference and detail. 1 hides the Arabic text when
     * subTopicIndex is 1. Any other value, including the default 2, hides nothing.
     */
    private int option;

    /**
     * Loaded only in the constructor; notifyDataSetChanged reloads bookmarks but not this value.
     */
    private int lastSeenPosition;
    private int chapterIndex;
    private int topicIndex;
    private int subTopicIndex;

    private DatabaseHelper databaseHelper;
    private SharedPreferences sharedpreferences;


    public AhadeesDetailsPagerAdapter(Resources res, LayoutInflater inflater, int chapterIndex, int topicIndex, int subTopicIndex, DatabaseHelper databaseHelper) {
        this.inflater = inflater;
        // Preferences are fetched first because the language flag below decides which translation
        // lists and typeface are loaded.
        this.sharedpreferences = AhadeesHelper.getInstance().getSharedPreferences(inflater.getContext());

        //to initalize the array
        arabicDescriptionArray = AhadeesHelper.getInstance().getDetailPageArray(res, R.array.ahadees_arabic_description, chapterIndex, topicIndex, subTopicIndex);
        arabicReferenceArray = AhadeesHelper.getInstance().getDetailPageArray(res, R.array.ahadees_arabic_reference, chapterIndex, topicIndex, subTopicIndex);

        //English Mode
        if (sharedpreferences.getBoolean("displayLanguage", true)) {
            selectedDescriptionArray = AhadeesHelper.getInstance().getDetailPageArray(res, R.array.ahadees_english_description, chapterIndex, topicIndex, subTopicIndex);
            selectedReferenceArray = AhadeesHelper.getInstance().getDetailPageArray(res, R.array.ahadees_english_reference, chapterIndex, topicIndex, subTopicIndex);
            selectedDetailArray = AhadeesHelper.getInstance().getDetailPageArray(res, R.array.ahadees_english_detail, chapterIndex, topicIndex, subTopicIndex);
            preferedTypeface = Typefaces.get(inflater.getContext(), "OpenSans-Regular.ttf");
        } else { //Tamil Mode
            selectedDescriptionArray = AhadeesHelper.getInstance().getDetailPageArray(res, R.array.ahadees_tamil_description, chapterIndex, topicIndex, subTopicIndex);
            selectedReferenceArray = AhadeesHelper.getInstance().getDetailPageArray(res, R.array.ahadees_tamil_reference, chapterIndex, topicIndex, subTopicIndex);
            selectedDetailArray = AhadeesHelper.getInstance().getDetailPageArray(res, R.array.ahadees_tamil_detail, chapterIndex, topicIndex, subTopicIndex);
            preferedTypeface = AhadeesHelper.getInstance().getTamilRegularTypeFace(inflater.getContext());
        }

        //page numbers
        pageNumberArray = AhadeesHelper.getInstance().getPageNumbers(res, chapterIndex, topicIndex, subTopicIndex);

        //bookmarks position
        bookmarkedPageNumberArray = databaseHelper.getBookmarksPosition(chapterIndex, topicIndex, subTopicIndex);

        //lastseenPosition
        lastSeenPosition = databaseHelper.getLastSeenPosition(chapterIndex, topicIndex, subTopicIndex);

        // With nothing saved, Arabic text is 26 sp and its reference 18 sp; the translation is 16
        // sp, its reference 14 sp and the detail 16 sp.
        arabicRegularTypeface = Typefaces.get(inflater.getContext(), "NotoNaskhArabic-Regular.ttf");
        arabicVersonSize = sharedpreferences.getInt("quranVerses", 26);
        arabicReferenceSize = sharedpreferences.getInt("quranReference", 18);

        tamilVersesSize = sharedpreferences.getInt("tamilVerses", 16);
        tamilReferenceSize = sharedpreferences.getInt("tamilReference", 14);
        tamilDefinitionSize = sharedpreferences.getInt("tamilDefinition", 16);
        option = sharedpreferences.getInt("ahadeesDisplayOption", 2);

        // After construction, the stored indexes are used again only when notifyDataSetChanged
        // reloads bookmarks.
        this.chapterIndex = chapterIndex;
        this.topicIndex = topicIndex;
        this.subTopicIndex = subTopicIndex;
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return arabicDescriptionArray.size();
    }

    /**
     * Parses the stored string, so "12" gives 12; a value that is not a plain integer throws
     * NumberFormatException.
     */
    public int getPageNumber(int position) {
        return Integer.parseInt(pageNumberArray.get(position));
    }

    public String getItemArabicDescription(int position) {
        return arabicDescriptionArray.get(position);
    }

    public String getItemArabicReference(int position) {
        return arabicReferenceArray.get(position);
    }

    public String getItemTamilDescription(int position) {
        return selectedDescriptionArray.get(position);
    }

    public String getItemTamilReference(int position) {
        return selectedReferenceArray.get(position);
    }

    /**
     * Returns true when the detail list is empty, which is why callers negate it before showing
     * detail text.
     */
    public boolean getTamilDetailArrayStatus() {
        return selectedDetailArray.isEmpty();
    }

    public String getItemTamilDetail(int position) {
        return selectedDetailArray.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There are four cases. A page that is both bookmarked and last seen gets two glyph
        // prefixes, the last-seen one first. A page with one flag gets only that flag's glyph, and
        // a page with neither returns the bare page number. For example, with bookmarks {4} and
        // last seen 7, position 4 gets only the bookmark glyph. The int position is boxed to
        // Integer for the contains check.
        if (bookmarkedPageNumberArray.contains(position) && lastSeenPosition == position)
            return "\ue839 \ue830 " + pageNumberArray.get(position);
        else if (bookmarkedPageNumberArray.contains(position) && lastSeenPosition != position)
            return "\ue830 " + pageNumberArray.get(position);
        else if (!bookmarkedPageNumberArray.contains(position) && lastSeenPosition == position)
            return "\ue839 " + pageNumberArray.get(position);
        else
            return pageNumberArray.get(position);
    }

    /**
     * These setters change only which bookmarks notifyDataSetChanged reloads; page text stays as
     * the constructor loaded it.
     */
    public void setChapterIndex(int chapter) {
        this.chapterIndex = chapter;
    }

    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    public void setSubTopicIndex(int subTopicIndex) {
        this.subTopicIndex = subTopicIndex;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page is keyed by its root view, which is what instantiateItem returns.
        return o == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is attached to the container here, and destroyItem removes the same view again.
        view = inflater.inflate(R.layout.detail_page_item, container, false);
        container.addView(view);

        arabicDescriptionTV = (MunthakhabNightModeTextView) view.findViewById(R.id.arabic_description);
        arabicReferenceTV = (MunthakhabNightModeTextView) view.findViewById(R.id.arabic_reference);
        tamilDescriptionTV = (MunthakhabNightModeTextView) view.findViewById(R.id.tamil_description);
        tamilReferenceTV = (MunthakhabNightModeTextView) view.findViewById(R.id.tamil_reference);

        arabicDescriptionTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, arabicVersonSize);
        arabicReferenceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, arabicReferenceSize);

        arabicDescriptionTV.setTypeface(arabicRegularTypeface);
        arabicReferenceTV.setTypeface(arabicRegularTypeface);

        tamilDescriptionTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamilVersesSize);
        tamilReferenceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamilReferenceSize);

        arabicDescriptionTV.setText(getItemArabicDescription(position));
        arabicReferenceTV.setText(getItemArabicReference(position));

        tamilDescriptionTV.setTypeface(preferedTypeface);
        tamilDescriptionTV.setText(getItemTamilDescription(position));

        tamilReferenceTV.setTypeface(preferedTypeface);
        tamilReferenceTV.setText(getItemTamilReference(position));

        // NOTE : The detail array may be empty, so check its status before setting the text.
        if (!getTamilDetailArrayStatus()) {
            // The detail view is looked up and filled only in this branch, so with an empty detail
            // list it keeps its layout defaults.
            tamilDetailTV = (MunthakhabNightModeTextView) view.findViewById(R.id.tamil_detail);
            tamilDetailTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamilDefinitionSize);
            tamilDetailTV.setTypeface(preferedTypeface);
            tamilDetailTV.setText(getItemTamilDetail(position));
            // setPadding takes pixels, so this gives 15 px of bottom space, not sp or dp.
            tamilDetailTV.setPadding(0, 0, 0, 15);

            if (option == 0) {
                tamilDetailTV.setVisibility(View.GONE);
            }
        }

        // For option 0 this hides the translation views; the detail was already hidden above. For
        // option 1, only subTopicIndex 1 is affected, which is the value the topic list's Ahadees
        // button sends.
        switch (option) {
            case 0:
                tamilDescriptionTV.setVisibility(View.GONE);
                tamilReferenceTV.setVisibility(View.GONE);
                break;

            case 1:
                // NOTE : Hide the Arabic verses and reference when subTopicIndex is 1.
                if (subTopicIndex == 1) {
                    arabicDescriptionTV.setVisibility(View.GONE);
                    arabicReferenceTV.setVisibility(View.GONE);
                }
                break;
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // By default newPosition = POSITION_UNCHANGED which can update title only but not recreating view
        // now we will return POSTITION_NONE to force creation of view on each page change. And response
        // for both title and view both will be refresh.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the root view returned by instantiateItem, which detaches the page.
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Bookmarks are reloaded first so getPageTitle reflects bookmarks added or removed since
        // construction when the pages and titles are rebuilt.
        bookmarkedPageNumberArray = databaseHelper.getBookmarksPosition(chapterIndex, topicIndex, subTopicIndex);
        super.notifyDataSetChanged();
    }

    public void notifyNightModeChanged() {
        // Rebuilds every page through POSITION_NONE, without the bookmark reload done by the
        // overriding notifyDataSetChanged.
        super.notifyDataSetChanged();
    }

    /**
     * Only refreshes the cached sizes and the option. Pages already built keep their old values
     * until a notify call recreates them, so callers must call this first and then notify.
     */
    public void changefontSizeFromSettings() {
        // NOTE: Modify the Arabic and Tamil font sizes.
        arabicVersonSize = sharedpreferences.getInt("quranVerses", 26);
        arabicReferenceSize = sharedpreferences.getInt("quranReference", 18);
        tamilVersesSize = sharedpreferences.getInt("tamilVerses", 16);
        tamilReferenceSize = sharedpreferences.getInt("tamilReference", 14);
        tamilDefinitionSize = sharedpreferences.getInt("tamilDefinition", 16);
        option = sharedpreferences.getInt("ahadeesDisplayOption", 2);
    }

}
