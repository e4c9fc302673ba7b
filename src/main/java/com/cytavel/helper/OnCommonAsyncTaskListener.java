/*
 * Callback that receives the JSON result once a CommonAsyncTask finishes.
 */
package com.cytavel.helper;

import org.json.JSONObject;

public interface OnCommonAsyncTaskListener {
    public void onTaskCompleted(JSONObject jsonObject);
}
