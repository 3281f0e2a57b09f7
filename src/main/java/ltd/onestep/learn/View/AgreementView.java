/*
 * A full-screen overlay asks the user to accept the user agreement and privacy policy. The
 * constructor inflates the panel, binds its views and fills the notice text with tappable links
 * built by generateSp. show() attaches the overlay to the activity's decor view and slides the
 * panel in, then resets it to the first notice at 400dp height. YES stores isAgree as true and
 * calls hide(), which slides the panel out and detaches the overlay. The first NO swaps in a
 * second notice with an exit label at 250dp height; a second NO stores false and finishes the two
 * activity instances if they exist.
 */
package ltd.onestep.learn.View;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import coustom.unity.SharedPreferenceUtils;

import ltd.onestep.learn.MainActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.Set.ImportFileActivity;
import ltd.onestep.learn.WebActivity;

public class AgreementView extends LinearLayout {

    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.input_panel)
    QMUILinearLayout showLayout;
    @BindView(R.id.txtInfo)
    QMUISpanTouchFixTextView txtInfo;
    @BindView(R.id.btnNO)
    QMUIRoundButton btnNO;
    @BindView(R.id.btnYES)
    QMUIRoundButton btnYES;

    /**
     * Starts true and is only ever cleared, so after one refusal every later NO on this instance
     * takes the exit path.
     */
    boolean isFirst = true;

    /**
     * The constructor casts its context, so creating this view from a non-Activity context throws
     * ClassCastException.
     */
    private Activity mActivity = null;
    /**
     * Normal and pressed colors for link spans; they must be read before generateSp runs,
     * otherwise the spans would capture the default 0, which is a fully transparent color.
     */
    int highlightTextNormalColor;
    int highlightTextPressedColor;

    public AgreementView(Context context) {
        super(context);
        mActivity = (Activity) context;

        LayoutInflater.from(context).inflate(R.layout.agreement_layout, this);
        // Must follow inflate, because the bound fields are found among the inflated children and
        // required lookups throw when they are absent.
        ButterKnife.bind(this);

        highlightTextNormalColor = ContextCompat.getColor(getContext(), R.color.agreement_text_high);
        highlightTextPressedColor = ContextCompat.getColor(getContext(), R.color.clscolor5);

        // Installs the movement method that lets the touchable spans receive taps.
        txtInfo.setMovementMethodDefault();
        txtInfo.setNeedForceEventToParent(true);
        txtInfo.setText(generateSp(getResources().getString(R.string.agree_info)));
        txtInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.agreement_text));

        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is stored before the slide-out starts, so the saved value no longer
                // depends on the animation finishing.
                SharedPreferenceUtils.putBoolean("isAgree",true);
                hide();
            }
        });
        // The first refusal shows a second notice; refusing again closes the app
        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first refusal only changes the panel's text and size: height 250dp, 20dp
                // side margins, centered.
                if(isFirst) {
                    isFirst=false;
                    txtTitle.setText(getResources().getString(R.string.agreetitle2));
                    txtInfo.setText(generateSp(getResources().getString(R.string.agree_info2)));
                    btnNO.setText(getResources().getString(R.string.agree_exit));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dpToPx(250),
                            Gravity.CENTER);
                    layoutParams.leftMargin = QMUIDisplayHelper.dpToPx(20);
                    layoutParams.rightMargin = QMUIDisplayHelper.dpToPx(20);

                    showLayout.setLayoutParams(layoutParams);
                }else{
                    // Stores refusal, then finishes whichever of the two static activity instances
                    // are set; this overlay itself is not removed here.
                    SharedPreferenceUtils.putBoolean("isAgree",false);
                    if(ImportFileActivity.mInstance!=null)
                        ImportFileActivity.mInstance.finish();
                    if(MainActivity.mInstance!=null)
                        MainActivity.mInstance.finish();
                }
            }
        });
    }

    /**
     * Builds the notice text by scanning for three markers, each scan restarting at 0 and spanning
     * every occurrence of its marker. For example, a 《用户协议》 starting at index 10 gets a span over
     * [10, 16), because the marker is six characters long. Text with no markers comes back as an
     * unstyled SpannableString.
     */
    private SpannableString generateSp(String text) {
        SpannableString sp = new SpannableString(text);
        int start;
        int index = 0;
        while ((start = text.indexOf("《用户协议》", index)) > -1) {
            // Moving index past the match keeps indexOf from finding the same occurrence again,
            // which would otherwise loop forever.
            index = start + "《用户协议》".length();
            sp.setSpan(new QMUITouchableSpan(highlightTextNormalColor, highlightTextPressedColor,
                    ContextCompat.getColor(getContext(), R.color.white),
                    ContextCompat.getColor(getContext(), R.color.white)) {
                @Override
                public void onSpanClick(View view) {
                    // Opens the terms page in WebActivity, titled with the use_agreement string.
                    showWeb("https://site.example/terms",mActivity.getString(R.string.use_agreement));
                }
            }, start, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        index = 0;
        while ((start = text.indexOf("《隐私政策》", index)) > -1) {
            index = start + "《隐私政策》".length();
            sp.setSpan(new QMUITouchableSpan(highlightTextNormalColor, highlightTextPressedColor,
                    ContextCompat.getColor(getContext(), R.color.white),
                    ContextCompat.getColor(getContext(), R.color.white)) {
                @Override
                public void onSpanClick(View view) {
                    // The privacy link is titled with the agreetitle string.
                    showWeb("https://site.example/privacy",mActivity.getString(R.string.agreetitle));
                }
            }, start, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        index = 0;
        while ((start = text.indexOf("contact@mail.example", index)) > -1) {
            index = start + "contact@mail.example".length();
            sp.setSpan(new QMUITouchableSpan(highlightTextNormalColor, highlightTextPressedColor,
                    ContextCompat.getColor(getContext(), R.color.white),
                    ContextCompat.getColor(getContext(), R.color.white)) {
                @Override
                public void onSpanClick(View view) {
                    // ACTION_SENDTO with a mailto URI asks only mail apps to handle it, with an
                    // empty subject and body; if none exists, the exception is caught and logged,
                    // so the tap does nothing.
                    Intent data=new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:contact@mail.example"));
                    data.putExtra(Intent.EXTRA_SUBJECT, "");
                    data.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        getContext().startActivity(data);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }, start, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * Passes the page through the "url" and "title" extras and starts WebActivity from the stored
     * activity.
     */
    private void showWeb(String url, String title) {
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        mActivity.startActivity(intent);
    }

    public void show() {
        // Gives the overlay the pop_view id before it is attached.
        this.setId(R.id.pop_view);

        ViewGroup rootView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // A view can have only one parent, and addView throws if it already has one, so any
        // current parent is detached first.
        if (this.getParent() != null)
            ((ViewGroup) this.getParent()).removeView(this);
        rootView.addView(this,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Makes the overlay draw above the window's existing content.
        rootView.bringChildToFront(this);


        // Slides the panel in from the top over 500 ms; the content reset happens in the listener
        // after it lands.
        QMUIViewHelper.slideIn(showLayout, 500, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resets the panel to the first notice with a 400dp height, undoing any earlier
                // refusal's layout; isFirst is not touched here.
                txtTitle.setText(getResources().getString(R.string.agreetitle));
                txtInfo.setText(generateSp(getResources().getString(R.string.agree_info)));
                btnNO.setText(getResources().getString(R.string.agree_no));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dpToPx(400),
                        Gravity.CENTER);
                layoutParams.leftMargin = QMUIDisplayHelper.dpToPx(20);
                layoutParams.rightMargin = QMUIDisplayHelper.dpToPx(20);

                showLayout.setLayoutParams(layoutParams);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.TOP_TO_BOTTOM);


    }

    /**
     * Slides the panel up and out over 500 ms, and removes the overlay from the decor view only
     * when the animation ends, so it stays attached during the slide.
     */
    public void hide() {
        QMUIViewHelper.slideOut(showLayout, 500, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(AgreementView.this);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.BOTTOM_TO_TOP);
    }
}
