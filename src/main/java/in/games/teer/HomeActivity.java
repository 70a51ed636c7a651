/*
 * Home screen with two buttons: one opens RequestActivity to add funds, the other opens
 * WithdrawalActivity. Both start without extras, and Home is not finished, so it stays under them.
 */
package in.games.teer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_add_funds).setOnClickListener(v -> startActivity(new Intent(this, RequestActivity.class)));
        findViewById(R.id.btn_withdraw).setOnClickListener(v -> startActivity(new Intent(this, WithdrawalActivity.class)));
    }
}
