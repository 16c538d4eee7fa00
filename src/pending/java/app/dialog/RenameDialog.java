package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.f_2;
import com.pellania.melrarel.R;

import ui.click.ClickDispatcher;
import app.compat.s0_2;
import items.RenameItemBinding;
import k8.l_2;

public final class RenameDialog extends s0_2 {
   public RenameItemBinding binding;
   public l_2 listener;
   public String initialName;

   /**
    * Inflates diag_rename_item, builds the binding and returns its root. If any required view is
    * absent, it throws a NullPointerException naming the first absent id.
    */
   @Override
   public View H(LayoutInflater inflater, ViewGroup container) {
      View view = inflater.inflate(R.layout.diag_rename_item, container, false);
      // Each id is stored in missingId just before it is looked up, so the message names the
      // lookup that failed. Keep this pairing when adding views.
      int missingId = R.id.cancel;
      Button cancel = (Button)f_2.u(R.id.cancel, view);
      if(cancel != null) {
         ConstraintLayout layout = (ConstraintLayout)view;
         missingId = R.id.rename;
         Button rename = (Button)f_2.u(R.id.rename, view);
         if(rename != null) {
            missingId = com.applovin.sdk.R.id.title;
            EditText title = (EditText)f_2.u(com.applovin.sdk.R.id.title, view);
            if(title != null) {
               this.binding = new RenameItemBinding(layout, cancel, layout, rename, title, 4);
               ConstraintLayout root = (ConstraintLayout)this.binding.root;
               return root;
            }
         }
      }

      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * The binding is cleared after super.J(), so U and anything else that reads binding must run
    * after H and before J.
    */
   @Override
   public void J() {
      super.J();
      this.binding = null;
   }

   @Override
   public void U(View view, Bundle savedInstanceState) {
      RenameItemBinding itemBinding = this.binding;
      EditText title = (EditText)itemBinding.title;
      String name = this.initialName;
      title.setText(name);
      // Cancel and rename share one listener instance, so anything that treats them differently
      // has to rely on the view passed to onClick.
      ClickDispatcher clickListener = new ClickDispatcher(this, 13);
      itemBinding = this.binding;
      Button button = (Button)itemBinding.cancel;
      button.setOnClickListener(clickListener);
      itemBinding = this.binding;
      button = (Button)itemBinding.rename;
      button.setOnClickListener(clickListener);
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
   }
}
