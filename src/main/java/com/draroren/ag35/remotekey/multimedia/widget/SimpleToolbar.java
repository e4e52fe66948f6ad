/*
 * Toolbar that inflates its own layout holding a back image, a title text view and a right-hand
 * image, and offers setters for their text, colour, images and click listeners. initView looks the
 * views up once, and every constructor reaches it through the three-argument one. The setters can
 * therefore be called right after construction.
 */
package com.draroren.ag35.remotekey.multimedia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class SimpleToolbar extends Toolbar {
    private ImageView backButton;
    private TextView titleView;
    private ImageView collectButton;

    public SimpleToolbar(Context context) {
        this(context, null);
    }

    public SimpleToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because all constructors chain here, the child views exist before any setter can run.
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context)
            .inflate(AppResources.layout.multimedia_simple_toolbar, this);
        backButton = (ImageView)findViewById(AppResources.id.ivBack);
        titleView = (TextView)findViewById(AppResources.id.base_title);
        collectButton = (ImageView)findViewById(AppResources.id.ivCollect);
    }

    public void setMainTitle(String title){
        // Sets the Toolbar's built-in title to a single space, so the text is shown only in
        // titleView.
        setTitle(" ");
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setMainTitleColor(int color){
        titleView.setTextColor(color);
    }


    /**
     * Expects a drawable resource id for the back image.
     */
    public void setLeftImage(int resid){
        backButton.setImageResource(resid);
    }

    // Only loads the drawable and sets its bounds; it is not attached to any view.
    public void setLeftTitleDrawable(int resid){
        Drawable nav_up = androidx.core.content.ContextCompat.getDrawable(getContext(), resid);

        // The bounds are set to the drawable's minimum size.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
    }

    /**
     * The listener goes on the back image view, not on the Toolbar's own navigation button.
     */
    public void setLeftTitleClickListener(View.OnClickListener clickListener){
        backButton.setOnClickListener(clickListener);
    }

    public void setRightImage(int resid){
        collectButton.setImageResource(resid);
    }

    // Only loads the drawable and sets its bounds; it is not attached to any view.
    public void setRightTitleDrawable(int resid){
        Drawable nav_up = androidx.core.content.ContextCompat.getDrawable(getContext(), resid);

        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
    }
    public void setRightTitleClickListener(View.OnClickListener clickListener){
        // Passing null removes the listener from the right-hand image.
        collectButton.setOnClickListener(clickListener);
    }

}
