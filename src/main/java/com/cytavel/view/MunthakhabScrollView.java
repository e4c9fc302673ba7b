/*
 * ScrollView whose background color follows the night-mode flag in AhadeesHelper: dark grey at
 * night and the window color otherwise.
 */
package com.cytavel.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.cytavel.helper.AhadeesHelper;
import com.ifelsetech.munthakhabahadees.R;

public class MunthakhabScrollView extends ScrollView {

    public MunthakhabScrollView(Context context) {
        super(context);
        dayNightMode(context);
    }

    public MunthakhabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayNightMode(context);
    }

    public MunthakhabScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dayNightMode(context);
    }

    /**
     * Called from each constructor after super, so it replaces any XML background. The color stays
     * fixed for the view's lifetime unless it is set again.
     */
    private void dayNightMode(Context context){
        if(AhadeesHelper.getInstance().isNightMode(context)){
            setBackgroundColor(ContextCompat.getColor(context, R.color.dark_grey));
        } else {
            setBackgroundColor(ContextCompat.getColor(context,R.color.window_color));
        }
    }

}
