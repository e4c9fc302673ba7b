package com.cytavel.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.utils.Typefaces;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * <b>A class extends {@link BaseAdapter} as an adapter for displaying advance search result Strings in a {@link ListView}.The {@link #getCount} and {@link #getItem(int)} methods
 * and  Those are returning the number of items to be added in {@link ListView} and item at particular position respectively.Finally the result of {@link #getView(int, View, ViewGroup)}
 * method is the item's view, which will be displayed at particular position in {@link ListView}.</b>
 * @see
 * <ul>
 *  <li>{@link BaseAdapter}</li>
 *  <li>{@link ListView}</li>
 *  <li>{@link LayoutInflater}</li>
 *  <li>{@link ViewHolder}</li>
 * </ul>
 */
public class SearchResultListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * This stays null when the keyword does not compile, which getView checks.
     */
    private Pattern wordPattern;
    private ArrayList<String> searchResultStringArray;
    /**
     * These are scratch fields that each getView call overwrites. They carry no state between
     * rows.
     */
    private SpannableStringBuilder spannable;
    private Matcher wordMatcher;
    private Typeface typeface;
    private int textSize;

    /**
     * <b>Constructor for {@link SearchResultListAdapter}</b>
     * @param inflater instance of {@link LayoutInflater} to inflate the contents of given view.
     * @param searchResultStringArray  list of {@link String}'s where each {@link String} will be added as an item's text in {@link ListView} .
     * @param keyword the keyword, highlighted wherever it appears as a whole word.
     * @param langType {@link Boolean} selects the typeface and text size of the items.
     *                 <ul>
     *                   <li><b><i>{@code true}</i></b>preferred language regular typeface, size 20</li>
     *                   <li><b><i>{@code false}</i></b>Arabic typeface, size 14</li>
     *                 </ul>
     * @see
     * <ul>
     *   <li>{@link Typefaces#get(Context, String)}</li>
     *   <li>{@link AhadeesHelper#getPreferedRegularTypeface(Context)}</li>
     * </ul>
     */
    public SearchResultListAdapter(LayoutInflater inflater,ArrayList<String> searchResultStringArray,String keyword,boolean langType) {
        this.inflater = inflater;
        this.searchResultStringArray = searchResultStringArray;
        try{
            // The keyword is quoted, so regex metacharacters in it match as plain characters. A
            // failed compile leaves wordPattern null. A match is the word alone, between
            // characters that are not letters, marks or digits. Without
            // UNICODE_CASE, case-insensitive matching folds only ASCII letters.
            wordPattern = Pattern.compile("(?<![\\p{L}\\p{M}\\p{N}])"+Pattern.quote(keyword)+"(?![\\p{L}\\p{M}\\p{N}])", Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e){}
        if(langType){
            // Here true picks the preferred-language regular typeface, not a fixed Tamil one.
            typeface = AhadeesHelper.getInstance().getPreferedRegularTypeface(inflater.getContext());
            textSize = 20;
        }else {
            typeface = Typefaces.get(inflater.getContext(), "NotoNaskhArabic-Regular.ttf");
            textSize = 14;
        }
    }
    @Override
    public int getCount() {
        return searchResultStringArray.size();
    }
    @Override
    public String getItem(int i) {
        return searchResultStringArray.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * This method will be called to create a view for each item in {@link ListView}.This method will be called multiple times accordingly to
     * the return value of {@link #getCount()}.In this method {@link ViewHolder#txtSearchView} is created and its typeface and text size
     * are set from the constructor's language type.The {@link String} from {@link #getItem(int)} is added as the item's text,
     * with every match of the keyword shown in bold green.
     *
     * @param i the index of item.
     * @param convertView - view to reuse.If it is {@code null} {@link LayoutInflater#inflate(int, ViewGroup)} method will be called.
     * @param viewGroup the parent view.
     * @return {@linkplain android.view.View View} abstraction for the {@link ListView} item.
     * @see
     * <ul>
     *   <li>{@link LayoutInflater}</li>
     *   <li>{@link ViewHolder}</li>
     *   <li>{@link #getCount()}</li>
     *   <li>{@link #getItem(int)}</li>
     * </ul>
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(convertView == null){
            // With a null root, the layout attributes on the row's root element are ignored.
            convertView = inflater.inflate(R.layout.list_item_search_result_fragment,null);
            viewHolder = new ViewHolder();
            viewHolder.txtSearchView = (TextView)convertView.findViewById(R.id.txt_search_result);
            // Typeface and size are fixed for the whole adapter, so setting them only on inflation
            // also covers recycled rows.
            viewHolder.txtSearchView.setTypeface(typeface);
            viewHolder.txtSearchView.setTextSize(textSize);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }


        // A new builder is made on every bind, so spans from the row this view showed before do
        // not carry over.
        spannable = new SpannableStringBuilder(getItem(i));
        // The pattern is null when the keyword was not a valid regular expression
        if (wordPattern != null) {
            wordMatcher = wordPattern.matcher(spannable);
            while (wordMatcher.find()) {
                // The bold and green spans cover the same range.
                spannable.setSpan(new StyleSpan(Typeface.BOLD), wordMatcher.start(), wordMatcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.rgb(76,175,80)), wordMatcher.start(), wordMatcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        viewHolder.txtSearchView.setText(spannable);
        return convertView;
    }
    /**
     *  <b>A class to keep reference to views of the {@link ListView} item.
     *  by keeping those views, thery can be easily acces and updated in {@link #getView(int, View, ViewGroup)} method.</b>
     *  <li><b>1.{@link TextView} Used to display the search result in a {@link ListView} item.</b></li>
     *  @see
     *  <ul>
     *    <li>{@link ListView}</li>
     *    <li>{@link TextView}</li>
     *    <li>{@link #getView(int, View, ViewGroup)}</li>
     *  </ul>
     */
    private static class ViewHolder {
        TextView txtSearchView;
    }
}
