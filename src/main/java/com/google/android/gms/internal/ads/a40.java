package com.google.android.gms.internal.ads;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.pellania.fragments.BuyCoinsButton;

/**
 * View binding of layout fr_my_coins, built by MyCoinsFragment.onCreateView after it has looked up each view.
 * Fields hold, in order: a = root, b = big_coins_icon, c = buy_1000_coins, d = buy_150_coins, e =
 * buy_1_coin, f = buy_3000_coins, g = buy_400_coins, h = buy_50_coins, i = buy_5_coins, j = curr_coins,
 * k = earn_1_coin, l = log_in, m = rows_container, n = sign_in_container, o = user_photo.
 */
public final class a40 {
    public final ScrollView a;
    public final ImageView b;
    public final BuyCoinsButton c;
    public final BuyCoinsButton d;
    public final BuyCoinsButton e;
    public final BuyCoinsButton f;
    public final BuyCoinsButton g;
    public final BuyCoinsButton h;
    public final BuyCoinsButton i;
    public final TextView j;
    public final BuyCoinsButton k;
    public final Button l;
    public final ConstraintLayout m;
    public final LinearLayout n;
    public final ImageButton o;

    public a40(ScrollView a, ImageView b, BuyCoinsButton c, BuyCoinsButton d, BuyCoinsButton e, BuyCoinsButton f, BuyCoinsButton g, BuyCoinsButton h, BuyCoinsButton i, TextView j, BuyCoinsButton k, Button l, ConstraintLayout m, LinearLayout n, ImageButton o) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
    }
}
