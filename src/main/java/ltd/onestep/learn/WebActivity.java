/*
 * Builds a vertical layout in code with a 56 dp top bar titled from the "title" extra and a
 * WebView that loads the "url" extra and fills the rest of the screen. The back button in the top
 * bar only finishes the activity.
 */
package ltd.onestep.learn;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import ltd.onestep.learn.Base.BaseActivity;

/**
 * 显示 "url" 所指的网页，顶栏标题为 "title"
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        QMUITopBarLayout topBar = new QMUITopBarLayout(this, null);
        topBar.setTitle(getIntent().getStringExtra("title"));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(topBar, LinearLayout.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dpToPx(56));
        WebView webView = new WebView(this);
        // With a WebViewClient set, links followed inside the page load in this WebView rather
        // than in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        // The WebView is the layout's second child; AgreementTest finds it by that index.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
