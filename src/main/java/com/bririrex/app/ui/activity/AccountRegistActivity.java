/*
 * Registration form: the button leads to doRegist, which checks the three fields and passes them
 * to accountMgr.regist on a pooled background thread through RegistTask. The numeric result comes
 * back on the main thread in onRegistResult. Success closes the screen, while a failure leaves the
 * form filled in for another try.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.util.ToastUtils;

/**
 * Registers a cloud account; on success its user becomes the current user.
 */
public class AccountRegistActivity extends AppCompatActivity {

    EditText loginNameEdit;
    EditText passwordEdit;
    EditText nickNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_regist);
        loginNameEdit = (EditText) findViewById(R.id.regist_login_name);
        passwordEdit = (EditText) findViewById(R.id.regist_password);
        nickNameEdit = (EditText) findViewById(R.id.regist_nick_name);
        findViewById(R.id.regist_button).setOnClickListener(new RegistClickListener(this));
    }

    void doRegist() {
        // Login name and nickname are trimmed, so a value of spaces alone counts as empty; the
        // password is taken as typed, spaces included.
        String loginName = loginNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        String nickName = nickNameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(password) || StringUtils.isEmpty(nickName)) {
            ToastUtils.show(R.string.regist_field_empty);
            return;
        }
        // The order login name, password, nickname must match fields[0], fields[1] and fields[2]
        // in doInBackground.
        AsyncUtils.execute(new RegistTask(this), loginName, password, nickName);
    }

    void onRegistResult(int code) {
        if (code == 0) {
            ToastUtils.show(R.string.regist_success);
            finish();
        } else {
            // -1: no answer from the server; any other code: the server refused the name.
            ToastUtils.show(code == -1 ? R.string.regist_fail : R.string.regist_name_refused);
        }
    }

    /**
     * The class is static, so it keeps only the explicit activity reference and no implicit one to
     * an enclosing instance.
     */
    static class RegistTask extends AsyncTask<String, Object, Integer> {
        final AccountRegistActivity activity;

        RegistTask(AccountRegistActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(String... fields) {
            // Runs off the main thread; the code comes back unchanged to onRegistResult.
            return SdkClient.getInstance().accountMgr.regist(fields[0], fields[1], fields[2]);
        }

        @Override
        protected void onPostExecute(Integer code) {
            activity.onRegistResult(code);
        }
    }
}
