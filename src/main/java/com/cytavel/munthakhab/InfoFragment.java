/*
 * Shows the about page inside HomeActivity: inflates info_fragment, fills the info text from an
 * HTML string resource in the preferred language, shows the app's versionName and opens the
 * publisher's or developer's web page when their names are tapped. The host must be HomeActivity,
 * because the fragment casts getActivity() and sets the toolbar subtitle through that activity's
 * public fields.
 */
package com.cytavel.munthakhab;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.helper.AhadeesHelper;
import com.ifelsetech.munthakhabahadees.R;

public class InfoFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private TextView txtInfo, txtpubName, txtDevName, txtVersion;
    private HomeActivity homeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.info_fragment, container, false);
        context = getActivity();

        txtInfo = (TextView) view.findViewById(R.id.txt_info);
        txtpubName = (TextView) view.findViewById(R.id.txt_pub_name);
        txtDevName = (TextView) view.findViewById(R.id.txt_dev_name);
        txtVersion = (TextView) view.findViewById(R.id.txt_version_number);

        // The helper's Tamil regular typeface is applied to the info text for both languages.
        txtInfo.setTypeface(AhadeesHelper.getInstance().getTamilRegularTypeFace(getActivity()));

        // True selects about_english; false selects about.
        if(AhadeesHelper.getInstance().getPreferedLanguage(context)) {
            txtInfo.setText(Html.fromHtml(getString(R.string.about_english)));
        } else {
            txtInfo.setText(Html.fromHtml(getString(R.string.about)));
        }

        // Must be assigned before loadMenuLanguage, which reads the host's fields through it.
        homeActivity = (HomeActivity) getActivity();

        loadMenuLanguage();

        try {
            // On NameNotFoundException the stack trace is printed and the version view keeps its
            // layout text.
            txtVersion.setText(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        txtDevName.setOnClickListener(this);
        txtpubName.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    /**
     * Load Title & SubTitle according to language selected.
     */
    private void loadMenuLanguage() {
        // Uses the host's "displayLanguage" preference (default true) rather than
        // getPreferedLanguage, then lets the host apply the marquee and typeface to the subtitle.
        if (homeActivity.sharedPreferences.getBoolean("displayLanguage", true))
            homeActivity.homeToolBar.setSubtitle("About Us");
        else
            homeActivity.homeToolBar.setSubtitle("எங்களைப்பற்றி");
        homeActivity.marqueeActionBarSubTextView();
    }

    @Override
    public void onClick(View v) {
        // Both names open their web page through an ACTION_VIEW intent.
        switch (v.getId()) {
            case R.id.txt_pub_name:
                Uri publisherURI = Uri.parse("http://publisher.example/");
                Intent publisherIntent = new Intent(Intent.ACTION_VIEW, publisherURI);
                startActivity(publisherIntent);
                break;
            case R.id.txt_dev_name:
                Uri developerURI = Uri.parse("http://developer.example/");
                Intent developerIntent = new Intent(Intent.ACTION_VIEW, developerURI);
                startActivity(developerIntent);
                break;
        }
    }
}
