/*
 * Lets a user request a payout from the winning balance, after checking the amount against server
 * limits, a per-user cap, allowed weekdays and time slots, and then running an OTP round-trip
 * before the request is posted. onCreate starts several independent Volley requests. Their
 * callbacks fill shared fields: minimum amount, request limit, weekend flags, time slots, cap,
 * maximum, and contact ids. Until each answers, its fields keep their defaults. The save click
 * validates, then calls callWithdrawOTPApi, whose success opens the OTP dialog one second later; a
 * verified OTP leads to saveInfoWithDate, which posts the request and returns to the home screen.
 * The spinner sets wType and details, which travel through that whole chain, and onStart refreshes
 * both wallet balances each time the screen becomes visible.
 */
package in.games.teer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.games.teer.Common.Common;
import in.games.teer.Intefaces.OnGetConfigData;
import in.games.teer.Model.ConfigModel;
import in.games.teer.Model.TimeSlots;
import in.games.teer.utils.CustomJsonRequest;
import in.games.teer.utils.CustomVolleyJsonArrayRequest;
import in.games.teer.utils.LoadingBar;
import in.games.teer.utils.Session_management;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all withdrawal state in fields, because the click handler, the network callbacks and the
 * OTP dialog all read and write the same values.
 */
public class WithdrawalActivity extends AppCompatActivity {

    private TextView txtback;
    private EditText etPoint;
    private TextView txtWalletAmount, txtMobile;
    private TextView win_amount;
    Button btnSave;

    private TextView tv_number;
    TextView tv_timer;
    Spinner spin_method;
    RelativeLayout rel_gen, rel_verify, rel_timer;
    ImageView iv_back;

    /**
     * Minimum request, filled from min_amount by getWithdrawDetails; a request below it is refused
     * by the save click.
     */
    int amount_limt = 0;
    /**
     * Maximum request, filled from max_withdraw by getFundDetails; while it is still 0, every
     * positive request is refused as above the maximum.
     */
    int max_withdraw = 0;
    /**
     * Sent as req_limit with the insert request; stays 1 unless get_time_slots returns
     * withdraw_limit.
     */
    int req_limit = 1;
    String text = "";
    String no = "";
    private LoadingBar loadingBar;

    /**
     * Weekend flags from get_time_slots; weekend() treats only the value 1 as allowing requests on
     * that day, so the default 0 refuses both days.
     */
    int wSaturday = 0;
    int wSunday = 0;
    /**
     * Slots whose start and end times gate requests; getWithdrawDetails replaces the whole list
     * with the parsed server data.
     */
    ArrayList<TimeSlots> timeList;
    String saveCurrentDate, saveCurrentTime;
    Session_management session_management;
    Button btn_accept;

    RelativeLayout rl_whats, rl_tel;


    /**
     * wType and details are set by the spinner and carried through OTP generation, verification
     * and the final insert; wType stays empty until a payment item is chosen.
     * withdrawal_otp_status comes from the config callback, and the value "0" makes the OTP dialog
     * prefill the code.
     */
    String wType = "", details = "", withdrawal_otp_status = "";

