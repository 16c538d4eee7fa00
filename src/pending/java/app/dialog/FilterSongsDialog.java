package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellania.melrarel.R;

import ui.click.ClickDispatcher;
import app.compat.s0_2;
import j5.a_2;
import k8.l_2;
import ui.layout.ResultLayout;

/**
 * Lets the user pick one song filter. filterType decides which radio button starts checked.
 */
public final class FilterSongsDialog extends s0_2 {
    /**
     * 6 matches no case in U, so by default the radio button in the switch's default branch starts
     * checked.
     */
    public int filterType = 6;
    public ResultLayout binding;
    public l_2 filterListener;
    public static final int STATE_NONE = 0;

    @Override
    public View H(LayoutInflater inflater, ViewGroup container) {
        a_2.e(inflater, "inflater");
        // Each lookup sets id first, so a missing view is reported under its own resource name.
        // All twelve views must exist before the binding is built.
        View root = inflater.inflate(R.layout.diag_filter_songs, container, false);
        int id = R.id.cancel;
        Button cancel = (Button) com.bumptech.glide.f_2.u(id, root);
        if (cancel != null) {
            id = R.id.choose_track_title;
            TextView chooseTrackTitle = (TextView) com.bumptech.glide.f_2.u(id, root);
            if (chooseTrackTitle != null) {
                id = R.id.filter_show_alarm;
                RadioButton filterShowAlarm = (RadioButton) com.bumptech.glide.f_2.u(id, root);
                if (filterShowAlarm != null) {
                    id = R.id.filter_show_all;
                    RadioButton filterShowAll = (RadioButton) com.bumptech.glide.f_2.u(id, root);
                    if (filterShowAll != null) {
                        id = R.id.filter_show_m4a;
                        RadioButton filterShowM4a = (RadioButton) com.bumptech.glide.f_2.u(id, root);
                        if (filterShowM4a != null) {
                            id = R.id.filter_show_mp3;
                            RadioButton filterShowMp3 = (RadioButton) com.bumptech.glide.f_2.u(id, root);
                            if (filterShowMp3 != null) {
                                id = R.id.filter_show_music;
                                RadioButton filterShowMusic = (RadioButton) com.bumptech.glide.f_2.u(id, root);
                                if (filterShowMusic != null) {
                                    id = R.id.filter_show_notification;
                                    RadioButton filterShowNotification = (RadioButton) com.bumptech.glide.f_2.u(id, root);
                                    if (filterShowNotification != null) {
                                        id = R.id.filter_show_ringtone;
                                        RadioButton filterShowRingtone = (RadioButton) com.bumptech.glide.f_2.u(id, root);
                                        if (filterShowRingtone != null) {
                                            id = R.id.ok;
                                            Button ok = (Button) com.bumptech.glide.f_2.u(id, root);
                                            if (ok != null) {
                                                id = R.id.radioButtons;
                                                RadioGroup radioButtons = (RadioGroup) com.bumptech.glide.f_2.u(id, root);
                                                if (radioButtons != null) {
                                                    id = R.id.video_name_cont;
                                                    LinearLayout videoNameCont = (LinearLayout) com.bumptech.glide.f_2.u(id, root);
                                                    if (videoNameCont != null) {
                                                        binding = new ResultLayout((LinearLayout) root, cancel, chooseTrackTitle, filterShowAlarm, filterShowAll, filterShowM4a, filterShowMp3, filterShowMusic, filterShowNotification, filterShowRingtone, ok, radioButtons, videoNameCont);
                                                        LinearLayout linearLayout = binding.getRootLayout();
                                                        a_2.d(linearLayout, "binding.root");
                                                        return linearLayout;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the lookup that returned null.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void J() {
        super.J();
        // Drops the view references; binding is null from here on.
        binding = null;
    }

    @Override
    public void U(View view, Bundle savedInstanceState) {
        a_2.e(view, "view");
        // The ok and cancel buttons share this one listener instance.
        ClickDispatcher okCancelListener = new ClickDispatcher(FilterSongsDialog.this, 10);
        ((Button) binding.primaryButton).setOnClickListener(okCancelListener);
        ((Button) binding.secondaryButton).setOnClickListener(okCancelListener);
        // Values 0 to 5 each check their own button. Any other value, including the default 6 and
        // negative numbers, falls through to the default branch, so this switch always checks
        // exactly one button.
        switch (filterType) {
            case 0:
                ((RadioButton) binding.inputField).setChecked(true);
                break;
            case 1:
                ((RadioButton) binding.actionButton).setChecked(true);
                break;
            case 2:
                ((RadioButton) binding.titleView).setChecked(true);
                break;
            case 3:
                ((RadioButton) binding.imageView).setChecked(true);
                break;
            case 4:
                ((RadioButton) binding.contentFrame).setChecked(true);
                break;
            case 5:
                ((RadioButton) binding.timeView).setChecked(true);
                break;
            default:
                ((RadioButton) binding.toggleView).setChecked(true);
        }
    }
}
