// Stand-in for the HTML5WebView widget: a WebView inside a FrameLayout (getLayout()) that also
// holds the full-screen "custom view" a page may show (e.g. a video), until hideCustomView().
package org.itri.html5webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class HTML5WebView extends WebView {
	private final FrameLayout layout;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	public HTML5WebView(Context context) {
		super(context);
		layout = new FrameLayout(context);
		layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				if (customView != null) {
					callback.onCustomViewHidden();
					return;
				}
				customView = view;
				customViewCallback = callback;
				layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				setVisibility(View.GONE);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
		});
	}

	/** The frame holding this web view (and a custom view while one is shown). */
	public FrameLayout getLayout() {
		return layout;
	}

	public boolean inCustomView() {
		return customView != null;
	}

	public void hideCustomView() {
		if (customView == null) {
			return;
		}
		layout.removeView(customView);
		customView = null;
		setVisibility(View.VISIBLE);
		customViewCallback.onCustomViewHidden();
	}
}
