package in.games.teer;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The history of the user's requests of the extra type ("points" for fund requests). */
public class Withdraw_history extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);
        TextView tv_type = findViewById(R.id.tv_type);
        // A missing extra shows as "History: null", since Java string concatenation writes null
        // that way.
        tv_type.setText("History: " + getIntent().getStringExtra("type"));
    }
}
