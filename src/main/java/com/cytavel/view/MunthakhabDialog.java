/*
 * Two-language alert dialog built on the alert_dailog layout. Callers store Tamil and English
 * strings for the title, message and both buttons, and onCreate passes them to the Munthakhab
 * views when the dialog is first created. Button clicks go to an optional OnAlertDialogListener.
 * checkAndChangeDataSet re-runs each view's notifySettingsChanged, which shows the stored texts
 * under the current language and font preferences.
 */
package com.cytavel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ifelsetech.munthakhabahadees.R;

public class MunthakhabDialog extends Dialog implements View.OnClickListener {

    private String tamilTitle, tamilDescription, tamilNegativeText, tamilPositiveText, englishTitle,
            englishDescription, englishNegativeText, englishPositiveText;

    /**
     * This may be null, in which case clicks do nothing. Neither callback closes the dialog, so
     * dismissing is up to the listener.
     */
    private OnAlertDialogListener alertDialogListener;

    public interface OnAlertDialogListener {
        void setOnPositiveClick();
        void setOnNegativeClick();
    }

    private MunthakhabTextView txtTitle, txtMessage;
    private MunthakhabButton btnYes, btnNo;

    public MunthakhabDialog(Context context) {
        super(context);
    }

    public void setOnAlertDialogListener(OnAlertDialogListener alertDialogListener){
        this.alertDialogListener = alertDialogListener;
    }

    /**
     * These setters only store values. They must be called before onCreate, the one place the
     * values are copied into the views.
     */
    public void setTitle(String tamilTitle, String englishTitle){
        this.tamilTitle = tamilTitle;
        this.englishTitle = englishTitle;
    }
    public void setDescription(String tamilDescription, String englishDescription){
        this.tamilDescription = tamilDescription;
        this.englishDescription = englishDescription;
    }
    public void setNegativeButtonText(String tamilNegativeText, String englishNegativeText){
        this.tamilNegativeText = tamilNegativeText;
        this.englishNegativeText = englishNegativeText;
    }
    public void setPositiveButtonText(String tamilPositiveText, String englishPositiveText){
        this.tamilPositiveText = tamilPositiveText;
        this.englishPositiveText = englishPositiveText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dailog);

        txtTitle = (MunthakhabTextView) findViewById(R.id.alert_title);
        txtMessage = (MunthakhabTextView) findViewById(R.id.alert_message);
        btnYes = (MunthakhabButton) findViewById(R.id.btn_yes);
        btnNo = (MunthakhabButton) findViewById(R.id.btn_no);


        // A pair is passed on only when both languages are non-empty; otherwise the view keeps its
        // XML attribute texts. The views only store these strings, so they appear after
        // checkAndChangeDataSet.
        if(!TextUtils.isEmpty(tamilTitle) && !TextUtils.isEmpty(englishTitle)){
            txtTitle.setTamilText(tamilTitle);
            txtTitle.setEnglishText(englishTitle);
        }
        if(!TextUtils.isEmpty(tamilDescription) && !TextUtils.isEmpty(englishDescription)){
            txtMessage.setTamilText(tamilDescription);
            txtMessage.setEnglishText(englishDescription);
        }
        if(!TextUtils.isEmpty(tamilNegativeText) && !TextUtils.isEmpty(englishNegativeText)){
            btnNo.setTamilText(tamilNegativeText);
            btnNo.setEnglishText(englishNegativeText);
        }
        if(!TextUtils.isEmpty(tamilPositiveText) && !TextUtils.isEmpty(englishPositiveText)){
            btnYes.setTamilText(tamilPositiveText);
            btnYes.setEnglishText(englishPositiveText);
        }

        // This lets a message taller than its view be scrolled inside it.
        txtMessage.setMovementMethod(new ScrollingMovementMethod());

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        // Starts from the current window attributes so that only the size changes: full screen
        // width, with height fitted to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        getWindow().getAttributes().windowAnimations = R.style.MessageDialogAnimation;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id tells them apart.
        switch (v.getId()){
            case R.id.btn_no:
                if(alertDialogListener != null) alertDialogListener.setOnNegativeClick();
                break;
            case R.id.btn_yes:
                if(alertDialogListener != null) alertDialogListener.setOnPositiveClick();
                break;
        }
    }
    /**
     * This needs onCreate to have run, because the four view fields are null before then.
     */
    public void checkAndChangeDataSet(){
        txtTitle.notifySettingsChanged();
        txtMessage.notifySettingsChanged();
        btnYes.notifySettingsChanged();
        btnNo.notifySettingsChanged();
    }
}
