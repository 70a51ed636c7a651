/*
 * Keeps the user's details in a private SharedPreferences file named "session", one string per key
 * in KEYS.
 */
package in.games.teer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

/** The signed-in user's details, kept in the app's SharedPreferences. */
public class Session_management {

    public static final String KEY_ID = "id";
    /**
     * Only these keys are saved or read, so a new field must have its key added here.
     */
    private static final String[] KEYS = {KEY_ID, "mobileno", "referred_code", "accountno", "account_holder_name",
            "ifsc_code", "tez_no", "paytm_no", "phonepay_no"};

    private final SharedPreferences prefs;

    public Session_management(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** Stores the user's details as the server gives them (sign-in, and each refresh). */
    public void setUserDetails(JSONObject user) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : KEYS) {
            // A key the server leaves out is stored as "", which erases any earlier value.
            editor.putString(key, user.optString(key));
        }
        // apply updates the stored values in memory at once and writes them to disk in the
        // background, so a read right after this sees the new data.
        editor.apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : KEYS) {
            user.put(key, prefs.getString(key, ""));
        }
        return user;
    }
}
