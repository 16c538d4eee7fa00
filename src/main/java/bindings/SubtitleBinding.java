package bindings;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of layout fr_add_subtitle, built by AddSubtitleFragment.onCreateView after it has looked
 * up each view.
 */
public final class SubtitleBinding {
    public final ConstraintLayout root;
    public final ImageButton fabAccept;
    public final EditText lyricsInput;
    public final RadioGroup radioGroup;
    public final RadioButton radioParagraph;
    public final RadioButton radioPhrase;
    public final RadioButton radioWord;

    public SubtitleBinding(ConstraintLayout root, ImageButton fabAccept, EditText lyricsInput, RadioGroup radioGroup, RadioButton radioParagraph, RadioButton radioPhrase, RadioButton radioWord) {
        this.root = root;
        this.fabAccept = fabAccept;
        this.lyricsInput = lyricsInput;
        this.radioGroup = radioGroup;
        this.radioParagraph = radioParagraph;
        this.radioPhrase = radioPhrase;
        this.radioWord = radioWord;
    }

    /** As the fragment calls it: the trailing int is the id R8 gave this binding when it merged the bindings. */
    public SubtitleBinding(ConstraintLayout root, ImageButton fabAccept, EditText lyricsInput, RadioGroup radioGroup, RadioButton radioParagraph, RadioButton radioPhrase, RadioButton radioWord, int classId) {
        this(root, fabAccept, lyricsInput, radioGroup, radioParagraph, radioPhrase, radioWord);
    }
}
