/*
 * Shows a scrollable help screen whose only control is an OK button. onCreateView binds the
 * ScrollView root and the button, and onViewCreated attaches to the button a ClickDispatcher built
 * with this dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.bumptech.glide.f_2;
import com.pellania.melrarel.R;

import ui.click.ClickDispatcher;
import databinding.TrimHelpBinding;
import androidx.fragment.app.DialogFragment;

public final class TrimHelpDialog extends DialogFragment {
   public TrimHelpBinding binding;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.diag_trim_help, container, false);
      ScrollView scrollView = (ScrollView)view;
      // If the layout lacks the ok button, getResourceName supplies the id's name for the
      // exception message, so the failure names the missing view.
      int missingId = R.id.ok;
      Button ok = (Button)view.findViewById(R.id.ok);
      if(ok != null) {
         this.binding = new TrimHelpBinding(scrollView, scrollView, ok, 27, 0);
         ScrollView root = (ScrollView)this.binding.root;
         return root;
      } else {
         String resourceName = view.getResources().getResourceName(missingId);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The binding is cleared so the destroyed views aren't kept. onViewCreated reads it without
      // a null check, so it must be set first.
      this.binding = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      TrimHelpBinding helpBinding = this.binding;
      Button ok = (Button)helpBinding.ok;
      ok.setOnClickListener(new ClickDispatcher(this, 16));
   }
}
