/*
 * Shows a modal dialog that asks for a file name and reports the result through a Callback.
 * onCreate inflates the layout and wires the two buttons. The yes button keeps the dialog open
 * with a toast while the field is empty; otherwise it dismisses and passes the text to onYes. The
 * no button dismisses and calls onNo. Outside touches and the back key are disabled.
 */
package com.fenvidor.excel.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.fenvidor.excel.R;

public class FileNameInputDialog extends AppCompatDialog {
    /**
     * Both button handlers call this without a null check, so it must be non-null.
     */
    private Callback callback;
    EditText etFileName;

    public FileNameInputDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filename_input);
        etFileName = findViewById(R.id.et_filename);

        findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onNo();
            }
        });
        findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = etFileName.getText().toString();
                // TextUtils.isEmpty is true only for zero length, so a name of only spaces, such
                // as "  ", passes and reaches onYes unchanged.
                if (TextUtils.isEmpty(fileName)) {
                    Toast.makeText(getContext(), "请输入标题", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog closes before the callback runs, so the callback may open another
                // dialog without this one still showing.
                dismiss();
                callback.onYes(fileName);
            }
        });
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public interface Callback {
        void onYes(String fileName);

        void onNo();
    }
}
