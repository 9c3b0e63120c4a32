/*
 * Stand-in for the mobile carrier SDK's authorization page (com.cmic.gen.sdk.view
 * GenLoginAuthActivity, not served): the masked number and a confirm button. Confirming answers the
 * pending GenAuthnHelper.loginAuth with success, leaving the page answers "cancelled".
 */
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

public class GenLoginAuthActivity extends Activity {
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setText(getIntent().getStringExtra("securityphone"));
        Button confirm = new Button(this);
        confirm.setText("本机号码一键登录");
        confirm.setOnClickListener(v -> answer(true));
        root.addView(number);
        root.addView(confirm);
        setContentView(root);
        GenAuthnHelper.getInstance(this).onAuthPage(this, null);
    }

    private void answer(boolean confirmed) {
        if (answered) return;
        answered = true;
        GenAuthnHelper.getInstance(this).onAuthPage(this, confirmed);
    }

    @Override
    protected void onDestroy() {
        answer(false);
        super.onDestroy();
    }
}
