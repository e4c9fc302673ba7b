/*
 * TextView whose text and typeface follow the app's language and font preferences from
 * AhadeesHelper. When inflated from XML, it reads a typeface code plus Tamil and English texts
 * from its attributes and applies them. The code setters store override texts, which
 * notifySettingsChanged applies on its next call; MunthakhabDialog triggers that call through
 * checkAndChangeDataSet.
 */
package com.cytavel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.ifelsetech.munthakhabahadees.R;

import java.util.HashMap;
import java.util.Map;

public class MunthakhabTextView extends TextView {

    /**
     * Texts set in code, preferred over the attribute text of the same language when non-empty.
     */
    private String tamilText, englishText;
    // Attribute texts are read at inflation: a TypedArray kept past it reads strings from a closed layout.
    private String tamilAttr, englishAttr;

    /**
     * Null with the Context-only constructor, which skips notifySettingsChanged. Calling that
     * method on such a view would dereference null.
     */
    private TypedArray values;

    private enum TextTypeface {

        regular(1), bold(2);

        private final int value;
        private static Map<Integer, TextTypeface> map = new HashMap<>();

        static {
            for (TextTypeface type : TextTypeface.values()) {
                map.put(type.value, type);
            }
        }

        private TextTypeface(int value) {
            this.value = value;
        }

        public static TextTypeface valueOf(int value) {
            return map.get(value);

        }

    }

    public MunthakhabTextView(Context context) {
        super(context);
    }

    public MunthakhabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        values = getTypeArray(context, attrs);
        notifySettingsChanged();
    }

    public MunthakhabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        values = getTypeArray(context, attrs);
        notifySettingsChanged();
    }


    private TypedArray getTypeArray(Context context, AttributeSet attrs) {

        // MunthakhabButton reads this same styleable, so both views accept the tamilText,
        // englishText and typeface attributes.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MunthakhabTextView);
        tamilAttr = array.getString(R.styleable.MunthakhabTextView_tamilText);
        englishAttr = array.getString(R.styleable.MunthakhabTextView_englishText);
        return array;

    }

    public void notifySettingsChanged(){
        int typefaceValue = values.getInt(R.styleable.MunthakhabTextView_typeface, 0);
        // An absent attribute gives 0, which keeps the TextView's own typeface. A value of 1 loads
        // the preferred regular face and 2 the bold one.
        if (typefaceValue > 0 ){
            switch (TextTypeface.valueOf(typefaceValue)){
                case regular:
                    setTypeface(AhadeesHelper.getInstance().getPreferedRegularTypeface(getContext()));
                    break;
                case bold:
                    setTypeface(AhadeesHelper.getInstance().getPreferedBoldTypeface(getContext()));
                    break;
            }
        }

        // The later setText wins: in Tamil mode, with tamilAttr "A" and tamilText "B", the view
        // shows "B". If both are empty, the current text stays.
        if(AhadeesHelper.getInstance().getPreferedLanguage(getContext())) {
            if(!TextUtils.isEmpty(englishAttr)){
               setText(englishAttr);
            }
            if(!TextUtils.isEmpty(this.englishText)){
               setText(this.englishText);
            }
        }else {
            if(!TextUtils.isEmpty(tamilAttr)){
               setText(tamilAttr);
            }
            if(!TextUtils.isEmpty(this.tamilText)){
                setText(this.tamilText);
            }
        }
    }

    /**
     * This only stores the text; call notifySettingsChanged to display it.
     */
    public void setTamilText(String tamilText) {
        this.tamilText = tamilText;
    }
    public void setEnglishText(String englishText) {
        this.englishText = englishText;
    }


}
