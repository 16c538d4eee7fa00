/*
 * Shows a rename dialog. onCreateView inflates the layout, looks up the cancel and rename buttons
 * and the title field, and stores them in a binding. onViewCreated then puts initialName into the
 * field and attaches one ClickDispatcher to both buttons. The binding exists only from
 * onCreateView until onDestroyView clears it.
 */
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
import androidx.fragment.app.DialogFragment;
import items.RenameItemBinding;
import kotlin.jvm.functions.Function1;

public final class RenameDialog extends DialogFragment {
   public RenameItemBinding binding;
   public Function1 listener;
   public String initialName;
   public String newName;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.diag_rename_item, container, false);
      // missingId is moved to each id just before that id is looked up, so a null result makes the
      // exception below name the first view that is absent. For example, a layout without rename
      // throws with the resource name of R.id.rename.
      int missingId = R.id.cancel;
      Button cancel = (Button)view.findViewById(R.id.cancel);
      if(cancel != null) {
         ConstraintLayout layout = (ConstraintLayout)view;
         missingId = R.id.rename;
         Button rename = (Button)view.findViewById(R.id.rename);
         if(rename != null) {
            missingId = R.id.title;
            EditText title = (EditText)view.findViewById(R.id.title);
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

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Dropping the binding lets the destroyed views be collected. The binding stays null until
      // the next onCreateView, so it must not be read in between.
      this.binding = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      RenameItemBinding itemBinding = this.binding;
      EditText title = (EditText)itemBinding.title;
      String name = this.initialName;
      title.setText(name);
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
