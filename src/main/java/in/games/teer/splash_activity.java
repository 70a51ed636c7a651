package in.games.teer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;

import in.games.teer.Common.Common;
import in.games.teer.Retrofit.URLs;
import in.games.teer.utils.CustomJsonRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class splash_activity extends AppCompatActivity {

    public static String withdrw_text = "", withdrw_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Common common = new Common(this);
        AppController.getInstance().addToRequestQueue(new CustomJsonRequest(Request.Method.GET, URLs.BASE_URL + "getIndex", new HashMap<>(), response -> {
            JSONObject index = response.optJSONArray("data") == null ? null : response.optJSONArray("data").optJSONObject(0);
            if (index == null) {
                common.showToast(response.optString("error"));
                return;
            }
            withdrw_text = index.optString("withdraw_text");
            withdrw_no = index.optString("withdraw_no");
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }, common::showVolleyError));
    }
}
