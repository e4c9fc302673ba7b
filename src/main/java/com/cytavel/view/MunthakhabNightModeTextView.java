/*
 * TextView whose text color comes from the night-mode flag in AhadeesHelper: white at night and
 * dark grey otherwise.
 */
package com.cytavel.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.ifelsetech.munthakhabahadees.R;

public class MunthakhabNightModeTextView extends TextView {

    public MunthakhabNightModeTextView(Context context) {
        super(context);
        dayNightMode(context);
    }

    public MunthakhabNightModeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayNightMode(context);
    }

    public MunthakhabNightModeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dayNightMode(context);
    }

    /**
     * Runs once from each constructor, after super, so it overrides any XML textColor. A later
     * change of night mode does not recolor an existing view.
     */
    private void dayNightMode(Context context){
        if(AhadeesHelper.getInstance().isNightMode(context)){
            setTextColor(ContextCompat.getColor(context,android.R.color.white));
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
        }
    }

}
