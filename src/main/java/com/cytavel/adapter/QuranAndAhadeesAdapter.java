package com.cytavel.adapter;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.model.PageDetail;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;

/**
 * <b>A class extends {@link BaseAdapter} as an adapter for displaying list of {@link PageDetail} objects with their attributes in a {@link ListView}.
 * The {@link #getCount} and {@link #getItem} methods and those are returning the number of items to be added in {@link ListView} and
 * {@link PageDetail} object at particular position respectively.The result of {@link #getView(int, View, ViewGroup)}
 * method is the item's view, which will be displayed at particular position in {@link ListView} </b>
 * <li>{@link BaseAdapter}</li>
 * <li>{@link ListView}</li>
 */
public class QuranAndAhadeesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * {@link Typeface} for preferred language.
     */
    private Typeface typefacePreferedRegular,typefacePreferedBold;
    /**
     * List of {@link PageDetail} where each {@link PageDetail} will be added as an item in {@link ListView}.
     */
    private ArrayList<PageDetail> pageDetailsArray;
    /**
     * {@link SharedPreferences} instance to hold values that are saved previously
     */
    private SharedPreferences sharedpreferences;

    /**
     * <b>Constructor for {@link QuranAndAhadeesAdapter}.It initializes
     * Instance of {@link LayoutInflater} to inflate the contents of given view.
     * instance of {@link SparseBooleanArray} to hold all selected items of {@link ListView}.
     * List of {@link PageDetail} objects to bind every item in {@link ListView}.
     * Instance of {@link SharedPreferences} to access the values saved previously for preferred language.
     * {@link Typeface}s for preferred language.
     * </b>
     * @param inflater instance of {@link LayoutInflater} to inflate the contents of given view.
     * @param pageDetailsArray List of {@link PageDetail} objects to bind every item in {@link ListView}.
     * @see
     * <ul>
     *   <li> {@link LayoutInflater}</li>
     *   <li> {@link SparseBooleanArray}</li>
     *   <li> {@link AhadeesHelper#getSharedPreferences(Context)}</li>
     *   <li> {@link Typeface}</li>
     * </ul>
     */
    public QuranAndAhadeesAdapter(LayoutInflater inflater, ArrayList<PageDetail> pageDetailsArray) {
        this.inflater =inflater;
        this.pageDetailsArray = pageDetailsArray;
        mSelectedItemsIds = new SparseBooleanArray();
        // The preferences are kept so the display language is read on every bind rather than fixed
        // at construction.
        sharedpreferences = AhadeesHelper.getInstance().getSharedPreferences(inflater.getContext());
        // Unlike the language, the typefaces are fixed at construction and reach only newly
        // inflated rows.
        typefacePreferedRegular = AhadeesHelper.getInstance().getPreferedRegularTypeface(inflater.getContext());
        typefacePreferedBold= AhadeesHelper.getInstance().getPreferedBoldTypeface(inflater.getContext());
    }

    /**Returns the number of items to be added as an item's text in {@link ListView}.
     * @return Returns the number of items to be added as an item's text in {@link ListView}
     */
    @Override
    public int getCount() {
        return pageDetailsArray.size();
    }

    /**Returns item at a particular position.
     * @param  index the index of item.
     * @return Returns item at a particular position.
     */
    @Override
    public PageDetail getItem(int index) {
        return pageDetailsArray.get(index);
    }

    /**
     * getItemId returns the id of an item.
     * @param i the index of item.In our case we return i as id ;
     * @return id for each item.
     */
    @Override
    public long getItemId(int i) {return i;}

    /**  getItemPageNumber is responsible for retrieving the Page num from a particular
     * {@link PageDetail} which is at at particular position in returned {@link #getItem(int)} object .
     * @param  position the index of item.
     * @return page number of an item.
     */
    private  int getItemPageNumber(int position) {
        return (getItem(position).getPageNumber());
    }
    /**
     * getItemChapterIndex is responsible for retrieving the ChapterIndex from a particular {@link PageDetail}
     * which is at at particular position in returned {@link #getItem(int)} object .
     * @param position the index of item.
     * @return ChapterIndex of an item.
     */
    public  int getItemChapterIndex(int position) {
        return (getItem(position).getChapterIndex());
    }
    /**
     * getItemTopicIndex is responsible for retrieving the TopicIndex from a particular {@link PageDetail} which
     * is at at particular position in returned {@link #getItem(int)} object .
     * @param position the index of item.
     * @return topic index of an item.
     */
    public  int getItemTopicIndex(int position) {
        return (getItem(position).getTopicIndex());
    }
    /**  getItemSubTopicIndex is responsible for retrieving the SubTopicIndex from a particular {@link PageDetail}
     * which is at at particular position in returned {@link #getItem(int)} object .
     * @param position the index of item.
     * @return Sub topic index of an item.
     */
    public  int getItemSubTopicIndex(int position) {
        return (getItem(position).getSubTopicIndex());
    }

    /**  getItemDetailIndex is responsible for retrieving the DetailIndex from a particular {@link PageDetail}
     * which is at at particular position in returned {@link #getItem(int)} object .
     * @param position the index of item.
     * @return Detail index of an item.
     */
    public  int getItemDetailIndex(int position) {
        return (getItem(position).getDetailIndex());
    }

    /**
     * This is method is to set the list of {@link PageDetail} objects to the adapter
     * @param pageDetailsArray List of {@link PageDetail} objects.
     */
    public void setPageDetailsArray(ArrayList<PageDetail> pageDetailsArray) {
        // Like reloadDataSet, this only swaps the reference. notifyDataSetChanged must follow for
        // the list to redraw, and existing selections are kept.
        this.pageDetailsArray = pageDetailsArray;
    }

    /**
     * This method will be called to create a view for each item in {@link ListView}.This method will be called multiple
     * times accordingly to the return value of {@link #getCount()}.The chapter and topic names are shown in English or Tamil
     * according to the saved display language.
     * @param position the index of item.
     * @param view view to reuse; if {@code null} a new one is inflated and its {@link ViewHolder} attached.
     * @param parent the parent view.
     * @return {@linkplain android.view.View View} abstraction for the {@link ListView} item.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null){
            viewHolder = new ViewHolder();
            // With a null root, the layout attributes on the row's root element are ignored.
            view = inflater.inflate(R.layout.quran_ahadees_list_item, null);
            viewHolder.chapterName = (TextView)view.findViewById(R.id.chapter_name_tv);
            viewHolder.topicName = (TextView)view.findViewById(R.id.topic_name_tv);
            // The chapter line uses the bold face and the topic line the regular face. They are
            // applied once per inflated row and kept on reuse.
            viewHolder.chapterName.setTypeface(typefacePreferedBold);
            viewHolder.topicName.setTypeface(typefacePreferedRegular);
            viewHolder.pageNumber = (TextView)view.findViewById(R.id.page_number_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The preference is read directly. True, which is also the result when nothing was saved,
        // selects English names. A fresh install therefore shows English.
        if(sharedpreferences.getBoolean("displayLanguage",true)){
            // Names are looked up in the view's resources by chapter and topic index on each bind.
            viewHolder.chapterName.setText(AhadeesHelper.getInstance().getEnglishChapterName(view.getResources(),getItemChapterIndex(position)
            ));
            viewHolder.topicName.setText(AhadeesHelper.getInstance().getEnglishTopicName(view.getResources(),getItemChapterIndex(position),getItemTopicIndex(position)));
        }else {
            viewHolder.chapterName.setText(AhadeesHelper.getInstance().getChapterName(view.getResources(),getItemChapterIndex(position)));
            viewHolder.topicName.setText(AhadeesHelper.getInstance().getTopicName(view.getResources(),getItemChapterIndex(position),getItemTopicIndex(position)));
        }
        // String.valueOf is needed because setText(int) treats its argument as a string resource
        // id. Page 12 would be looked up as resource 12 instead of showing "12".
        viewHolder.pageNumber.setText(String.valueOf(getItemPageNumber(position)));
        return view;
    }

    /**
     *  <b>A class to keep reference to views of the {@link ListView} item.
     *  by keeping those views, thery can be easily acces and updated in {@link #getView(int, View, ViewGroup)} method.</b>
     *  <li><b>1.{@link TextView} - Used to display the chapter name in a {@link ListView} item.</b></li>
     *  <li><b>2.{@link TextView} - Used to display the topic name in a {@link ListView} item.</b></li>
     *  <li><b>3.{@link TextView} - Used to display the {@link PageDetail#getPageNumber()}  in a {@link ListView} item.</b></li>
     *  @see
     *  <ul>
     *    <li>{@link ListView}</li>
     *    <li>{@link TextView}</li>
     *    <li>{@link #getView(int, View, ViewGroup)}</li>
     *  </ul>
     */
    private static class ViewHolder {
        TextView chapterName;
        TextView topicName;
        TextView pageNumber;
    }

    /**
     * <li>This method is to reinitialize the adapter with PageDetails.</li>
     * @param pageDetailsArray List of {@link PageDetail} objects.
     */
    public void reloadDataSet(ArrayList<PageDetail> pageDetailsArray){
        // Positions in the selection array are not adjusted here, so after a reload they may refer
        // to different items.
        this.pageDetailsArray = pageDetailsArray;
    }

    /**
     * <b>This method is to toggle the selection / in-selection of item in {@link ListView}.
     * {@link #selectView(int, boolean)} method is called and its second parameter is reverse of its current
     * state from {@link SparseBooleanArray}.</b>
     * @param position the index of item.
     */
    public void toggleSelection(int position) {
        // An absent key reads as false, so an unselected position becomes selected.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**This method removes the selection of all the selected items.
     * {@link #notifyDataSetChanged()} method will be called to refresh the {@link ListView}.
     */
    public void removeSelection() {
        // A new array replaces the old one. A reference taken from getSelectedIds earlier keeps
        // the old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**<b>This method is change the item state in {@link #mSelectedItemsIds}.
     * Add or remove the item from {@link SparseBooleanArray},Based on its state.
     * {@link #notifyDataSetChanged()} method will be called to refresh the {@link ListView}.</b>
     * @param position the index of item.
     * @param value state of {@link SparseBooleanArray} object.
     *             <ul>
     *                 <li>{@code true} if selected</li>
     *                 <li>{@code false} if in-selected</li>
     *              </ul>
     * @see
     * <ul>
     *     <li>{@link ListView}</li>
     *     <li>{@link #notifyDataSetChanged()}</li>
     * </ul>
     */
    public void selectView(int position, boolean value) {
        if (value){
            // Only true values are stored, so size() equals the selected count and every stored
            // value is true.
            mSelectedItemsIds.put(position, value);
        }else{
            mSelectedItemsIds.delete(position);
        }
        // This rebinds every visible row, even though only one position changed.
        notifyDataSetChanged();
    }
    /**This Method returns Number of selected items in {@link SparseBooleanArray}.
     * @return Returns Number of selected items in {@link SparseBooleanArray}.
     * @see
     * <ul>
     *   <li>{@link SparseBooleanArray}</li>
     *   <li>{@link #selectView(int, boolean)}</li>
     * </ul>
     */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * @return instance of {@link SparseBooleanArray}.
     * <ul>
     *   <li>{@code true} if selected</li>
     * </ul>
     */
    public SparseBooleanArray getSelectedIds() {
        // This is the live array, not a copy. Changes made through it alter the adapter's
        // selection.
        return mSelectedItemsIds;
    }
}
