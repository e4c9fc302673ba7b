/*
 * Fills a list with one row per string in the supplied list. Each row shows a one-based number,
 * the string as its title, and a tappable glyph drawn in the icon typeface that the constructor
 * loads once. Rows are recycled through a ViewHolder kept in the view tag, so every bind must
 * reset all per-row state. Tapping the glyph passes the row position to the listener set through
 * setOnChapterInfoListener, which may be left null.
 */
package com.cytavel.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.utils.Typefaces;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;

public class AhadeesAdapter extends BaseAdapter {

    /**
     * Caches the three child views of a row so a recycled row does not need findViewById again.
     */
    private static class ViewHolder {
        TextView number;
        MunthakhabTextView title;
        TextView txtImgInfo;
    }

    public interface OnChapterInfoListener {
        void getChapterInfo(int position);
    }

    private OnChapterInfoListener chapterInfoListener;

    public void setOnChapterInfoListener(OnChapterInfoListener chapterInfoListener) {
        this.chapterInfoListener = chapterInfoListener;
    }

    private LayoutInflater inflater;
    private ArrayList<String> ahadeesArray;

    private Typeface typefaceAndroidIcons;

    /**
     * The list is held by reference, not copied, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public AhadeesAdapter(LayoutInflater inflater, ArrayList<String> ahadeesArray) {
        this.inflater = inflater;
        this.ahadeesArray = ahadeesArray;

        typefaceAndroidIcons = Typefaces.get(inflater.getContext(), "androidicons.ttf");
    }

    @Override
    public int getCount() {
        return ahadeesArray.size();
    }

    @Override
    public String getItem(int position) {
        return ahadeesArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ahadees_list_item, null);
            holder.number = (TextView) convertView.findViewById(R.id.number_color);
            holder.title = (MunthakhabTextView) convertView.findViewById(R.id.ahadees_name);
            holder.txtImgInfo = (TextView) convertView.findViewById(R.id.txt_img_info);
            // Typeface, glyph and title size are set only when a row is first inflated, because a
            // recycled row keeps them.
            holder.txtImgInfo.setTypeface(typefaceAndroidIcons);
            holder.txtImgInfo.setText("\ue84f");
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item id equals the position, so row 0 shows 1 and row 9 shows 10.
        holder.number.setText(String.valueOf(getItemId(position) + 1));
        holder.title.setText(getItem(position));

        // Hide chapter info button on the last chapter in English mode
        if (position == getCount() - 1 && AhadeesHelper.getInstance().getPreferedLanguage(inflater.getContext()))
            holder.txtImgInfo.setVisibility(View.INVISIBLE);
        else {
            // Visibility and listener are set again on every bind. A recycled row may have been
            // made invisible as the last row, and the listener must capture this row's position.
            // INVISIBLE is used rather than GONE, so the hidden glyph still keeps its space in the
            // row.
            holder.txtImgInfo.setVisibility(View.VISIBLE);
            holder.txtImgInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chapterInfoListener != null) chapterInfoListener.getChapterInfo(position);
                }
            });
        }

        return convertView;
    }

}
