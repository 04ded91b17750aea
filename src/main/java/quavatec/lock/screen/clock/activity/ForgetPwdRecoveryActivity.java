/*
 * Takes a recovery password, rejects an empty entry, stores it through PrefKeys under
 * "prf_set_forget_password", then opens SettingActivity and closes this screen.
 */
package quavatec.lock.screen.clock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class ForgetPwdRecoveryActivity extends AppCompatActivity {
    EditText passwordInput;
    Button recoverButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_recovery);

        passwordInput=(EditText) findViewById(R.id.edt_password);
        recoverButton=(Button) findViewById(R.id.btn_recover);

        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty password would let an empty entry on the lock screen unlock it.
                if (passwordInput.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter password", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is stored as typed, without trimming, so a password made only of spaces
                // passes the length check above.
                PrefKeys.putString(getApplicationContext(), "prf_set_forget_password", passwordInput.getText().toString());
                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                // Finishing after starting SettingActivity keeps back navigation from returning to
                // this screen.
                ForgetPwdRecoveryActivity.this.finish();
            }
        });
    }
}
