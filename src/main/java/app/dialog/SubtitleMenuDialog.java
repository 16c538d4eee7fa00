/*
 * Shows a menu for one subtitle, with buttons whose ids name removing it, removing all subtitles,
 * resizing it and hiding resize, plus an optional line of subtitle text. onCreateView requires all
 * five views and keeps them in a binding. onViewCreated attaches one ClickDispatcher to the four
 * buttons. It then uses resizeHidden and subtitleText, which must be set before the view is
 * created, to choose the calls applied to the resize buttons and the text.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.q1_2;
import com.bumptech.glide.f_2;
import com.pellania.melrarel.R;

import ui.click.ClickDispatcher;
import androidx.fragment.app.DialogFragment;
import kotlin.jvm.functions.Function1;
import menus.SubtitleMenuBinding;

public final class SubtitleMenuDialog extends DialogFragment {
   public SubtitleMenuBinding binding;
   public Function1 listener;
   public String subtitleText;
   public boolean resizeHidden;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.diag_subtitle_menu, container, false);
      // missingId tracks the view currently being looked up, so the exception names the first of
      // the five that the layout lacks.
      int missingId = R.id.hide_resize_subtitle;
      Button hideResize = (Button)view.findViewById(R.id.hide_resize_subtitle);
      if(hideResize != null) {
         missingId = R.id.remove_all_subtitles;
         Button removeAll = (Button)view.findViewById(R.id.remove_all_subtitles);
         if(removeAll != null) {
            missingId = R.id.remove_subtitle;
            Button removeSubtitle = (Button)view.findViewById(R.id.remove_subtitle);
            if(removeSubtitle != null) {
               missingId = R.id.resize_subtitle;
               Button resizeSubtitle = (Button)view.findViewById(R.id.resize_subtitle);
               if(resizeSubtitle != null) {
                  missingId = R.id.subtitle_text;
                  TextView text = (TextView)view.findViewById(R.id.subtitle_text);
                  if(text != null) {
                     LinearLayout layout = (LinearLayout)view;
                     this.binding = new SubtitleMenuBinding(layout, hideResize, removeAll, removeSubtitle, resizeSubtitle, text, 3);
                     return layout;
                  }
               }
            }
         }
      }

      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.binding = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      ClickDispatcher clickListener = new ClickDispatcher(this, 14);
      // The hide-resize button, and later the text view, are found through view rather than the
      // binding. Both lookups search the same inflated layout that onCreateView returned.
      View hideResize = view.findViewById(R.id.hide_resize_subtitle);
      SubtitleMenuBinding menuBinding = this.binding;
      Button button = (Button)menuBinding.removeSubtitle;
      button.setOnClickListener(clickListener);
      menuBinding = this.binding;
      button = (Button)menuBinding.removeAll;
      button.setOnClickListener(clickListener);
      menuBinding = this.binding;
      button = (Button)menuBinding.resizeSubtitle;
      button.setOnClickListener(clickListener);
      hideResize.setOnClickListener(clickListener);
      // The hide-resize and resize buttons always receive opposite calls. With resizeHidden true,
      // hideResize gets N and resizeSubtitle gets x. With it false the two swap, so each call
      // lands on exactly one of the pair.
      if(this.resizeHidden) {
         q1_2.N(hideResize);
         menuBinding = this.binding;
         button = (Button)menuBinding.resizeSubtitle;
         q1_2.x(button);
      } else {
         q1_2.x(hideResize);
         menuBinding = this.binding;
         button = (Button)menuBinding.resizeSubtitle;
         q1_2.N(button);
      }

      TextView textView = view.findViewById(R.id.subtitle_text);
      String text = this.subtitleText;
      // With no subtitleText, x is applied to the text view and whatever text the layout gave it
      // is left in place.
      if(text != null) {
         textView.setText(text);
      } else {
         q1_2.x(textView);
      }
   }
}
