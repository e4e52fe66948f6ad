/*
 * Shows one route strategy option as a row with a label, time, distance, traffic-light count and
 * cost, plus cost and light icons and a divider line. The constructor inflates the layout into the
 * view itself and looks up each child once. setStatusColor switches the row between its selected
 * and unselected looks, and the setters only replace text.
 */
package com.draroren.carassist.bt.nav.route;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.carassist.bt.nav.AppResources;

public class NavStrategyItemView extends LinearLayout {

    private TextView labelView;
    private ImageView costIconView;
    private ImageView lightIconView;
    private TextView costView;
    private TextView timeView;
    private TextView distanceView;
    private TextView lightsCountView;
    private View splitLineView;

    /**
     * This is the constructor used for XML inflation. Inflating with this as the root attaches the
     * children to this LinearLayout, which is what lets findViewById find them. It must finish
     * before any setter is called, or the fields are still null.
     */
    public NavStrategyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.nav_strategy_item_layout, this);
        labelView = (TextView) findViewById(AppResources.IdRes.tvLabel);
        timeView = (TextView) findViewById(AppResources.IdRes.tvTime);
        distanceView = (TextView) findViewById(AppResources.IdRes.tvDistance);
        lightsCountView = (TextView) findViewById(AppResources.IdRes.tvLightsCount);
        costView = (TextView) findViewById(AppResources.IdRes.tvCost);
        splitLineView = findViewById(AppResources.IdRes.splitLine);
        costIconView = (ImageView) findViewById(AppResources.IdRes.ivCostIcon);
        lightIconView = (ImageView) findViewById(AppResources.IdRes.ivLightIcon);
    }

    public void setStatusColor(boolean isSelected) {
        // Selected gives all five texts the blue color and the normal icons; unselected gives the
        // gray color and the disabled icon variants. Every call sets both the colors and the
        // icons, so the row's look depends only on the latest call.
        if (isSelected) {
            labelView.setTextColor(getResources().getColor(AppResources.ColorRes.textBlue));
            timeView.setTextColor(getResources().getColor(AppResources.ColorRes.textBlue));
            distanceView.setTextColor(getResources().getColor(AppResources.ColorRes.textBlue));
            lightsCountView.setTextColor(getResources().getColor(AppResources.ColorRes.textBlue));
            costView.setTextColor(getResources().getColor(AppResources.ColorRes.textBlue));
            costIconView.setImageResource(AppResources.DrawableRes.nsdk_strategy_cost_icon);
            lightIconView.setImageResource(AppResources.DrawableRes.nsdk_strategy_light_icon);
        } else {
            labelView.setTextColor(getResources().getColor(AppResources.ColorRes.textGray));
            timeView.setTextColor(getResources().getColor(AppResources.ColorRes.textGray));
            distanceView.setTextColor(getResources().getColor(AppResources.ColorRes.textGray));
            lightsCountView.setTextColor(getResources().getColor(AppResources.ColorRes.textGray));
            costView.setTextColor(getResources().getColor(AppResources.ColorRes.textGray));
            costIconView.setImageResource(AppResources.DrawableRes.nsdk_strategy_cost_disabled_icon);
            lightIconView.setImageResource(AppResources.DrawableRes.nsdk_strategy_light_disabled_icon);
        }
    }

    /**
     * Returns whatever the label view currently shows, normally the text last passed to setLabel.
     */
    public String getLabel() {
        return labelView.getText().toString();
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * Text is shown exactly as given; no units or number formatting are added here.
     */
    public void setDistance(String distance) {
        distanceView.setText(distance);
    }

    public void setLightsCount(String lightsCount) {
        lightsCountView.setText(lightsCount);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void setCost(String cost) {
        costView.setText(cost);
    }

    public void setSplitLineVisible(boolean isVisible) {
        // GONE also removes the divider from layout, so the row takes no space for it, unlike
        // INVISIBLE.
        if (isVisible) splitLineView.setVisibility(VISIBLE);
        else splitLineView.setVisibility(GONE);
    }

}
