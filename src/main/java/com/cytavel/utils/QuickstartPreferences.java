/*
 * Holds two string keys, one for completed registration and one for a token sent to a server.
 */
package com.cytavel.utils;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
