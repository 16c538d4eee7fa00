/*
 * Holds the suspended state of the view model's buildSubtitleList. resume stores the incoming
 * result, marks labelState and calls buildSubtitleList again with this frame, so that call
 * continues from the saved state.
 */
package app.media;

import java.util.ArrayList;

import com.pellania.melrarel.EditorViewModel;

import continuations.Resumable;
import coroutines.ContinuationBase;

public final class SubtitleLoader extends ContinuationBase {
    public ArrayList subtitles;
    public Object result;
    public int labelState;
    public final EditorViewModel viewModel;

    public SubtitleLoader(EditorViewModel editorViewModel, Resumable continuation) {
        super(continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the top bit and leaves the other bits of
        // labelState as they were.
        this.labelState |= Integer.MIN_VALUE;
        return this.viewModel.buildSubtitleList(null, this);
    }
}
