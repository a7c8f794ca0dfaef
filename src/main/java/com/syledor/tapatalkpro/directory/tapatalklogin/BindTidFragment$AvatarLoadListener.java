/*
 * Receives an image result for the avatar. When that result is a BitmapImage holding a non-null
 * bitmap, the bitmap is saved as a Uri in the fragment's avatarUri and shown in avatarImage. Any
 * other result shows the bundled default avatar and leaves avatarUri unchanged.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.graphics.Bitmap;
import android.view.View;

import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

final class BindTidFragment$AvatarLoadListener extends com.nostra13.universalimageloader.core.d.c
{
  final BindTidFragment fragment;
  
  BindTidFragment$AvatarLoadListener(BindTidFragment bindTidFragment)
  {
    fragment = bindTidFragment;
  }
  
  @Override
  public final void a(String imageUri, View view, com.nostra13.universalimageloader.core.image.Image2 imageAware)
  {
    if (((imageAware instanceof com.nostra13.universalimageloader.core.image.BitmapImage)) && (imageAware.getImage() != null)) {
      // avatarUri is set only here, so an earlier value survives a failed or non-bitmap result.
      fragment.avatarUri = StringUtils.bitmapToUri(fragment.activity, (Bitmap)imageAware.getImage());
    }
    if (((imageAware instanceof com.nostra13.universalimageloader.core.image.BitmapImage)) && (imageAware.getImage() != null)) {
      fragment.avatarImage.setImageBitmap((Bitmap)imageAware.getImage());
      return;
    }
    // A null imageAware also lands here, because instanceof is false for null.
    fragment.avatarImage.setImageResource(R.drawable.default_avatar);
  }
}
