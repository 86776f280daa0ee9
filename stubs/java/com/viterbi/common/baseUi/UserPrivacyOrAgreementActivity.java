/* Stand-in for the maker's base library (com.viterbi.common): privacy policy / user agreement page, built in code. */
package com.viterbi.common.baseUi;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class UserPrivacyOrAgreementActivity extends AppCompatActivity {

    public enum PRIVACY {privacy, agreement}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String company = getIntent().getStringExtra("replayCompanyName");
        String app = getIntent().getStringExtra("replayAppName");
        boolean agreement = PRIVACY.agreement.name().equals(getIntent().getStringExtra("type"));
        setTitle(agreement ? "用户协议" : "隐私政策");
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        text.setLineSpacing(0, 1.3f);
        if (agreement) {
            text.setText("《" + app + "》用户协议\n\n欢迎使用" + app + "。本协议是您与" + company + "之间关于使用本应用服务的约定。\n\n"
                    + "一、您应使用本人手机号注册，并妥善保管账号和密码。\n"
                    + "二、您应合法使用表格的创建、编辑和分享功能，不得上传违法违规内容。\n"
                    + "三、您上传的文件归您所有，我们仅为向您提供服务而存储和处理。\n"
                    + "四、本协议更新后，您继续使用即表示同意更新后的协议。");
        } else {
            text.setText("《" + app + "》隐私政策\n\n" + company + "（以下简称“我们”）重视您的个人信息保护。本政策说明" + app + "如何收集、使用和保护您的信息。\n\n"
                    + "一、我们收集的信息：注册登录时您提供的手机号；您创建和上传的文件。\n"
                    + "二、信息的使用：仅用于提供账号、文件编辑和存储服务，未经您同意不向第三方提供。\n"
                    + "三、您的权利：您可以在“我的”页面退出登录或注销账号，注销后我们删除您的账号和文件。\n"
                    + "四、联系我们：如有疑问，请通过意见反馈与我们联系。");
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
