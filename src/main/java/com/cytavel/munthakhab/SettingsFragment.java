/*
 * Lets the user pick five font sizes, a display option, a share option and the menu language, and
 * stores them in the host activity's shared preferences only when the save button is pressed.
 * onCreateView reads each stored value or its default, shows it in a label plus a seek bar or
 * segment button, and only then attaches the listeners. onProgressChanged and onClick change just
 * the labels and the two option fields while the user edits. On save the labels, radio group and
 * option fields are written and committed, then loadMenuLanguage refreshes the labels, the drawer
 * and the toolbar subtitle. The fragment must be hosted by HomeActivity, whose sharedPreferences,
 * drawerAdapter and homeToolBar it uses directly.
 */
package com.cytavel.munthakhab;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.utils.Typefaces;
import com.cytavel.view.MunthakhabButton;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

/**
 * The fragment is the single listener for all five seek bars and all seven buttons, so both
 * callbacks dispatch on the view id.
 */
public class SettingsFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener{

	/**
	 * Set in onCreateView; every preference read and write goes through its sharedPreferences, so
	 * the other methods need onCreateView to have run first.
	 */
	private HomeActivity homeActivity;
    /**
     * Each seek bar holds an offset above its own minimum font size, not the size itself.
     */
    private SeekBar seekbarQuranVerses,seekbarQuranReference,seekbarTamilVerses,seekbarTamilReference,seekbarTamilDefinition;
    /**
     * These labels show the absolute size, and save parses their text rather than the seek bar
     * progress, so they must always hold an integer string.
     */
    private TextView txtQuranVerses,txtQuranReference,txtTamilVerses,txtTamilReference,txtTamilDefinition;
    
    /**
     * Labels whose text follows the chosen language; loadMenuLanguage notifies each one.
     */
    private MunthakhabTextView  txtFontSize,txtDisplayOption,txtShareOption,
                                txtLanguageLabel,txtQuranVersesLabel,txtQuranReferenceLabel,
                                txtTamilVersesLabel,txtTamilReferenceLabel,txtTamilDefinitionLabel;
    /**
     * Two three-way segment groups; every activate call leaves exactly one button of a group
     * activated.
     */
    private MunthakhabButton    btnSave,btnDisplayArabic,btnDisplayBoth,btnDisplayTranslation,
                                btnShareArabic,btnShareBoth,btnShareTranslation;
    
    /**
     * The sizes are only used to set up the views in onCreateView; displayOption and shareOption
     * hold the unsaved choice (0, 1 or 2) until save writes them.
     */
    private int arabicVersonSize,arabicReferenceSize,tamilVersesSize,tamilReferenceSize,tamilDefinitionSize,
                displayOption,shareOption;
    
    private RadioButton radioButtonEnglish,radioButtonTamil;
    private RadioGroup radioGrouplanguage;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		 // Call the Superclass
        super.onCreateView(inflater, container, savedInstanceState);
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        
        // A host that is not a HomeActivity makes this cast throw ClassCastException.
        homeActivity = (HomeActivity) getActivity();

        txtLanguageLabel=(MunthakhabTextView)view.findViewById(R.id.txt_language_label);
        
        txtQuranVersesLabel=(MunthakhabTextView)view.findViewById(R.id.txt_quran_verses_label);

        txtQuranReferenceLabel=(MunthakhabTextView)view.findViewById(R.id.txt_quran_reference_label);
        
        txtTamilVersesLabel=(MunthakhabTextView)view.findViewById(R.id.txt_tamil_verses_label);
        
        txtTamilReferenceLabel=(MunthakhabTextView)view.findViewById(R.id.txt_tamil_reference_label);
        
        txtTamilDefinitionLabel=(MunthakhabTextView)view.findViewById(R.id.txt_tamil_definition_label);
        
        seekbarQuranVerses=(SeekBar)view.findViewById(R.id.seekbar_quran_verses);
        
        seekbarQuranReference=(SeekBar)view.findViewById(R.id.seekbar_quran_reference);
        
        seekbarTamilVerses=(SeekBar)view.findViewById(R.id.seekbar_tamil_verses);
        
        seekbarTamilReference=(SeekBar)view.findViewById(R.id.seekbar_tamil_reference);
        
