/*
 * Fetches the server index when the app starts and keeps its withdraw text and number in static
 * fields for other screens. It then opens Home and closes itself.
 */
package in.games.teer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.games.teer.Common.Common;

public class splash_activity extends AppCompatActivity {

    /**
     * Static and empty until the index arrives; they keep their values for as long as the process
     * lives.
     */
    public static String withdrw_text = "", withdrw_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Common(this).getIndex(index -> {
            withdrw_text = index.optString("withdraw_text");
            withdrw_no = index.optString("withdraw_no");
            // Runs only when the answer is good. On failure getIndex just shows a toast, and the
            // splash stays open.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }
}
