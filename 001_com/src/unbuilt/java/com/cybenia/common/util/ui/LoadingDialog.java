/*
 * Full-screen loading dialog that shows a message and a frame animation, both looked up by
 * resource name. DialogUtils creates it, sets the message, calls startAnimation after show() and
 * stopAnimation on dismiss.
 */
package com.cybenia.common.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.lib.core.util.ResourceUtil;

class LoadingDialog
  extends Dialog
{
  private TextView messageView;
  private AnimationDrawable loadingAnimation;

  public LoadingDialog(Context paramContext)
  {
    super(paramContext, ResourceUtil.getIdentifier(paramContext, "style", "ald_Fullscreen_theme_dialog"));
    // A colour of 0 is fully transparent, so only the inflated layout shows over the 0.8 dim.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    getWindow().setDimAmount(0.8F);
    // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView
    // below.
    requestWindowFeature(1);

    View dlgView = LayoutInflater.from(paramContext).inflate(ResourceUtil.getIdentifier(paramContext, "layout", "ald_loading"), null);
    this.messageView = ((TextView)dlgView.findViewById(ResourceUtil.getIdentifier(paramContext, "id", "gowan_loading_message")));
    ImageView imageViewI = (ImageView)dlgView.findViewById(ResourceUtil.getIdentifier(paramContext, "id", "gowan_loading_img"));
    // A null drawable casts to null, which is why both animation methods check for null; a
    // drawable that is not an animation would throw here.
    this.loadingAnimation = ((AnimationDrawable)imageViewI.getDrawable());
    setContentView(dlgView);
  }

  void setMessage(String paramString) { this.messageView.setText(paramString); }

  void startAnimation()
  {
    if ((this.loadingAnimation != null) && (!this.loadingAnimation.isRunning()))
      this.loadingAnimation.start();
  }

  void stopAnimation()
  {
    if ((this.loadingAnimation != null) && (this.loadingAnimation.isRunning()))
      this.loadingAnimation.stop();
  }
}
