/*
 * Image view whose drawing swallows any Exception thrown while the superclass draws.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.image.TKImageView;

public class TKGifImageView extends TKImageView{

    public TKGifImageView(Context context) {
        super(context);
    }

    public TKGifImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public TKGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas){
        // A failure leaves that frame undrawn instead of ending the draw pass; Errors still
        // propagate.
        try{
            super.onDraw(canvas);
        }catch(Exception e){
            // drawing failures are ignored
        }
    }
}
