/*
 * Runs an onboarding pager of feature pages with a dot indicator and two buttons whose roles
 * depend on the page. On the first page the left button skips to the home screen; elsewhere it
 * goes back one page. On page index 5 the right button finishes to the home screen; elsewhere it
 * advances one page.
 */
package com.cytavel.munthakhab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.cytavel.adapter.FeatureScreenPagerAdapter;
import com.cytavel.view.CircleIndicator;
import com.ifelsetech.munthakhabahadees.R;

public class FeatureScreenActivity extends Activity implements View.OnClickListener {

    private ViewPager featureViewPager;
    private FeatureScreenPagerAdapter featureScreenAdapter;
    private Button btnNext, btnSkip;
    private int currentPage = 0;
    /**
     * skip and exit mark the first and the final page. onPageSelected keeps them and currentPage
     * in step with the pager, and onClick reads them.
     */
    private boolean exit = false, skip = false;
    private CircleIndicator circleIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_screen);

        // Circle Indicator Bind
        circleIndicator = (CircleIndicator) findViewById(R.id.indicator_default);

        featureViewPager = (ViewPager) findViewById(R.id.feature_screen_view_pager);
        btnNext = (Button) findViewById(R.id.btn_feature_next);
        btnSkip = (Button) findViewById(R.id.btn_feature_skip);

        featureScreenAdapter = new FeatureScreenPagerAdapter(getLayoutInflater());
        featureViewPager.setAdapter(featureScreenAdapter);

        // Circle indicator set to viewpager
        circleIndicator.setViewPager(featureViewPager);

        btnNext.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        // No page-selected event fires for the initial page, so the first-page state is set by
        // hand here.
        skip = true;

        circleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                skip = false;
                exit = false;
                currentPage = position;

                // The labels are reset first, so moving away from an end page restores the
                // previous and next texts.
                btnSkip.setText(getString(R.string.label_previous));
                btnNext.setText(getString(R.string.label_next));

                switch (position) {
                    case 0:
                        skip = true;
                        btnSkip.setText(getString(R.string.label_skip));
                        break;
                    // Index 5 is the only position that turns the next button into finish and sets
                    // exit.
                    case 5:
                        exit = true;
                        btnNext.setText(getString(R.string.label_finish));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feature_skip:
                if(skip) {
                    Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                    startActivity(intent);
                    finish();
                }else
                    featureViewPager.setCurrentItem(--currentPage);
                break;
            case R.id.btn_feature_next:
                if(exit) {
                    Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                    startActivity(intent);
                    finish();
                }else
                    featureViewPager.setCurrentItem(++currentPage);
                break;
        }
    }

}
