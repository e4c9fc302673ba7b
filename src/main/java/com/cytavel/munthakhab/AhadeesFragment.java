/*
 * Lists the chapters on the home screen, in English or the other display language according to the
 * displayLanguage preference read through HomeActivity (default true, meaning English). Tapping a
 * chapter swaps in an AhadeesTopicFragment with slide animations and a back-stack entry. The
 * adapter's chapter-info callback opens a ChapterInfoDialog. The fragment reads HomeActivity's
 * sharedPreferences and homeToolBar fields directly, so it must be hosted by HomeActivity.
 */
package com.cytavel.munthakhab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytavel.adapter.AhadeesAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.view.ChapterInfoDialog;
import com.ifelsetech.munthakhabahadees.R;

public class AhadeesFragment extends Fragment implements AdapterView.OnItemClickListener,AhadeesAdapter.OnChapterInfoListener {
    private HomeActivity homeActivity;
    private ListView ahadeesList;
    private AhadeesAdapter ahadeesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before loadMenuLanguage, which uses homeActivity; the cast fails with a
        // ClassCastException unless the host is a HomeActivity.
        homeActivity=(HomeActivity) getActivity();
        loadMenuLanguage();
        View view = inflater.inflate(R.layout.ahadees_fragment, container, false);
        ahadeesList = (ListView) view.findViewById(R.id.ahadees_list);
        // chapter names in the chosen display language
        if(homeActivity.sharedPreferences.getBoolean("displayLanguage", true)){
            ahadeesAdapter = new AhadeesAdapter(LayoutInflater.from(getActivity()), AhadeesHelper.getInstance().getEnglishChapters(getResources()));
        }else {
            ahadeesAdapter= new AhadeesAdapter(LayoutInflater.from(getActivity()), AhadeesHelper.getInstance().getChapters(getResources()));
        }
        // Registered before the adapter is attached to the list, so the adapter reports
        // chapter-info requests to getChapterInfo here.
        ahadeesAdapter.setOnChapterInfoListener(this);
        ahadeesList.setAdapter(ahadeesAdapter);
        ahadeesList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.setUserVisibleHint(true);
    }

    /**
     * Sets the shared toolbar subtitle to the section name in the display language (the
     * non-English text when the preference is false), then calls HomeActivity's
     * marqueeActionBarSubTextView.
     */
    private void loadMenuLanguage(){
        if(homeActivity.sharedPreferences.getBoolean("displayLanguage", true)){
            homeActivity.homeToolBar.setSubtitle("Ahadees");

        }else {
            homeActivity.homeToolBar.setSubtitle("அஹாதீஸ்கள்");

        }
        homeActivity.marqueeActionBarSubTextView();
    }
    /** opens the topics of the clicked chapter */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment =new AhadeesTopicFragment();
        Bundle bundle=new Bundle();
        // The topic fragment receives the chapter's displayed name and its list position.
        bundle.putString("chapterName",ahadeesAdapter.getItem(position));
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // replace plus addToBackStack(null) lets Back pop this transaction and restore the chapter
        // list; the last two animations play on that pop.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left,android.R.anim.slide_out_right
                )
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();

    }

    /** shows the info dialog of the chapter */

    @Override
    public void getChapterInfo(int chapterCode) {
        // A new dialog is built for each request, using chapterCode exactly as the adapter
        // supplies it.
        ChapterInfoDialog chapterInfoDialog=new ChapterInfoDialog(homeActivity,chapterCode);
        chapterInfoDialog.show();
    }
}
