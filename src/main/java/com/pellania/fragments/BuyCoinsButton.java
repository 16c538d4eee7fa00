/*
 * Inflates a coin-shop card layout and fills its amount and price texts and optional background
 * color from the card's XML attributes, read through the styled attribute set
 * ThemeAttrIds.attrsFirst.
 */
package com.pellania.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.melrarel.R;

import app.media.ThemeAttrIds;

import org.jetbrains.annotations.NotNull;

/**
 * Card in the buy coins shop
 */
public final class BuyCoinsButton extends CardView {
    /**
     * Constructor
     * @param context The context of the card
     * @param attrs The attributes of the card
     */
    public BuyCoinsButton(@NotNull Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_buy_coins_button, this);

        TextView coins_amount = findViewById(R.id.coins_amount);
        TextView coins_price = findViewById(R.id.coins_price);
        ConstraintLayout bg = findViewById(R.id.buy_coins_button_bg);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, ThemeAttrIds.attrsFirst, 0, 0
        );
        // Indices follow ThemeAttrIds.attrsFirst: 0 is the amount, 2 the price and 1 the color.
        String amount = ta.getString(0);
        String price = ta.getString(2);
        int color = ta.getInt(1, 0);
        // Values are read before recycle, since the TypedArray must not be used after it.
        ta.recycle();

        coins_amount.setText(amount);
        coins_price.setText(price);
        // A color of 0, which is also the default when the attribute is absent, keeps the layout's
        // own background.
        if (color != 0) {
            bg.setBackgroundColor(color);
        }
    }
}
