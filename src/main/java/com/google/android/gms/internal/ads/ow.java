package com.google.android.gms.internal.ads;

import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.pellania.myviews.SoundTrackLayout;

/**
 * View binding of layout fr_audio_trimmer, built by AudioTrimmerFragment.onCreateView after it has
 * looked up each view.
 * Fields hold, in order: a = root, b = fab_accept, c = fil_move_end_marker, d = fil_move_start_marker, e
 * = fil_play_selection, f = fil_trim_inside, g = fil_trim_outside, h = filter_buttons_panel, i =
 * main_layout, j = player_curr_time, k = player_menu, l = player_play, m = player_sep, n =
 * player_slider, o = player_total_time, p = qm_show_markers, q = qm_zoom, r = tracks_container, s =
 * trim_buttons, t = voice_track_layout.
 */
public final class ow {
    public final ConstraintLayout a;
    public final ImageButton b;
    public final ImageButton c;
    public final ImageButton d;
    public final ImageButton e;
    public final ImageButton f;
    public final ImageButton g;
    public final ConstraintLayout h;
    public final ConstraintLayout i;
    public final TextView j;
    public final ConstraintLayout k;
    public final ImageButton l;
    public final TextView m;
    public final SeekBar n;
    public final TextView o;
    public final ImageButton p;
    public final ImageButton q;
    public final ConstraintLayout r;
    public final ConstraintLayout s;
    public final SoundTrackLayout t;

    public ow(ConstraintLayout a, ImageButton b, ImageButton c, ImageButton d, ImageButton e, ImageButton f, ImageButton g, ConstraintLayout h, ConstraintLayout i, TextView j, ConstraintLayout k, ImageButton l, TextView m, SeekBar n, TextView o, ImageButton p, ImageButton q, ConstraintLayout r, ConstraintLayout s, SoundTrackLayout t) {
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
        this.p = p;
        this.q = q;
        this.r = r;
        this.s = s;
        this.t = t;
    }
}
