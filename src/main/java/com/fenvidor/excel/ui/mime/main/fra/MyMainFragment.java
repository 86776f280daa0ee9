/*
 * Profile tab that shows the current user's name or a login prompt and opens feedback, about,
 * privacy, terms, and login or user-info pages. A switch reports its state through VTBEventMgr,
 * and a banner event fills the container. The displayed name is refreshed on every resume and
 * whenever an EventBus account event arrives; the fragment registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package com.fenvidor.excel.ui.mime.main.fra;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BaseFragment;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.baseUi.AboutActivity;
import com.viterbi.common.baseUi.FeedbackActivity;
import com.viterbi.common.baseUi.UserPrivacyOrAgreementActivity;
import com.lorvadex.module_user.activity.login.LoginActivity;
import com.lorvadex.module_user.activity.userinfo.UserInfoActivity;
import com.lorvadex.module_user.constants.EventBusConstants;
import com.lorvadex.module_user.entity.EventEntity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.utils.UserInfoUtils;
import com.lorvadex.module_user.utils.UserRequestCode;
import com.fenvidor.excel.R;
import com.fenvidor.excel.common.App;
import com.fenvidor.excel.databinding.FraMainMyBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMainFragment extends BaseFragment<FraMainMyBinding, BasePresenter> {
    public static MyMainFragment newInstance() {

        return new MyMainFragment();
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fra_main_my;
    }

    @Override
    public void initView() {
        // Must stay paired with the unregister in onDestroy; EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);
        // On the "huawei" channel the row holding the switch is hidden, though the switch listener
        // below is still attached.
        if (App.viterbi_app_channel.equals("huawei")) {
            binding.llGxh.setVisibility(View.GONE);

        }
        binding.stGxh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle of the switch is reported with its new checked state.
                VTBEventMgr.getInstance().statEventPersonalType(getActivity(), isChecked);
            }
        });
        VTBEventMgr.getInstance().statEventBanner(getActivity(), binding.container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up changes made in other activities, such as returning
        // from login or user info.
        showUserInfo();
    }

    @Override
    public void bindEvent() {
        binding.headImage.setOnClickListener(this);
        binding.llMineMessage.setOnClickListener(this);
        binding.llMineAboutUs.setOnClickListener(this);

        binding.llMineYinsi.setOnClickListener(this);
        binding.llMineTiaokuan.setOnClickListener(this);
    }

    @Override
    public void onClickCallback(View view) {
        switch (view.getId()) {
            case R.id.ll_mine_message:

                skipAct(FeedbackActivity.class);
                break;
            case R.id.ll_mine_about_us:
                skipAct(AboutActivity.class);
                break;

            case R.id.head_image:
            case R.id.user_nice_name:
                // A non-null user entity counts as logged in and opens user info; otherwise the
                // login page opens. Both carry the common result flag set to true.
                if (UserInfoUtils.getInstance().getUserInfoEntity() != null) {
                    //以登录  到个人信息界面
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra(UserRequestCode.COMMON_RESULT_FLAG, true);
                    startActivity(intent);
                } else {
                    //未登录  到登录界面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra(UserRequestCode.COMMON_RESULT_FLAG, true);
                    startActivity(intent);
                }
                break;
            case R.id.ll_mine_yinsi:
                // The privacy page gets the channel type as well; the terms page below is started
                // without it.
                Intent yinsi = new Intent(getContext(), UserPrivacyOrAgreementActivity.class);
                yinsi.putExtra("type", UserPrivacyOrAgreementActivity.PRIVACY.privacy.name());
                yinsi.putExtra("replayCompanyName", "Example Co.");
                yinsi.putExtra("replayAppName", "表格Excel在线制作");
                yinsi.putExtra("channelType", App.viterbi_app_channel);
                startActivity(yinsi);
                break;
            case R.id.ll_mine_tiaokuan:
                Intent tiaokuan = new Intent(getContext(), UserPrivacyOrAgreementActivity.class);
                tiaokuan.putExtra("type", UserPrivacyOrAgreementActivity.PRIVACY.agreement.name());
                tiaokuan.putExtra("replayCompanyName", "Example Co.");
                tiaokuan.putExtra("replayAppName", "表格Excel在线制作");
                startActivity(tiaokuan);
                break;

            default:
                break;
        }
    }

    /**
     * eventbus用于用户登录或者注册成功后的刷新处理
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserRegisterSuccessWatch(EventEntity messageEvent) {
        // Login, register, logout and account deletion all refresh the name; other event codes are
        // ignored. ThreadMode.MAIN lets this touch the binding directly.
        if (messageEvent.getCode() == EventBusConstants.LOGIN_SUCCESS
                || messageEvent.getCode() == EventBusConstants.REGISTER_SUCCESS
                || messageEvent.getCode() == EventBusConstants.LOGIN_OUT
                || messageEvent.getCode() == EventBusConstants.DELETE_USER) {
            showUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Prefers the nickname and falls back to the user name when the nickname is null or empty; for
     * example, a nickname of "" with user name "abc" shows "abc". With no user entity it shows the
     * login/register prompt.
     */
    private void showUserInfo() {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity != null) {
            String nick = userInfoEntity.getUserInfo().getNick_name();
            if (nick != null && !nick.isEmpty()) {
                binding.userNiceName.setText(nick);
            } else {
                binding.userNiceName.setText(userInfoEntity.getUserInfo().getUser_name());
            }
        } else {
            binding.userNiceName.setText("登陆/注册");
        }
    }
}
