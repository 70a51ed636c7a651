/*
 * Runs the add-funds screen: it fetches server settings, the fund packages and the wallet balance,
 * then lets the user top up by web payment, by UPI app, or offline with a payment screenshot.
 * onCreate fires several independent Volley requests whose callbacks fill shared fields such as
 * admin_status, amt_limit, max_amt, the UPI payee values and the contact ids. The request button's
 * handler reads those fields, so its behaviour depends on which responses have already arrived.
 * The online path hands off to EasyUpiPayment or UpiPayment, and a successful result reaches
 * addRequest; the offline paths post through callApiUtr.
 */
package in.games.teer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.PaymentApp;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;
import com.wangsun.upi.payment.UpiPayment;
import com.wangsun.upi.payment.model.PaymentDetail;

import in.games.teer.Adapter.FundPoitList_Adapter;
import in.games.teer.Adapter.UPIIDAdapter;
import in.games.teer.Common.Common;
import in.games.teer.Model.FundPointList_Model;
import in.games.teer.Model.UPIIDModel;
import in.games.teer.Retrofit.URLs;
import in.games.teer.utils.CustomJsonRequest;
import in.games.teer.utils.LoadingBar;
import in.games.teer.utils.RecyclerTouchListener;
import in.games.teer.utils.Session_management;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestActivity extends AppCompatActivity implements PaymentStatusListener {

    /**
     * Mode chosen in the old layout: "online", "offline" or empty. The rv_mode listener, hideNew
     * and oldVisibilityCode write it, and the request handler recomputes it from the radio buttons
     * on each click.
     */
    String paytype = "";
    private TextView tv_issue;
    private TextView txtWallet_amount, txtMatka, fund_amount, tv_number, txtMobile, bt_back;
    Button btnRequest;
    EditText etPoints;
    LoadingBar progressDialog;
    LinearLayout lin_issue, linOfflinePay, rl_whatsappnew;
    ImageView img_QRCode;
    RadioGroup rd_group, rv_mode;


    RadioButton rb_gpay, rb_phonepe, rb_pytm, rb_others, rv_offline, rv_online, rv_webview;
    TextView tv_noupi;
    LinearLayout linRadio;
    TextView tv_pack, fund_msg, tv_choose;
    RecyclerView recUPI_Id;

    ArrayList<FundPointList_Model> fndModel_List;
    RecyclerView recv_pointlist;
    FundPoitList_Adapter fundPoitList_adapter;
    RelativeLayout rel_old;
    TextView tv_addFundText;
    ImageView click, iv_ss;

    RelativeLayout rl_whats, rl_tel, relWallet, rl_whatsnew, rl_telnew;

    /**
     * Last amount parsed by the request handler or the offline methods; Onlinecode reads it
     * without parsing again, so the handler must set it first.
     */
    int points;


    String appName = "";
    /**
     * Each flag becomes the string "true" when installedApps or isPackageInstalled finds the app;
     * any other value, including "", hides the matching radio button.
     */
    String phonepay_val = "", paytm_val = "", Gpay_val = "";
    /**
     * add_fund_status from getDetails: "0" selects the old layout, "2" web payment, and anything
     * else the new offline layout. It stays empty until that response arrives, and empty also
     * routes to newofflineMode.
     */
    String admin_status = "";
    /**
     * Inclusive bounds from getDetails. Both are 0 until the response is parsed, so an early click
     * with a positive amount gets the "Maximum Range for points is 0" message.
     */
    int amt_limit = 0, max_amt = 0;
    /**
     * Set only in payViaUpi, so onDestroy touches mEasyUpiPayment only after it has been built.
     */
    boolean upi_flag = false;
    /**
     * radio_upipay holds "GOOGLE_PAY", "PHONE_PE", "PAYTM" or "OTHER" from rd_group. It picks the
     * library in Onlinecode and the default app in payViaUpi, and it is sent as upi_name by
     * addRequest.
     */
    String radio_upipay = "", upi = "", upi_name = "", upi_desc = "", upi_type = "";
    String transactionId = "";
    /**
     * cashback_id is the id of the tapped package and is sent as package_id. The amount watcher
     * clears it whenever the typed length changes.
     */
    String cashback_id = "", total_amount = "", package_id = "";
    ArrayList<UPIIDModel> upilist = new ArrayList<>();
    /**
     * ss_url holds the Base64 text of the chosen screenshot, set in onActivityResult; empty means
     * no image, which both offline methods reject.
     */
    String ss_url = "", text = "";
    LinearLayout lin_upi;
    EditText et_utr;

    /**
     * Contact ids from getFundDetails; the WhatsApp and Telegram rows and the capped-wallet dialog
     * read them.
     */
    String wno = "", addf_WhatsApp = "", addf_telegram = "", addf_text = "";
    String QRCode_image = "";

    YouTubePlayerView youTubePlayerView;
    /**
     * UPI app names handed to UpiPayment; Onlinecode rebuilds the list before each "OTHER"
     * payment.
     */
    ArrayList<String> newList = new ArrayList<>();

    private EasyUpiPayment mEasyUpiPayment;
    Common common;
    Session_management session_management;

    String videoUrl = "";

    LinearLayout rl_whatsapp, line_payment;
    /**
     * Tracks the video dialog's full-screen toggle; showVideo resets it so each dialog starts
     * windowed.
     */
    boolean isFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);

        tv_pack = findViewById(R.id.tv_pack);
        rel_old = findViewById(R.id.rel_old);
        recUPI_Id = findViewById(R.id.recUPI_Id);
        // Only the layout manager is set here; get_recList attaches the adapter once upi_list
        // arrives.
        recUPI_Id.setLayoutManager(new LinearLayoutManager(RequestActivity.this));

        et_utr = findViewById(R.id.et_utr);
        lin_upi = findViewById(R.id.lin_upi);
        iv_ss = findViewById(R.id.iv_ss);
        rv_online = findViewById(R.id.rv_online);
        rv_offline = findViewById(R.id.rv_offline);
        rv_webview = findViewById(R.id.rv_webview);
        txtMatka = findViewById(R.id.board);
        click = findViewById(R.id.click);
        iv_ss = findViewById(R.id.iv_ss);
        etPoints = findViewById(R.id.etRequstPoints);
        btnRequest = findViewById(R.id.add_Request);
        // Views start non-clickable; the setOnClickListener calls in initClick make them clickable
        // again on Android.
        iv_ss.setClickable(false);
        click.setClickable(false);
        btnRequest.setClickable(false);
        upilist = new ArrayList<UPIIDModel>();
        progressDialog = new LoadingBar(this);
        lin_issue = findViewById(R.id.lin_issue);
        line_payment = findViewById(R.id.line_payment);
        linOfflinePay = findViewById(R.id.linOfflinePay);
        rd_group = findViewById(R.id.rd_group);
        rv_mode = findViewById(R.id.rv_mode);
        rb_gpay = findViewById(R.id.rb_gpay);
        rb_phonepe = findViewById(R.id.rb_phonepe);
        rb_pytm = findViewById(R.id.rb_pytm);
        rb_others = findViewById(R.id.rb_others);

        fund_msg = findViewById(R.id.fund_msg);
        fund_amount = findViewById(R.id.fund_amount);

        rl_whats = findViewById(R.id.rl_whats);
        rl_whatsnew = findViewById(R.id.rl_whatsnew);
        rl_telnew = findViewById(R.id.rl_telnew);
        relWallet = findViewById(R.id.relWallet);

        rl_tel = findViewById(R.id.rl_tel);
        fndModel_List = new ArrayList<>();
        tv_noupi = findViewById(R.id.tv_noupi);
        tv_choose=findViewById(R.id.tv_choose);

        rl_whatsappnew = findViewById(R.id.rl_whatsappnew);

        rl_whatsapp = findViewById(R.id.rl_whatsapp);
        recv_pointlist = findViewById(R.id.recv_pointlist);
        tv_addFundText = findViewById(R.id.tv_addFundText);
        session_management = new Session_management(RequestActivity.this);
        // Horizontal strip of fund packages; getPackages sets its adapter later.
        recv_pointlist.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recv_pointlist.setLayoutManager(layoutManager);
        recv_pointlist.setKeepScreenOn(true);
        recv_pointlist.setHasFixedSize(true);

        bt_back = findViewById(R.id.txtBack);
        txtWallet_amount = findViewById(R.id.wallet_amount);
        tv_number = findViewById(R.id.tv_number);
        txtMobile = findViewById(R.id.textview5);
        tv_issue = findViewById(R.id.tv_issue);
        img_QRCode = findViewById(R.id.img_QRCode);
        linRadio = findViewById(R.id.linRadio);

        common = new Common(RequestActivity.this);
        txtMatka.setText("FUNDS");
        common.block_user(RequestActivity.this);
        // Both wallet text views are filled from the same user id, and onStart repeats these two
        // calls.
        common.setWallet_Amount(fund_amount, progressDialog, common.getUserID());
        common.setWallet_Amount(txtWallet_amount, progressDialog, common.getUserID());

        // installedApps sets all three app buttons first, then isPackageInstalled re-decides
        // rb_gpay alone by package id, so its result wins for that button.
        installedApps();
        isPackageInstalled("com.google.android.apps.nbu.paisa.user");

        // The "no UPI app" note appears only when all three app buttons are hidden; rb_others is
        // not part of the test.
        if (rb_phonepe.getVisibility() == View.GONE && rb_gpay.getVisibility() == View.GONE && rb_pytm.getVisibility() == View.GONE) {
            tv_noupi.setVisibility(View.VISIBLE);
        } else {
            tv_noupi.setVisibility(View.GONE);
        }

        // selected_item is static on the adapter, so it outlives this activity; resetting it keeps
        // a highlight from an earlier visit from showing.
        FundPoitList_Adapter.selected_item = -1;

        etPoints.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                // Saves the old text so afterTextChanged can compare lengths before and after the
                // edit.
                total_amount = s.toString();
                Log.e("beforeTextChanged", total_amount);
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.e("onTextChanged", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", s.toString());
                boolean change_flag = false;
                // Only the length is compared. Typing "500" into "5000" (3 to 4 chars) clears the
                // package, but replacing "500" with "600" keeps cashback_id.
                if (total_amount.length() != s.toString().length()) {
                    change_flag = true;
                }
                if (change_flag) {
                    // Drops the package choice and redraws the list without a highlight, since the
                    // amount no longer matches that package.
                    cashback_id = "";
                    if (fundPoitList_adapter != null) {
                        FundPoitList_Adapter.selected_item = -1;
                        fundPoitList_adapter.notifyDataSetChanged();
                    }

                }
            }
        });

        // A package tap first calls setText, which runs the watcher synchronously and may clear
        // cashback_id and the highlight. The lines after it then set the new selection and id, so
        // their order matters.
        recv_pointlist.addOnItemTouchListener(new RecyclerTouchListener(RequestActivity.this, recv_pointlist, new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        etPoints.setText(fndModel_List.get(position).getAmount());
                        FundPoitList_Adapter.selected_item = position;
                        fundPoitList_adapter.notifyDataSetChanged();
                        Log.e("cashbackid", "onItemClick: " + fndModel_List.get(position).getId());
                        // tv_pack carries the package id into the web-payment branch of the
                        // request handler.
                        tv_pack.setText(fndModel_List.get(position).getId());
                        cashback_id = fndModel_List.get(position).getId();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );

        // These five requests run concurrently and their responses can arrive in any order.
        // getApiData, getDetails and getFundDetails all call getIndex and each reads only data[0].
        // getDetails, getPackages and getCommonData each show and dismiss the shared
        // progressDialog.
        getApiData();
        getDetails();
        getFundDetails();
        getPackages();
        getCommonData();

        // Listeners are wired before any response returns, so a click can run with admin_status,
        // amt_limit and max_amt still at their defaults.
        initClick();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager manager = getPackageManager();
        // Launcher activities are queried here only to log their count and each
        // resolvePackageName.
        List<ResolveInfo> packageslist = manager.queryIntentActivities(intent, 0);

        Log.e("paka", "onCreate: "+packageslist.size() );

        for (int i = 0; i < packageslist.size(); i++) {

            ResolveInfo packageInfo = packageslist.get(i);
            Log.e("name_app", "onCreate: "+packageInfo.resolvePackageName );
        }


    }

    /**
     * Posts user_id for the common-data request. Only is_capped equal to "1" opens the
     * capped-wallet dialog, with the server's wallet_message. A false "responce" or any parse
     * exception dismisses the loader and shows a toast.
     */
    public void getCommonData() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", common.getUserID());
        CustomJsonRequest jsonObreq = new CustomJsonRequest(Request.Method.POST, "https://api-host.example/ApiNew_one/get_common_data", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressDialog.dismiss();
                    Log.d("getcommonstatus", "onResponse: " + response.toString());
                    if (response.getBoolean("responce")) {
                        JSONObject jsonObject = response.getJSONObject("user_details");
                        String is_capped = jsonObject.getString("is_capped");
                        String wallet_message = jsonObject.getString("wallet_message");
                        if (is_capped.equals("1")) {
                            openClipWallet(wallet_message);
                        }

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(RequestActivity.this, "" + response.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(RequestActivity.this, "Error :" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObreq);
    }

    /**
     * Shows a non-cancelable dialog where only the close icon dismisses it. The Telegram button
     * reads addf_telegram when tapped, so it may still be empty if getFundDetails has not answered
     * yet.
     */
    private void openClipWallet(String wallet_message) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_clip_wallet);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout linTelegram = dialog.findViewById(R.id.btn_tele);
        ImageView ivClosed = dialog.findViewById(R.id.ivClosed);
        ivClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        linTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                common.intentT0TelegramId(addf_telegram);
            }
        });
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        tv_msg.setText(wallet_message);

        dialog.show();
        // Called after show so that neither an outside touch nor the back key dismisses the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }

    /**
     * Wraps each string of the array in a UPIIDModel. An adapter is attached only when at least
     * one id exists, so an empty array leaves the list without one. A JSONException is rethrown as
     * RuntimeException, which the catch in getApiData turns into the "Something went wrong" toast.
     */
    private void get_recList(JSONArray data) {

        upilist = new ArrayList<UPIIDModel>();
        upilist.clear();
        try {
            for (int i = 0; i < data.length(); i++) {

                UPIIDModel model = new UPIIDModel();
                model.setUpi_id(data.getString(i));
                upilist.add(model);
            }


            if (upilist.size() > 0) {
                UPIIDAdapter upiIdAdapter = new UPIIDAdapter(RequestActivity.this, upilist);

                recUPI_Id.setAdapter(upiIdAdapter);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Turns the request button back on and attaches every click and radio listener. The button
     * handler checks the amount, then the bounds, then branches on admin_status.
     */
    private void initClick() {

        btnRequest.setEnabled(true);
        btnRequest.setClickable(true);
        // Both WhatsApp rows use wno (whatsapp_no), not addf_WhatsApp.
        rl_whats.setOnClickListener(v -> common.whatsapp(wno, getString(R.string.hello_admin)));
        rl_whatsnew.setOnClickListener(v -> common.whatsapp(wno, getString(R.string.hello_admin)));

        rl_tel.setOnClickListener(v -> common.intentT0TelegramId(addf_telegram));
        rl_telnew.setOnClickListener(v -> common.intentT0TelegramId(addf_telegram));

        lin_issue.setOnClickListener( v->
        {
            Intent i=new Intent(RequestActivity.this, Payment_Isuue.class);
            startActivity(i);
        });
        bt_back.setOnClickListener(v -> {
            finish();
        });
        click.setOnClickListener(v -> {
            chooseFile();

        });
        iv_ss.setOnClickListener(v -> chooseFile());

        btnRequest.setOnClickListener(v -> {
            if (TextUtils.isEmpty(etPoints.getText().toString())) {
                etPoints.setError("Enter Some Points");

            } else {
                // Integer.parseInt throws NumberFormatException for text that is not a plain
                // integer or lies outside int range, and nothing in this handler catches it.
                points = Integer.parseInt(etPoints.getText().toString().trim());
                // Bounds are inclusive. With amt_limit 100 and max_amt 5000, an entry of 50 gets
                // the minimum message, 6000 the maximum message, and 100 or 5000 pass.
                if (points < amt_limit) {
                    common.errorMessageDialog("Minimum Range for points is " + amt_limit);

                } else {
                    if (points > max_amt) {
                        common.errorMessageDialog("Maximum Range for points is " + max_amt);

                    } else {
                        // Web mode hands the package id from tv_pack and the raw amount text to
                        // WebPaymentActivity. This screen stays open, and onResume clears the
                        // amount.
                        if (admin_status.equals("2")) {
                            Intent i = new Intent(RequestActivity.this, WebPaymentActivity.class);
                            Log.d("PaymentDetails", "onClick: " + tv_pack.getText().toString() + "==" + etPoints.getText().toString());
                            i.putExtra("pack_id", tv_pack.getText().toString());
                            i.putExtra("amount", etPoints.getText().toString());
                            startActivity(i);
                        } else if (admin_status.equals("0")) {
                            // The mode is re-read from the radio buttons, overriding whatever the
                            // rv_mode listener stored; with neither checked, the toast asks for a
                            // choice.
                            if (rv_offline.isChecked()) {
                                paytype = "offline";
                            } else if (rv_online.isChecked()) {
                                paytype = "online";
                            } else {
                                paytype = "";
                            }

                            if (paytype.isEmpty()) {
                                Toast.makeText(this, "Please choose any method", Toast.LENGTH_SHORT).show();
                            } else {
                                switch (paytype) {
                                    case "offline":
                                        offlineMode();
                                        break;
                                    case "online":
                                        Onlinecode();
                                        break;
                                    default:
                                        Toast.makeText(this, "Please choose any method", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }


                        } else {
                            // Any status other than "0" and "2", including the empty value before
                            // getDetails answers, takes the screenshot-only path.
                            newofflineMode();

                        }
                    }

                }

            }

        });

        rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("fgchbjn", "onCheckedChanged: " + rd_group);
                // The strings set here must match the cases in payViaUpi and the "OTHER" test in
                // Onlinecode. An unknown id leaves the previous choice.
                switch (checkedId) {
                    case R.id.rb_gpay:
                        radio_upipay = "GOOGLE_PAY";
                        break;
                    case R.id.rb_phonepe:
                        radio_upipay = "PHONE_PE";
                        break;
                    case R.id.rb_pytm:

                        radio_upipay = "PAYTM";
                        break;
                    case R.id.rb_others:
                        radio_upipay = "OTHER";
                        break;
                    default:
                        break;

                }
            }
        });

        rv_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("fgchbjn", "onCheckedChanged: " + rd_group);
                // Switches between the online panel (line_payment) and the offline panel
                // (linOfflinePay) and records the mode.
                switch (checkedId) {
                    case R.id.rv_online:
                        line_payment.setVisibility(View.VISIBLE);
                        linOfflinePay.setVisibility(View.GONE);
                        paytype = "online";

                        break;
                    case R.id.rv_offline:
                        line_payment.setVisibility(View.GONE);
                        linOfflinePay.setVisibility(View.VISIBLE);
                        paytype = "offline";
                        break;

                    default:
                        break;

                }
            }
        });

        tv_issue.setOnClickListener(v -> {
            Intent i = new Intent(RequestActivity.this, Payment_Isuue.class);
            startActivity(i);
        });
    }

    /**
     * New-layout setup: the mode is fixed to offline, while the package strip, mode radios, wallet
     * row and UTR field are hidden and the UPI id list is shown. With et_utr hidden,
     * newofflineMode does not ask for a UTR.
     */
    private void hideNew() {
        line_payment.setVisibility(View.GONE);
        linOfflinePay.setVisibility(View.VISIBLE);
        paytype = "offline";

        rl_whatsapp.setVisibility(View.GONE);
        recv_pointlist.setVisibility(View.GONE);
        rv_mode.setVisibility(View.GONE);
        rl_whatsappnew.setVisibility(View.VISIBLE);
        tv_choose.setVisibility(View.GONE);
        relWallet.setVisibility(View.GONE);
        et_utr.setVisibility(View.GONE);
        lin_upi.setVisibility(View.VISIBLE);
    }

    /**
     * Old-layout setup: paytype is cleared and both payment panels stay hidden until the user
     * picks a mode in rv_mode. The package strip, UTR field and wallet row are shown.
     */
    private void oldVisibilityCode() {
        paytype = "";
        line_payment.setVisibility(View.GONE);
        linOfflinePay.setVisibility(View.GONE);
        rl_whatsapp.setVisibility(View.VISIBLE);
        recv_pointlist.setVisibility(View.VISIBLE);
        rv_mode.setVisibility(View.VISIBLE);
        rl_whatsappnew.setVisibility(View.GONE);
        tv_choose.setVisibility(View.VISIBLE);
        relWallet.setVisibility(View.VISIBLE);
        et_utr.setVisibility(View.VISIBLE);
        lin_upi.setVisibility(View.GONE);
        rv_webview.setVisibility(View.GONE);
    }

    /**
     * Fetches getIndex and reads data[0]: the video link, the QR image path, the UPI id list and
     * add_money_sound. videoUrl is assigned before showVideo runs, which matters because
     * getVideoId reads that field.
     */
    private void getApiData() {

        HashMap<String, String> params = new HashMap<>();
        CustomJsonRequest objectRequest = new CustomJsonRequest(Request.Method.GET, "https://api-host.example/ApiNew_one/getIndex", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("NoticeBoard", "" + response.toString());
                try {
                    if (response.getBoolean("responce")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        videoUrl = jsonObject.getString("add_money_video");
                        QRCode_image = jsonObject.getString("admin_QRCode");
                        String add_money_sound = jsonObject.getString("add_money_sound");
                        // The QR path is relative, so it is appended to the server base; Glide
                        // shows nodata_found if loading fails.
                        Glide.with(RequestActivity.this).load("https://api-host.example/" + QRCode_image).error(R.drawable.nodata_found).into(img_QRCode);
                        String upiList = jsonObject.getString("upi_list");

                        Log.d("xnaJhsja", "onResponse: " + upiList);
                        // upi_list arrives as a string that holds a JSON array, so it is parsed a
                        // second time here.
                        JSONArray upi_id_arry = new JSONArray(upiList);
                        get_recList(upi_id_arry);
                        // Any value other than exactly "0", including "", opens the video dialog.
                        if (!add_money_sound.equals("0"))
                            showVideo();
                    } else {
                        common.showToast(response.getString("error"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RequestActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                String msg = common.VolleyErrorMessage(error);
                if (!msg.isEmpty()) {
                    common.showToast("" + msg);
                }
            }
        });
        AppController.getInstance().addToRequestQueue(objectRequest, "json_splash_request");
    }

    /**
     * Launches the camera only when some app can handle the intent; onActivityResult tells results
     * apart by the shape of their data, not by CAMERA_REQUEST.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    /**
     * Request codes for the picker and the camera; onActivityResult never compares them.
     */
    private static final int PICK_FILE_REQUEST = 1;
    private static final int CAMERA_REQUEST = 2;

    private void chooseFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_FILE_REQUEST);
    }

    /**
     * Builds a chooser around the gallery pick and adds the camera as an extra initial intent when
     * one is available. Both choices come back under PICK_FILE_REQUEST.
     */
    private void chooseFile() {
        List<Intent> intentList = new ArrayList<>();

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            intentList.add(cameraIntent);
        }

        Intent chooserIntent = Intent.createChooser(pickIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));

        startActivityForResult(chooserIntent, PICK_FILE_REQUEST);
    }

    /**
     * A gallery pick returns a content Uri in getData, while the camera returns a thumbnail Bitmap
     * under the "data" extra. Either way, the image is shown in iv_ss and encoded into ss_url.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("kfhiiufe", "onActivityResult: " + requestCode + "--" + resultCode);
        // A cancelled pick leaves ss_url and the preview as they were.
        if (resultCode == RESULT_OK) {

            if (data != null && data.getData() != null) {
                Uri selectedImageUri = data.getData();
                iv_ss.setImageURI(selectedImageUri);

                ss_url = Common.convertToBase64String(selectedImageUri, this);

            } else if (data != null && data.getExtras() != null) {
                // The camera thumbnail is written to a file first because convertToBase64String
                // takes a Uri. If saving fails, saveImageToUri returns null and that null is
                // passed on.
                Bitmap cameraImageBitmap = (Bitmap) data.getExtras().get("data");
                Uri cameraImageUri = saveImageToUri(cameraImageBitmap);
                iv_ss.setImageURI(cameraImageUri);

                ss_url = Common.convertToBase64String(cameraImageUri, this);


            } else {
                Toast.makeText(this, "Please select any image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and returns a FileProvider content Uri. The
     * authority is packageName plus ".provider", which must match a provider the app declares.
     */
    public Uri saveImageToUri(Bitmap bitmap) {
        Uri uri = null;
        try {
            File file = createImageFile();

            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * The timestamp prefix plus the random digits that createTempFile appends keep names distinct
     * even within one second. Files go to the app-specific external Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDirectory);
    }

    /**
     * Old-layout offline checks, in order: screenshot, UTR, amount, then inclusive bounds; each
     * failure stops at the first message. Unlike the click handler, the amount is parsed without
     * trimming.
     */
    private void offlineMode() {
        if (ss_url.equals("")) {
            common.showToast("Payment screenshot required");
        } else {
            if (et_utr.getText().toString().equals("")) {
                et_utr.setError("UTR number required");
            } else {
                if (TextUtils.isEmpty(etPoints.getText().toString())) {
                    etPoints.setError("Enter Some Points");

                } else {
                    points = Integer.parseInt(etPoints.getText().toString());
                    if (points < amt_limit) {
                        common.errorMessageDialog("Minimum Range for points is " + amt_limit);

                    } else {
                        if (points > max_amt) {
                            common.errorMessageDialog("Maximum Range for points is " + max_amt);

                        } else {
                            callApiUtr(points, ss_url, et_utr.getText().toString());

                        }

                    }

                }
            }
        }
    }

    /**
     * Same as offlineMode without the UTR check. The hidden UTR text is still passed on, and
     * callApiUtr drops it unless admin_status is "0".
     */
    private void newofflineMode() {
        if (ss_url.equals("")) {
            common.showToast("Payment screenshot required");
        } else {
            if (TextUtils.isEmpty(etPoints.getText().toString())) {
                etPoints.setError("Enter Some Points");

            } else {
                points = Integer.parseInt(etPoints.getText().toString());
                if (points < amt_limit) {
                    common.errorMessageDialog("Minimum Range for points is " + amt_limit);

                } else {
                    if (points > max_amt) {
                        common.errorMessageDialog("Maximum Range for points is " + max_amt);

                    } else {
                        callApiUtr(points, ss_url, et_utr.getText().toString());

                    }

                }

            }
        }
    }

    /**
     * Disables the request button while the call is in flight, and both the success and error
     * callbacks re-enable it, so one tap cannot post twice. The screenshot is sent as Base64 in
     * qr_image.
     */
    private void callApiUtr(int points, String ss_url, String utrNo) {

        btnRequest.setEnabled(false);
        btnRequest.setClickable(false);
        progressDialog.show();
        String userId = common.getUserID();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("points", String.valueOf(points));
        params.put("qr_image", ss_url);
        // The UTR is sent only in the old layout, which is the only one that shows the UTR field.
        if (admin_status.equals("0")) {
            params.put("utr_no", utrNo);
        }


        Log.e("checkk", "addRequest_api: " + params);

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, "https://api-host.example/ApiNew_one/AddFund_qrdetails", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                btnRequest.setEnabled(true);
                btnRequest.setClickable(true);
                try {

                    Log.d("bxhjagxa", "onResponse: " + response.toString());
                    // On success the form is reset, the history screen opens with type "points",
                    // and this activity finishes. A false "responce" shows the server's error
                    // text.
                    if (response.getBoolean("responce")) {
                        progressDialog.dismiss();
                        Toast.makeText(RequestActivity.this, "" + response.getString("data"), Toast.LENGTH_LONG).show();
                        et_utr.setText("");
                        etPoints.setText("");
                        iv_ss.setImageDrawable(getDrawable(R.drawable.upload_docs));
                        // The parameter ss_url shadows the field, so the qualified name is needed
                        // to clear the screenshot kept on the activity.
                        RequestActivity.this.ss_url = "";
                        Intent i = new Intent(RequestActivity.this, Withdraw_history.class);
                        i.putExtra("type", "points");
                        startActivity(i);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(RequestActivity.this, "" + response.getString("error"), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(RequestActivity.this, "Error :" + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnRequest.setEnabled(true);
                btnRequest.setClickable(true);
                progressDialog.dismiss();

                String msg = common.VolleyErrorMessage(error);
                if (!msg.isEmpty()) {
                    common.showToast(msg);
                }

            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Starts a UPI app payment for the amount the click handler parsed. The id "TXN" plus the
     * current millis is used as both transaction id and reference. The amount gets a ".00" suffix,
     * so 500 becomes "500.00". "OTHER" goes through UpiPayment with "phonepe" removed from the app
     * list, and every other choice goes through payViaUpi.
     */
    private void Onlinecode() {
        if (radio_upipay.equals("") && radio_upipay.isEmpty()) {
            Toast.makeText(RequestActivity.this, "Please choose any payment method", Toast.LENGTH_SHORT).show();
        } else {
            String userid = common.getUserID();
            String points_string = String.valueOf(points);
            transactionId = "TXN" + System.currentTimeMillis();
            String payeeVpa = upi;
            String payeeName = upi_name;
            String description = upi_desc;
            String amount = points_string + ".00";
            Log.e("addpoint_cashbackid", cashback_id);
            // Stores the package chosen at payment time; addRequest itself sends cashback_id.
            package_id = cashback_id;


            if (radio_upipay.equalsIgnoreCase("OTHER")) {
                newList.clear();
                newList.addAll(UpiPayment.getExistingUpiApps(this));
                newList.remove("phonepe");
                startUpiPayment(transactionId, payeeVpa, payeeName, transactionId, description, amount);
            } else {
                payViaUpi(transactionId, payeeVpa, payeeName, transactionId, description, amount);
            }
        }
    }

    /**
     * Lets the user pick online or offline from a dialog. Each option hides the other inside the
     * dialog, stores paytype, and then dismisses the dialog.
     */
    private void showChoosePayDialog() {

        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_pay_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        LinearLayout linPaymentOnline = dialog.findViewById(R.id.linPaymentOnline);
        LinearLayout linPaymentOffline = dialog.findViewById(R.id.linPaymentOffline);
        linPaymentOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linPaymentOnline.setVisibility(View.VISIBLE);
                linPaymentOffline.setVisibility(View.GONE);
                dialog.dismiss();
                paytype = "online";
            }
        });

        linPaymentOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linPaymentOnline.setVisibility(View.GONE);
                linPaymentOffline.setVisibility(View.VISIBLE);
                dialog.dismiss();
                paytype = "offline";

            }
        });


        dialog.show();
    }

    /**
     * Opens the video dialog at 80% of screen width and 60% of height; on a 1080x2340 display that
     * is 864x1404. Skip and any other dismissal release the player through the dismiss listener.
     */
    public void showVideo() {
        isFullScreen = false;
        Dialog dialog = new Dialog(RequestActivity.this, R.style.FullScreenDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_video);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout bt_no = dialog.findViewById(R.id.rel);
        youTubePlayerView = dialog.findViewById(R.id.youtube_player_view);
        ImageView img_full_screen = dialog.findViewById(R.id.img_full_screen);
        Button btnSkip = dialog.findViewById(R.id.btn_skip);

        // playVideo needs youTubePlayerView, which is assigned just above.
        playVideo();


        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (youTubePlayerView != null)
                    youTubePlayerView.release();
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        dialog.getWindow().setAttributes(layoutParams);

        img_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowManager.LayoutParams layoutParams1 = dialog.getWindow().getAttributes();
                // Leaving full screen restores the 80%/60% size and forces portrait; entering it
                // fills the window and forces landscape. The orientation request applies to the
                // whole activity, not just the dialog.
                if (isFullScreen) {
                    isFullScreen = false;
                    img_full_screen.setImageDrawable(ContextCompat.getDrawable(RequestActivity.this, R.drawable.ic_full_screen));
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    layoutParams1.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
                    layoutParams1.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);


                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    img_full_screen.setImageDrawable(ContextCompat.getDrawable(RequestActivity.this, R.drawable.ic_minimize));
                    isFullScreen = true;
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams1.height = WindowManager.LayoutParams.MATCH_PARENT;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }
                dialog.getWindow().setAttributes(layoutParams1);
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Releasing here covers every way the dialog can close, not only the skip button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (youTubePlayerView != null)
                    youTubePlayerView.release();
            }
        });
    }

    /**
     * Set by getVideoId before the player is ready and read later in onReady.
     */
    String myVedioId = "";

    /**
     * The player view observes the activity lifecycle, so it follows pause and destroy; getVideoId
     * then queues the load.
     */
    private void playVideo() {
        getLifecycle().addObserver(youTubePlayerView);
        getVideoId(videoUrl);
    }


    /**
     * For links containing "v=", the text after the last "v=" is taken, so "watch?v=abc123" gives
     * "abc123". Otherwise the last path segment before "?" is taken, so ".../embed/abc123?x=1"
     * gives "abc123". An empty link yields an empty id.
     */
    public void getVideoId(String videoUrl) {

        Log.e("xsdcfr", videoUrl);
        if (videoUrl.contains("v=")) {
            String[] ID = videoUrl.split("v=");
            myVedioId = ID[ID.length - 1];
        } else {
            String[] ID = videoUrl.split("/");
            myVedioId = ID[ID.length - 1].split("\\?")[0];  // Extracts the video ID before the query parameters
        }

        Log.e("myVedioId", myVedioId);

        {
            try {
                youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(YouTubePlayer youTubePlayer) {
                        // The video loads from second 0 only once the player reports ready, which
                        // can be well after this listener is added.
                        youTubePlayer.loadVideo(myVedioId, 0);

                    }

                    @Override
                    public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {
                        super.onVideoDuration(youTubePlayer, duration);
                        Log.e("onVideoDuration", String.valueOf(duration));

                    }

                    @Override
                    public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
                        super.onCurrentSecond(youTubePlayer, second);


                    }

                    @Override
                    public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                        Log.e("eerrr", "onError: " + error);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches getIndex again for the WhatsApp, add-funds WhatsApp and Telegram contacts and the
     * add-funds title. Parse failures are only printed, leaving those fields at their previous
     * values.
     */
    private void getFundDetails() {
        HashMap<String, String> params = new HashMap<>();
        CustomJsonRequest objectRequest = new CustomJsonRequest(Request.Method.GET, "https://api-host.example/ApiNew_one/getIndex", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("request_fundmsg", "onResponse: " + response);
                try {
                    if (response.getBoolean("responce")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        wno = jsonObject.getString("whatsapp_no");
                        addf_WhatsApp = jsonObject.getString("addf_whatsapp_no");
                        addf_telegram = jsonObject.getString("addf_telegram_id");
                        addf_text = jsonObject.getString("addf_title");
                        tv_addFundText.setText(addf_text);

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
                String msg = common.VolleyErrorMessage(error);
                if (!msg.isEmpty()) {
                    common.showToast("" + msg);
                }
            }
        });
        // The first attempt may wait 500000 ms (500 s) before Volley's default retry and backoff
        // apply.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(objectRequest, "json_splash_request");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the balance is refreshed when the user returns from another
        // screen.
        common.setWallet_Amount(fund_amount, progressDialog, common.getUserID());
        common.setWallet_Amount(txtWallet_amount, progressDialog, common.getUserID());
    }

    /**
     * Reads the UPI payee values, the amount bounds and add_fund_status, then lays out the screen
     * to match. max_amount is parsed before min_amount and the status, so a non-numeric max_amount
     * throws into the catch and leaves all three unchanged.
     */
    public void getDetails() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();

        CustomJsonRequest objectRequest = new CustomJsonRequest(Request.Method.POST, "https://api-host.example/ApiNew_one/getIndex", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    if (response.getBoolean("responce")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        upi = jsonObject.getString("upi");
                        upi_name = jsonObject.getString("upi_name");
                        upi_desc = jsonObject.getString("upi_desc");
                        upi_type = jsonObject.getString("upi_type");
                        max_amt = Integer.parseInt(jsonObject.getString("max_amount"));
                        amt_limit = Integer.parseInt(jsonObject.getString("min_amount"));
                        admin_status = jsonObject.getString("add_fund_status");
                        // "0" shows the old layout and "2" hides both payment panels and the radio
                        // row for web payment. Any other value shows the new offline layout.
                        if (admin_status.equals("0")) {
                            oldVisibilityCode();
                        } else if (admin_status.equals("2")) {
                            line_payment.setVisibility(View.GONE);
                            linOfflinePay.setVisibility(View.GONE);
                            linRadio.setVisibility(View.GONE);

                        } else {
                            hideNew();
                        }

                    } else {
                        // This failure branch reads the "message" key, unlike the getIndex
                        // callbacks above, which read "error".
                        common.showToast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                common.showVolleyError(error);
            }
        });
        AppController.getInstance().addToRequestQueue(objectRequest);
    }

    /**
     * EasyUpiPayment result. Only a status equal to "success", ignoring case, is reported through
     * addRequest, using the amount and transaction id from the details; anything else shows
     * "Payment Failed.".
     */
    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        Log.e("transactionDetails", "" + transactionDetails);
        if (transactionDetails.getStatus().equalsIgnoreCase("success")) {
            String userid = common.getUserID();
            addRequest(userid, transactionDetails.getAmount().toString(), "approved", transactionDetails.getTransactionId().toString(), radio_upipay);
        } else {
            common.showToast("Payment Failed.");
        }
    }

    @Override
    public void onTransactionSuccess() {

    }

    @Override
    public void onTransactionSubmitted() {
    }

    @Override
    public void onTransactionFailed() {
        common.showToast("Failed");
    }

    @Override
    public void onTransactionCancelled() {
        common.showToast("Cancelled");
    }

    @Override
    public void onAppNotFound() {
        common.showToast("App Not Found");
    }


    /**
     * Starts a UPI payment through EasyUpiPayment with the app chosen in the radio group.
     */
    private void payViaUpi(String tid, String payeeVpa, String payeeName,
                           String mc, String desc, String amount) {
        // Marks that mEasyUpiPayment exists so onDestroy can detach its listener.
        upi_flag = true;
        // tid and mc are the same "TXN..." string from Onlinecode, so the transaction id and
        // reference id match.
        mEasyUpiPayment = new EasyUpiPayment.Builder()
                .with(this)
                .setPayeeVpa(payeeVpa)
                .setPayeeName(payeeName)
                .setTransactionId(tid)
                .setTransactionRefId(mc)
                .setDescription(desc)
                .setAmount(amount)
                .build();
        mEasyUpiPayment.setPaymentStatusListener(this);


        // Picks the default app from radio_upipay. A value matching no case leaves the builder's
        // default in place.
        switch (radio_upipay) {
            case "OTHER":
                mEasyUpiPayment.setDefaultPaymentApp(PaymentApp.NONE);

                break;
            case "PAYTM":
                mEasyUpiPayment.setDefaultPaymentApp(PaymentApp.PAYTM);

                break;
            case "PHONE_PE":
                mEasyUpiPayment.setDefaultPaymentApp(PaymentApp.PHONE_PE);

                break;
            case "GOOGLE_PAY":
                mEasyUpiPayment.setDefaultPaymentApp(PaymentApp.GOOGLE_PAY);

                break;
            case "None":
                mEasyUpiPayment.setDefaultPaymentApp(PaymentApp.NONE);

                break;
        }


        // If the chosen app is missing, the user sees "App Not Found" and no payment starts.
        if (!mEasyUpiPayment.isDefaultAppExist()) {
            onAppNotFound();
            return;
        }
        mEasyUpiPayment.startPayment();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches only when payViaUpi built the payment, since mEasyUpiPayment is null otherwise.
        if (upi_flag) {
            mEasyUpiPayment.detachListener();
        }
    }

    /**
     * Reports a finished online payment. PHONE_PE payments are always sent as "pending" whatever
     * status is passed. The displayed wallet text, cashback_id and the stored referred_code go
     * along with the amount and transaction id. The button stays disabled until the server
     * answers.
     */
    public void addRequest(String userId, String add_Amount, String status, String tId, String pay) {
        btnRequest.setEnabled(false);
        btnRequest.setClickable(false);
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("points", add_Amount);
        if (radio_upipay.equalsIgnoreCase("PHONE_PE")) {
            params.put("request_status", "pending");
        } else {
            params.put("request_status", status);
        }

        params.put("type", "Add");
        params.put("txn_id", tId);
        params.put("wallet", txtWallet_amount.getText().toString().trim());
        params.put("package_id", cashback_id);
        params.put("upi_name", pay);
        params.put("refer_code", session_management.getUserDetails().get("referred_code").toString());


        Log.e("checkk", "addRequest_api: " + params);
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, "https://api-host.example/ApiNew_one/request_points", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                btnRequest.setEnabled(true);
                btnRequest.setClickable(true);

                try {
                    String status = response.getString("status");

                    // Only a "status" of "success" goes to HomeActivity and finishes this screen;
                    // any other status shows a generic toast.
                    if (status.equals("success")) {
                        progressDialog.dismiss();

                        Toast.makeText(RequestActivity.this, "successful", Toast.LENGTH_LONG).show();
                        Intent intent=new Intent(RequestActivity.this,HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(RequestActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(RequestActivity.this, "Error :" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnRequest.setEnabled(true);
                btnRequest.setClickable(true);
                progressDialog.dismiss();
                String msg = common.VolleyErrorMessage(error);
                if (!msg.isEmpty()) {
                    common.showToast(msg);
                }
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the fund packages into fndModel_List, which onCreate starts empty. The adapter is
     * created only when at least one package arrives, so the strip stays without one otherwise.
     */
    public void getPackages() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();

        CustomJsonRequest objectRequest = new CustomJsonRequest(Request.Method.POST, URLs.URL_GET_PACKAGES, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.e("URL_GET_PACKAGES", "onResponse: " + response);
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        JSONArray dataArray = response.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            FundPointList_Model amountListModel = new FundPointList_Model();
                            amountListModel.setId(object.getString("id"));
                            amountListModel.setAmount(object.getString("amount"));
                            amountListModel.setCashback(object.getString("cashback"));
                            amountListModel.setStatus(object.getString("status"));
                            fndModel_List.add(amountListModel);
                        }
                        if (fndModel_List.size() > 0) {

                            fundPoitList_adapter = new FundPoitList_Adapter(RequestActivity.this, fndModel_List);
                            recv_pointlist.setAdapter(fundPoitList_adapter);
                            fundPoitList_adapter.notifyDataSetChanged();
                        }

                    } else {
                        common.showToast(response.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                common.showVolleyError(error);
            }
        });
        // Same 500 s first-attempt timeout as getFundDetails.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(objectRequest);
    }


    /**
     * Scans installed packages and checks each non-system app's display label, ignoring case. A
     * match only ever sets a flag to "true", never back. Each of the three radio buttons is then
     * shown or hidden from its flag.
     */
    public void installedApps() {
        final PackageManager pm = getPackageManager();
        //get a list of installed apps.
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // A zero FLAG_SYSTEM bit means the package is not part of the system image, so only
            // user-installed apps are checked.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                Log.e("Appname", appName);
                if (appName.equalsIgnoreCase("PhonePe")) {
                    phonepay_val = "true";
                }

                if (appName.equalsIgnoreCase("Paytm")) {
                    paytm_val = "true";
                }

                if (appName.equalsIgnoreCase("Google Play Services for AR")) {
                    Gpay_val = "true";
                }
                Log.e("allval", "installedApps: " + paytm_val + "-" + phonepay_val + Gpay_val);
            }
        }
        if (phonepay_val.equalsIgnoreCase("true")) {
            rb_phonepe.setVisibility(View.VISIBLE);
        } else {
            rb_phonepe.setVisibility(View.GONE);
        }

        if (Gpay_val.equalsIgnoreCase("true")) {

            rb_gpay.setVisibility(View.VISIBLE);
        } else {
            rb_gpay.setVisibility(View.GONE);
        }

        if (paytm_val.equalsIgnoreCase("true")) {
            rb_pytm.setVisibility(View.VISIBLE);
        } else {

            rb_pytm.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the package up by id: if found, rb_gpay is shown and Gpay_val set to "true";
     * NameNotFoundException hides it and sets "false". onCreate calls this after installedApps, so
     * it overrides that scan for this button.
     */
    public void isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, 0);
            Gpay_val = "true";
            if (Gpay_val.equalsIgnoreCase("true")) {

                rb_gpay.setVisibility(View.VISIBLE);
            } else {
                rb_gpay.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Gpay_val = "false";
            if (Gpay_val.equalsIgnoreCase("true")) {

                rb_gpay.setVisibility(View.VISIBLE);
            } else {

                rb_gpay.setVisibility(View.GONE);

            }
        }
    }


    /**
     * Pays through UpiPayment using the apps in newList. Parsing the amount as double and back
     * turns "500.00" into "500.0". onSuccess reports through addRequest with the original amount2
     * string, while onSubmitted and onError only show toasts and record nothing.
     */
    public void startUpiPayment(String tid, String payeeVpa, String payeeName, String mc, String desc, String amount2) {

        PaymentDetail paymentDetail = new PaymentDetail(payeeVpa, payeeName, "", "", desc, String.valueOf(Double.parseDouble(amount2)));

        UpiPayment upiPayment = new UpiPayment(this);
        upiPayment.setPaymentDetail(paymentDetail);

        upiPayment.setUpiApps(newList);
        upiPayment.setCallBackListener(new UpiPayment.OnUpiPaymentListener() {

            @Override
            public void onSuccess(com.wangsun.upi.payment.model.TransactionDetails transactionDetails) {
                Log.e("success", String.valueOf(transactionDetails));

                Toast.makeText(RequestActivity.this, "transaction sucess: " + transactionDetails, Toast.LENGTH_LONG).show();
                if (transactionDetails.getStatus().equalsIgnoreCase("success")) {
                    String userid = common.getUserID();
                    addRequest(userid, amount2, "approved", transactionDetails.getTransactionId().toString(), radio_upipay);
                } else {
                    common.showToast("Payment Failed.");
                }
            }

            @Override
            public void onSubmitted(com.wangsun.upi.payment.model.TransactionDetails transactionDetails) {
                Log.e("onSubmitted", String.valueOf(transactionDetails));
                Toast.makeText(RequestActivity.this, "transaction pending: " + transactionDetails, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String error) {
                Log.e("error", String.valueOf(error));
                Toast.makeText(RequestActivity.this, "transaction failed: " + error, Toast.LENGTH_LONG).show();

            }


        }).pay();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // In web mode the amount is cleared on every resume, including the return from
        // WebPaymentActivity. If that changes the length, the watcher also clears cashback_id and
        // the package highlight.
        if (admin_status.equals("2")) {

            etPoints.setText("");
        }
    }
}
