/*
 * Shows a web page, such as an agreement, inside a dialog with a title bar above a WebView, styled
 * by the shared theme config from GenAuthnHelper. The first show() calls setupWindow, which sets
 * window flags and then builds the title bar into container through buildContentView. It then
 * calls initWebView, which appends the WebView below that bar and loads url. This order matters
 * because initWebView adds to container, and container and webView being null is how show() knows
 * each step is still pending. Back presses on the title bar stop loading and step back through
 * page history, dismissing only when there is no history left.
 */
package com.cmic.gen.sdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;

/**
 * 嵌入WebView展示协议页面的对话框
 */
public class AuthWebDialog extends Dialog {

	/**
	 * Created lazily by initWebView, so it stays null until the first show(); dismiss() guards
	 * against that.
	 */
	private WebView webView;
	private String title;
	/**
	 * Loaded once, at the end of initWebView.
	 */
	private String url;
	/**
	 * Root of the content view; show() also treats a non-null value as proof that setupWindow has
	 * already run.
	 */
	private LinearLayout container;

	/**
	 * 自定义dialog，嵌入webView
	 */
	public AuthWebDialog(Context context, int theme, String title, String url) {
		super(context, theme);
		try {
			this.title = title;
			this.url = url;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回内容ViewGroup
	 */
	private ViewGroup buildContentView() {
		try {
			//用 LinearLayout 封装起来
			container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			container.setLayoutParams(containerParams);

			// The theme config decides the title text, the layout choice and, later, whether the
			// page's own title replaces it.
			GenAuthThemeConfig config = GenAuthnHelper.getInstance(getContext()).getAuthThemeConfig();

			int clauseLayoutResID = config.getClauseLayoutResID();
			String webViewTitle = title;
			// A null or empty title falls back to a default title picked by the app language type,
			// used as an index into LangStrings.defaultWebTitles.
			if(title == null || title.isEmpty()){
				webViewTitle = LangStrings.defaultWebTitles[config.getAppLanguageType()];
			}

			// When the page title is wanted, the bar starts blank and onPageFinished fills it in,
			// so any given or default title is discarded.
			if (config.isGetWebViewTitle()) {
				webViewTitle = "";
			}

			// -1 means no custom clause layout is configured, so the else branch builds the
			// default bar.
			if (clauseLayoutResID != -1) {
				// 自定义协议页面
				String clauseLayoutReturnID = config.getClauseLayoutReturnID();

				// Inflated with container only for layout params (attachToRoot is false); it
				// reaches the screen through the titleBar returned below.
				View clause = getLayoutInflater().inflate(clauseLayoutResID, container, false);
				// No click listener is passed here, so the back button of a custom layout is wired
				// separately below; id 1118481 is the same id onPageFinished searches for.
				ViewGroup titleBar = LayoutBuilder.buildTitleBar(getContext(), clause, 1118481, ResUtil
                        .getId(getContext(), clauseLayoutReturnID), webViewTitle, null);
				// The return id is optional, and the named view may not exist in the custom
				// layout, hence both checks.
				if(!TextUtils.isEmpty(clauseLayoutReturnID)) {
					View backBtn = titleBar.findViewById(ResUtil.getId(getContext(), clauseLayoutReturnID));
					if(backBtn != null) {
						backBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Stopping the current load first keeps a pending page from
								// finishing after the user has navigated back.
								webView.stopLoading();
								goBackOrDismiss();
							}
						});
					}
				}

				container.addView(titleBar);

			} else {
				//web页标题
				RelativeLayout relativeLayout = LayoutBuilder.buildTitleBar(getContext(), null,
						1118481, 2236962,
						webViewTitle, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						webView.stopLoading();
						goBackOrDismiss();
					}
				});

