/*
 * Holds two public string constants, each equal to its own name written in camel case.
 */
package s42.beisbolpanama.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
