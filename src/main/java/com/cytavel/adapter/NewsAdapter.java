/*
 * Binds a list of News items to list rows, each showing a title and a picture. getView recycles
 * rows through a ViewHolder kept in the view's tag, so the two child views are looked up only when
 * a row is first inflated. On every bind it checks the preferred language to choose between the
 * English and Tamil title.
 */
package com.cytavel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.model.News;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

import java.util.List;

public class NewsAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<News> news;

    public NewsAdapter(LayoutInflater inflater, List<News> newsList) {
        this.inflater = inflater;
        this.news = newsList;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public News getItem(int position) {
        return news.get(position);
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
            view = inflater.inflate(R.layout.news_list_item, parent, false);
            viewHolder.title = (MunthakhabTextView) view.findViewById(R.id.txt_news_title_name);
            viewHolder.imgPicture = (ImageView) view.findViewById(R.id.img_view_news);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The language is read again on every bind, so a change of preference shows the next time
        // rows are redrawn: true gives the English title and false the Tamil one.
        if(AhadeesHelper.getInstance().getPreferedLanguage(inflater.getContext())){
            viewHolder.title.setText(getItem(position).getEnglishTitle());
        }else {
            viewHolder.title.setText(getItem(position).getTamilTitle());
        }
        // A recycled ImageView would otherwise keep the previous row's bitmap, so rows without a
        // bitmap get the placeholder drawable.
        if(getItem(position).getBitmap() != null){
            viewHolder.imgPicture.setImageBitmap(getItem(position).getBitmap());
        }else {
            viewHolder.imgPicture.setImageResource(R.drawable.holder_grid);
        }

        return view;
    }

    private static class ViewHolder {
        MunthakhabTextView title;
        ImageView imgPicture;
    }
}
