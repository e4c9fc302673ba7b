/*
 * Shows the stored news items in a list and opens a detail fragment when one is tapped, with the
 * screen locked to portrait while the fragment is attached. onCreateView sets the host activity's
 * toolbar subtitle and inflates the layout. It shows an empty-state message when the database
 * reports no news, then loads every news row into a NewsAdapter. For each item with a picture URL,
 * an image already saved in the Munthakhab folder on external storage is decoded and attached to
 * the item. Items without a saved image are given the write-permission flag and the adapter
 * through setNotifiy. onDetach releases the portrait lock.
 */
package com.cytavel.munthakhab;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.adapter.NewsAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.model.News;
import com.cytavel.utils.Typefaces;
import com.cytavel.view.MunthakhabTextView;
import com.ifelsetech.munthakhabahadees.R;

import java.io.File;
import java.util.List;

public class NewsFragment extends Fragment implements ListView.OnItemClickListener {

    private View rootView;
    private ListView listViewNews;
    /**
     * Rows returned by DatabaseHelper; when this is null or empty, no adapter is created and the
     * loop below is skipped.
     */
    private List<News> news;
    private Context context;
    private NewsAdapter newsAdapter;
    private HomeActivity homeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Must be assigned before loadMenuLanguage, which reads this activity's preferences and
        // toolbar.
        homeActivity = (HomeActivity) getActivity();
        loadMenuLanguage();
        context = getContext();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView = inflater.inflate(R.layout.news_fragment, container, false);
        listViewNews = ((ListView) rootView.findViewById(R.id.news_list_view));
        // Runs after rootView and listViewNews are set, because it looks up views inside rootView
        // and may hide the list.
        setNoContentView();
        news = DatabaseHelper.getInstance(context).getAllNews();

        if (news != null && !news.isEmpty()) {
            newsAdapter = new NewsAdapter(inflater, news);
            listViewNews.setAdapter(newsAdapter);
            // The permission is checked once, before the loop, and the same result is passed to
            // every item that has no saved image.
            boolean hasWritePermission = (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

            for (News newsObj : news) {

                if (newsObj.getPictureUrl() != null && !newsObj.getPictureUrl().equals("")) {

                    try {
                        // Keeps the last slash and the text after it, so a URL ending in
                        // .../img/a.jpg yields "/a.jpg" and the file path becomes Munthakhab/a.jpg
                        // under external storage.
                        String fileName = newsObj.getPictureUrl()
                                .substring(newsObj.getPictureUrl().lastIndexOf("/"));
                        File imgFile = new File(Environment.getExternalStorageDirectory(), "/Munthakhab" + fileName);

                        if (imgFile.exists()) {

                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            newsObj.setBitmap(myBitmap);
                            // Makes the list redraw so rows pick up the bitmap just attached.
                            newsAdapter.notifyDataSetChanged();

                        } else {
                            newsObj.setNotifiy(hasWritePermission, newsAdapter);
                        }
                    } catch (StringIndexOutOfBoundsException exception) {
                        // picture URL without a '/' is skipped
                    }

                }

            }

        }
        listViewNews.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the portrait lock set in onCreateView so later screens can rotate again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Only ever switches to the empty state. When news is present, the container and list keep the
     * visibility set in the layout.
     */
    private void setNoContentView() {

        if (!DatabaseHelper.getInstance(context).isNewsPresent()) {
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linear_content_container_news);
            TextView txtContentIcon = (TextView) rootView.findViewById(R.id.txt_content_icon_news);
            MunthakhabTextView txtContentDescription = (MunthakhabTextView) rootView
                    .findViewById(R.id.txt_content_text_news);
            Typeface typefaceAndroidIcons = Typefaces.get(context, "androidicons.ttf");
            txtContentIcon.setTypeface(typefaceAndroidIcons);
            txtContentIcon.setText("\uE859");
            // A true result selects the English message.
            if (AhadeesHelper.getInstance().getPreferedLanguage(context)) {
                txtContentDescription.setText("No News");
            } else {
                txtContentDescription.setText("செய்தி இல்லை");
            }
            linearLayout.setVisibility(View.VISIBLE);
            listViewNews.setVisibility(View.GONE);
        }

    }

    private void loadMenuLanguage() {
        // displayLanguage defaults to true, so the English subtitle is used when the preference
        // has never been saved.
        if (homeActivity.sharedPreferences.getBoolean("displayLanguage", true)) {
            homeActivity.homeToolBar.setSubtitle("News");
        } else {
            homeActivity.homeToolBar.setSubtitle("செய்திகள்");
        }
        homeActivity.marqueeActionBarSubTextView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is read from the adapter by position and passed as a Parcelable under
        // "newsObject". The replace is added to the back stack, so Back returns to this list using
        // the two pop animations.
        Fragment fragment = new NewsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("newsObject", newsAdapter.getItem(position));
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
