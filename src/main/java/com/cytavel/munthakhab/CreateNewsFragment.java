/*
 * Lets a user write one news item in two languages through a single set of title, details and
 * author fields, and then send it as a broadcast request. A radio group picks the language being
 * edited. Text watchers copy each keystroke into the matching per-language field, and a radio
 * change loads that language's stored text back into the inputs. The broadcast button checks that
 * all six stored values and the image URL are filled, then asks for confirmation. A positive
 * answer posts a JSON payload built from the stored values, and a success response clears both the
 * inputs and the stored values.
 */
package com.cytavel.munthakhab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.CommonAsyncTask;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.helper.OnCommonAsyncTaskListener;
import com.cytavel.helper.RequestType;
import com.cytavel.view.MunthakhabDialog;
import com.ifelsetech.munthakhabahadees.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, MunthakhabDialog.OnAlertDialogListener {

    private View rootView;
    private EditText editTitle;
    private EditText editDetails;
    private EditText editAuthor;
    private EditText editImgUrl;
    private Button btnBroadCast;
    private RadioGroup radioGrouplanguage;
    private HomeActivity homeActivity;
    private Context context;
    /**
     * Per-language copies of the three inputs, written only by the text watchers. They start as
     * null and are set back to null after a successful broadcast.
     */
    private String engTitle, tamilTitle, tamilDetail, engDetail, engAuthor, tamilAuthor;
    /**
     * Key passed to every AhadeesHelper lookup, so the topic, URL and authorization key all come
     * from the same component entry.
     */
    private final String COMPONENT_NAME = "CreateNews";
    /**
     * Created once and kept across view recreation (see the null check in initView). Its texts and
     * listener are re-applied on every call.
     */
    private MunthakhabDialog munthakhabDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.create_news_fragment, container, false);
        // context and homeActivity must be set before loadMenuLanguage and initView, because the
        // first reads homeActivity's preferences and toolbar and the second builds the dialog with
        // context.
        context=getContext();
        homeActivity = (HomeActivity) getActivity();
        loadMenuLanguage();
        initView();
        return rootView;
    }

    private void loadMenuLanguage() {
        // The "displayLanguage" preference defaults to true, which selects the English subtitle;
        // false selects the other subtitle.
        if (homeActivity.sharedPreferences.getBoolean("displayLanguage", true))
            homeActivity.homeToolBar.setSubtitle("Create News");
        else
            homeActivity.homeToolBar.setSubtitle("செய்தி உருவாக்கு");
    }


    private void initView() {

        radioGrouplanguage = (RadioGroup) rootView.findViewById(R.id.radio_group_lang);
        editTitle = (EditText) rootView.findViewById(R.id.edit_text_title);
        editDetails = (EditText) rootView.findViewById(R.id.edit_text_desc);
        editAuthor = (EditText) rootView.findViewById(R.id.edit_text_author);
        editImgUrl = (EditText) rootView.findViewById(R.id.edit_text_img_url);
        btnBroadCast = (Button) rootView.findViewById(R.id.btn_broadcast_news);
        btnBroadCast.setOnClickListener(this);
        radioGrouplanguage.setOnCheckedChangeListener(this);

        // The dialog survives onCreateView being called again, so only the view references are
        // rebuilt here.
        if (munthakhabDialog == null)
            munthakhabDialog = new MunthakhabDialog(context);
        munthakhabDialog.setTitle("Broadcast", "Broadcast");
        munthakhabDialog.setDescription("Do you Want to Broadcast News ?", "Do you Want to Broadcast News ?");
        munthakhabDialog.setNegativeButtonText("No", "No");
        munthakhabDialog.setPositiveButtonText("Yes", "Yes");
        munthakhabDialog.setOnAlertDialogListener(this);

        // Each field keeps its text separately for the currently selected language
        editTitle.addTextChangedListener(new TextWatcher() {

                                             @Override
                                             public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                 // The checked radio button decides which language's
                                                 // title is updated. If no button is checked, the id
                                                 // matches neither case and the typed text is not
                                                 // stored at all, so it will later fail the broadcast
                                                 // check.
                                                 switch (radioGrouplanguage.getCheckedRadioButtonId()){
                                                     case R.id.radio_btn_tamil:
                                                         tamilTitle= String.valueOf(s);
                                                         break;
                                                     case R.id.radio_btn_english:
                                                         engTitle= String.valueOf(s);
                                                         break;
                                                 }

                                             }

                                             @Override
                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                             }

                                             @Override
                                             public void afterTextChanged(Editable s) {

                                             }
                                         }

        );

        editDetails.addTextChangedListener(new TextWatcher() {

                                               @Override
                                               public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                   // Same routing as the title watcher, applied to the
                                                   // details text.
                                                   switch (radioGrouplanguage.getCheckedRadioButtonId()){
                                                       case R.id.radio_btn_tamil:
                                                           tamilDetail= String.valueOf(s);
                                                           break;
                                                       case R.id.radio_btn_english:
                                                           engDetail= String.valueOf(s);
                                                           break;
                                                   }
                                               }

                                               @Override
                                               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                               }

                                               @Override
                                               public void afterTextChanged(Editable s) {

                                               }
                                           }

        );

        editAuthor.addTextChangedListener(new TextWatcher() {

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                  // Same routing as the title watcher, applied to the
                                                  // author text.
                                                  switch (radioGrouplanguage.getCheckedRadioButtonId()){
                                                      case R.id.radio_btn_tamil:
                                                          tamilAuthor= String.valueOf(s);
                                                          break;
                                                      case R.id.radio_btn_english:
                                                          engAuthor= String.valueOf(s);
                                                          break;
                                                  }
                                              }

                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                              }

                                              @Override
                                              public void afterTextChanged(Editable s) {

                                              }
                                          }

        );
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports the new id here after it updates its checked state, so the watchers
        // fired by these setText calls already see the new language. They write the shown value
        // straight back into that language's field. For example, switching to English with
        // engTitle null shows "" and stores "" in engTitle, which TextUtils.isEmpty still treats
        // as missing.
        switch (checkedId) {
            case R.id.radio_btn_tamil:
                if (!TextUtils.isEmpty(tamilTitle)) {
                    editTitle.setText(tamilTitle);
                } else {
                    editTitle.setText("");
                }
                if (!TextUtils.isEmpty(tamilDetail)) {
                   editDetails.setText(tamilDetail);
                } else {
                    editDetails.setText("");
                }
                if (!TextUtils.isEmpty(tamilAuthor)) {
                    editAuthor.setText(tamilAuthor);
                } else {
                    editAuthor.setText("");
                }
                break;
            case R.id.radio_btn_english:
                if (!TextUtils.isEmpty(engTitle)) {
                    editTitle.setText(engTitle);
                } else {
                    editTitle.setText("");
                }
                if (!TextUtils.isEmpty(engDetail)) {
                    editDetails.setText(engDetail);
                } else {
                    editDetails.setText("");
                }
                if (!TextUtils.isEmpty(engAuthor)) {
                    editAuthor.setText(engAuthor);
                } else {
                    editAuthor.setText("");
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_broadcast_news:
                // Every stored value in both languages must be non-empty, plus the image URL,
                // which is read straight from its field because it is shared by both languages.
                // For example, filling only the English fields leaves tamilTitle null, so the
                // toast is shown instead of the dialog.
                if (!TextUtils.isEmpty(editImgUrl.getText()) && !TextUtils.isEmpty(tamilTitle) && !TextUtils.isEmpty(tamilDetail) && !TextUtils.isEmpty(tamilAuthor) && !TextUtils.isEmpty(engTitle) && !TextUtils.isEmpty(engDetail) && !TextUtils.isEmpty(engAuthor)) {
                    munthakhabDialog.show();
                    munthakhabDialog.checkAndChangeDataSet();
                } else {
                    Toast.makeText(getActivity(), "Missing News Information", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void setOnPositiveClick() {
        munthakhabDialog.dismiss();
        JSONObject postData = new JSONObject();
        try {
            // putOpt leaves out a key whose value is null. The onClick check normally ensures all
            // six values are present before this runs.
            postData.putOpt("englishTitle", engTitle);
            postData.putOpt("tamilTitle", tamilTitle);
            postData.putOpt("englishDescription", engDetail);
            postData.putOpt("tamilDescription", tamilDetail);
            postData.putOpt("pictureUrl", editImgUrl.getText().toString());
            // The timestamp comes from DatabaseHelper at confirmation time, not when the form was
            // filled in.
            postData.putOpt("dateTime", DatabaseHelper.getInstance(getActivity()).getDateTimeForNotification());
            postData.putOpt("englishAuthor",engAuthor);
            postData.putOpt("tamilAuthor",tamilAuthor);

            JSONObject mainDataObject = new JSONObject();
            // Request body shape: {"data": {...news fields...}, "to": topic}, with the topic
            // looked up by the component name.
            mainDataObject.putOpt("data", postData);
            mainDataObject.putOpt("to", AhadeesHelper.getInstance().getComponentTopicName(getActivity().getContentResolver(), COMPONENT_NAME));
            // The endpoint URL and authorization key are fetched per component and sent as a POST.
            // The listener below runs when CommonAsyncTask completes.
            new CommonAsyncTask(context, AhadeesHelper.getInstance().getComponentUrl(getActivity().getContentResolver(), COMPONENT_NAME),
                    AhadeesHelper.getInstance().getComponentAuthorizationKey(getActivity().getContentResolver(), COMPONENT_NAME),
                    mainDataObject, RequestType.POST, new OnCommonAsyncTaskListener() {
                @Override
                public void onTaskCompleted(JSONObject jsonObject) {
                    // Only a response containing "message_id" counts as success. A null response
                    // or any other shape shows the failure toast and keeps every input, so the
                    // user can retry without retyping.
                    if (jsonObject != null && jsonObject.has("message_id")) {
                        Toast.makeText(context, "News Successfully Broadcasted", Toast.LENGTH_LONG).show();
                        // Clearing these inputs fires the watchers, which store "" into the
                        // current language's values. The explicit null assignments below then
                        // reset both languages, including the one not on screen.
                        editTitle.setText(null);
                        editDetails.setText(null);
                        editAuthor.setText(null);
                        // The image URL input has no watcher, so clearing it changes no stored
                        // value.
                        editImgUrl.setText(null);
                        tamilTitle=null;
                        tamilDetail=null;
                        tamilAuthor=null;
                        engTitle=null;
                        engDetail=null;
                        engAuthor=null;
                    } else
                        Toast.makeText(context, "Broadcast Failure", Toast.LENGTH_LONG).show();

                }
            }).execute();

        } catch (JSONException e) {
            // On a JSON error only the stack trace is printed. No request is sent and no message
            // is shown to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void setOnNegativeClick() {
        // Cancelling only closes the dialog. All stored text stays, so the user can edit it and
        // try again.
        munthakhabDialog.dismiss();
    }
}
