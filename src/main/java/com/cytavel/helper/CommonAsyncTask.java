/*
 * Runs one web service call off the main thread and hands the JSON result back to a listener while
 * a progress dialog is shown. The constructor stores the URL, body, request type and listener.
 * onPreExecute shows the dialog on the UI thread, doInBackground passes everything to
 * WebServiceHelper.runService, and onPostExecute gives the result to the listener and then
 * dismisses the dialog.
 */
package com.cytavel.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

import org.json.JSONObject;

public class CommonAsyncTask extends AsyncTask<Void, Void, JSONObject> {

    private Context context;
    private String url;
    private JSONObject jsonObject;
    private RequestType requestType;
    private OnCommonAsyncTaskListener onCommonAsyncTask;
    private ProgressDialog progressDialog;
    private AuthoEntry<String, String> entry;

    /**
     * Initializing constructor with params
     *
     * @param context
     * @param url
     * @param authoKey
     * @param jsonObject
     * @param requestType
     * @param onCommonAsyncTask
     */
    public CommonAsyncTask(Context context, String url, String authoKey, JSONObject jsonObject, RequestType requestType, OnCommonAsyncTaskListener onCommonAsyncTask) {
        this.context = context;
        this.url = url;
        this.jsonObject = jsonObject;
        this.requestType = requestType;
        this.onCommonAsyncTask = onCommonAsyncTask;
        // Pairs the given key with the fixed name Authorization so runService receives both as one
        // entry.
        entry = new AuthoEntry<String, String>("Authorization", authoKey);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Broadcasting...");
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return WebServiceHelper.runService(url, jsonObject, requestType, entry);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Whatever runService returned, null included, reaches the listener unchanged, and the
        // dialog closes only after the callback returns.
        onCommonAsyncTask.onTaskCompleted(result);
        progressDialog.dismiss();
    }


    /**
     * Minimal Map.Entry whose key is fixed at construction and whose value can be replaced;
     * setValue returns the previous value.
     */
    final class AuthoEntry<K, V> implements Map.Entry<K, V> {
        private final K key;
        private V value;

        public AuthoEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            V old = this.value;
            this.value = value;
            return old;
        }
    }
}