				// The default bar is built with id 1118481 and its own back listener, so the title
				// lookup in onPageFinished works for both branches.
				container.addView(relativeLayout);
			}
		} catch (Exception e) {
			// Errors are only printed, and whatever container holds at this point is still
			// returned.
			e.printStackTrace();
		}

		return container;
	}

	/**
	 * 初始化 webview 设置
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// Captured by the WebViewClient below, which checks it again when each page finishes.
		GenAuthThemeConfig config = GenAuthnHelper.getInstance(getContext()).getAuthThemeConfig();

		webView = new WebView(getContext());
		WebSettings ws = webView.getSettings();
		// 不支持file协议
		ws.setAllowFileAccess(false);
		// Content-provider access, password saving and built-in zoom controls are turned off as
		// well.
		ws.setAllowContentAccess(false);
		ws.setSavePassword(false);
		ws.setBuiltInZoomControls(false);

		ws.setUseWideViewPort(true); //将图片调整到适合webview的大小
		ws.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// DOM storage follows the theme config rather than a fixed value.
		ws.setDomStorageEnabled(config.getWebStorage());

		// 开启 JavaScript 支持
		ws.setJavaScriptEnabled(true);
		LinearLayout.LayoutParams webViewLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Added after the title bar, so the page fills the space beneath it; this needs container
		// from buildContentView.
		container.addView(webView, webViewLayout);

		// Below API 17, removes three JavaScript interface names that older platform WebViews
		// register on their own.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}

		//设置WebViewClient
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);

				// Finds the title bar by id 1118481, then its child with id 3355443, and shows the
				// loaded document's title there after each page finishes.
				if (config.isGetWebViewTitle()) {
					//获取h5标题
					TextView tv = (TextView) container
							.findViewById(1118481)
							.findViewById(3355443);
					tv.setText(webView.getTitle());

				}
			}
		});

		//加载网页
		webView.loadUrl(url);
	}

	/**
	 * 返回或者退出
	 */
	public void goBackOrDismiss() {
		// Back follows the WebView history first, so a page opened from a link inside the dialog
		// returns to the previous page instead of closing.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			dismiss();
		}
	}

	protected void setupWindow() {
		// Window features must be requested before setContentView, which is why the content is set
		// as the last step here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        GenAuthThemeConfig config = GenAuthnHelper.getInstance(getContext()).getAuthThemeConfig();
        // Full-screen mode hides the status bar and, from API 28, lets content extend into the
        // short-edge display cutout.
        if (config.isPrivacyPageFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(attrs);

            // Layout-fullscreen plus layout-stable lets the content draw under the system bars
            // without its layout jumping when they show or hide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                //设置全屏
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

        } else {
			// Bar colors are changed only on API 21+ and only when a non-zero status bar color is
			// set; the status bar takes the clause status color, while the navigation bar takes
			// the status bar color.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && config.getStatusBarColor() != 0) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);         //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  //取消半透明状态栏
				getWindow().setStatusBarColor(config.getClauseStatusColor());
				getWindow().setNavigationBarColor(config.getStatusBarColor());
			}

			// 隐藏导航栏时使用的标志
			int hideNavFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_VISIBLE;
			// Starts from SYSTEM_UI_FLAG_VISIBLE (0), and the light-status-bar and hide-navigation
			// bits are OR-ed in as the config requests.
			int flag = View.SYSTEM_UI_FLAG_VISIBLE;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (config.isLightColor()) {
					flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				}
			}

			// Below API 19 hideNavFlag is the visible flag (0), so the navigation bar stays
			// visible there even when hiding is requested.
			if (config.isNavHidden()) {
				flag = flag | hideNavFlag;
			}
			getWindow().getDecorView().setSystemUiVisibility(flag);
		}
		setContentView(buildContentView());
	}

	@Override
	public void dismiss() {
		// webView is null when the dialog was never shown, since it is only created in show().
		super.dismiss();

		if(webView != null) {
			webView.stopLoading();
		}
	}

	@Override
	public void show() {
		// Builds the window and content on the first show() only; later calls just re-show the
		// same views and the same loaded page.
		if (container == null) {
			setupWindow();
		}
		if (webView == null) {
			initWebView();
		}
		super.show();
	}
}
