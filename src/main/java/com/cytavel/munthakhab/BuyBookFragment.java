/*
 * Shows a purchase page in a WebView with a loading bar. When no active network exists, it shows
 * an icon panel instead. onCreateView first sets the toolbar subtitle in the language chosen by
 * "displayLanguage", then checks connectivity before loading. The inner MyBuyBookClient pushes
 * load progress into the bar and hides the bar once loading reaches 100.
 */
package com.cytavel.munthakhab;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytavel.utils.Typefaces;
import com.ifelsetech.munthakhabahadees.R;

public class BuyBookFragment extends Fragment {

    private WebView webViewBuyBook;
    private ProgressBar progressBarLoading;
    private HomeActivity homeActivity;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.buy_book_fragment, container, false);

        // The host must be a HomeActivity, whose toolbar, preferences and system services are used
        // below.
        homeActivity = (HomeActivity) getActivity();

        loadMenuLanguage();

        webViewBuyBook = (WebView) rootView.findViewById(R.id.webview_buy_book);
        progressBarLoading = (ProgressBar) rootView.findViewById(R.id.progress_bar_loading);

        // Matches the 0 to 100 range that WebChromeClient reports in onProgressChanged.
        progressBarLoading.setMax(100);

        // The page is loaded only when an active network is present; otherwise the page is never
        // requested.
        if (isNetworkConnected()) {
            webViewBuyBook.setWebChromeClient(new MyBuyBookClient());
            webViewBuyBook.getSettings().setJavaScriptEnabled(true);
            webViewBuyBook.loadUrl("https://www.publisher.example/buy/");
        } else {
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linear_no_connectivity_container);
            TextView txtContentIcon   = (TextView) rootView.findViewById(R.id.txt_connectivity_icon);
            Typeface typeface         = Typefaces.get(homeActivity, "androidicons.ttf");

            txtContentIcon.setTypeface(typeface);
            txtContentIcon.setText("\ue837");

            linearLayout.setVisibility(LinearLayout.VISIBLE);
        }

        return rootView;
    }

    private void loadMenuLanguage(){
        if (homeActivity.sharedPreferences.getBoolean("displayLanguage", true)) {
            homeActivity.homeToolBar.setSubtitle("Buy");
        } else {
            homeActivity.homeToolBar.setSubtitle("வாங்க");
        }
        homeActivity.marqueeActionBarSubTextView();
    }

    private boolean isNetworkConnected() {
        final ConnectivityManager cm = (ConnectivityManager) homeActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network. Any non-null network info counts as connected
        // here.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Updates progressBarLoading, a field of the enclosing fragment, as the page loads.
     */
    private class MyBuyBookClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBarLoading.setProgress(newProgress);
            // Reads the value back from the bar. At 100 the bar is removed from the layout; at
            // lower values, such as 60, it stays visible.
            if (progressBarLoading.getProgress() == 100) {
                progressBarLoading.setVisibility(ProgressBar.GONE);
            }
        }
    }
}
