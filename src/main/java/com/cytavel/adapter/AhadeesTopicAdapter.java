/*
 * Lists the topics of one chapter, one row per string, each with a one-based number, the topic
 * name and two buttons. Both buttons pass the chapter index fixed at construction and the row
 * position to the listener set through setOnSubTopicItemListener. They differ only in the third
 * argument: 0 from the Quran button and 1 from the Ahadees button. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.cytavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavel.view.MunthakhabButton;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;

public class AhadeesTopicAdapter extends BaseAdapter {

    private static class ViewHolder {
        TextView txtTopicNumber;
        MunthakhabTextView txtTopicName;
        MunthakhabButton btnItemQuran;
        MunthakhabButton btnItemAhadees;
    }

    public interface OnSubTopicItemListener {
        void subTopicItemClick(int chapterIndex, int topicIndex, int subTopicIndex);
    }

    private OnSubTopicItemListener onSubTopicItemListener;

    public void setOnSubTopicItemListener(OnSubTopicItemListener onSubTopicItemListener) {
        this.onSubTopicItemListener = onSubTopicItemListener;
    }

    private LayoutInflater inflater;
    private ArrayList<String> ahadeesArray;
    private int chapterIndex;

    /**
     * The list is held by reference, and the chapter index stays fixed for the adapter's lifetime.
     */
    public AhadeesTopicAdapter(Context context, int chapterIndex, ArrayList<String> ahadeesArray) {
        inflater = LayoutInflater.from(context);
        this.chapterIndex = chapterIndex;
        this.ahadeesArray = ahadeesArray;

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
            convertView = inflater.inflate(R.layout.item_topic, parent, false);
            holder.txtTopicNumber = (TextView) convertView.findViewById(R.id.number_color);
            holder.txtTopicName = (MunthakhabTextView) convertView.findViewById(R.id.topic_name);
            holder.btnItemQuran = (MunthakhabButton) convertView.findViewById(R.id.btn_item_quran);
            holder.btnItemAhadees = (MunthakhabButton) convertView.findViewById(R.id.btn_item_ahadees);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The Quran button is hidden for two fixed rows: position 3 of chapter 1 and position 1 of
        // chapter 4. Every other row shows it. Visibility is reset on each bind because a recycled
        // row may come from one of the hidden rows.
        if ((chapterIndex == 1 && position == 3) || (chapterIndex == 4 && position == 1)) {
            holder.btnItemQuran.setVisibility(View.GONE);
        } else {
            holder.btnItemQuran.setVisibility(View.VISIBLE);
            holder.btnItemQuran.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSubTopicItemListener != null)
                        onSubTopicItemListener.subTopicItemClick(chapterIndex, position, 0);
                }
            });
        }

        // The Ahadees button is always shown. Its listener is replaced on every bind so it reports
        // this row's position, not that of the row the view showed before.
        holder.btnItemAhadees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubTopicItemListener != null)
                    onSubTopicItemListener.subTopicItemClick(chapterIndex, position, 1);
            }
        });

        // The item id equals the position, so position 2 shows as 3.
        holder.txtTopicNumber.setText(String.valueOf(getItemId(position) + 1));
        holder.txtTopicName.setText(getItem(position));

        return convertView;
    }

}
