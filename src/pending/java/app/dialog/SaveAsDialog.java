package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bumptech.glide.f_2;
import com.pellania.melrarel.R;

import adapters.ExportActionListener;
import databinding.SaveAsBinding;
import app.compat.s0_2;
import k8.a_2;
import k8.l_2;

public final class SaveAsDialog extends s0_2 {
   public a_2 dismissHandler;
   public SaveAsBinding binding;
   public l_2 listener;
   public String initialTitle;

   /**
    * Inflates diag_save_as and needs cancel, save and title_input. If one is absent, the exception
    * names the first absent id in that order.
    */
   @Override
   public View H(LayoutInflater inflater, ViewGroup container) {
      View view = inflater.inflate(R.layout.diag_save_as, container, false);
      int missingId = R.id.cancel;
      Button cancel = (Button)f_2.u(R.id.cancel, view);
      if(cancel != null) {
         missingId = R.id.save;
         Button save = (Button)f_2.u(R.id.save, view);
         if(save != null) {
            missingId = R.id.title_input;
            EditText titleInput = (EditText)f_2.u(R.id.title_input, view);
            if(titleInput != null) {
               LinearLayout layout = (LinearLayout)view;
               this.binding = new SaveAsBinding(layout, cancel, save, titleInput);
               return layout;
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

   @Override
   public void U(View view, Bundle savedInstanceState) {
      SaveAsBinding saveBinding = this.binding;
      EditText titleInput = (EditText)saveBinding.titleInput;
      String title = this.initialTitle;
      // With no initialTitle the field keeps the text the layout gives it. Only null is skipped,
      // and an empty string is still set.
      if(title != null) {
         titleInput.setText(title);
      }

      // The listener gets the EditText itself, not its current text, so edits made after this
      // point are still reachable through it.
      ExportActionListener clickListener = new ExportActionListener(titleInput, 5, this);
      saveBinding = this.binding;
      Button button = (Button)saveBinding.cancel;
      button.setOnClickListener(clickListener);
      saveBinding = this.binding;
      button = (Button)saveBinding.save;
      button.setOnClickListener(clickListener);
   }

   /**
    * super runs first. dismissHandler is optional, and when set its g() runs on every dismiss.
    */
   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      a_2 handler = this.dismissHandler;
      if(handler != null) {
         handler.g();
      }
   }
}