        seekbarTamilDefinition=(SeekBar)view.findViewById(R.id.seekbar_tamil_definition);
        
        txtQuranVerses=(TextView)view.findViewById(R.id.txt_quran_descrip_font_size);
        
        txtQuranReference=(TextView)view.findViewById(R.id.txt_quran_reference_font_size);
        
        txtTamilVerses=(TextView)view.findViewById(R.id.txt_tamil_verses_font_size);
        
        txtTamilReference=(TextView)view.findViewById(R.id.txt_tamil_reference_font_size);
        
        txtTamilDefinition=(TextView)view.findViewById(R.id.txt_tamil_definition_font_size);
        
        txtFontSize=(MunthakhabTextView)view.findViewById(R.id.txt_font_size);
        
        txtDisplayOption=(MunthakhabTextView)view.findViewById(R.id.txt_tamil_ahadees_display_option);
        
        txtShareOption=(MunthakhabTextView)view.findViewById(R.id.txt_tamil_ahadees_share_option);
        
        radioGrouplanguage=(RadioGroup)view.findViewById(R.id.radio_group_langs);
        
        radioButtonTamil=(RadioButton)view.findViewById(R.id.radio_btn_lang_tamil);
        
        radioButtonEnglish=(RadioButton)view.findViewById(R.id.radio_btn_lang_english);
        
        // Each radio label is drawn in the typeface of its own language.
        radioButtonTamil.setTypeface(AhadeesHelper.getInstance().getTamilRegularTypeFace(homeActivity));
        
        radioButtonEnglish.setTypeface(Typefaces.get(homeActivity, "OpenSans-Regular.ttf"));
        
        // A missing key defaults to true, so on first run the English button is checked.
        if(homeActivity.sharedPreferences.getBoolean("displayLanguage", true)){
            
            radioButtonEnglish.setChecked(true);
           
        }else{
            
            radioButtonTamil.setChecked(true);
            
        }
        
        btnSave=(MunthakhabButton)view.findViewById(R.id.btn_save);
        
        btnDisplayArabic=(MunthakhabButton)view.findViewById(R.id.btn_settings_display_arabic);
        
        btnDisplayTranslation=(MunthakhabButton)view.findViewById(R.id.btn_settings_display_translation);
        
        btnDisplayBoth=(MunthakhabButton)view.findViewById(R.id.btn_settings_display_both);
        
        btnShareArabic=(MunthakhabButton)view.findViewById(R.id.btn_settings_share_arabic);
        
        btnShareTranslation=(MunthakhabButton)view.findViewById(R.id.btn_settings_share_translation);
        
        btnShareBoth=(MunthakhabButton)view.findViewById(R.id.btn_settings_share_both);
        
        // Must come after every label and button it notifies has been looked up, or it would call
        // methods on null fields.
        loadMenuLanguage();
        
        btnSave.setOnClickListener(this);
        
        btnDisplayArabic.setOnClickListener(this);
        
        btnDisplayTranslation.setOnClickListener(this);
        
        btnDisplayBoth.setOnClickListener(this);
        
        btnShareArabic.setOnClickListener(this);
        
        btnShareTranslation.setOnClickListener(this);
        
        btnShareBoth.setOnClickListener(this);
        
        // Each default equals the minimum subtracted below, so with nothing stored every seek bar
        // starts at progress 0.
        arabicVersonSize=homeActivity.sharedPreferences.getInt("quranVerses",26);
        
        arabicReferenceSize=homeActivity.sharedPreferences.getInt("quranReference",18);
        
        tamilVersesSize=homeActivity.sharedPreferences.getInt("tamilVerses",16);
        
        tamilReferenceSize=homeActivity.sharedPreferences.getInt("tamilReference",14);
        
        tamilDefinitionSize=homeActivity.sharedPreferences.getInt("tamilDefinition",16);
        
        displayOption=homeActivity.sharedPreferences.getInt("ahadeesDisplayOption",2);
        
        shareOption=homeActivity.sharedPreferences.getInt("ahadeesShareOption",2);
        
        txtQuranVerses.setText(String.valueOf(arabicVersonSize));
        
        txtQuranReference.setText(String.valueOf(arabicReferenceSize));
        
