// Stand-in for AndroidTagView's TagView: one tag of a TagContainerLayout, and its click listener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    /**
     * Colors, padding, text size and corner radius are fixed here, while the library's tags take
     * them from their container's settings.
     */
    TagView(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFF666666);
        setPadding(Math.round(10 * density), Math.round(5 * density), Math.round(10 * density), Math.round(5 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(Math.max(1, Math.round(density)), 0xFFDDDDDD);
        background.setCornerRadius(15 * density);
        setBackground(background);
    }

    /** Tag clicks, long clicks (both with the tag's position and text) and clicks on its cross (never shown here). */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
