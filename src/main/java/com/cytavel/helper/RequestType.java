/*
 * Request methods a CommonAsyncTask hands to WebServiceHelper.runService for each call.
 */
package com.cytavel.helper;

public enum RequestType {
    GET, POST, PUT, DELETE
}