        txtTamilVerses.setText(String.valueOf(tamilVersesSize));
        
        txtTamilReference.setText(String.valueOf(tamilReferenceSize));
        
        txtTamilDefinition.setText(String.valueOf(tamilDefinitionSize));
        
        // Seek bar progress is the offset from each minimum font size
        seekbarQuranVerses.setProgress(arabicVersonSize==0?0:arabicVersonSize-26);
        
        // For example a stored quranReference of 22 gives progress 22 - 18 = 4, and
        // onProgressChanged adds 18 back to show 22.
        seekbarQuranReference.setProgress(arabicReferenceSize==0?0:arabicReferenceSize-18);
        
        seekbarTamilVerses.setProgress(tamilVersesSize==0?0:tamilVersesSize-16);
        
        seekbarTamilReference.setProgress(tamilReferenceSize==0?0:tamilReferenceSize-14);
        
        seekbarTamilDefinition.setProgress(tamilDefinitionSize==0?0:tamilDefinitionSize-16);
        
        // Activates the button for the stored option; a value outside 0 to 2 leaves all three
        // inactive.
        initDisplaySegmentButton(displayOption);
        
        initShareSegmentButton(shareOption);
        
        // Listeners are attached after the initial setProgress calls, so those calls do not pass
        // through onProgressChanged and rewrite the labels already set above.
        seekbarQuranVerses.setOnSeekBarChangeListener(this);
        
        seekbarQuranReference.setOnSeekBarChangeListener(this);
        
        seekbarTamilVerses.setOnSeekBarChangeListener(this);
        
        seekbarTamilReference.setOnSeekBarChangeListener(this);
        
