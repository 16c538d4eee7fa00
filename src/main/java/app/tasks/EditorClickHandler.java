/*
 * Routes clicks on the main editor screen to a MainFragment, and the mode fixed at construction
 * picks the behaviour, so one class serves several button groups. Mode 0 closes the open panel,
 * and modes 1 and 3 forward the clicked view's id to the fragment's quick-menu handler. Mode 2
 * edits the subtitle style held in the host activity's view model, then redraws the player. Any
 * other mode handles the tutorial buttons. Mode 2 changes shared state: the view model's
 * subtitleStyle, which the player redraws from, and the static MainActivity.hasProject flag.
 */
package app.tasks;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;

import app.soundtrack.EditTextPanel;
import com.pellania.fragments.MainFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class EditorClickHandler implements android.view.View.OnClickListener {
    public final MainFragment fragment;
    /**
     * Values above 3 all fall into the tutorial branch.
     */
    public final int mode;

    public EditorClickHandler(int i, MainFragment mainFragment) {
        this.mode = i;
        this.fragment = mainFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0:
                int i = MainFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter((MainFragment) this.fragment, "this$0");
                // Lifting the screen block together with the dismissal lets the screen take
                // touches again once the panel is gone.
                this.fragment.dismissOpenPanel();
                this.fragment.setScreenBlocked(false);
                return;
            // Modes 1 and 3 behave identically: the quick-menu handler gets only the id of the
            // clicked view.
            case 1:
                int i1 = MainFragment.DEFAULT_POSITION;
                MainFragment mainFragment = (MainFragment) this.fragment;
                Intrinsics.checkNotNullParameter(mainFragment, "this$0");
                Intrinsics.checkNotNullParameter(view, "v");
                mainFragment.handleQuickMenuAction(view.getId());
                return;
            case 2:
                int i2 = MainFragment.DEFAULT_POSITION;
                MainFragment mainFragment2 = (MainFragment) this.fragment;
                Intrinsics.checkNotNullParameter(mainFragment2, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                // Every mode-2 click needs this panel to exist, because checkNotNull throws before
                // any id is examined, even for buttons that never use it.
                EditTextPanel w = mainFragment2.findWaveformPanel();
                Intrinsics.checkNotNull(w);
                switch (view.getId()) {
                    // Alignment buttons only swap the Paint.Align value and redraw; the text
                    // position is left as it is, unlike the center-text button.
                    case R.id.edit_align_center:
                        mainFragment2.getHostActivity().getViewModel().subtitleStyle.alignment = Paint.Align.CENTER;
                        mainFragment2.getPlayer().redraw(true);
                        break;
                    case R.id.edit_align_left:
                        mainFragment2.getHostActivity().getViewModel().subtitleStyle.alignment = Paint.Align.LEFT;
                        mainFragment2.getPlayer().redraw(true);
                        break;
                    case R.id.edit_align_right:
                        mainFragment2.getHostActivity().getViewModel().subtitleStyle.alignment = Paint.Align.RIGHT;
                        mainFragment2.getPlayer().redraw(true);
                        break;
                    // The three ruler buttons open one shared ruler and differ only in the kind
                    // passed: 4 here, 1 for shadow and 3 for size. They change no style field
                    // themselves, so nothing is redrawn on this click.
                    case R.id.edit_bkg_shadow:
                        mainFragment2.showRuler(4);
                        break;
                    case R.id.edit_bold:
                        mainFragment2.getHostActivity().getViewModel().subtitleStyle.underline = !mainFragment2.getHostActivity().getViewModel().subtitleStyle.underline;
                        mainFragment2.updateStyleButtons(w);
                        mainFragment2.getPlayer().redraw(true);
                        break;
                    case R.id.edit_capital_letters:
                        mainFragment2.getHostActivity().getViewModel().subtitleStyle.bold = !mainFragment2.getHostActivity().getViewModel().subtitleStyle.bold;
                        mainFragment2.updateStyleButtons(w);
                        String str = mainFragment2.getHostActivity().getViewModel().subtitleStyle.fontName;
                        mainFragment2.getHostActivity().getViewModel().setSubtitleFont(str);
                        mainFragment2.getPlayer().redraw(true);
                        break;
                    // One click sets both position fields to 0.5 and the alignment to CENTER, then
                    // redraws once.
                    case R.id.edit_center_text:
                        mainFragment2.getHostActivity().getViewModel().subtitleStyle.positionX = 0.5f;
                        mainFragment2.getHostActivity().getViewModel().subtitleStyle.positionY = 0.5f;
                        mainFragment2.getHostActivity().getViewModel().subtitleStyle.alignment = Paint.Align.CENTER;
                        mainFragment2.getPlayer().redraw(true);
                        break;
                    case R.id.edit_color:
                        mainFragment2.showColorPicker(0);
                        break;
                    // No style field changes on this click; the font is chosen later from the list
                    // that loadFontList fills.
                    case R.id.edit_font:
                        mainFragment2.loadFontList();
                        break;
                    // Toggle buttons flip a boolean, then refresh the button states from the panel
                    // so they match the new value before the redraw.
                    case R.id.edit_italic:
                        mainFragment2.getHostActivity().getViewModel().subtitleStyle.italic = !mainFragment2.getHostActivity().getViewModel().subtitleStyle.italic;
                        mainFragment2.updateStyleButtons(w);
                        mainFragment2.getPlayer().redraw(true);
                        break;
                    case R.id.edit_shadow:
                        mainFragment2.showRuler(1);
                        break;
                    case R.id.edit_size:
                        mainFragment2.showRuler(3);
                        break;
                }
                // Runs after every id, matched or not, so even a ruler or picker button marks the
                // project as having content and refreshes the menu.
                MainActivity.hasProject = true;
                mainFragment2.updateMenuVisibility();
                return;
            case 3:
                int i3 = MainFragment.DEFAULT_POSITION;
                MainFragment mainFragment3 = (MainFragment) this.fragment;
                Intrinsics.checkNotNullParameter(mainFragment3, "this$0");
                Intrinsics.checkNotNullParameter(view, "v");
                mainFragment3.handleQuickMenuAction(view.getId());
                return;
            // Tutorial buttons; any other id is ignored.
            default:
                int i4 = MainFragment.DEFAULT_POSITION;
                MainFragment mainFragment4 = (MainFragment) this.fragment;
                Intrinsics.checkNotNullParameter(mainFragment4, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                switch (view.getId()) {
                    // Close and understood both pass the host activity, the you_can_see_tutorial
                    // string and a MainFragmentAction of mode 5 to q1_2.T.
                    case R.id.tutorial_close:
                    case R.id.tutorial_understood:
                        com.google.android.gms.internal.play_billing.q1_2.T(mainFragment4.getHostActivity(), null,
                                R.string.you_can_see_tutorial, new MainFragmentAction(5, mainFragment4), 1);
                        return;
                    case R.id.tutorial_play:
                        // Chooses one of two video pages by the default locale's language code,
                        // taking the first only when it is exactly "es". The standard VIEW action
                        // lets the system pick the app that opens it.
                        if (Intrinsics.areEqual(Locale.getDefault().getLanguage(), "es")) {
                            mainFragment4.getHostActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/watch?v=7F2Pmoicek4")));
                            return;
                        } else {
                            mainFragment4.getHostActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/watch?v=DMFvxyKBlnc")));
                            return;
                        }
                    default:
                        return;
                }
        }
    }
}
