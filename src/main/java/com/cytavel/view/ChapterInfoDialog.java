/*
 * Shows one chapter's title and description in a dialog and lets the user share both as plain
 * text. The title comes from the English chapter list when the helper's language preference is
 * true, and from the other chapter list otherwise. The description always comes from the
 * six-qualities list, and all three lists are read at the same chapterPosition index. The share
 * click builds its text from the views' current contents, so what is shared matches what is shown.
 */
package com.cytavel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.utils.Typefaces;
import com.ifelsetech.munthakhabahadees.R;

public class ChapterInfoDialog extends Dialog implements View.OnClickListener{

	/**
	 * Index into each chapter list; it must be in range for every list read in onCreate, or the
	 * get calls there throw.
	 */
	private int chapterPosition;
	private TextView txtTitle;
	private TextView txtDescription;
	private TextView txtShareIcon;
	
	public ChapterInfoDialog(Context context,int chapterPosition){
		super(context);
		this.chapterPosition = chapterPosition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.six_qualities_list_item);
		
		txtTitle = (TextView) findViewById(R.id.txt_six_qualities_title);
		txtDescription = (TextView) findViewById(R.id.txt_six_qualities_description);
		txtShareIcon=(TextView) findViewById(R.id.txt_share);
		
		/* Setting preferred typefaces for labels and icon font for share */
		txtTitle.setTypeface(AhadeesHelper.getInstance().getPreferedBoldTypeface(getContext()));
		txtDescription.setTypeface(AhadeesHelper.getInstance().getPreferedRegularTypeface(getContext()));
		txtShareIcon.setTypeface(Typefaces.get(getContext(), "androidicons.ttf"));
		// This glyph only draws as the share icon because of the icon font set on the line before,
		// so the two lines belong together.
		txtShareIcon.setText("\ue8e6");
		
		/* Setting chapter info to views */
		if(AhadeesHelper.getInstance().getPreferedLanguage(getContext())) {
			txtTitle.setText(AhadeesHelper.getInstance().getEnglishChapters(getContext().getResources()).get(chapterPosition));
		} else {
			txtTitle.setText(AhadeesHelper.getInstance().getChapters(getContext().getResources()).get(chapterPosition));
		}
		txtDescription.setText(AhadeesHelper.getInstance().getSixQualities(getContext()).get(chapterPosition));
		
		//setting listeners
		txtShareIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_share:
			Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Title, a blank line, the description, then a fixed footer.
            sendIntent.putExtra(Intent.EXTRA_TEXT, 
            		txtTitle.getText().toString()+"\n\n"+txtDescription.getText().toString()+"\n--\nVia Munthakhab Ahadees."+"\nGet it on,\n"+"http://www.share.example/open/");
            sendIntent.setType("text/plain");
            // Wrapping the send intent in a chooser makes the user pick a target app on each
            // share.
            getContext().startActivity(Intent.createChooser(sendIntent,"Choose to Share"));
			break;

		default:
			break;
		}
	}
}
