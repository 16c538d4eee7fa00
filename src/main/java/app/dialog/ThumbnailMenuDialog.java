/*
 * Shows the menu for one thumbnail frame: its image, a duration field, and buttons whose ids name
 * adding an image, changing color, deleting one or all thumbnails, resizing, hiding the resizer,
 * the video ratio and OK. onCreateView requires twelve child views and keeps them in a binding.
 * onViewCreated attaches one ClickDispatcher to nine of them and decides which views get q1_2.x or
 * q1_2.N from the frame's dirty flag, showResizer and the static ThumbnailsAdapter.showResizers.
 * It then loads the image with Glide and writes the frame's baseScale into the text field.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.internal.play_billing.q1_2;
import com.bumptech.glide.f_2;
import com.pellania.melrarel.R;

import adapters.ThumbnailsAdapter;
import ui.click.ClickDispatcher;
import androidx.fragment.app.DialogFragment;
import kotlin.jvm.functions.Function2;
import app.media.ThumbnailFrame;
import thumbnails.ThumbnailMenuBinding;

import java.util.Arrays;
import java.util.Locale;

public final class ThumbnailMenuDialog extends DialogFragment {
   public ThumbnailFrame image;
   public ThumbnailMenuBinding binding;
   public Function2 listener;
   /**
    * Defaults to true. When a caller sets it to false, counterView and actionButton both get x
    * regardless of ThumbnailsAdapter.showResizers.
    */
   public boolean showResizer = true;

   // The editor's names: the frame, and whether more than one frame is left (resizing needs two).
   public ThumbnailFrame getThumbnail() { return image; }
   public void setThumbnail(ThumbnailFrame thumbnail) { image = thumbnail; }
   public boolean getCanDelete() { return showResizer; }
   /**
    * setCanDelete writes showResizer, which onViewCreated reads only once, so it must be set
    * before the view is created to have any effect.
    */
   public void setCanDelete(boolean canDelete) { showResizer = canDelete; }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.diag_thumbnail_menu, container, false);
      // missingId is reassigned before each of the twelve lookups, so the NullPointerException
      // names the first view missing from the layout. For example, it names R.id.tm_ok_container
      // if only that frame is absent.
      int missingId = R.id.tm_add_image;
      Button addImage = (Button)view.findViewById(R.id.tm_add_image);
      if(addImage != null) {
         missingId = R.id.tm_change_color;
         Button changeColor = (Button)view.findViewById(R.id.tm_change_color);
         if(changeColor != null) {
            missingId = R.id.tm_delete_all_thumbs;
            Button deleteAllThumbs = (Button)view.findViewById(R.id.tm_delete_all_thumbs);
            if(deleteAllThumbs != null) {
               missingId = R.id.tm_delete_thumb;
               Button deleteThumb = (Button)view.findViewById(R.id.tm_delete_thumb);
               if(deleteThumb != null) {
                  missingId = R.id.tm_duration;
                  EditText duration = (EditText)view.findViewById(R.id.tm_duration);
                  if(duration != null) {
                     missingId = R.id.tm_hide_resizer;
                     Button hideResizer = (Button)view.findViewById(R.id.tm_hide_resizer);
                     if(hideResizer != null) {
                        missingId = R.id.tm_ok;
                        Button ok = (Button)view.findViewById(R.id.tm_ok);
                        if(ok != null) {
                           missingId = R.id.tm_ok_container;
                           FrameLayout okContainer = (FrameLayout)view.findViewById(R.id.tm_ok_container);
                           if(okContainer != null) {
                              missingId = R.id.tm_resize;
                              Button resize = (Button)view.findViewById(R.id.tm_resize);
                              if(resize != null) {
                                 missingId = R.id.tm_thumb_image;
                                 ImageView thumbImage = (ImageView)view.findViewById(R.id.tm_thumb_image);
                                 if(thumbImage != null) {
                                    missingId = R.id.tm_time_container;
                                    LinearLayout timeContainer = (LinearLayout)view.findViewById(R.id.tm_time_container);
                                    if(timeContainer != null) {
                                       missingId = R.id.tm_video_ratio;
                                       Button videoRatio = (Button)view.findViewById(R.id.tm_video_ratio);
                                       if(videoRatio != null) {
                                          this.binding = new ThumbnailMenuBinding((LinearLayout)view, addImage, changeColor, deleteAllThumbs, deleteThumb, duration, hideResizer, ok, okContainer, resize, thumbImage, timeContainer, videoRatio);
                                          LinearLayout root = this.binding.getRootLayout();
                                          return root;
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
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
      // Clearing the binding releases the views. onViewCreated reads the binding repeatedly
      // without checks and relies on the onCreateView that runs before it having set it.
      this.binding = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // A single dispatcher instance, built with this dialog and 15, is attached to all nine
      // clickable views below, the thumbnail image included.
      ClickDispatcher clickListener = new ClickDispatcher(this, 15);
      ThumbnailMenuBinding menuBinding = this.binding;
      ((Button)menuBinding.toggleView).setOnClickListener(clickListener);
      menuBinding = this.binding;
      ((Button)menuBinding.titleView).setOnClickListener(clickListener);
      menuBinding = this.binding;
      ((Button)menuBinding.secondaryButton).setOnClickListener(clickListener);
      menuBinding = this.binding;
      ((Button)menuBinding.primaryButton).setOnClickListener(clickListener);
      menuBinding = this.binding;
      ((Button)menuBinding.timeView).setOnClickListener(clickListener);
      menuBinding = this.binding;
      ((Button)menuBinding.actionButton).setOnClickListener(clickListener);
      menuBinding = this.binding;
      ((Button)menuBinding.counterView).setOnClickListener(clickListener);
      menuBinding = this.binding;
      ((Button)menuBinding.footerButton).setOnClickListener(clickListener);
      menuBinding = this.binding;
      ((ImageView)menuBinding.imageView).setOnClickListener(clickListener);
      ThumbnailFrame state = this.image;
      // image is not null-checked here, so it must be assigned, through setThumbnail or the field,
      // before this runs. When the frame is dirty, x goes to five views: toggleView, titleView,
      // actionButton and the two containers. Otherwise only secondaryButton and primaryButton get
      // x.
      if(state.dirty) {
         menuBinding = this.binding;
         Button button = (Button)menuBinding.toggleView;
         q1_2.x(button);
         menuBinding = this.binding;
         button = (Button)menuBinding.titleView;
         q1_2.x(button);
         menuBinding = this.binding;
         button = (Button)menuBinding.actionButton;
         q1_2.x(button);
         menuBinding = this.binding;
         LinearLayout timeContainer = (LinearLayout)menuBinding.container;
         q1_2.x(timeContainer);
         menuBinding = this.binding;
         FrameLayout okContainer = (FrameLayout)menuBinding.contentFrame;
         q1_2.x(okContainer);
      } else {
         menuBinding = this.binding;
         Button changeColor = (Button)menuBinding.secondaryButton;
         q1_2.x(changeColor);
         menuBinding = this.binding;
         Button addImage = (Button)menuBinding.primaryButton;
         q1_2.x(addImage);
      }

      // This block runs after the dirty block, so its call on actionButton is the last one
      // applied. If showResizer and ThumbnailsAdapter.showResizers are both true, counterView gets
      // N and actionButton gets x. If showResizer is true and the static flag is false, the two
      // calls swap. If showResizer is false, both buttons get x whatever the static flag says.
      if(this.showResizer) {
         if(ThumbnailsAdapter.showResizers) {
            menuBinding = this.binding;
            Button hideResizer = (Button)menuBinding.counterView;
            q1_2.N(hideResizer);
            menuBinding = this.binding;
            Button resize = (Button)menuBinding.actionButton;
            q1_2.x(resize);
         } else {
            menuBinding = this.binding;
            Button hideResizer = (Button)menuBinding.counterView;
            q1_2.x(hideResizer);
            menuBinding = this.binding;
            Button resize = (Button)menuBinding.actionButton;
            q1_2.N(resize);
         }
      } else {
         menuBinding = this.binding;
         Button hideResizer = (Button)menuBinding.counterView;
         q1_2.x(hideResizer);
         menuBinding = this.binding;
         Button resize = (Button)menuBinding.actionButton;
         q1_2.x(resize);
      }

      menuBinding = this.binding;
      ImageView thumbImage = (ImageView)menuBinding.imageView;
      // Glide.with(this) ties the load to this fragment's lifecycle. The path is loaded as a
      // drawable with a cross-fade, and if loading fails, ic_error_24dp is shown instead.
      RequestManager requestManager = Glide.with(this);
      state = this.image;
      String path = state.path;
      requestManager.asDrawable().load(path).transition(DrawableTransitionOptions.withCrossFade()).error(R.drawable.ic_error_24dp).into(thumbImage);
      // Locale.US keeps a dot as the decimal separator on every device, and %.1f keeps one
      // decimal. So a baseScale of 1.5 becomes "1.5" and 2.0 becomes "2.0" in the binding's
      // inputField.
      Locale locale = Locale.US;
      Object[] args = new Object[1];
      ThumbnailFrame scaleState = this.image;
      args[0] = scaleState.baseScale;
      String duration = String.format(locale, "%.1f", Arrays.copyOf(args, 1));
      menuBinding = this.binding;
      ((EditText)menuBinding.inputField).setText(duration);
   }
}
