/*
 * Compound view that inflates a layout holding an image and a text into itself, then fills both
 * from XML attributes. Every constructor first runs init(context) to inflate and find the
 * children. The constructors that receive an AttributeSet then read the image resource and text
 * from the OnboardingGraphicView styleable. The code-only constructor leaves both children as the
 * layout defines them.
 */
package de.i42.notfallapp2.onboarding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.i42.notfallapp2.R;

public class OnboardingGraphicView extends FrameLayout {

    View rootView;
    ImageView imageView;
    TextView textView;

    public OnboardingGraphicView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OnboardingGraphicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OnboardingGraphicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public OnboardingGraphicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context) {
        // With this as root, the layout's views are attached as children and the returned view is
        // this view itself, so the lookups search the new children.
        rootView = inflate(context, R.layout.onboarding_graphic_view, this);
        textView = rootView.findViewById(R.id.onboarding_text);
        imageView = rootView.findViewById(R.id.onboarding_icon);
    }

    private void init(Context context, AttributeSet attrs) {
        init(context);

        // Default style attribute and resource are passed as 0, so a defStyleAttr or defStyleRes
        // given to a constructor has no effect on these values.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OnboardingGraphicView, 0, 0);
        // A missing image attribute yields id 0, which leaves no drawable.
        int imageId = typedArray.getResourceId(R.styleable.OnboardingGraphicView_onboardingImage, 0);
        imageView.setImageResource(imageId);
        // getString returns null when the attribute is absent, which sets empty text.
        textView.setText(typedArray.getString(R.styleable.OnboardingGraphicView_onboardingText));

        // The TypedArray must be recycled once read; it is not touched afterwards.
        typedArray.recycle();
    }
}
