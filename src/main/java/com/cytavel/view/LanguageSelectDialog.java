/*
 * Asks the user to pick a language with two radio buttons and stores the choice when Save is
 * tapped. Save writes displayLanguage as false for the Tamil button and true for the English one,
 * sets languageDialog to false, commits, then calls the optional listener. Back presses and
 * outside touches cannot cancel the dialog, and it never dismisses itself.
 */
package com.cytavel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.utils.Typefaces;
import com.ifelsetech.munthakhabahadees.R;

public class LanguageSelectDialog extends Dialog implements View.OnClickListener {

    /********* UI ********/
    private RadioGroup radioGrouplanguage;
    private RadioButton radioButtonTamil, radioButtonEnglish;
    private MunthakhabButton btnSave;
    private Context context;
    /**
     * May stay null; onClick checks for null before calling it.
     */
    private OnSaveClickListener onSaveClickListener;

    public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        this.onSaveClickListener = onSaveClickListener;
    }

    public LanguageSelectDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_language);
        /*
        Set Dialog dimention
         */
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        getWindow().getAttributes().windowAnimations = R.style.MessageDialogAnimation;

        setCanceledOnTouchOutside(false);

        setCancelable(false);
        /*
        init UI components
         */
        radioGrouplanguage = (RadioGroup) findViewById(R.id.radio_group_select_lang);
        radioButtonTamil = (RadioButton) findViewById(R.id.radio_btn_select_tamil);
        radioButtonEnglish = (RadioButton) findViewById(R.id.radio_btn_select_english);
        btnSave = (MunthakhabButton) findViewById(R.id.btn_language_save);

		/*
		Set tamil font to Tamil radio button
		 */

        radioButtonTamil.setTypeface(AhadeesHelper.getInstance().getTamilRegularTypeFace(context));
        radioButtonEnglish.setTypeface(Typefaces.get(context, "OpenSans-Regular.ttf"));

        btnSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_language_save:

			/*
			Get selected language and save to sharedPreferences then notify the listener
			 */

                SharedPreferences.Editor editor = AhadeesHelper.getInstance().getSharedPreferences(context).edit();
                // With no radio button checked, the default branch leaves displayLanguage
                // unchanged, but languageDialog is still set to false below.
                switch (radioGrouplanguage.getCheckedRadioButtonId()) {
                    case R.id.radio_btn_select_tamil:
                        editor.putBoolean("displayLanguage", false);
                        break;
                    case R.id.radio_btn_select_english:
                        editor.putBoolean("displayLanguage", true);
                        break;
                    default:
                        break;

                }
                editor.putBoolean("languageDialog", false);
                // commit finishes the write before the listener runs, so the listener can read the
                // new language at once.
                editor.commit();
                if (onSaveClickListener != null) {
                    onSaveClickListener.saveLanguageClick();
                }
                break;
            default:
                break;

        }

    }

    public interface OnSaveClickListener {

        void saveLanguageClick();
    }

}
