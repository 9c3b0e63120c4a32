package com.cmic.gen.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds the SDK's views in code.
 */
public class LayoutBuilder {

    /**
     * A title bar with id barId: the custom layout (when given) or a back button with id backId
     * calling back, and the title text in a TextView with id 3355443 centred on top.
     */
    public static RelativeLayout buildTitleBar(Context context, View custom, int barId, int backId, String title, View.OnClickListener back) {
        RelativeLayout bar = new RelativeLayout(context);
        bar.setId(barId);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (custom != null) {
            // A custom layout takes the back button's place, and back is then not attached here.
            bar.addView(custom);
        } else {
            TextView backView = new TextView(context);
            backView.setId(backId);
            // Text sizes are in sp, and the padding is in pixels.
            backView.setText("<");
            backView.setTextSize(20);
            backView.setPadding(24, 12, 24, 12);
            backView.setOnClickListener(back);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The back button keeps RelativeLayout's default start position, centred vertically.
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            bar.addView(backView, lp);
        }
        TextView titleView = new TextView(context);
        // A lookup by 3355443 would find a view in the custom layout first if that layout used the
        // same id.
        titleView.setId(3355443);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than beside the back button, so a long title can overlap
        // it.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last, so it draws above the back button or the custom layout.
        bar.addView(titleView, lp);
        return bar;
    }
}
