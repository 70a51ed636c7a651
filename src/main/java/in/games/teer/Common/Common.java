/*
 * Helpers shared by screens: toasts, dialogs, readable Volley error text, chat links, Base64 for
 * picked images, and server calls for user details, wallet amounts and settings. Each server call
 * goes through AppController's queue. It hands its JSON to the callback only when the expected
 * part is present; otherwise it toasts the server's error text. The user id comes from the session
 * that Session_management stores, so that session must be filled before the user-detail calls run.
 */
package in.games.teer.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.games.teer.AppController;
import in.games.teer.Intefaces.OnGetConfigData;
import in.games.teer.Model.ConfigModel;
import in.games.teer.Retrofit.URLs;
import in.games.teer.utils.CustomJsonRequest;
import in.games.teer.utils.CustomVolleyJsonArrayRequest;
import in.games.teer.utils.LoadingBar;
import in.games.teer.utils.Session_management;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class Common {

    private final Context context;
    private final Session_management session_management;

    public Common(Context context) {
        this.context = context;
        session_management = new Session_management(context);
    }

    public String getUserID() {
        // Gives "" when no user is stored, because getUserDetails defaults every key to "".
        return session_management.getUserDetails().get(Session_management.KEY_ID);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void errorMessageDialog(String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", null).show();
    }

    public String VolleyErrorMessage(VolleyError error) {
        // Checked in this order: a timeout first, then no connection, then any HTTP status, then
        // Volley's own message. A 500 answer, for example, gives "Server error 500".
        if (error instanceof TimeoutError) {
            return "Server is not responding";
        } else if (error instanceof NoConnectionError) {
            return "No internet connection";
        } else if (error.networkResponse != null) {
            return "Server error " + error.networkResponse.statusCode;
        }
        // "" means there is nothing worth showing, and showVolleyError then shows no toast.
        return checkNull(error.getMessage()) ? "" : error.getMessage();
    }

    public void showVolleyError(VolleyError error) {
        String msg = VolleyErrorMessage(error);
        if (!msg.isEmpty()) {
            showToast(msg);
        }
    }

    public boolean checkNull(String s) {
        // null, blank text such as "  ", and the literal word "null" all count as empty.
        return s == null || s.trim().isEmpty() || s.equalsIgnoreCase("null");
    }

    public void whatsapp(String number, String text) {
        // The text is URL-encoded, so its spaces and '&' can't end the query or add parameters.
        // The number is inserted as given.
        openUri("https://api.whatsapp.com/send?phone=" + number + "&text=" + Uri.encode(text));
    }

    public void intentT0TelegramId(String id) {
        openUri("https://t.me/" + id);
    }

    private void openUri(String uri) {
        // startActivity throws ActivityNotFoundException when no installed app handles the link.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** The image at uri as Base64 text, or "" when it can't be read. */
    public static String convertToBase64String(Uri uri, Context context) {
        // Any failure, including a missing file or a null stream, ends in the catch below and
        // gives "".
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // With a non-empty buffer, read returns -1 only at the end of the stream, so the loop
            // copies everything.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP writes no line breaks, so the result is one line of Base64 text.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Closes activity with a message when the server says the user is blocked. */
    public void block_user(Activity activity) {
        getUserDetails(user -> {
            // optString gives "" for a missing field, so only an explicit "1" blocks the user.
            if (user.optString("is_blocked").equals("1")) {
                showToast("Your account is blocked");
                activity.finish();
            }
        });
    }

    /** Refreshes the stored user details from the server. */
    public void getCommonData() {
        // Each session key is overwritten with the server's value, or with "" where the server
        // leaves it out.
        getUserDetails(session_management::setUserDetails);
    }

    private void getUserDetails(Response.Listener<JSONObject> onUser) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", getUserID());
        AppController.getInstance().addToRequestQueue(new CustomJsonRequest(Request.Method.POST, URLs.BASE_URL + "get_common_data", params, response -> {
            JSONObject user = response.optJSONObject("user_details");
            // Both conditions must hold: the "responce" flag is true and user_details is an
            // object. Otherwise the error text is toasted, which is "" when the server sends none.
            if (response.optBoolean("responce") && user != null) {
                onUser.onResponse(user);
            } else {
                showToast(response.optString("error"));
            }
        }, this::showVolleyError));
    }

    public void setWallet_Amount(TextView view, LoadingBar loadingBar, String userId) {
        showWallet(view, loadingBar, userId, "wallet_points");
    }

    public void setWinningWallet_Amount(TextView view, LoadingBar loadingBar, String userId) {
        showWallet(view, loadingBar, userId, "win_points");
    }

    private void showWallet(TextView view, LoadingBar loadingBar, String userId, String field) {
        // Shown before the request is queued and dismissed in both the success and the error
        // callback, so it never stays up after an answer.
        loadingBar.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        AppController.getInstance().addToRequestQueue(new CustomVolleyJsonArrayRequest(Request.Method.POST, URLs.BASE_URL + "getWalletAmount", params, response -> {
            loadingBar.dismiss();
            // null when the array is empty or its first entry isn't an object; both cases are
            // treated as an unknown user.
            JSONObject wallet = response.optJSONObject(0);
            if (wallet == null) {
                showToast("User not found");
            } else {
                // field picks which value is shown, so one request serves both wallets, for
                // example "win_points" for winnings.
                view.setText(wallet.optString(field));
            }
        }, error -> {
            loadingBar.dismiss();
            showVolleyError(error);
        }));
    }

    public void getConfigData(OnGetConfigData onGetConfigData) {
        // Gson matches JSON keys to ConfigModel fields by name, so only keys such as otp_status
        // are kept and the rest are ignored.
        getIndex(config -> onGetConfigData.onGetConfigData(new Gson().fromJson(config.toString(), ConfigModel.class)));
    }

    /** Fetches the server's settings (getIndex's data[0]) and hands them to onIndex. */
    public void getIndex(Response.Listener<JSONObject> onIndex) {
        // A GET with no params, so FormRequest adds no query string.
        AppController.getInstance().addToRequestQueue(new CustomJsonRequest(Request.Method.GET, URLs.BASE_URL + "getIndex", new HashMap<>(), response -> {
            // index is null when data is missing or empty, or when its first entry isn't an
            // object; each of these cases toasts the error text.
            JSONObject index = response.optJSONArray("data") == null ? null : response.optJSONArray("data").optJSONObject(0);
            if (index == null) {
                showToast(response.optString("error"));
            } else {
                onIndex.onResponse(index);
            }
        }, this::showVolleyError));
    }
}
