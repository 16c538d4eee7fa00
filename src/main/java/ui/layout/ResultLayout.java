package ui.layout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * View binding shared by two dialogs, one constructor each: diag_export (ExportDialog) and
 * diag_filter_songs (FilterSongsDialog). The fields keep the names the dialogs read; each
 * constructor says which view a field holds in its layout.
 */
public final class ResultLayout {
    public final LinearLayout root;
    public final View primaryButton;
    public final View secondaryButton;
    public final View inputField;
    public final View actionButton;
    public final View titleView;
    public final View imageView;
    public final View contentFrame;
    public final TextView timeView;
    public final View toggleView;
    public final TextView counterView;
    public final View footerButton;
    public final LinearLayout container;
    public final RadioGroup radioButtons;

    /**
     * diag_export: the two main buttons, gotoMyCoins as titleView, watermarkHelp as footerButton,
     * the explanation as contentFrame, the no-coins text as actionButton, the checkbox as
     * toggleView, the fixed size as counterView, the quality label as timeView, the spinner as
     * imageView and the name field as inputField.
     */
    public ResultLayout(LinearLayout root, Button cancel, CheckBox chkRemoveWatermark, Button createVideo,
                        TextView fixedVideoSize, Button gotoMyCoins, TextView qualityLabel, Spinner qualitySpinner,
                        EditText titleInput, LinearLayout videoNameCont, TextView watermarkExplanation,
                        ImageButton watermarkHelp, TextView watermarkNoCoinsAvailable) {
        this.root = root;
        this.primaryButton = createVideo;
        this.secondaryButton = cancel;
        this.inputField = titleInput;
        this.actionButton = watermarkNoCoinsAvailable;
        this.titleView = gotoMyCoins;
        this.imageView = qualitySpinner;
        this.contentFrame = watermarkExplanation;
        this.timeView = qualityLabel;
        this.toggleView = chkRemoveWatermark;
        this.counterView = fixedVideoSize;
        this.footerButton = watermarkHelp;
        this.container = videoNameCont;
        this.radioButtons = null;
    }

    /**
     * diag_filter_songs: ok and cancel, then one radio button per song type in the order of the
     * type codes (0 ringtone as inputField, 1 music as actionButton, 2 alarm as titleView,
     * 3 notification as imageView, 4 mp3 as contentFrame, 5 m4a as timeView, all as toggleView);
     * the heading is counterView.
     */
    public ResultLayout(LinearLayout root, Button cancel, TextView chooseTrackTitle, RadioButton filterShowAlarm,
                        RadioButton filterShowAll, RadioButton filterShowM4a, RadioButton filterShowMp3,
                        RadioButton filterShowMusic, RadioButton filterShowNotification,
                        RadioButton filterShowRingtone, Button ok, RadioGroup radioButtons, LinearLayout videoNameCont) {
        this.root = root;
        this.primaryButton = ok;
        this.secondaryButton = cancel;
        this.inputField = filterShowRingtone;
        this.actionButton = filterShowMusic;
        this.titleView = filterShowAlarm;
        this.imageView = filterShowNotification;
        this.contentFrame = filterShowMp3;
        this.timeView = filterShowM4a;
        this.toggleView = filterShowAll;
        this.counterView = chooseTrackTitle;
        this.footerButton = null;
        this.container = videoNameCont;
        this.radioButtons = radioButtons;
    }

    public final LinearLayout getRootLayout() {
        return root;
    }
}