    /**
     * capped_amount comes from getWalletCap and is 0 until that response arrives; totalCap is
     * recomputed on each save click as winning balance minus capped_amount.
     */
    int capped_amount = 0, totalCap = 0;
    private Dialog dialog_warning;
    /**
     * Contact ids read from getIndex by getFundDetails and used by the WhatsApp and Telegram
     * buttons and by the capped-wallet dialog; both are empty until that request answers.
     */
    String addf_telegram = "", wno = "";
    Common common;
    /**
     * Holds the most recently started OTP countdown so onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;
    int day, hours;
    String type = "", random_otp = "", mobile = "", mpin = "", refer = "", strOtp = "", user_name = "", name = "",
            user_mobile = "", pass = "";
    private TextView tv_tranfer;
    String points = "";
    Dialog dialog_withdraw_otp;
    EditText et_otp;
    Button btn_verify, btn_resend;
    /**
     * OTP returned by the generation request; handed to the dialog, which prefills it only when
     * withdrawal_otp_status is "0".
     */
    String get_withdraw_otp = "";
    private TextView txt_withdrw_instrctions;
    String user_id = "", pnts = "", st = "";
    /**
     * Winning balance and requested amount parsed on the last save click; resend and the
     * post-verification insert reuse these fields rather than the dialog's parameters.
     */
    int w_amt = 0, t_amt = 0;
    TextView tvBankDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        common = new Common(this);
        txtback = findViewById(R.id.txtBack);
        tv_number = findViewById(R.id.tv_number);
        txtWalletAmount = findViewById(R.id.wallet_amount);
        win_amount = findViewById(R.id.win_amount);
        etPoint = findViewById(R.id.etRequstPoints);
        btnSave = findViewById(R.id.add_Request);
        spin_method = findViewById(R.id.spin_method);
        txtMobile = findViewById(R.id.textview5);
        rl_whats = findViewById(R.id.rl_whats);
        rl_tel = findViewById(R.id.rl_tel);
        tvBankDetail = findViewById(R.id.tvBankDetail);
        txt_withdrw_instrctions = findViewById(R.id.withdrw_msg);
        session_management = new Session_management(WithdrawalActivity.this);
        loadingBar = new LoadingBar(this);
        // Reads static text fields of splash_activity; toUpperCase needs each of them to be
        // non-null at this point.
        txt_withdrw_instrctions.setText(splash_activity.withdrw_text.toUpperCase());
        tv_number.setText(splash_activity.withdrw_no.toUpperCase());
        timeList = new ArrayList<>();
        // o_list must exist before it is filled and handed to the spinner adapter further down.
        o_list = new ArrayList<>();
        // The disclaimer dialog and the data requests start together and may complete in any
        // order; each callback writes only its own fields.
        openDiscDialog();
        getWithdrawDetails();
        getFundDetails();
        getWalletCap();
        // Config arrives asynchronously. Until it does, withdrawal_otp_status is empty, which does
        // not equal "0", so an OTP dialog opened before then is not prefilled.
        common.getConfigData(new OnGetConfigData() {
            @Override
            public void onGetConfigData(ConfigModel configModel) {
                withdrawal_otp_status = configModel.getOtp_status();
                Log.e("withdrawal_otp_status", withdrawal_otp_status);
            }
        });

