/*
 * Shows a save-as dialog with a title field and cancel and save buttons. onCreateView builds a
 * binding from the inflated layout. onViewCreated fills in the title when initialTitle is set and
 * attaches one ExportActionListener, built with the title field and this dialog, to both buttons.
 * On dismissal the optional dismissHandler runs after the superclass has handled the dismiss.
 */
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
import androidx.fragment.app.DialogFragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SaveAsDialog extends DialogFragment {
   public Function0 dismissHandler;
   public SaveAsBinding binding;
   public Function1 listener;
   public String initialTitle;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.diag_save_as, container, false);
      // Each lookup first records its id in missingId, so a null result throws with that view's
      // name. The root is cast to LinearLayout only after all three views have been found.
      int missingId = R.id.cancel;
      Button cancel = (Button)view.findViewById(R.id.cancel);
      if(cancel != null) {
         missingId = R.id.save;
         Button save = (Button)view.findViewById(R.id.save);
         if(save != null) {
            missingId = R.id.title_input;
            EditText titleInput = (EditText)view.findViewById(R.id.title_input);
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
   public void onDestroyView() {
      super.onDestroyView();
      this.binding = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      SaveAsBinding saveBinding = this.binding;
      EditText titleInput = (EditText)saveBinding.titleInput;
      String title = this.initialTitle;
      // A null initialTitle leaves whatever text the layout already gives the field.
      if(title != null) {
         titleInput.setText(title);
      }

      // Both buttons share this one instance, so telling cancel from save is left to the listener.
      ExportActionListener clickListener = new ExportActionListener(titleInput, 5, this);
      saveBinding = this.binding;
      Button button = (Button)saveBinding.cancel;
      button.setOnClickListener(clickListener);
      saveBinding = this.binding;
      button = (Button)saveBinding.save;
      button.setOnClickListener(clickListener);
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      Function0 handler = this.dismissHandler;
      // The handler is optional; when none is set, dismissal does nothing beyond the superclass
      // behaviour.
      if(handler != null) {
         handler.invoke();
      }
   }
}
