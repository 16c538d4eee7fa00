package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.f_2;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.R;

import ui.click.ClickDispatcher;
import app.compat.s0_2;
import k8.l_2;
import menus.SubtitleMenuBinding;

public final class SubtitleMenuDialog extends s0_2 {
   public SubtitleMenuBinding binding;
   public l_2 listener;
   public String subtitleText;
   public boolean resizeHidden;

   /**
    * Five child views are required. The exception names the first absent one in lookup order,
    * starting with hide_resize_subtitle.
    */
   @Override
   public View H(LayoutInflater inflater, ViewGroup container) {
      View view = inflater.inflate(R.layout.diag_subtitle_menu, container, false);
      int missingId = R.id.hide_resize_subtitle;
      Button hideResize = (Button)f_2.u(R.id.hide_resize_subtitle, view);
      if(hideResize != null) {
         missingId = R.id.remove_all_subtitles;
         Button removeAll = (Button)f_2.u(R.id.remove_all_subtitles, view);
         if(removeAll != null) {
            missingId = R.id.remove_subtitle;
            Button removeSubtitle = (Button)f_2.u(R.id.remove_subtitle, view);
            if(removeSubtitle != null) {
               missingId = R.id.resize_subtitle;
               Button resizeSubtitle = (Button)f_2.u(R.id.resize_subtitle, view);
               if(resizeSubtitle != null) {
                  missingId = R.id.subtitle_text;
                  TextView text = (TextView)f_2.u(R.id.subtitle_text, view);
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
   public void J() {
      super.J();
      this.binding = null;
   }

   /**
    * binding is read with no null check, so this must run after H and before J.
    */
   @Override
   public void U(View view, Bundle savedInstanceState) {
      ClickDispatcher clickListener = new ClickDispatcher(this, 14);
      // This is looked up from the view passed in, not from the binding. That view must be the one
      // H returned, or hideResize is null and attaching its listener below throws.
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
      // The two resize buttons always get opposite calls. With resizeHidden, hideResize gets
      // q1_2.N and resizeSubtitle gets q1_2.x; otherwise the reverse. All four listeners are
      // attached before this either way.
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
      // A null subtitleText sends the text view to q1_2.x instead of setting text. An empty string
      // is set as it is.
      if(text != null) {
         textView.setText(text);
      } else {
         q1_2.x(textView);
      }
   }
}
