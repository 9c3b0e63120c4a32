package cn.jiguang.verifysdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.operator.BaseAuthHelper;
import cn.jiguang.verifysdk.operator.LoginPageManager;

/**
 * The SDK's own login page for channels without a carrier page: it shows the masked number and
 * the operator it is given, its button runs the current helper's login, and closing it reports
 * 6002 (cancelled). With autoFinish it closes itself once the login answered.
 */
public class CtLoginActivity extends Activity {
    private Button loginButton;
    private boolean autoFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means true, so the page closes after any login answer unless the intent
        // says otherwise.
        autoFinish = getIntent().getBooleanExtra("autoFinish", true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView mobile = new TextView(this);
        mobile.setText(getIntent().getStringExtra("mobile"));
        TextView operator = new TextView(this);
        operator.setText(getIntent().getStringExtra("operator"));
        loginButton = new Button(this);
        loginButton.setText("一键登录");
        loginButton.setOnClickListener(v -> login());
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(v -> cancel());
        root.addView(mobile);
        root.addView(operator);
        root.addView(loginButton);
        root.addView(close);
        setContentView(root);
        // Attached only after loginButton exists, so a reset through LoginPageManager never finds
        // the button unset.
        LoginPageManager.attach(this);
    }

    private void login() {
        BaseAuthHelper helper = BaseAuthHelper.getCurrent();
        // With no current helper the click does nothing, and the button stays enabled.
        if (helper == null) return;
        setLoading(true);
        // The thread the answer arrives on is not fixed here, so the page is changed only on the
        // UI thread.
        helper.login((code, content, operator, operatorReturn) -> runOnUiThread(() -> {
            if (autoFinish) finish();
            else setLoading(false);
        }));
    }

    private void cancel() {
        BaseAuthHelper helper = BaseAuthHelper.getCurrent();
        // Cancelling reports 6002 to the helper before closing. Without a helper the page just
        // closes.
        if (helper != null) helper.onLoginFailed(6002);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as cancel, so it also reports 6002.
        cancel();
    }

    /** While logging in the button is disabled. */
    public void setLoading(boolean loading) {
        runOnUiThread(() -> loginButton.setEnabled(!loading));
    }

    @Override
    protected void onDestroy() {
        // detach clears the registration only while it still points at this page, so a newer page
        // stays registered.
        LoginPageManager.detach(this);
        super.onDestroy();
    }
}
