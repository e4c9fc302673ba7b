/*
 * Backs the navigation drawer with fixed entries held in three index-aligned lists: English
 * labels, Tamil labels and icon glyphs drawn in an icon typeface. The language preference read
 * through AhadeesHelper selects which label list is shown and at what text size, at construction
 * and again on every notifyDataSetChanged. At construction, the last entry of all three lists is
 * removed unless a stored access code for the news component matches the expected value. The row
 * at the position set through setSelectedItemPosition is drawn with the pressed color, and the
 * others with a selector.
 */
package com.cytavel.adapter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DrawerAdapter extends BaseAdapter {

    private static class ViewHolder {
        MunthakhabTextView name;
        TextView textImg;
    }

    /**
     * Each of the three lists holds 13 entries in the same order, so position i of a label list
     * pairs with glyph i.
     */
    private ArrayList<String> drawerEnglishTextArray = new ArrayList<String>(Arrays.asList(
            "Ahadees",
            "Last Seen",
            "Bookmarks",
            "Quick Jump",
            "Search",
            "Notifications",
            "News",
            "Settings",
            "About Us",
            "Buy",
            "Invite",
            "Send Feedback",
            "Create News"
    ));

    private ArrayList<String> drawerTamilTextArray = new ArrayList<String>(Arrays.asList(
            "ஹதீஸ்கள்",
            "கடந்த பக்கம்",
            "புக்மார்க்ஸ்",
            "விரைவு தாவு",
            "தேடல்",
            "அறிவிப்புகள்",
            "செய்திகள்",
            "அமைப்புகள்",
            "எங்களைப்பற்றி",
            "வாங்க",
            "அழைக்க",
            "கருத்து அனுப்பவும்",
            "செய்தி உருவாக்கு"
    ));

    private ArrayList<String> drawerImageTexArray = new ArrayList<String>(Arrays.asList(
            "\ue89b",
            "\ue839",
            "\ue830",
            "\ue889",
            "\ue827",
            "\ue895",
            "\ue859",
            "\ue807",
            "\ue84f",
            "\ue8a6",
            "\ue83b",
            "\ue8ed",
            "\ue8c4"
    ));

    /**
     * Refers to one of the two label lists itself, not a copy, so changes made to that list show
     * through it.
     */
    private ArrayList<String> drawerTextArray;
    private final LayoutInflater inflater;


    private Typeface typefaceAndroidIcons;

    private int sizeText;

    /**
     * Defaults to the first entry. The caller must set it and refresh the list for the highlight
     * to move.
     */
    private int selectedItemPosition = 0;

    public DrawerAdapter(LayoutInflater inflater, SharedPreferences sharedPreferences) {
        this.inflater = inflater;

        typefaceAndroidIcons = Typeface.createFromAsset(inflater.getContext().getAssets(), "androidicons.ttf");

        // The label list is chosen before the trim below. This still works because drawerTextArray
        // refers to the same list object that loses its last entry.
        getDrawerArray();

        // NOTE The "Create News" item is only shown when the stored access code matches.
        String newsComp = "CreateNews";
        String checkCode = "$bCreateNews1";
        String response = AhadeesHelper.getInstance().getComponentAccessCode(inflater.getContext().getContentResolver(), newsComp);

        // TextUtils.isEmpty also covers a null response. Removing the last element from all three
        // lists keeps them aligned: for example, 13 entries each become 12 and getCount returns
        // 12.
        if (TextUtils.isEmpty(response) || !(response.equals(checkCode)))
        {
            // Remove the Last Element in the above Array list.
            drawerEnglishTextArray.remove(drawerEnglishTextArray.size() - 1);
            drawerTamilTextArray.remove(drawerTamilTextArray.size() - 1);
            drawerImageTexArray.remove(drawerImageTexArray.size() - 1);
        }
    }
    @Override
    public int getCount() {
        return drawerTextArray.size();
    }

    @Override
    public String getItem(int position) {
        return drawerTextArray.get(position);
    }

    /**
     * Reads the glyph list directly, which relies on it staying aligned with whichever label list
     * is active.
     */
    private String getItemImageText(int position) {
        return drawerImageTexArray.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.textImg = (TextView) convertView.findViewById(R.id.item_text_icon);
            holder.name = (MunthakhabTextView) convertView.findViewById(R.id.item_name);
            // Typeface and colors are applied once, when a row is inflated. Size, background,
            // glyph and label can differ per bind, so they are set every time.
            holder.textImg.setTypeface(typefaceAndroidIcons);
            holder.textImg.setTextColor(Color.parseColor("#4caf50"));
            holder.name.setTextColor(Color.WHITE);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.name.notifySettingsChanged();
        }

        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeText);
        // Recycled rows must reset the background too, or a row that was once selected would keep
        // the pressed color.
        convertView.setBackgroundResource((getSelectedItemPosition() == position) ? R.color.drawer_list_item_pressed_color : R.drawable.all_note_list_selector);
        holder.textImg.setText(getItemImageText(position));
        holder.name.setText(getItem(position));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers are notified first, and the label list and size are swapped afterwards, within
        // the same call.
        super.notifyDataSetChanged();
        getDrawerArray();
    }

    private void getDrawerArray() {
        // True selects the English labels at 18 sp; otherwise the Tamil labels are used at 16 sp.
        if (AhadeesHelper.getInstance().getPreferedLanguage(inflater.getContext())) {
            drawerTextArray = drawerEnglishTextArray;
            sizeText = 18;
        } else {
            drawerTextArray = drawerTamilTextArray;
            sizeText = 16;
        }
    }


}
