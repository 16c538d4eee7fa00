/*
 * Builds the screen where the user enters lyrics and chooses between word, phrase and paragraph
 * options. onCreateView inflates the layout, looks up each required view and packs them into a
 * SubtitleBinding, failing at once with the missing view's resource name. onViewCreated then sets
 * the accept button's listener, checks the radio button that matches the host activity's stored
 * subtitle type, and starts a SubtitleTextLoader when the stored lyrics are not empty. The binding
 * is valid only between onCreateView and onDestroyView. Incoming intents and search starts are
 * forwarded to the host activity.
 */
package com.pellania.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.SubtitleBinding;

import checks.Preconditions;

import com.bumptech.glide.f_2;
import com.google.android.gms.internal.play_billing.q1_2;

import ui.click.ClickDispatcher;

import app.tasks.BaseFragment;
import app.tasks.SubtitleTextLoader;

public final class AddSubtitleFragment extends BaseFragment {
    /**
     * Non-null only between onCreateView and onDestroyView, so the checkNotNull calls in
     * onViewCreated fail if it runs outside that window.
     */
    public SubtitleBinding binding;
    /**
     * The stored subtitle type that selects the word button; 1 selects phrase and 2 selects
     * paragraph.
     */
    public static final int WORD_MODE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Preconditions.checkParameterNotNull(inflater, "inflater");
        View view = inflater.inflate(com.pellania.melrarel.R.layout.fr_add_subtitle, parent, false);
        // Holds the id of the view being looked up, for the error message if it is missing
        int missingId = com.pellania.melrarel.R.id.fab_accept;
        // missingId is moved forward just before each nested lookup. For example, if radio_group
        // is absent, missingId holds R.id.radio_group when control falls through to the throw.
        ImageButton fabAccept = (ImageButton) view.findViewById(com.pellania.melrarel.R.id.fab_accept);
        if (fabAccept != null) {
            missingId = com.pellania.melrarel.R.id.lyrics;
            EditText lyrics = (EditText) view.findViewById(com.pellania.melrarel.R.id.lyrics);
            if (lyrics != null) {
                missingId = com.pellania.melrarel.R.id.radio_group;
                RadioGroup radioGroup = (RadioGroup) view.findViewById(com.pellania.melrarel.R.id.radio_group);
                if (radioGroup != null) {
                    missingId = com.pellania.melrarel.R.id.radio_paragraph;
                    RadioButton radioParagraph = (RadioButton) view.findViewById(com.pellania.melrarel.R.id.radio_paragraph);
                    if (radioParagraph != null) {
                        missingId = com.pellania.melrarel.R.id.radio_phrase;
                        RadioButton radioPhrase = (RadioButton) view.findViewById(com.pellania.melrarel.R.id.radio_phrase);
                        if (radioPhrase != null) {
                            missingId = com.pellania.melrarel.R.id.radio_word;
                            RadioButton radioWord = (RadioButton) view.findViewById(com.pellania.melrarel.R.id.radio_word);
                            if (radioWord != null) {
                                SubtitleBinding inflate = new SubtitleBinding((ConstraintLayout) view, fabAccept, lyrics,
                                        radioGroup, radioParagraph, radioPhrase, radioWord, 5);
                                this.binding = inflate;
                                ConstraintLayout root = (ConstraintLayout) inflate.root;
                                Preconditions.checkExpressionNotNull(root, "binding.root");
                                return root;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The resource name of that id goes into the
        // exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases references to the destroyed view hierarchy while the
        // fragment instance lives on.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Preconditions.checkParameterNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        SubtitleBinding binding = this.binding;
        Preconditions.checkNotNull(binding);
        ((ImageButton) binding.fabAccept).setOnClickListener(new ClickDispatcher(this, 17));
        // A subtype outside 0–2 leaves all three radio buttons in their inflated state.
        switch (getHostActivity().getSubtitleState().getSubType()) {
            case WORD_MODE:
                binding = this.binding;
                Preconditions.checkNotNull(binding);
                ((RadioButton) binding.radioWord).setChecked(true);
                break;
            case 1:
                binding = this.binding;
                Preconditions.checkNotNull(binding);
                ((RadioButton) binding.radioPhrase).setChecked(true);
                break;
            case 2:
                binding = this.binding;
                Preconditions.checkNotNull(binding);
                ((RadioButton) binding.radioParagraph).setChecked(true);
                break;
        }
        // The text loader is passed to q1_2.F only when lyrics are already stored. Empty lyrics
        // leave the field as inflated.
        if (!getHostActivity().getSubtitleState().lyrics.isEmpty())
            q1_2.F(this, new SubtitleTextLoader(this, null));
    }

    @Override
    public void handleIntent(Intent intent) {
        Preconditions.checkParameterNotNull(intent, "intent");
        // The intent is not handled here. It is stored on the host activity as pendingIntent for
        // the host to handle.
        getHostActivity().pendingIntent = intent;
    }

    @Override public void onSearchStarted() {
        // Search is run by the host activity, not by this fragment.
        getHostActivity().startSearch();
    }
}
