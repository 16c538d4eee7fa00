/*
 * Shows a scrollable help screen with a linked example-of-use text and an underlined
 * privacy-policy entry. onCreateView builds the binding by hand, onViewCreated fills both texts
 * through it, and onDestroyView drops it again. Incoming intents are stored on the activity rather
 * than handled, and the back action navigates back.
 */
package com.pellania.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import checks.Preconditions;

import ui.click.ClickDispatcher;

import com.bumptech.glide.f_2;
import com.pellania.melrarel.R;

import holders.TrimHelpBinding;

import java.util.Locale;

import app.tasks.BaseFragment;

import text.TextJoin;

public final class HelpFragment extends BaseFragment {
    public static final int zeroValue = 0;
    public TrimHelpBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkParameterNotNull(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fr_help, container, false);
        // missingId follows each lookup, so the exception names the first view that was absent.
        int missingId = R.id.example_of_use;
        TextView textView = (TextView) inflate.findViewById(R.id.example_of_use);
        if (textView != null) {
            missingId = R.id.privacy_policy;
            TextView textView2 = (TextView) inflate.findViewById(R.id.privacy_policy);
            if (textView2 != null) {
                TrimHelpBinding trimHelpBinding = new TrimHelpBinding((ScrollView) inflate, textView, textView2, 28, 0);
                this.binding = trimHelpBinding;
                ScrollView root;
                // The switch tests the constant 28, so the default branch runs, and both branches
                // take the binding's root.
                switch (28) {
                    case 27:
                        root = (ScrollView) trimHelpBinding.root;
                        break;
                    default:
                        root = (ScrollView) trimHelpBinding.root;
                        break;
                }
                Preconditions.checkExpressionNotNull(root, "binding.root");
                return root;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed layout is not held; onViewCreated needs it again through
        // checkNotNull.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        String str;
        Preconditions.checkParameterNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        TrimHelpBinding trimHelpBinding = this.binding;
        Preconditions.checkNotNull(trimHelpBinding);
        TextView textView = (TextView) trimHelpBinding.primaryText;
        textView.setClickable(true);
        // LinkMovementMethod makes the anchor in the HTML text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String string = getResources().getString(R.string.help_example_of_use);
        Preconditions.checkExpressionNotNull(string, "resources.getString(R.string.help_example_of_use)");
        // The anchor target depends on the default locale: language "es" gets one fixed link and
        // every other language another, both wrapped around the help_example_of_use text.
        if (Preconditions.areEqual(Locale.getDefault().getLanguage(), "es")) {
            str = TextJoin.join("<a href='https://www.youtube.com/watch?v=7F2Pmoicek4'>", string, "</a>");
        } else {
            str = TextJoin.join("<a href='https://www.youtube.com/watch?v=DMFvxyKBlnc'>", string, "</a>");
        }
        // API 24 and above pass the explicit FROM_HTML_MODE_LEGACY flag; older versions use the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= 24) {
            TrimHelpBinding trimHelpBinding2 = this.binding;
            Preconditions.checkNotNull(trimHelpBinding2);
            ((TextView) trimHelpBinding2.primaryText).setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
        } else {
            TrimHelpBinding trimHelpBinding3 = this.binding;
            Preconditions.checkNotNull(trimHelpBinding3);
            ((TextView) trimHelpBinding3.primaryText).setText(Html.fromHtml(str));
        }
        // Looked up on the root view directly; the binding holds the same privacy_policy view.
        final TextView textView3 = (TextView) view.findViewById(R.id.privacy_policy);
        SpannableString spannableString = new SpannableString(getString(R.string.privacy_policy));
        // The underline spans the whole string, from 0 to its length, with no span flags.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        textView3.setText(spannableString);
        final HelpFragment helpFragment = this;
        textView3.setOnClickListener(new ClickDispatcher(helpFragment, 20));
    }

    @Override
    public final void handleIntent(Intent intent) {
        Preconditions.checkParameterNotNull(intent, "intent");
        // Keeps the intent on the activity instead of acting on it here.
        getMainActivity().pendingIntent = intent;
    }

    @Override
    public final void onSearchStarted() {
        // Always navigates back, without the wait-screen check that the video chooser makes.
        getMainActivity().navigateBack();
    }
}
