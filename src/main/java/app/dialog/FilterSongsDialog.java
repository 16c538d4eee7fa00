/*
 * Builds a single-choice dialog with seven radio buttons in a RadioGroup, plus ok and cancel
 * buttons. onCreateView requires every one of these views and wraps them in a ResultLayout.
 * onViewCreated attaches a single ClickDispatcher to both buttons and checks the radio button
 * selected by filterType. typeOf maps a checked button's id back to a type code 0 to 6. The filter
 * callback stays in filterListener, which the rest of the code reaches through getListener.
 */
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
import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import ui.layout.ResultLayout;

public final class FilterSongsDialog extends DialogFragment {
    /**
     * Read once in onViewCreated; 6 and any value outside 0 to 5 fall to the switch's default
     * branch.
     */
    public int filterType = 6;
    public ResultLayout binding;
    /**
     * Set by the caller; inside this class it is only exposed through getListener.
     */
    public Function1 filterListener;

    /** The click handler's name for filterListener. */
    public Function1 getListener() { return filterListener; }
    public static final int STATE_NONE = 0;

    /** The type code (0-6, as onViewCreated checks the buttons) of the checked radio button id. */
    public static int typeOf(int radioId) {
        // The array order defines the codes: ringtone 0, music 1, alarm 2, notification 3, mp3 4
        // and m4a 5. filter_show_all is not in the array.
        int[] ids = {R.id.filter_show_ringtone, R.id.filter_show_music, R.id.filter_show_alarm,
                R.id.filter_show_notification, R.id.filter_show_mp3, R.id.filter_show_m4a};
        // Linear search over six ids returning the first index that matches; for example, the mp3
        // button's id yields 4.
        for (int i = 0; i < ids.length; i++) if (ids[i] == radioId) return i;
        // Any id not in the array, such as filter_show_all's or an id from another view, gives 6.
        return 6;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View root = inflater.inflate(R.layout.diag_filter_songs, container, false);
        // id holds the last resource looked up, so the fall-through after the nested checks can
        // name the missing view in its exception.
        int id = R.id.cancel;
        Button cancel = (Button) root.findViewById(id);
        if (cancel != null) {
            id = R.id.choose_track_title;
            TextView chooseTrackTitle = (TextView) root.findViewById(id);
            if (chooseTrackTitle != null) {
                id = R.id.filter_show_alarm;
                RadioButton filterShowAlarm = (RadioButton) root.findViewById(id);
                if (filterShowAlarm != null) {
                    id = R.id.filter_show_all;
                    RadioButton filterShowAll = (RadioButton) root.findViewById(id);
                    if (filterShowAll != null) {
                        id = R.id.filter_show_m4a;
                        RadioButton filterShowM4a = (RadioButton) root.findViewById(id);
                        if (filterShowM4a != null) {
                            id = R.id.filter_show_mp3;
                            RadioButton filterShowMp3 = (RadioButton) root.findViewById(id);
                            if (filterShowMp3 != null) {
                                id = R.id.filter_show_music;
                                RadioButton filterShowMusic = (RadioButton) root.findViewById(id);
                                if (filterShowMusic != null) {
                                    id = R.id.filter_show_notification;
                                    RadioButton filterShowNotification = (RadioButton) root.findViewById(id);
                                    if (filterShowNotification != null) {
                                        id = R.id.filter_show_ringtone;
                                        RadioButton filterShowRingtone = (RadioButton) root.findViewById(id);
                                        if (filterShowRingtone != null) {
                                            id = R.id.ok;
                                            Button ok = (Button) root.findViewById(id);
                                            if (ok != null) {
                                                id = R.id.radioButtons;
                                                RadioGroup radioButtons = (RadioGroup) root.findViewById(id);
                                                if (radioButtons != null) {
                                                    id = R.id.video_name_cont;
                                                    LinearLayout videoNameCont = (LinearLayout) root.findViewById(id);
                                                    if (videoNameCont != null) {
                                                        // The root has to be a LinearLayout for this cast.
                                                        // Field names in ResultLayout do not match the
                                                        // views, so onViewCreated casts fields such as
                                                        // inputField and toggleView to RadioButton.
                                                        binding = new ResultLayout((LinearLayout) root, cancel, chooseTrackTitle, filterShowAlarm, filterShowAll, filterShowM4a, filterShowMp3, filterShowMusic, filterShowNotification, filterShowRingtone, ok, radioButtons, videoNameCont);
                                                        LinearLayout linearLayout = binding.getRootLayout();
                                                        Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.root");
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
        // Reached only when a lookup returned null; the full resource name of that id ends up in
        // the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the destroyed views be released; onViewCreated must not run
        // against a null binding.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // One dispatcher, which is given this dialog, handles both ok and cancel.
        ClickDispatcher okCancelListener = new ClickDispatcher(FilterSongsDialog.this, 10);
        ((Button) binding.primaryButton).setOnClickListener(okCancelListener);
        ((Button) binding.secondaryButton).setOnClickListener(okCancelListener);
        // Exactly one branch calls setChecked(true). For example, filterType 4 checks the button
        // held in binding.contentFrame, and filterType 0 checks the one in binding.inputField.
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
            // This covers 6, the initial value, as well as any out-of-range code such as -1 or 9;
            // all of them check the button held in binding.toggleView.
            default:
                ((RadioButton) binding.toggleView).setChecked(true);
        }
    }
}
