/*
 * Displays an interest tag as text on a 2 dp rounded background whose colour depends on the theme,
 * inflating tag_item_for_thread into itself. The tag can be set directly or looked up by name
 * through InterestTag.getTag. Either way its display text is shown at once, and the tag is kept
 * for getInterestTag, which overrides the TagView method.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

public class ThreadTagView extends TagView {

    private InterestTag interestTag;
    private Context context;
    private TtfTypeTextView textView;
    private View inflatedView;

    public ThreadTagView(Context context) {
        this(context, null);
    }

    private ThreadTagView(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    public ThreadTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflatedView = LayoutInflater.from(this.context).inflate(R.layout.tag_item_for_thread, this);
        this.textView = (TtfTypeTextView) inflatedView.findViewById(R.id.tag_item_text);
        // ThemeUtil.selectByTheme picks one of the two colour resources, which is then resolved to
        // a colour value.
        this.textView.setRoundedBackground(DisplayUtils.dpToPx(this.context, 2.0F), getResources().getColor(ThemeUtil.selectByTheme(this.context, R.color.bg_gray_ed, R.color.bg_gray_3e)));
    }

    // obtain the tag title and show it in the textView
    private void updateTagText(){
       // Needs a non-null interestTag; both setters assign the field just before calling this.
       this.textView.setText(interestTag.getTagDisplay());
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        updateTagText();
    }

    public void setInterestTag(String tagName){
        // The lookup uses the context passed to the constructor.
        this.interestTag = InterestTag.getTag(this.context, tagName);
        updateTagText();
    }
}