        tv_tranfer = findViewById(R.id.tv_tranfer);
        tv_tranfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WithdrawalActivity.this, Transfer_amountActivity.class);
                startActivity(intent);
            }
        });

        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checks run in a fixed order: type chosen, amount entered, balance above zero, minimum
        // and maximum, cap, allowed day, time slots, and then the bank account. The first failure
        // shows a message and stops the chain.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the points field; only the local is used below.
                String points = etPoint.getText().toString().trim();
                // An empty wType means no payment item has been picked yet, since only the spinner
                // cases assign it.
                if (wType.isEmpty()) {
                    common.showToast("Select Any One Withdraw Type");

                } else {

                    if (TextUtils.isEmpty(points)) {
                        etPoint.setError("Enter Some points");
                        return;
                    } else {
                        user_id = common.getUserID();
                        pnts = points;
                        st = "pending";

                        // The winning balance is read back from the text that
                        // setWinningWallet_Amount wrote in onStart, so that text must hold a plain
                        // integer for parseInt to succeed.
                        w_amt = Integer.parseInt(win_amount.getText().toString().trim());
                        t_amt = Integer.parseInt(pnts);
                        // Example: a winning balance of 500 with a cap of 200 gives totalCap 300.
                        totalCap = w_amt - capped_amount;

                        Log.e("totalCap", "onClick: " + totalCap);
                        Log.e("totalCapmin", "onClick: " + String.valueOf(w_amt - capped_amount));
                        // A zero or negative winning balance ends the checks here, whatever amount
                        // was typed.
                        if (w_amt > 0) {
                            // Limits are checked before the cap. With a minimum of 100 and a
                            // maximum of 5000, a request of 50 or 6000 never reaches the cap
                            // logic.
                            if (t_amt < amount_limt) {
                                common.errorMessageDialog("Minimum Withdraw amount " + amount_limt + ".");
                            } else if (t_amt > max_withdraw) {
                                common.errorMessageDialog("Maximum Withdraw amount " + max_withdraw + ".");
                            } else {

                                // A nonzero totalCap means the request must fit within it.
                                // Example: with totalCap 300, a request of 350 fails with "only
                                // 300", while 250 continues. If the cap exceeds the balance,
                                // totalCap is negative and any positive request gets the capped
                                // message.
                                if (totalCap != 0) {
                                    if (totalCap < t_amt) {
                                        common.errorMessageDialog("Your account is capped by admin  you can withdraw only " + String.valueOf(w_amt - capped_amount) + ".");
                                    } else {
                                        if (t_amt > totalCap) {
                                            common.errorMessageDialog("Your requested amount exceeded");
                                        } else {
                                            // weekend() returns 1, 3 or 5 when today allows
                                            // requests and 2 or 4 when it does not. The three
                                            // allowed cases all run the same slot and bank checks.
                                            int res = weekend();
                                            switch (res) {
                                                case 1:
                                                    // Both slot checks must pass. With an empty timeList
                                                    // each returns false, so every request shows
                                                    // Timeout.
                                                    if (getStartTimeOutStatus(timeList) && getEndTimOutStatus(timeList)) {
                                                        if (wType.equals("Bank")) {
                                                            // A Bank withdrawal with no stored account number
                                                            // disables save and sends the user to
                                                            // ProfileActivity instead of requesting an OTP.
                                                            if (session_management.getUserDetails().get("accountno").equals("")) {
                                                                btnSave.setEnabled(false);
                                                                Intent i = new Intent(WithdrawalActivity.this, ProfileActivity.class);
                                                                startActivity(i);
                                                            } else {

                                                                // Only starts the OTP round-trip; the withdrawal
                                                                // itself is posted after the OTP is verified.
                                                                callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                            }
                                                        }else {
                                                            callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                        }
                                                    } else {
                                                        // Save is re-enabled on refusal paths so the user
                                                        // can try again without leaving the screen.
                                                        btnSave.setEnabled(true);
                                                        common.showToast("Timeout");
                                                    }

                                                    break;

                                                case 2:
                                                    btnSave.setEnabled(true);
                                                    common.showToast("Withdraw Request is not allowed on " + getCurrentDay());
                                                    break;

                                                case 3:
                                                    if (getStartTimeOutStatus(timeList) && getEndTimOutStatus(timeList)) {
                                                        if (wType.equals("Bank")) {
                                                            if (session_management.getUserDetails().get("accountno").equals("")) {
                                                                btnSave.setEnabled(false);
                                                                Intent i = new Intent(WithdrawalActivity.this, ProfileActivity.class);
                                                                startActivity(i);
                                                            } else {

                                                                callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                            }
                                                        }else {
                                                            callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                        }
                                                    } else {
                                                        btnSave.setEnabled(true);
                                                        common.showToast("Timeout");
                                                    }

                                                    break;

                                                case 4:
                                                    btnSave.setEnabled(true);
                                                    common.showToast("Withdraw Request is not allowed on " + getCurrentDay());
                                                    break;

                                                case 5:
                                                    if (getStartTimeOutStatus(timeList) && getEndTimOutStatus(timeList)) {
                                                        if (wType.equals("Bank")) {
                                                            if (session_management.getUserDetails().get("accountno").equals("")) {
                                                                btnSave.setEnabled(false);
                                                                Intent i = new Intent(WithdrawalActivity.this, ProfileActivity.class);
                                                                startActivity(i);
                                                            } else {

                                                                callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                            }
                                                        }else {
                                                            callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                        }
                                                    } else {
                                                        btnSave.setEnabled(true);
                                                        common.showToast("Timeout");
                                                    }

                                                    break;
                                            }
                                        }
                                    }


                                } else {
                                    // Here totalCap is exactly 0, meaning the balance equals the
                                    // cap, so any request above 0 is refused.
                                    if (t_amt > totalCap) {
                                        common.errorMessageDialog("Your requested amount exceeded");
                                    } else {
                                        int res = weekend();
                                        switch (res) {
                                            case 1:
                                                if (getStartTimeOutStatus(timeList) && getEndTimOutStatus(timeList)) {
                                                    if (wType.equals("Bank")) {
                                                        if (session_management.getUserDetails().get("accountno").equals("")) {
                                                            btnSave.setEnabled(false);
                                                            Intent i = new Intent(WithdrawalActivity.this, ProfileActivity.class);
                                                            startActivity(i);
                                                        } else {

                                                            callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                        }
                                                    }else {
                                                        callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                    }
                                                } else {
                                                    btnSave.setEnabled(true);
                                                    common.showToast("Timeout");
                                                }

                                                break;

                                            case 2:
                                                btnSave.setEnabled(true);
                                                common.showToast("Withdraw Request is not allowed on " + getCurrentDay());
                                                break;

                                            case 3:

                                                if (getStartTimeOutStatus(timeList) && getEndTimOutStatus(timeList)) {
                                                    if (wType.equals("Bank")) {
                                                        if (session_management.getUserDetails().get("accountno").equals("")) {
                                                            btnSave.setEnabled(false);
                                                            Intent i = new Intent(WithdrawalActivity.this, ProfileActivity.class);
                                                            startActivity(i);
                                                        } else {

                                                            callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                        }
                                                    }else {
                                                        callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                    }
                                                } else {
                                                    btnSave.setEnabled(true);
                                                    common.showToast("Timeout");
                                                }

                                                break;

                                            case 4:
                                                btnSave.setEnabled(true);
                                                common.showToast("Withdraw Request is not allowed on " + getCurrentDay());
                                                break;

                                            case 5:
                                                if (getStartTimeOutStatus(timeList) && getEndTimOutStatus(timeList)) {
                                                    if (wType.equals("Bank")) {
                                                        if (session_management.getUserDetails().get("accountno").equals("")) {
                                                            btnSave.setEnabled(false);
                                                            Intent i = new Intent(WithdrawalActivity.this, ProfileActivity.class);
                                                            startActivity(i);
                                                        } else {

                                                            callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                        }
                                                    }else {
                                                        callWithdrawOTPApi(user_id, String.valueOf(t_amt), st, wType, details);
                                                    }
                                                } else {
                                                    btnSave.setEnabled(true);
                                                    common.showToast("Timeout");
                                                }

                                                break;
                                        }
                                    }
                                }
                            }

                        } else {
                            // The balance check failed; the message asks for more winning points
                            // and save stays usable.
                            btnSave.setEnabled(true);
                            common.errorMessageDialog("You don't have enough points in wallet ");
                        }
                    }
                }

            }
        });

        // Only Select and, when the helper does not treat the stored account number as null, Bank
        // are offered. The Google Pay, Paytm and PhonePe cases below therefore match only if
        // o_list gains those items.
        o_list.clear();
        o_list.add("Select");
        if (!common.checkNull(session_management.getUserDetails().get("accountno"))) {
            o_list.add("Bank");
        }

        // The adapter is built once from o_list; changing the list later would need a notify call
        // for the spinner to show it.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, o_list);
        spin_method.setAdapter(arrayAdapter);

        spin_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matching is on the lowercased item text. Select matches no case, so choosing it
                // leaves wType and details as they were.
                switch (spin_method.getSelectedItem().toString().toLowerCase()) {

                    case "bank":
                        wType = "Bank";
                        // details becomes a three-line text with holder name, account number and
                        // IFSC code. It is sent to the server as the payout destination and shown
                        // under the spinner.
                        details = "Account Holder Name - " + session_management.getUserDetails().get("account_holder_name") +
                                "\nAccount Number - " + session_management.getUserDetails().get("accountno") +
                                "\nIfsc Code - " + session_management.getUserDetails().get("ifsc_code");
                        // wType was just set to Bank, so within this case the detail view is
                        // always made visible.
                        if (wType.equalsIgnoreCase("Bank")) {
                            tvBankDetail.setVisibility(View.VISIBLE);
                            tvBankDetail.setText(details);
                        } else {
                            tvBankDetail.setVisibility(View.GONE);
                        }
                        break;

                    case "google pay":
                        wType = "Google Pay";
                        // For wallet methods, details is the stored number for that method, and
                        // tvBankDetail keeps whatever visibility it had.
                        details = session_management.getUserDetails().get("tez_no");
                        break;

                    case "paytm":
                        wType = "Paytm";
                        details = session_management.getUserDetails().get("paytm_no");
                        break;

                    case "phonepe":
                        wType = "Phonepe";
                        details = session_management.getUserDetails().get("phonepay_no");
                        break;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rl_whats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // wno stays empty until getFundDetails has answered.
                common.whatsapp(wno, getString(R.string.hello_admin));
            }
        });
        rl_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                common.intentT0TelegramId(addf_telegram);
            }

        });
        // Opens the non-dismissable capped-wallet dialog if the server marks this account as
        // capped.
        getCommonData();
    }

    /**
     * Posts the user id. When user_details.is_capped is "1", it shows wallet_message in the
     * capped-wallet dialog; any other value changes nothing on screen.
     */
    public void getCommonData() {
        loadingBar.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", common.getUserID());
        CustomJsonRequest jsonObreq = new CustomJsonRequest(Request.Method.POST, "https://games-api.example/ApiNew_one/get_common_data", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The bar is dismissed first on the success path, and also on the
                            // failure and exception paths below.
                            loadingBar.dismiss();
                            Log.d("getcommonstatus", "onResponse: " + response.toString());
                            // The server's key is spelled responce; a missing key throws and is
                            // reported by the catch as a toast.
                            boolean status = response.getBoolean("responce");
                            if (status) {
                                JSONObject jsonObject = response.getJSONObject("user_details");
                                String is_capped = jsonObject.getString("is_capped");
                                String wallet_msg = jsonObject.getString("wallet_message");

                                if (is_capped.equalsIgnoreCase("1")) {
                                    openClipWallet(wallet_msg);
                                }


                            } else {
                                loadingBar.dismiss();
                                Toast.makeText(WithdrawalActivity.this, response.getString("error"), Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            loadingBar.dismiss();
                            Toast.makeText(WithdrawalActivity.this, "Error :" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();

            }
        });

        AppController.getInstance().addToRequestQueue(jsonObreq);

    }

    /**
     * Asks the server to send an OTP to the stored mobile number. Only the mobile is posted; the
     * other arguments are just handed on to the dialog.
     */
    private void callWithdrawOTPApi(final String user_id, final String t_amt, final String st, final String wType, final String details) {
        loadingBar.show();

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("mobile", session_management.getUserDetails().get("mobileno"));

        Log.e("post_key", "onClick: " + params);
        CustomJsonRequest jsonObreq = new CustomJsonRequest(Request.Method.POST, "https://games-api.example/ApiNew_one/generate_otp_for_withdrawal", params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("otp_withdrawal_res", "" + response.toString());
                        loadingBar.dismiss();

                        try {
                            // On success, the OTP in the body is kept (optString gives an empty
                            // string if absent) and the dialog opens one second later.
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                common.showToast(response.getString("message"));
                                get_withdraw_otp = response.optString("otp");
                                // The no-argument Handler binds to the calling thread's looper;
                                // Volley delivers responses on the main thread, so the dialog is
                                // built there.
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                openWithdrawDilog(get_withdraw_otp, user_id, String.valueOf(t_amt), st, wType, details);
                                            }
                                        },
                                        1000);
                            } else {
                                // Any status other than success leaves the user on the form with
                                // the server's message.
                                common.showToast(response.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            common.showToast("Something went wrong");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();

                // No toast appears when the helper returns an empty message.
                String s = common.VolleyErrorMessage(error);
                if (!s.isEmpty()) {
                    common.showToast("" + s);
                }

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObreq);
    }

    /**
     * Builds a fresh OTP dialog on each call and starts a two-minute countdown. Verify, resend and
     * the timer reach the dialog's views through activity fields, so only the latest dialog's
     * views are reachable.
     */
    private void openWithdrawDilog(final String get_withdraw_otp, final String user_id, final String t_amt, final String st, final String wType, final String details) {
        dialog_withdraw_otp = new Dialog(this);
        dialog_withdraw_otp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_withdraw_otp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_withdraw_otp.setContentView(R.layout.dialog_withdraw_otp);
        // Reassigns the tv_number field from the activity's number view to the dialog's view; from
        // here on, the field refers to the dialog.
        tv_number = dialog_withdraw_otp.findViewById(R.id.tv_number);
        et_otp = dialog_withdraw_otp.findViewById(R.id.et_otp);
        btn_verify = dialog_withdraw_otp.findViewById(R.id.btn_verify);
        tv_timer = dialog_withdraw_otp.findViewById(R.id.tv_timer);
        btn_resend = dialog_withdraw_otp.findViewById(R.id.btn_resend);

        tv_number.setText("We have sent an OTP to your number \n" + session_management.getUserDetails().get("mobileno"));

        // Status "0" prefills the received OTP, so the user only has to tap verify.
        if (withdrawal_otp_status.equals("0"))
            et_otp.setText(get_withdraw_otp);

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strOtp = et_otp.getText().toString();
                // Checks run in order: empty, fewer than 4 characters, then a timer label equal to
                // Timeout ignoring case, which onFinish sets. Example: "123" is refused as too
                // short.
                if (strOtp.isEmpty()) {
                    common.showToast("Enter OTP");
                    et_otp.requestFocus();
                } else if (strOtp.length() < 4) {
                    common.showToast(" OTP is too short");
                    et_otp.requestFocus();
                } else if (tv_timer.getText().toString().equalsIgnoreCase("timeout")) {
                    common.showToast("Timeout");
                } else {
                    Log.e("otp_verify", "onClick: " + random_otp);
                    // Only the typed OTP and the mobile are sent; the activity fields decide what
                    // is withdrawn once it is verified.
                    verifyWithdrawOTP(strOtp, session_management.getUserDetails().get("mobileno"));
                }

            }
        });

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resend closes this dialog, and a new one is built when the fresh OTP arrives. It
                // passes the t_amt field rather than the string parameter.
                et_otp.setText("");
                dialog_withdraw_otp.dismiss();
                callWithdrawOTPApi(user_id, String.valueOf(WithdrawalActivity.this.t_amt), st, wType, details);
            }
        });
        // 120000 ms is two minutes; the dialog cannot be closed by touching outside it.
        setCounterTimer(120000, tv_timer);
        dialog_withdraw_otp.setCanceledOnTouchOutside(false);
        dialog_withdraw_otp.show();
    }

    /**
     * Posts the mobile and the typed OTP. On success it closes the dialog and inserts the
     * withdrawal using the user_id, t_amt, st, wType and details fields set by the last save
     * click; the random_otp parameter shadows the field of that name.
     */
    private void verifyWithdrawOTP(String random_otp, String mobileno) {
        loadingBar.show();
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("mobile", mobileno);
        params.put("otp", random_otp);

        Log.e("withdraw_param", params.toString());
        CustomJsonRequest jsonObreq = new CustomJsonRequest(Request.Method.POST, "https://games-api.example/ApiNew_one/verify_withdrawal_otp", params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("gen", "" + response.toString());
                        Log.e("verify_url", "onResponse: https://games-api.example/ApiNew_one/verify_withdrawal_otp");
                        loadingBar.dismiss();

                        try {
                            // The status is compared ignoring case. Any other value shows the
                            // server message and keeps the dialog open for another attempt.
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                common.showToast(response.getString("message"));
                                dialog_withdraw_otp.dismiss();
                                saveInfoWithDate(user_id, String.valueOf(t_amt), st, wType, details);
                            } else {
                                common.showToast(response.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            common.showToast("Something went wrong");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();

                String s = common.VolleyErrorMessage(error);
                if (!s.isEmpty()) {
                    common.showToast("" + s);
                }

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObreq);
    }

    /**
     * Counts down in one-second ticks, showing hours, minutes and seconds. On finish it clears the
     * OTP field, writes Timeout and swaps the verify button for resend.
     */
    public void setCounterTimer(long totalTimeCountInMilliseconds, final TextView timer) {

        timer.setTextColor(getResources().getColor(R.color.textColor));

        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 1000) {


            public void onTick(long millisUntilFinished) {
                // Each unit is taken modulo 60. For 95000 ms left, that is hours 0, minutes 1 and
                // seconds 35, which gives " 00 : 01 : 35 ".
                String time = String.format(Locale.getDefault(), " %02d : %02d : %02d ",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                timer.setText(time);
            }

            public void onFinish() {
                random_otp = "";
                et_otp.setText("");
                // This exact text is what the verify click compares against to refuse late
                // entries.
                timer.setText("Timeout");
                timer.setTextColor(getResources().getColor(R.color.lowColor));
                // Hiding verify and showing resend means that, after expiry, the only way forward
                // is to request a new OTP.
                if (btn_verify.getVisibility() == View.VISIBLE) {

                    btn_verify.setVisibility(View.GONE);
                }
                if (btn_resend.getVisibility() == View.GONE) {
                    btn_resend.setVisibility(View.VISIBLE);
                }
            }
        };

        countDownTimer.start();
    }

    /**
     * Shows the server's wallet message in a dialog that back and outside touches cannot close.
     * Only the close icon dismisses it, and the other button opens Telegram with addf_telegram.
     */
    private void openClipWallet(String ms) {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_clip_wallet);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iv_dialog_cancel = dialog.findViewById(R.id.ivClosed);
        RelativeLayout btn_tele = dialog.findViewById(R.id.btn_tele);

        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_tele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                common.intentT0TelegramId(addf_telegram);

            }
        });
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        tv_msg.setText(ms);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, for example after returning from
        // ProfileActivity, so the shown balances and the winning balance parsed by the save click
        // are refreshed.
        super.onStart();
        common.getCommonData();
        common.setWallet_Amount(txtWalletAmount, loadingBar, common.getUserID());
        common.setWinningWallet_Amount(win_amount, loadingBar, common.getUserID());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers leaving the screen before any OTP dialog was opened.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Posts the withdrawal request stamped with today's date. Save stays disabled while it is in
     * flight and is re-enabled on a server failure or a network error.
     */
    private void saveInfoWithDate(String userID, String points, String st, final String method, final String detail) {
        try {
            btnSave.setEnabled(false);
            loadingBar.show();
            Date date = new Date();
            // Uses the device's local date in day-month-year order with a four-digit year,
            // formatted with the default locale.
            SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
            String strDate = dateformat.format(date);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", userID);
            params.put("points", points);
            params.put("request_status", st);
            params.put("method",method);
            params.put("detail",detail);
            params.put("date", strDate);
            // req_limit is the value from get_time_slots, or 1 if that response never arrived or
            // failed to parse first.
            params.put("req_limit", String.valueOf(req_limit));
            Log.e("asdasd", "" + params.toString());

            CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.POST, "https://games-api.example/ApiNew_one/insert_withdraw_request", params,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("withdrw_req", response.toString());
                            try {
                                // Success needs an exact lowercase match here, unlike the OTP
                                // calls, which ignore case.
                                if (response.getString("status").equals("success")) {
                                    btnSave.setEnabled(true);
                                    String message = response.getString("message");
                                    loadingBar.dismiss();
                                    common.showToast(message);
                                    Intent i = new Intent(WithdrawalActivity.this, HomeActivity.class);
                                    // Clearing the task makes HomeActivity the only screen, so
                                    // back does not return to this form after a request is placed.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                    Log.e("message", "onResponse: " + message);
                                } else {
                                    btnSave.setEnabled(true);
                                    loadingBar.dismiss();
                                    common.errorMessageDialog("" + response.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingBar.dismiss();
                                Toast.makeText(WithdrawalActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    btnSave.setEnabled(true);
                    loadingBar.dismiss();
                    common.errorMessageDialog("" + error.getMessage());

                }
            });

            AppController.getInstance().addToRequestQueue(jsonRequest, "json_withdraw_request");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the time slots and withdrawal rules. The fields change only when responce is true; a
     * parse error part-way keeps the values already assigned.
     */
    public void getWithdrawDetails() {
        loadingBar.show();
        HashMap<String, String> params = new HashMap<String, String>();
        timeList.clear();
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.POST, "https://games-api.example/ApiNew_one/get_time_slots", params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingBar.dismiss();
                        try {

                            Log.e("timerere", "" + response.toString());
                            timeList.clear();
                            boolean status = response.getBoolean("responce");
                            if (status) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<TimeSlots>>() {
                                }.getType();
                                // timeList is replaced by the list Gson builds from the data
                                // string rather than refilled, so the earlier clear() only empties
                                // the old list.
                                timeList = gson.fromJson(response.getString("data"), type);
                                // Fields are parsed in this order. If w_saturday is not an
                                // integer, min_amount and withdraw_limit are already updated and
                                // both weekend flags keep their old values.
                                amount_limt = Integer.parseInt(response.getString("min_amount"));
                                req_limit = Integer.parseInt(response.getString("withdraw_limit"));
                                wSaturday = Integer.parseInt(response.getString("w_saturday"));
                                wSunday = Integer.parseInt(response.getString("w_sunday"));
                            } else {
                                common.showToast("" + response.getString("message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            common.showToast("Something went wrong");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();
                common.showVolleyError(error);

            }
        });

        AppController.getInstance().addToRequestQueue(jsonRequest);

    }

    /**
     * Walks the slots in list order, comparing the current hour and minute with each start time
     * written as hour:minute. A start hour above the current hour is skipped. The first earlier
     * start hour gives true, and the first equal hour gives true only once its minute is reached.
     * Example at 10:15: slots starting 11:00 then 09:30 give true from the second; a lone 10:30
     * gives false.
     */
    public boolean getStartTimeOutStatus(ArrayList<TimeSlots> timeList) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        SimpleDateFormat sdf1 = new SimpleDateFormat("mm");

        Date date = new Date();
        // HH is the 24-hour clock in the device's time zone, so slot hours are compared as 24-hour
        // values.
        int currentTimeHour = Integer.parseInt(sdf.format(date));
        int currentTimeMinute = Integer.parseInt(sdf1.format(date));
        boolean currentStatus = false;
        for (int ii = 0; ii < timeList.size(); ii++) {
            // Each start time must split on a colon into two integers, or parseInt or the index
            // throws.
            int startTimeHour = Integer.parseInt(timeList.get(ii).getStart_time().split(":")[0]);
            int startTimeMinute = Integer.parseInt(timeList.get(ii).getStart_time().split(":")[1]);

            if (currentTimeHour <= startTimeHour) {
                if (currentTimeHour == startTimeHour) {
                    if (currentTimeMinute >= startTimeMinute) {
                        currentStatus = true;
                        break;
                    } else {
                        currentStatus = false;
                        break;
                    }
                } else {
                    currentStatus = false;
                }

            } else {
                currentStatus = true;
                break;
            }
        }
        return currentStatus;
    }

    /**
     * Mirrors the start check for end times. Slots whose end hour is before the current hour are
     * skipped. The first later end hour gives true, and an equal hour gives true while the minute
     * is at or before the end minute. Example at 10:15: end 18:00 gives true, a lone 10:10 gives
     * false, and 09:00 then 18:00 gives true from the second. An empty list gives false.
     */
    public boolean getEndTimOutStatus(ArrayList<TimeSlots> timeList) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        SimpleDateFormat sdf1 = new SimpleDateFormat("mm");

        Date date = new Date();
        int currentTimeHour = Integer.parseInt(sdf.format(date));
        int currentTimeMinute = Integer.parseInt(sdf1.format(date));

        boolean currentStatus = false;
        for (int ii = 0; ii < timeList.size(); ii++) {
            int endTimeHour = Integer.parseInt(timeList.get(ii).getEnd_time().split(":")[0]);
            int endTimeMinute = Integer.parseInt(timeList.get(ii).getEnd_time().split(":")[1]);

            if (currentTimeHour >= endTimeHour) {
                if (currentTimeHour == endTimeHour) {
                    if (currentTimeMinute <= endTimeMinute) {
                        currentStatus = true;
                        break;
                    } else {
                        currentStatus = false;
                        break;
                    }
                } else {
                    currentStatus = false;
                }
            } else {
                currentStatus = true;
                break;
            }
        }
        return currentStatus;
    }

    /**
     * Returns the full English weekday name, such as Sunday, so weekend()'s comparisons hold
     * whatever the device language.
     */
    public String getCurrentDay() {
        Date date = new Date();
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        return simpleDateformat.format(date);
    }


    /**
     * Reads capped_amount from the first element of the returned array. Until it arrives, or if
     * parsing fails, capped_amount stays 0 and totalCap equals the winning balance.
     */
    public void getWalletCap() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", common.getUserID());
        CustomVolleyJsonArrayRequest jsonRequest = new CustomVolleyJsonArrayRequest(Request.Method.POST, "https://games-api.example/ApiNew_one/getWalletAmount", params,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        loadingBar.dismiss();
                        try {
                            JSONObject jsonObject = response.getJSONObject(0);

                            capped_amount = Integer.parseInt(jsonObject.getString("capped_amount"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.dismiss();
                common.showVolleyError(error);

            }
        });

        AppController.getInstance().addToRequestQueue(jsonRequest);

    }

    /**
     * Fetches the index data with GET and keeps the WhatsApp number, Telegram id and maximum
     * withdrawal from the first element of data.
     */
    private void getFundDetails() {

        HashMap<String, String> params = new HashMap<>();
        CustomJsonRequest jsonObreq = new CustomJsonRequest(Request.Method.GET, "https://games-api.example/ApiNew_one/getIndex",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("request_fundmsg", "onResponse: " + response);
                try {
                    boolean status = response.getBoolean("responce");
                    if (status) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        wno = jsonObject.getString("whatsapp_no");
                        addf_telegram = jsonObject.getString("addf_telegram_id");
                        // max_withdraw arrives as a string and must be a plain integer; otherwise
                        // the catch leaves the previous maximum.
                        max_withdraw = Integer.parseInt(jsonObject.getString("max_withdraw"));
                        Log.e("max_withdraw", "onResponse: " + max_withdraw);
                    } else {
                        common.showToast(response.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                String s = common.VolleyErrorMessage(error);
                if (!s.isEmpty()) {
                    common.showToast("" + s);
                }
            }

        });

        // Each attempt waits up to 500000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObreq.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObreq, "json_splash_request");
    }

    // 1/2: Sunday allowed/not allowed, 3/4: Saturday allowed/not allowed, 5: weekday
    int weekend() {
        // Only a flag value of 1 allows the day. For example, wSunday 0 on a Sunday gives 2, and
        // the save click shows the not-allowed toast.
        String days = getCurrentDay();
        int res = 0;
        if (days.equalsIgnoreCase("Sunday")) {
            if (wSunday == 1) {
                res = 1;
            } else {
                res = 2;
            }
        } else if (days.equalsIgnoreCase("Saturday")) {
            if (wSaturday == 1) {
                res = 3;
            } else {
                res = 4;
            }
        } else {
            res = 5;
        }
        return res;
    }

    /**
     * Spinner items; created in onCreate and refilled there before the adapter is set.
     */
    ArrayList<String> o_list;

    /**
     * Shows the disclaimer dialog at once with the layout's own text, then fills tv_des with
     * disclaimer_text when the index request answers. The accept button is wired straight away, so
     * the user may dismiss the dialog before the text arrives.
     */
    public void openDiscDialog() {

        dialog_warning = new Dialog(this);
        dialog_warning.setContentView(R.layout.dialog_warning);
        dialog_warning.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialog_warning.show();
        // Outside touches are ignored, but back still closes the dialog because setCancelable is
        // not turned off.
        dialog_warning.setCanceledOnTouchOutside(false);

        HashMap<String, String> params = new HashMap<>();
        // Uses the same getIndex endpoint as getFundDetails but is posted separately, and only
        // disclaimer_text is read from it.
        CustomJsonRequest jsonObreq = new CustomJsonRequest(Request.Method.POST, "https://games-api.example/ApiNew_one/getIndex", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean status = response.getBoolean("responce");
                    if (status) {

                        JSONArray jsonArray = response.getJSONArray("data");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String disc = jsonObject.getString("disclaimer_text");

                        TextView tv_des = dialog_warning.findViewById(R.id.tv_des);
                        // Writes into the dialog even if it was already dismissed; the text is
                        // simply not seen then.
                        tv_des.setText(disc);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                common.showVolleyError(error);
            }

        });

        AppController.getInstance().addToRequestQueue(jsonObreq);
        btn_accept = dialog_warning.findViewById(R.id.btn_accept);
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_warning.dismiss();
            }
        });


    }


}
