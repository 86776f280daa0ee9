/*
 * Screen that switches between a sign-in form and a registration form and passes the entered
 * fields to RequestInfoModel. Both buttons use ResultListener. From onHandlerStart it disables
 * both buttons. On failure it re-enables them and shows a toast. On success it posts an
 * EventEntity with the matching EventBusConstants code and closes the screen. Which form is
 * showing is kept only in the views' visibility.
 */
package com.lorvadex.module_user.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.lorvadex.module_user.R;
import com.lorvadex.module_user.constants.EventBusConstants;
import com.lorvadex.module_user.entity.EventEntity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.listener.BaseCallBackListener;
import com.lorvadex.module_user.model.RequestInfoModel;

import org.greenrobot.eventbus.EventBus;

/** Sign-in with phone and password, or registration; on success posts the event and closes. */
public class LoginActivity extends AppCompatActivity {
    private View loginForm;
    private View registerForm;
    private TextView tvTitle;
    private TextView tvSwitch;
    private EditText etPhone;
    private EditText etPassword;
    private EditText etRegPhone;
    private EditText etRegPhoneAgain;
    private EditText etRegPassword;
    private EditText etRegPasswordAgain;
    private Button btnLogin;
    private Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_login);
        loginForm = findViewById(R.id.user_ll_login);
        registerForm = findViewById(R.id.user_ll_register);
        tvTitle = findViewById(R.id.user_tv_title);
        tvSwitch = findViewById(R.id.user_tv_switch);
        etPhone = findViewById(R.id.user_et_phone);
        etPassword = findViewById(R.id.user_et_password);
        etRegPhone = findViewById(R.id.user_et_register_phone);
        etRegPhoneAgain = findViewById(R.id.user_et_register_phone_again);
        etRegPassword = findViewById(R.id.user_et_register_password);
        etRegPasswordAgain = findViewById(R.id.user_et_register_password_again);
        btnLogin = findViewById(R.id.user_btn_login);
        btnRegister = findViewById(R.id.user_btn_register);

        // Reads the registration form's current visibility instead of a flag, so each tap flips to
        // the other form.
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister(registerForm.getVisibility() != View.VISIBLE);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed but the password is sent as typed, so spaces in a password
                // are kept.
                RequestInfoModel.login(LoginActivity.this, etPhone.getText().toString().trim(),
                        etPassword.getText().toString(), new ResultListener(EventBusConstants.LOGIN_SUCCESS));
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments go phone, password, repeated phone, repeated password; the activity
                // itself does not compare the repeated entries.
                RequestInfoModel.register(LoginActivity.this, etRegPhone.getText().toString().trim(),
                        etRegPassword.getText().toString(), etRegPhoneAgain.getText().toString().trim(),
                        etRegPasswordAgain.getText().toString(), new ResultListener(EventBusConstants.REGISTER_SUCCESS));
            }
        });
    }

    /**
     * Updates the forms, the title and the switch label together, where true shows registration;
     * typed text is not cleared, so it survives switching.
     */
    private void showRegister(boolean register) {
        loginForm.setVisibility(register ? View.GONE : View.VISIBLE);
        registerForm.setVisibility(register ? View.VISIBLE : View.GONE);
        tvTitle.setText(register ? R.string.user_register : R.string.user_login);
        tvSwitch.setText(register ? R.string.user_to_login : R.string.user_to_register);
    }

    /**
     * Disables both buttons, not only the one tapped, so neither request can be sent again while
     * one is pending.
     */
    private void setBusy(boolean busy) {
        btnLogin.setEnabled(!busy);
        btnRegister.setEnabled(!busy);
    }

    /**
     * One instance per request, carrying the code to post on success; as an inner class it reaches
     * the activity's buttons and finish.
     */
    private class ResultListener implements BaseCallBackListener<UserInfoEntity> {
        private final int eventCode;

        ResultListener(int eventCode) {
            this.eventCode = eventCode;
        }

        @Override
        public void onHandlerStart() {
            setBusy(true);
        }

        @Override
        public void onSuccess(UserInfoEntity data) {
            // The event carries only the code; subscribers learn which action succeeded from it.
            EventBus.getDefault().post(new EventEntity(eventCode));
            finish();
        }

        @Override
        public void onFailed(String errorMsg) {
            // Buttons are re-enabled only here, because on success the screen closes.
            setBusy(false);
            ToastUtils.showShort(errorMsg);
        }
    }
}
