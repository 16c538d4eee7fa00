/*
 * Holds the editor layout's views in final fields, each set once by the constructor from the
 * thirteen views it is given. Eight further fields are second names for five of those views, so
 * reading lyricsView, subtitleView, timeText or playerCurrTime reaches one and the same text view.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.melrarel.MyTextView;
import com.pellania.melrarel.VideoPlayerScreen;
import com.pellania.myviews.MainPanel;

/**
 * View binding of layout fr_main (the editor), built by MainFragment.onCreateView after it has looked up each
 * view. The root ConstraintLayout is both root and mainLayout.
 */
public final class FrMainBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout mainLayout;
    public final MainPanel mainPanel;
    public final FrameLayout panelsContainer;
    public final MyTextView playerCurrTime;
    public final ConstraintLayout playerMenu;
    public final ImageButton playerPlay;
    public final VideoPlayerScreen playerScreen;
    public final TextView playerSep;
    public final SeekBar playerSlider;
    public final TextView playerTotalTime;
    public final FrameLayout previewCont;
    public final FrameLayout screenBlocker;
    // The names the player code (PlaybackController2, MainFragmentAction) gives some of these views.
    public final MyTextView lyricsView;
    public final MyTextView subtitleView;
    // The same views under the names PlaybackController2 and its helpers read.
    public final VideoPlayerScreen contentFrame;
    public final ImageButton footerButton;
    public final SeekBar actionButton;
    public final SeekBar seekBar;
    public final MyTextView timeText;
    public final FrameLayout videoContainer;

    /**
     * The thirteen parameters are stored as given and nothing is checked for null. The alias
     * fields are derived here, not passed in, so a new view means one more parameter, and a new
     * name for it means one more assignment.
     */
    public FrMainBinding(ConstraintLayout root, ConstraintLayout mainLayout, MainPanel mainPanel, FrameLayout panelsContainer,
                         MyTextView playerCurrTime, ConstraintLayout playerMenu, ImageButton playerPlay,
                         VideoPlayerScreen playerScreen, TextView playerSep, SeekBar playerSlider, TextView playerTotalTime,
                         FrameLayout previewCont, FrameLayout screenBlocker) {
        this.root = root;
        this.mainLayout = mainLayout;
        this.mainPanel = mainPanel;
        this.panelsContainer = panelsContainer;
        this.playerCurrTime = playerCurrTime;
        this.playerMenu = playerMenu;
        this.playerPlay = playerPlay;
        this.playerScreen = playerScreen;
        this.playerSep = playerSep;
        this.playerSlider = playerSlider;
        this.playerTotalTime = playerTotalTime;
        this.previewCont = previewCont;
        this.screenBlocker = screenBlocker;
        // All three text aliases point at playerCurrTime, so text set through one name shows under
        // the others.
        this.lyricsView = playerCurrTime;
        this.subtitleView = playerCurrTime;
        // contentFrame is playerScreen and footerButton is playerPlay; these names give access to
        // the same views and never create a second one.
        this.contentFrame = playerScreen;
        this.footerButton = playerPlay;
        // actionButton and seekBar are both playerSlider. A SeekBar holds a single change
        // listener, so a listener set through one name replaces a listener set through another.
        this.actionButton = playerSlider;
        this.seekBar = playerSlider;
        this.timeText = playerCurrTime;
        // videoContainer and previewCont are the same FrameLayout, so a layout change made through
        // either name shows under both.
        this.videoContainer = previewCont;
    }
}
