/*
 * Shows the stored user's nick name, user name and phone at once, then asks the server for fresh
 * details and redraws them when they arrive. Sign-out, account deletion and a token error all end
 * in signOut. It clears the stored user through UserInfoUtils, posts an EventEntity with the
 * reason code and closes the screen. Deletion needs a code, which the user first requests for the
 * stored phone.
 */
package com.lorvadex.module_user.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.lorvadex.module_user.R;
import com.lorvadex.module_user.constants.EventBusConstants;
import com.lorvadex.module_user.entity.EventEntity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.listener.BaseCallBackListener;
import com.lorvadex.module_user.listener.TokenErrorBackListener;
import com.lorvadex.module_user.model.RequestInfoModel;
import com.lorvadex.module_user.utils.UserInfoUtils;

import org.greenrobot.eventbus.EventBus;

/** The signed-in user's details, sign-out and account deletion with a verification code. */
public class UserInfoActivity extends AppCompatActivity {
    private TextView tvNickName;
    private TextView tvUserName;
    private TextView tvPhone;
    private EditText etCode;
    private UserInfoEntity userInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_info);
        tvNickName = findViewById(R.id.user_tv_nick_name);
        tvUserName = findViewById(R.id.user_tv_user_name);
        tvPhone = findViewById(R.id.user_tv_phone);
        etCode = findViewById(R.id.user_et_code);
        // Requires a signed-in user: the entity and its user info must be non-null here, or
        // onCreate fails with NullPointerException.
        userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        // The cached details fill the screen before the network answers.
        showUserInfo(userInfoEntity.getUserInfo());

        findViewById(R.id.user_btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain sign-out posts LOGIN_OUT, the same code a token error posts below.
                signOut(EventBusConstants.LOGIN_OUT);
            }
        });
        findViewById(R.id.user_btn_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code goes to the locally stored phone, not to a number the user types.
                RequestInfoModel.getVerificationCode(UserInfoActivity.this, userInfoEntity.getUserInfo().getPhone(),
                        new BaseCallBackListener<String>() {
                            @Override
                            public void onHandlerStart() {
                            }

                            @Override
                            public void onSuccess(String data) {
                                ToastUtils.showShort("验证码已发送");
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                ToastUtils.showShort(errorMsg);
                            }
                        });
            }
        });
        findViewById(R.id.user_btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoEntity.UserInfoBean user = userInfoEntity.getUserInfo();
                // Sends the token, user id, stored phone and the trimmed code as typed; an empty
                // code is not checked here.
                RequestInfoModel.deleteUser(UserInfoActivity.this, userInfoEntity.getToken(), user.getId(),
                        user.getPhone(), etCode.getText().toString().trim(), new BaseCallBackListener<String>() {
                            @Override
                            public void onHandlerStart() {
                            }

                            @Override
                            public void onSuccess(String data) {
                                // The success payload is used as the toast text before signing out
                                // with DELETE_USER.
                                ToastUtils.showShort(data);
                                signOut(EventBusConstants.DELETE_USER);
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                ToastUtils.showShort(errorMsg);
                            }
                        });
            }
        });

        // Fetches fresh details with the stored token. Only a token error signs the user out;
        // other failures show a toast and keep the cached details on screen.
        RequestInfoModel.getUserInfo(this, userInfoEntity.getToken(), new TokenErrorBackListener<UserInfoEntity.UserInfoBean>() {
            @Override
            public void onHandlerStart() {
            }

            @Override
            public void onSuccess(UserInfoEntity.UserInfoBean data) {
                showUserInfo(data);
            }

            @Override
            public void onFailed(String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }

            @Override
            public void tokenError(int code, String msg) {
                // A token error clears the local sign-in the same way the sign-out button does.
                ToastUtils.showShort(msg);
                signOut(EventBusConstants.LOGIN_OUT);
            }
        });
    }

    /**
     * user must not be null; a null field shows as an empty TextView.
     */
    private void showUserInfo(UserInfoEntity.UserInfoBean user) {
        tvNickName.setText(user.getNick_name());
        tvUserName.setText(user.getUser_name());
        tvPhone.setText(user.getPhone());
    }

    /**
     * Clearing first means any subscriber reacting to the event already finds no stored user;
     * finish comes last.
     */
    private void signOut(int eventCode) {
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        EventBus.getDefault().post(new EventEntity(eventCode));
        finish();
    }
}