        seekbarTamilDefinition.setOnSeekBarChangeListener(this);
        
        
	return view;
	
}
	
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

	/**
	 * Adds each bar's minimum back to the progress and updates only its label; fromUser is
	 * ignored, and nothing is stored until save.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		
		switch (seekBar.getId()) {
		case R.id.seekbar_quran_verses:
			
            txtQuranVerses.setText(String.valueOf(progress+26));

			break;
		case R.id.seekbar_quran_reference:
			
            txtQuranReference.setText(String.valueOf(progress+18));
			
			break;
			
		case R.id.seekbar_tamil_verses:
		    
            txtTamilVerses.setText(String.valueOf(progress+16));
			break;
			
		case R.id.seekbar_tamil_reference:
			
            txtTamilReference.setText(String.valueOf(progress+14));
			break;
			
		case R.id.seekbar_tamil_definition:
			
            txtTamilDefinition.setText(String.valueOf(progress+16));
			break;

		default:
			break;
		}
		
		
	}

	/**
	 * Only progress changes matter here, so both touch callbacks are empty.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}


	/**
	 * Segment buttons only move the activation and the in-memory option field; only the save
	 * button writes anything to preferences.
	 */
	@Override
	public void onClick(View v) {
		
	   switch (v.getId()) {
        // For example tapping the translation button sets displayOption to 1 and activates only
        // the middle display button.
        case R.id.btn_settings_display_arabic:

            activateDisplaySegmentButton(true, false, false);
            
        	displayOption=0;
        	
            break;
            
        case R.id.btn_settings_display_translation:
            
        	activateDisplaySegmentButton(false, true, false);
        	
        	displayOption=1;
        	
            break;
            
        case R.id.btn_settings_display_both:

            activateDisplaySegmentButton(false, false, true);
            
        	displayOption=2;
        	
            break;
           
        case R.id.btn_settings_share_arabic:

        	activateShareSegmentButton(true, false, false);
        	
        	shareOption=0;
        	
            break;
            
        case R.id.btn_settings_share_translation:
            
        	activateShareSegmentButton(false, true, false);
        	
        	shareOption=1;
        	
            break;
            
        case R.id.btn_settings_share_both:

        	activateShareSegmentButton(false, false, true);
        	
        	shareOption=2;
        	
            break;
              
        case R.id.btn_save:

               // The editor batches the puts; readers see none of them until commit.
               SharedPreferences.Editor editor=homeActivity.sharedPreferences.edit();
               
               // Parsing cannot fail on text this class wrote, since every label is set from an
               // int here or in onProgressChanged.
               editor.putInt("quranVerses", Integer.parseInt(txtQuranVerses.getText()
                                                                 .toString()));
               
               
               editor.putInt("quranReference", Integer.parseInt(txtQuranReference.getText()
                       .toString()));
               
               editor.putInt("tamilVerses", Integer.parseInt(txtTamilVerses.getText()
                       .toString()));
               
               editor.putInt("tamilReference", Integer.parseInt(txtTamilReference.getText()
                       .toString()));
               
               editor.putInt("tamilDefinition", Integer.parseInt(txtTamilDefinition.getText()
                       .toString()));
               
               // If no radio button is checked the default branch runs, and displayLanguage keeps
               // its stored value.
               switch (radioGrouplanguage.getCheckedRadioButtonId()) {
                case R.id.radio_btn_lang_tamil:
                    editor.putBoolean("displayLanguage",false);

                    break;
                    
                case R.id.radio_btn_lang_english:
                    
                    editor.putBoolean("displayLanguage",true);
                    
                    break;
                  
                default:
                    break;
                }
               
               editor.putInt("ahadeesDisplayOption", displayOption);
               
               editor.putInt("ahadeesShareOption", shareOption);
               
               // commit writes synchronously, so the loadMenuLanguage call just after reads the
               // new displayLanguage when it picks the subtitle.
               editor.commit();
               
               loadMenuLanguage();
               
               // Redraws the drawer list so its items pick up a language change.
               homeActivity.drawerAdapter.notifyDataSetChanged();
               
               Toast.makeText(getActivity(), "Settings Successfully Saved",Toast.LENGTH_LONG).show();
               
            break;

        default:
            break;

        }
		
	}
	
	/**
	 * Order: the host reloads its own menu language first, then each custom label and button is
	 * notified, then the toolbar subtitle is chosen from displayLanguage.
	 */
	private void loadMenuLanguage(){
	    
        homeActivity.loadMenuLanguage();
        
        txtLanguageLabel.notifySettingsChanged();
        
        txtDisplayOption.notifySettingsChanged();
        
        txtShareOption.notifySettingsChanged();
        
        txtFontSize.notifySettingsChanged();
        
        txtQuranVersesLabel.notifySettingsChanged();
        
        txtQuranReferenceLabel.notifySettingsChanged();
        
        txtTamilVersesLabel.notifySettingsChanged();
        
        txtTamilReferenceLabel.notifySettingsChanged();
        
        txtTamilDefinitionLabel.notifySettingsChanged();
        
        btnSave.notifySettingsChanged();
        
        btnDisplayArabic.notifySettingsChanged();
        
        btnDisplayTranslation.notifySettingsChanged();
        
        btnDisplayBoth.notifySettingsChanged();
        
        btnShareArabic.notifySettingsChanged();
        
        btnShareTranslation.notifySettingsChanged();
        
        btnShareBoth.notifySettingsChanged();
        
        if (homeActivity.sharedPreferences.getBoolean(
                "displayLanguage", true)) {
          
            homeActivity.homeToolBar.setSubtitle("Settings");

        } else {
           
            // Subtitle used when displayLanguage is false.
            homeActivity.homeToolBar.setSubtitle("\u0b85\u0bae\u0bc8\u0baa\u0bcd\u0baa\u0bc1\u0b95\u0bb3\u0bcd");
            
        }
        
        homeActivity.marqueeActionBarSubTextView();
	    
	    
	}
	

	/**
	 * a, t and b map, in order, to the Arabic, translation and both buttons; every caller passes
	 * exactly one true.
	 */
	private void activateDisplaySegmentButton(boolean a,boolean t,boolean b){
	    
	    btnDisplayArabic.setActivated(a);
        
        btnDisplayTranslation.setActivated(t);
        
        btnDisplayBoth.setActivated(b);

	}
	
	private void activateShareSegmentButton(boolean a,boolean t,boolean b){
        
        btnShareArabic.setActivated(a);
        
        btnShareTranslation.setActivated(t);
        
        btnShareBoth.setActivated(b);

    }
	
	/**
	 * Maps a stored option of 0, 1 or 2 to the same one-true pattern that onClick uses for that
	 * button.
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
	 * Same mapping as initDisplaySegmentButton, applied to the share group.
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

}
