/*
 * Lets the user set five text sizes with seek bars and choose one of three display options and one
 * of three share options, then stores them in a private preferences file. onCreate reads each
 * stored value, writes the sizes into their number labels and seek bars, and marks the selected
 * segment buttons. After that, seek bar moves only rewrite the number labels and segment taps only
 * change the option fields. Save parses the five labels back into integers, commits them with the
 * options, then calls onSave; Cancel writes nothing, and neither path dismisses the dialog.
 */
package com.cytavel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.ifelsetech.munthakhabahadees.R;

/**
 * The dialog is its own listener for every button and every seek bar, telling them apart by
 * switching on the view id.
 */
public class DetailSettingsDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView txtQuranVersesLabel;
    private TextView txtQuranReferenceLabel;
    private TextView txtTamilVersesLabel;
    private TextView txtTamilReferenceLabel;
    private TextView txtTamilDefinitionLabel;
    private TextView txtQuranVerses;
    private TextView txtDisplayOption;
    private TextView txtShareOption;
    private TextView txtFontSize;
    private TextView txtQuranReference;
    private TextView txtTamilVerses;
    private TextView txtTamilReference;
    private TextView txtTamilDefinition;
    private Button btnSave;
    private Button btnCancel, btnDisplayArabic, btnDisplayTranslation, btnDisplayBoth, btnShareArabic,
            btnShareTranslation, btnShareBoth;
    private SeekBar seekbarQuranVerses;
    private SeekBar seekbarQuranReference;
    private SeekBar seekbarTamilVerses;
    private SeekBar seekbarTamilReference;
    private SeekBar seekbarTamilDefinition;
    /**
     * The size fields hold the values loaded in onCreate. The option fields start from preferences
     * and change on each segment tap, coded 0, 1 and 2 in the button order arabic, translation,
     * both.
     */
    private int arabicVersonSize, arabicReferenceSize, tamilVersesSize, tamilReferenceSize,
            tamilDefinitionSize, displayOption, shareOption;
    /**
     * Opened in onCreate and used for both loading and saving.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Called without a null check, so the constructor must be given a non-null listener.
     */
    private onDialogClickListener dialogClickListener;
    /**
     * Kept for the preferences file and the helper's typefaces.
     */
    private Context context;

    /**
     * Callback for the two closing buttons; onSave fires only after the new values are committed,
     * so an implementation can read them back at once.
     */
    public interface onDialogClickListener {

        void onCancel();

        void onSave();
    }


    public DetailSettingsDialog(Context context, onDialogClickListener dialogClickListener) {
        super(context);
        this.context = context;
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.detail_settings_dialog);

        // Get Shared Preference Instance
        sharedPreferences = context.getSharedPreferences("Munthakhab", Context.MODE_PRIVATE);

        // Init all views
        txtQuranVersesLabel = (TextView) findViewById(R.id.txt_detail_settings_quran_verses_label);
        txtQuranReferenceLabel = (TextView) findViewById(R.id.txt_detail_settings_quran_reference_label);
        txtTamilVersesLabel = (TextView) findViewById(R.id.txt_detail_settings_tamil_verses_label);
        txtTamilReferenceLabel = (TextView) findViewById(R.id.txt_detail_settings_tamil_reference_label);
        txtTamilDefinitionLabel = (TextView) findViewById(R.id.txt_detail_settings_tamil_definition_label);
        seekbarQuranVerses = (SeekBar) findViewById(R.id.seekbar_detail_settings_quran_verses);
        seekbarQuranReference = (SeekBar) findViewById(R.id.seekbar_detail_settings_quran_reference);
        seekbarTamilVerses = (SeekBar) findViewById(R.id.seekbar_detail_settings_tamil_verses);
        seekbarTamilReference = (SeekBar) findViewById(R.id.seekbar_detail_settings_tamil_reference);
        seekbarTamilDefinition = (SeekBar) findViewById(R.id.seekbar_detail_settings_tamil_definition);
        txtQuranVerses = (TextView) findViewById(R.id.txt_detail_settings_quran_descrip_font_size);
        txtQuranReference = (TextView) findViewById(R.id.txt_detail_settings_quran_reference_font_size);
        txtTamilVerses = (TextView) findViewById(R.id.txt_detail_settings_tamil_verses_font_size);
        txtTamilReference = (TextView) findViewById(R.id.txt_detail_settings_tamil_reference_font_size);
        txtTamilDefinition = (TextView) findViewById(R.id.txt_detail_settings_tamil_definition_font_size);
        txtDisplayOption = (TextView) findViewById(R.id.txt_detail_settings_tamil_ahadees_display_option);
        txtShareOption = (TextView) findViewById(R.id.txt_detail_settings_tamil_ahadees_share_option);
        txtFontSize = (TextView) findViewById(R.id.txt_font_size);
        btnSave = (Button) findViewById(R.id.btn_detail_Settings_save);
        btnCancel = (Button) findViewById(R.id.btn_detail_settings_cancel);
        btnDisplayArabic = (Button) findViewById(R.id.btn_detail_settings_display_arabic);
        btnDisplayTranslation = (Button) findViewById(R.id.btn_detail_settings_display_translation);
        btnDisplayBoth = (Button) findViewById(R.id.btn_detail_settings_display_both);
        btnShareArabic = (Button) findViewById(R.id.btn_detail_settings_share_arabic);
        btnShareTranslation = (Button) findViewById(R.id.btn_detail_settings_share_translation);
        btnShareBoth = (Button) findViewById(R.id.btn_detail_settings_share_both);

        //Set settings dialog menu language
        loadMenuLanguage();

        //Adding click listeners to buttons
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDisplayArabic.setOnClickListener(this);
        btnDisplayTranslation.setOnClickListener(this);
        btnDisplayBoth.setOnClickListener(this);
        btnShareArabic.setOnClickListener(this);
        btnShareTranslation.setOnClickListener(this);
        btnShareBoth.setOnClickListener(this);

        //Get all preference values
        arabicVersonSize = sharedPreferences.getInt("quranVerses", 26);
        arabicReferenceSize = sharedPreferences.getInt("quranReference", 18);
        tamilVersesSize = sharedPreferences.getInt("tamilVerses", 16);
        tamilReferenceSize = sharedPreferences.getInt("tamilReference", 14);
        tamilDefinitionSize = sharedPreferences.getInt("tamilDefinition", 16);
        displayOption = sharedPreferences.getInt("ahadeesDisplayOption", 2);
        // Both options default to 2, the code the "both" buttons set.
        shareOption = sharedPreferences.getInt("ahadeesShareOption", 2);

        // Set font size to labels
        txtQuranVerses.setText(String.valueOf(arabicVersonSize));
        txtQuranReference.setText(String.valueOf(arabicReferenceSize));
        txtTamilVerses.setText(String.valueOf(tamilVersesSize));
        txtTamilReference.setText(String.valueOf(tamilReferenceSize));
        txtTamilDefinition.setText(String.valueOf(tamilDefinitionSize));

        //Set progress of seekbar
        seekbarQuranVerses.setProgress(arabicVersonSize == 0 ? 0 : arabicVersonSize - 26);
        seekbarQuranReference.setProgress(arabicReferenceSize == 0 ? 0 : arabicReferenceSize - 18);
        seekbarTamilVerses.setProgress(tamilVersesSize == 0 ? 0 : tamilVersesSize - 16);
        seekbarTamilReference.setProgress(tamilReferenceSize == 0 ? 0 : tamilReferenceSize - 14);
        seekbarTamilDefinition.setProgress(tamilDefinitionSize == 0 ? 0 : tamilDefinitionSize - 16);

        // Only codes 0 to 2 activate a button. Any other stored code leaves the row with none
        // activated, yet it stays in the option field and is saved back unchanged unless a segment
        // is tapped.
        initDisplaySegmentButton(displayOption);
        initShareSegmentButton(shareOption);

        //adding listeners for seekbar
        seekbarQuranVerses.setOnSeekBarChangeListener(this);
        seekbarQuranReference.setOnSeekBarChangeListener(this);
        seekbarTamilVerses.setOnSeekBarChangeListener(this);
        seekbarTamilReference.setOnSeekBarChangeListener(this);
        seekbarTamilDefinition.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_detail_settings_display_arabic:
                // Each segment tap both highlights its button and records the code that the save
                // branch stores.
                activateDisplaySegmentButton(true, false, false);
                displayOption = 0;
                break;
            case R.id.btn_detail_settings_display_translation:
                activateDisplaySegmentButton(false, true, false);
                displayOption = 1;
                break;
            case R.id.btn_detail_settings_display_both:
                activateDisplaySegmentButton(false, false, true);
                displayOption = 2;
                break;
            case R.id.btn_detail_settings_share_arabic:
                activateShareSegmentButton(true, false, false);
                shareOption = 0;
                break;
            case R.id.btn_detail_settings_share_translation:
                activateShareSegmentButton(false, true, false);
                shareOption = 1;
                break;
            case R.id.btn_detail_settings_share_both:
                activateShareSegmentButton(false, false, true);
                shareOption = 2;
                break;
            // Nothing is written, so seek bar moves and segment taps made since opening do not
            // reach the preferences file.
            case R.id.btn_detail_settings_cancel:
                dialogClickListener.onCancel();
                break;
            case R.id.btn_detail_Settings_save:
                // Save all values
                SharedPreferences.Editor sPrefEditor = sharedPreferences.edit();
                sPrefEditor.putInt("quranVerses", Integer.parseInt(txtQuranVerses.getText().toString()));
                sPrefEditor.putInt("quranReference", Integer.parseInt(txtQuranReference.getText().toString()));
                sPrefEditor.putInt("tamilVerses", Integer.parseInt(txtTamilVerses.getText().toString()));
                sPrefEditor.putInt("tamilReference", Integer.parseInt(txtTamilReference.getText().toString()));
                sPrefEditor.putInt("tamilDefinition", Integer.parseInt(txtTamilDefinition.getText().toString()));
                sPrefEditor.putInt("ahadeesDisplayOption", displayOption);
                sPrefEditor.putInt("ahadeesShareOption", shareOption);
                // commit finishes the write before returning, and it runs before onSave, so the
                // listener already finds the new values.
                sPrefEditor.commit();
                // Notify the listener
                dialogClickListener.onSave();
                break;
            default:
                break;
        }
    }

    /**
     * Callers always pass exactly one true, so the row shows a single activated segment.
     */
    private void activateDisplaySegmentButton(boolean btnOne, boolean btnTwo, boolean btnThree) {
        btnDisplayArabic.setActivated(btnOne);
        btnDisplayTranslation.setActivated(btnTwo);
        btnDisplayBoth.setActivated(btnThree);
    }

    /**
     * The share row is tracked apart from the display row, with the same one-of-three pattern.
     */
    private void activateShareSegmentButton(boolean btnOne, boolean btnTwo, boolean btnThree) {
        btnShareArabic.setActivated(btnOne);
        btnShareTranslation.setActivated(btnTwo);
        btnShareBoth.setActivated(btnThree);
    }

    /**
     * Maps a stored option code to the row state, using the same 0, 1, 2 order as the click
     * handler.
     */
    private void initDisplaySegmentButton(int position) {
        switch (position) {
            case 0:
                activateDisplaySegmentButton(true, false, false);
                break;
            case 1:
                activateDisplaySegmentButton(false, true, false);
                break;
            case 2:
                activateDisplaySegmentButton(false, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * Share counterpart of initDisplaySegmentButton, with identical codes.
     */
    private void initShareSegmentButton(int position) {
        switch (position) {
            case 0:
                activateShareSegmentButton(true, false, false);
                break;
            case 1:
                activateShareSegmentButton(false, true, false);
                break;
            case 2:
                activateShareSegmentButton(false, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the displayLanguage flag, the key name LanguageSelectDialog writes. True or a missing
     * key gives English labels in the default bold typeface; false gives the helper's
     * getTamilBoldTypeFace typeface and the escaped literals of the else branch.
     */
    private void loadMenuLanguage() {
        if (sharedPreferences.getBoolean("displayLanguage", true)) {
            txtQuranVersesLabel.setTypeface(Typeface.DEFAULT_BOLD);
            txtQuranReferenceLabel.setTypeface(Typeface.DEFAULT_BOLD);
            txtTamilVersesLabel.setTypeface(Typeface.DEFAULT_BOLD);
            txtTamilReferenceLabel.setTypeface(Typeface.DEFAULT_BOLD);
            txtTamilDefinitionLabel.setTypeface(Typeface.DEFAULT_BOLD);
            txtDisplayOption.setTypeface(Typeface.DEFAULT_BOLD);
            txtShareOption.setTypeface(Typeface.DEFAULT_BOLD);
            txtFontSize.setTypeface(Typeface.DEFAULT_BOLD);
            btnDisplayArabic.setTypeface(Typeface.DEFAULT_BOLD);
            btnDisplayTranslation.setTypeface(Typeface.DEFAULT_BOLD);
            btnDisplayBoth.setTypeface(Typeface.DEFAULT_BOLD);
            btnShareArabic.setTypeface(Typeface.DEFAULT_BOLD);
            btnShareTranslation.setTypeface(Typeface.DEFAULT_BOLD);
            btnShareBoth.setTypeface(Typeface.DEFAULT_BOLD);
            txtQuranVersesLabel.setText("Arabic Verses");
            txtQuranReferenceLabel.setText("Arabic Reference");
            txtTamilVersesLabel.setText("Translation Verses");
            txtTamilReferenceLabel.setText("Translation Reference");
            txtTamilDefinitionLabel.setText("Translation Definition");
            txtDisplayOption.setText("Hadees Display Option");
            txtShareOption.setText("Hadees Share Option");
            txtFontSize.setText("Font Size");
            btnDisplayArabic.setText("Arabic");
            btnDisplayTranslation.setText("Translation");
            btnDisplayBoth.setText("Both");
            btnShareArabic.setText("Arabic");
            btnShareTranslation.setText("Translation");
            btnShareBoth.setText("Both");
        } else {
            // Typefaces go to the same fourteen views as in the English branch, so switching
            // language leaves no view in the other branch's font.
            txtQuranVersesLabel.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            txtQuranReferenceLabel.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            txtTamilVersesLabel.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            txtTamilReferenceLabel.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            txtTamilDefinitionLabel.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            txtDisplayOption.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            txtShareOption.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            txtFontSize.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            btnDisplayArabic.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            btnDisplayTranslation.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            btnDisplayBoth.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            btnShareArabic.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            btnShareTranslation.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            btnShareBoth.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(context));
            txtQuranVersesLabel.setText("\u0b85\u0bb0\u0baa\u0bc1 \u0bb5\u0b9a\u0ba9\u0b99\u0bcd\u0b95\u0bb3\u0bcd");
            txtQuranReferenceLabel.setText("\u0b85\u0bb0\u0baa\u0bc1 \u0b95\u0bc1\u0bb1\u0bbf\u0baa\u0bcd\u0baa\u0bc1");
            txtTamilVersesLabel.setText("\u0bae\u0bc6\u0bbe\u0bb4\u0bbf\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0baa\u0bcd\u0baa\u0bc1 \u0bb5\u0b9a\u0ba9\u0b99\u0bcd\u0b95\u0bb3\u0bcd");
            txtTamilReferenceLabel.setText("\u0bae\u0bc6\u0bbe\u0bb4\u0bbf\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0baa\u0bcd\u0baa\u0bc1 \u0b95\u0bc1\u0bb1\u0bbf\u0baa\u0bcd\u0baa\u0bc1");
            txtTamilDefinitionLabel.setText("\u0bae\u0bc6\u0bbe\u0bb4\u0bbf\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0baa\u0bcd\u0baa\u0bc1 \u0bb5\u0bb0\u0bc8\u0baf\u0bb1\u0bc8");
            txtDisplayOption.setText("\u0bb9\u0ba4\u0bc0\u0bb8\u0bcd \u0b95\u0bbe\u0b9f\u0bcd\u0b9a\u0bbf \u0bb5\u0bbf\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bae\u0bcd");
            txtShareOption.setText("\u0bb9\u0ba4\u0bc0\u0bb8\u0bcd \u0baa\u0b95\u0bbf\u0bb0\u0bcd \u0bb5\u0bbf\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bae\u0bcd");
            txtFontSize.setText("\u0b8e\u0bb4\u0bc1\u0ba4\u0bcd\u0ba4\u0bc1\u0bb0\u0bc1 \u0b85\u0bb3\u0bb5\u0bc1");
            // As in the English branch, the display and share rows reuse the same three button
            // texts.
            btnDisplayArabic.setText("\u0b85\u0bb0\u0baa\u0bc1");
            btnDisplayTranslation.setText("\u0bae\u0bc6\u0bbe\u0bb4\u0bbf\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0baa\u0bcd\u0baa\u0bc1");
            btnDisplayBoth.setText("\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1");
            btnShareArabic.setText("\u0b85\u0bb0\u0baa\u0bc1");
            btnShareTranslation.setText("\u0bae\u0bc6\u0bbe\u0bb4\u0bbf\u0baa\u0bc6\u0baf\u0bb0\u0bcd\u0baa\u0bcd\u0baa\u0bc1");
            btnShareBoth.setText("\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar_detail_settings_quran_verses:
                txtQuranVerses.setText(String.valueOf(26 + progress));
                break;
            case R.id.seekbar_detail_settings_quran_reference:
                txtQuranReference.setText(String.valueOf(18 + progress));
                break;
            case R.id.seekbar_detail_settings_tamil_verses:
                txtTamilVerses.setText(String.valueOf(16 + progress));
                break;
            case R.id.seekbar_detail_settings_tamil_reference:
                txtTamilReference.setText(String.valueOf(14 + progress));
                break;
            case R.id.seekbar_detail_settings_tamil_definition:
                txtTamilDefinition.setText(String.valueOf(16 + progress));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
