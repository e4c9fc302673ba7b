/*
 * Lists PageDetail entries as notification rows. Each row shows a created date, a topic name and
 * one description string. The topic and description are looked up through AhadeesHelper from the
 * entry's chapter, topic, subtopic and detail indices, in English or Tamil. A SparseBooleanArray
 * of selected positions supports multi-select. toggleSelection, selectView and removeSelection
 * change it and then call notifyDataSetChanged, and getSelectedCount and getSelectedIds read it
 * back.
 */
package com.cytavel.adapter;

import android.content.Context;
import android.content.res.Resources;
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

public class NotificationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Resources res;
    private SparseBooleanArray mSelectedItemsIds;
    private Typeface preferedBoldTypeface,preferedRegularTypeface;
    private ArrayList<PageDetail> pageDetailArray;

    public NotificationAdapter(Context contex, ArrayList<PageDetail> pageDetailArray) {
        inflater = (LayoutInflater)contex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        res = contex.getResources();
        this.pageDetailArray = pageDetailArray;
        mSelectedItemsIds = new SparseBooleanArray();
        // Typefaces are resolved once here and applied only when a row is inflated, so recycled
        // rows keep them without setting them again.
        preferedRegularTypeface = AhadeesHelper.getInstance().getPreferedRegularTypeface(contex);
        preferedBoldTypeface = AhadeesHelper.getInstance().getPreferedBoldTypeface(contex);
    }

    @Override
    public int getCount() {
        return pageDetailArray.size();
    }

    @Override
    public PageDetail getItem(int position) {
        return pageDetailArray.get(position);
    }

    /**
     * These index accessors give the coordinates used to address the resource arrays in getView.
     */
    public int  getChapterIndex(int position){
        return getItem(position).getChapterIndex();
    }
    public int getTopicIndex(int position){
        return getItem(position).getTopicIndex();
    }
    public int getSubTopicIndex(int position){
        return getItem(position).getSubTopicIndex();
    }
    public int getDetailIndex(int position){
        return getItem(position).getDetailIndex();
    }
    public String getCreatedDate(int position){
        return getItem(position).getCreatedDate();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.notification_list_item, parent, false);
            viewHolder.txtTopicName = (TextView) view.findViewById(R.id.notification_topic_name_tv);
            viewHolder.txtDescription = (TextView) view.findViewById(R.id.notification_description_tv);
            viewHolder.txtCreatedDate = (TextView) view.findViewById(R.id.notification_date_tv);
            viewHolder.txtTopicName.setTypeface(preferedBoldTypeface);
            viewHolder.txtDescription.setTypeface(preferedRegularTypeface);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Setting the date first means it still shows when a topic or description lookup throws
        // IndexOutOfBoundsException, which the empty catch absorbs.
        try{
            // Set the text onto the TextView
            viewHolder.txtCreatedDate.setText(getCreatedDate(position));
            if(AhadeesHelper.getInstance().getPreferedLanguage(inflater.getContext())){
                viewHolder.txtTopicName.setText(AhadeesHelper.getInstance().getEnglishTopicName(res,getChapterIndex(position),getTopicIndex(position)));
                // getDetailPageArray returns the descriptions for one chapter, topic and subtopic,
                // and the detail index picks one entry; for example, detail index 2 selects the
                // third description.
                viewHolder.txtDescription.setText(AhadeesHelper.getInstance().getDetailPageArray(res,R.array.ahadees_english_description,getChapterIndex(position),getTopicIndex(position),getSubTopicIndex(position)).get(getDetailIndex(position)));
            }else {
                viewHolder.txtTopicName.setText(AhadeesHelper.getInstance().getTopicName(res,getChapterIndex(position),getTopicIndex(position)));
                viewHolder.txtDescription.setText(AhadeesHelper.getInstance().getDetailPageArray(res,R.array.ahadees_tamil_description,getChapterIndex(position),getTopicIndex(position),getSubTopicIndex(position)).get(getDetailIndex(position)));
            }
        }catch (IndexOutOfBoundsException exception){
            
        }

        return view;
    }

    private static class ViewHolder {
        TextView txtTopicName;
        TextView txtDescription;
        TextView txtCreatedDate;
    }

    /**
     * This only swaps the list reference. The caller must call notifyDataSetChanged. Selected
     * positions from the previous list stay in mSelectedItemsIds.
     */
    public void reloadDataSet(ArrayList<PageDetail> pageDetailArray){
        this.pageDetailArray = pageDetailArray;
    }


    /**
     * SparseBooleanArray.get returns false for a missing key. An unselected position 3 therefore
     * gives selectView(3, true), and a selected one is removed.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }
    public void removeSelection() {
        // A new array is assigned rather than the old one cleared, so an array obtained earlier
        // from getSelectedIds keeps the old selections.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
    /**
     * Only true is ever stored, and false deletes the key, so every key present is a selected
     * position and size() counts the selections.
     */
    public void selectView(int position, boolean value) {
        if (value){
            mSelectedItemsIds.put(position, value);
        }else{
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

   /**
    * This returns the adapter's own array, so the caller sees later selection changes until
    * removeSelection replaces it.
    */
   public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
    }

}
