/*
 * Shows the template list layout with a back button that finishes the activity and a fixed title,
 * "全部模板".
 */
package com.dradara.excel_lib_rary.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradara.excel_lib_rary.R;

/**
 * 模板列表activity
 */
public class TemplateListActivity extends AppCompatActivity {
    private static final String TAG = TemplateListActivity.class.getName();

    private TextView mTvTitle;

    public static void showTemplate(Context context) {
        context.startActivity(new Intent(context, TemplateListActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_activity_template_list);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("全部模板");
        // setTextSize(float) takes scaled pixels, so this is 23sp.
        mTvTitle.setTextSize(23);
    }
}
