/*
 * Compound view that inflates a single-text layout into itself and sets its text from an XML
 * attribute. Every constructor inflates first through init(context); those given an AttributeSet
 * then read the text from the OnboardingTextItem styleable, while the code-only one keeps the
 * layout's own text.
 */
package de.i42.notfallapp2.onboarding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.view.AppTextView;

public class OnboardingTextItem extends LinearLayout {

    View rootView;
    AppTextView textView;

    public OnboardingTextItem(Context context) {
        super(context);
        init(context);
    }

    public OnboardingTextItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OnboardingTextItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public OnboardingTextItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context) {
        // With this as root, the layout is attached as children and the returned view is this
        // view, so findViewById searches those children.
        rootView = inflate(context, R.layout.onboarding_text_item, this);
        textView = rootView.findViewById(R.id.onboarding_text_item_text);
    }

    private void init(Context context, AttributeSet attrs) {
        init(context);

        // Style attribute and resource are passed as 0, so constructor style arguments do not
        // affect the text read here.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OnboardingTextItem, 0, 0);
        // A missing attribute gives null, which shows as empty text.
        textView.setText(typedArray.getString(R.styleable.OnboardingTextItem_onboardingText));

        // The TypedArray must be recycled after reading and is not used afterwards.
        typedArray.recycle();
    }
}
