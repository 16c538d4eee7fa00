/*
 * Builds the main editing panel by inflating panel_main into itself and keeping references to its
 * reels, placeholders, quick menu buttons, sound track layout, thumbnail list and subtitles view.
 * The constructor looks up each child by id once and stores it through its setter. After that, the
 * getters and the public fields return those same references. trimAudio is the only exposed view
 * the constructor does not look up.
 */
package com.pellania.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.melrarel.R;
import com.pellania.melrarel.ThumbnailsRecyclerView;

public final class MainPanel extends ConstraintLayout {
    /**
     * Every view field is public and also has a setter. Both routes write the same reference, so a
     * change through either one is seen by the other.
     */
    public ConstraintLayout quickMenuReel;

    public final FrameLayout getReelThumbnails() {
        return reelThumbnails;
    }

    /**
     * Containers looked up from reel_thumbnails and reel_music.
     */
    public FrameLayout reelThumbnails;
    public FrameLayout reelMusic;

    public final ImageView getImagesPlaceholder() {
        return imagesPlaceholder;
    }

    /**
     * Three image views looked up from the images, subtitles and music placeholder ids.
     */
    public ImageView imagesPlaceholder;
    public ImageView subtitlesPlaceholder;
    public ImageView musicPlaceholder;

    /**
     * Quick menu buttons from qm_play and qm_edit. The start, end, undo and rewind buttons are
     * stored in the fields below.
     */
    public ImageButton qmPlay;
    public ImageButton qmEdit;

    public final ImageButton getQmStartSub() {
        return qmStartSub;
    }

    public ImageButton qmStartSub;

    public final ImageButton getQmUndo() {
        return qmUndo;
    }

    public ImageButton qmUndo;

    public final ImageButton getQmRewind() {
        return qmRewind;
    }

    public ImageButton qmRewind;
    public final ImageButton getTrimAudio() {
        return trimAudio;
    }

    /**
     * The constructor never assigns this field, so it stays null until setTrimAudio is called.
     */
    public ImageButton trimAudio;
    public SoundTrackLayout soundTrackLayout;
    public ThumbnailsRecyclerView rvThumbnails;
    public ImageButton qmEndSub;
    public SubtitlesView subtitlesView;

    /**
     * Runs when the panel is inflated from XML; attrs is passed straight to ConstraintLayout.
     */
    public MainPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached with this panel as its root, so its children become this view's
        // children. The lookups below depend on this step running first.
        inflate(context, R.layout.panel_main, this);
        // findViewById searches only this panel's subtree. An id missing from panel_main yields
        // null, which is stored without a check.
        setQuickMenuReel(findViewById(R.id.quick_menu_reel));
        setReelThumbnails(findViewById(R.id.reel_thumbnails));
        setReelMusic(findViewById(R.id.reel_music));
        setImagesPlaceholder(findViewById(R.id.images_placeholder));
        setSubtitlesPlaceholder((findViewById(R.id.subtitles_placeholder)));
        setMusicPlaceholder(findViewById(R.id.music_placeholder));
        setQmPlay(findViewById(R.id.qm_play));
        setQmEdit(findViewById(R.id.qm_edit));
        setQmEndSub(findViewById(R.id.qm_end_sub));
        setQmStartSub(findViewById(R.id.qm_start_sub));
        setQmUndo(findViewById(R.id.qm_undo));
        setQmRewind(findViewById(R.id.qm_rewind));
        // The target type is inferred from the setter's parameter. If the view with this id is of
        // another class, the assignment throws ClassCastException.
        setSoundTrackLayout(findViewById(R.id.sound_track_layout));
        setRvThumbnails(findViewById(R.id.rv_thumbnails));
        setSubtitlesView(findViewById(R.id.subtitles_view));
    }

    public final ConstraintLayout getQuickMenuReel() {
        return quickMenuReel;
    }

    public final void setQuickMenuReel(ConstraintLayout quickMenuReel) {
        this.quickMenuReel = quickMenuReel;
    }

    public final void setReelThumbnails(FrameLayout reelThumbnails) {
        this.reelThumbnails = reelThumbnails;
    }

    public final FrameLayout getReelMusic() {
        return reelMusic;
    }

    public final void setReelMusic(FrameLayout reelMusic) {
        this.reelMusic = reelMusic;
    }

    public final void setImagesPlaceholder(ImageView imagesPlaceholder) {
        this.imagesPlaceholder = imagesPlaceholder;
    }

    public final ImageView getSubtitlesPlaceholder() {
        return subtitlesPlaceholder;
    }

    public final void setSubtitlesPlaceholder(ImageView subtitlesPlaceholder) {
        this.subtitlesPlaceholder = subtitlesPlaceholder;
    }

    public final ImageView getMusicPlaceholder() {
        return musicPlaceholder;
    }

    public final void setMusicPlaceholder(ImageView musicPlaceholder) {
        this.musicPlaceholder = musicPlaceholder;
    }

    public final ImageButton getQmPlay() {
        return qmPlay;
    }

    public final void setQmPlay(ImageButton qmPlay) {
        this.qmPlay = qmPlay;
    }

    public final ImageButton getQmEdit() {
        return qmEdit;
    }

    public final void setQmEdit(ImageButton qmEdit) {
        this.qmEdit = qmEdit;
    }

    public final ImageButton getQmEndSub() {
        return qmEndSub;
    }

    public final void setQmEndSub(ImageButton qmEndSub) {
        this.qmEndSub = qmEndSub;
    }

    /**
     * The only place trimAudio gets a value.
     */
    public final void setTrimAudio(ImageButton trimAudio) {
        this.trimAudio = trimAudio;
    }

    public final SoundTrackLayout getSoundTrackLayout() {
        return soundTrackLayout;
    }

    /**
     * Setters replace only the stored reference; the view hierarchy is left as it is.
     */
    public final void setSoundTrackLayout(SoundTrackLayout soundTrackLayout) {
        this.soundTrackLayout = soundTrackLayout;
    }

    public final void setRvThumbnails(ThumbnailsRecyclerView rvThumbnails) {
        this.rvThumbnails = rvThumbnails;
    }

    public final void setQmStartSub(ImageButton qmStartSub) {
        this.qmStartSub = qmStartSub;
    }

    public final void setQmUndo(ImageButton qmUndo) {
        this.qmUndo = qmUndo;
    }

    public final SubtitlesView getSubtitlesView() {
        return subtitlesView;
    }

    public final void setSubtitlesView(SubtitlesView subtitlesView) {
        this.subtitlesView = subtitlesView;
    }

    public final void setQmRewind(ImageButton qmRewind) {
        this.qmRewind = qmRewind;
    }

    public final ThumbnailsRecyclerView getRvThumbnails() {
        return rvThumbnails;
    }
}
