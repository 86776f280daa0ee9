/* Stand-in for the maker's base library (com.viterbi.common): the privacy consent dialog, built in code. */
package com.viterbi.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PermissionsDialog extends Dialog {
    private final Callback callback;

    public PermissionsDialog(Activity activity, Callback callback) {
        super(activity);
        this.callback = callback;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 32);
        TextView title = new TextView(getContext());
        title.setText("隐私政策和用户协议");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView content = new TextView(getContext());
        content.setText("感谢您的使用！我们依据法律法规收集、使用您的个人信息，用于提供账号、文件编辑和存储服务。请您在使用前仔细阅读并同意以下协议：");
        content.setPadding(0, 24, 0, 16);
        root.addView(content);
        LinearLayout links = new LinearLayout(getContext());
        links.addView(link("《隐私政策》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onYinsi();
            }
        }));
        links.addView(link("《用户协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onXieyi();
            }
        }));
        root.addView(links);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setPadding(0, 32, 0, 0);
        buttons.addView(button("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onNo();
            }
        }));
        buttons.addView(button("同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onYes();
            }
        }));
        root.addView(buttons);
        setContentView(root);
    }

    private TextView link(String text, View.OnClickListener listener) {
        TextView link = new TextView(getContext());
        link.setText(text);
        link.setTextColor(Color.rgb(0x00, 0x7A, 0xFF));
        link.setOnClickListener(listener);
        return link;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public interface Callback {
        void onYes();

        void onNo();

        void onYinsi();

        void onXieyi();
    }
}
