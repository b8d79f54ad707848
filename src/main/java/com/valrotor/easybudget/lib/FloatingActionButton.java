/*
 * Draws a colored circle with a centered bitmap as a floating action button and places it in a
 * FrameLayout at the bottom end corner, stacking button index n above index 0. Execute_Animation
 * flips animation_state between 0 and 1 and plays the prepared animation, whose end listener swaps
 * in the reverse animation for the next call. Hide_FAButton and Show_FAButton slide buttons off
 * and back. Both clear animation_state and the prepared animation, so the next Execute_Animation
 * builds a fresh forward one.
 */
package com.valrotor.easybudget.lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

@SuppressLint("ViewConstructor")
public class FloatingActionButton extends View{

    Paint mButtonPaint;
    Paint mDrawablePaint;
    Bitmap mBitmap;
    Animation animation;
    Context ctx;

    /**
     * Stack index: 0 is the main button and starts visible, while any other index starts GONE and
     * is offset upward by its index.
     */
    final int fab_number;
    final int animation_type;
    final int dp10;
    final int base_margin;
    final int button_distance;
    final int button_bottom_margin;
    final int distance_to_hide;
    
    /**
     * Only 0 and 1 are assigned; Execute_Animation flips it, and Hide_FAButton and Show_FAButton
     * reset it to 0.
     */
    int animation_state = 0;
    int gravity = Gravity.END | Gravity.BOTTOM;
    
    /**
     * Set by Hide_FAButton so a repeated hide is skipped, and cleared by Show_FAButton.
     */
    boolean button_hidden;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public FloatingActionButton(Context context, int button_number, Drawable bitmap, int color, int animation_type) {
        super(context);

        ctx = context;
        fab_number = button_number;
        this.animation_type = animation_type;
        final DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        int left_margin = 0;
        int right_margin = 0;
        
        dp10 = MainActivity.DPtoPX(10, metrics);
        if (!ctx.getResources().getBoolean(R.bool.is_tablet))
        	base_margin = MainActivity.DPtoPX(16, metrics);
        else
        	base_margin = MainActivity.DPtoPX(24, metrics);
        
        final int one_distance = MainActivity.DPtoPX(72, metrics);
        // Writing the converted values as dp, index 2 gives 144 - 5 = 139 and index 0 gives -5, so
        // with the phone base of 16 the bottom margins are 155 and 11.
        button_distance = one_distance * button_number - dp10/2;
        button_bottom_margin = base_margin + button_distance;
        
        // One step plus the half-gap, 72 + 5 = 77, so the main button at bottom margin 11 moves 88
        // down, past its own 72 square.
        distance_to_hide = one_distance + dp10/2;
        
        // getLayoutDirection needs API 17, so on older versions the button always sits at the
        // right.
        if (MainActivity.api_version >= 17)
		{
			if (ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
				left_margin = base_margin;
			else
				right_margin = base_margin;
		}
		else
			right_margin = base_margin;
        
        init(color);
        
        final int square = MainActivity.DPtoPX(72, metrics);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(square, square);
        
        params.gravity = gravity;
        params.setMargins(left_margin, 0, right_margin, button_bottom_margin);

        this.setFloatingActionButtonDrawable(bitmap);
        this.setLayoutParams(params);
        
        // Only the main button starts on screen; the others appear when their slide-in animation
        // starts.
        if (button_number != 0)
        	this.setVisibility(GONE);
        
        // Prepares the first animation for Execute_Animation; any other type value leaves
        // animation null.
        if (animation_type == 1)
        	Set_Rotate_Animation();
        else if (animation_type == 2)
        	Set_Translate_Animation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.setClickable(true);
        
        // The radius is width/2.6, so a square of width 72 gets about 27.7, and the rest of the
        // square holds the shadow, which has offset 4 and blur 10.
        canvas.drawCircle(getWidth()/2, (int)(getHeight()/2), (float) (getWidth()/2.6), mButtonPaint);
        
        // Centers the bitmap by halving the free space on each axis.
        canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth())/2, (getHeight() - mBitmap.getHeight())/2, mDrawablePaint);
    }

    @SuppressWarnings("deprecation")
	public void setFloatingActionButtonDrawable(Drawable FloatingActionButtonDrawable) {
    	
    	// The drawable must be a BitmapDrawable; any other type fails this cast.
    	BitmapDrawable temp_bitmap_drawable = (BitmapDrawable) FloatingActionButtonDrawable;
        mBitmap = temp_bitmap_drawable.getBitmap();
        invalidate();
    }

    public void init(int FloatingActionButtonColor){
        setWillNotDraw(false);
        // Software rendering lets the shadow layer set on the circle paint below be drawn.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mButtonPaint.setColor(FloatingActionButtonColor);
        mButtonPaint.setStyle(Style.FILL);
        mButtonPaint.setShadowLayer(10.0f, 0.0f, 4.0f, Color.argb(100, 0, 0, 0));

        mDrawablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        invalidate();
    }
    
    public void Change_FAButton_Color(int new_color){
    	mButtonPaint.setColor(new_color);
    	
    	invalidate();
    }
    
    public void Execute_Animation(){
		
		// The flip happens before starting, so state 1 means the animation now playing is the
		// forward one.
		if (animation_state != 0)
			animation_state = 0;
		else
			animation_state = 1;
		
		// Hide_FAButton and Show_FAButton null the animation, so it is rebuilt here in its forward
		// form, matching the state of 1 just set from 0.
		if (animation == null){
			if (animation_type == 1)
				Set_Rotate_Animation();
			else if (animation_type == 2)
				Set_Translate_Animation();
		}
		
		startAnimation(animation);
    }
    
    public void Set_Rotate_Animation(){
		
		animation = AnimationUtils.loadAnimation(ctx, R.anim.animation_overview_button_new_transaction_forward);
		
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				// State 1 means the forward rotation just ended, so the backward one is queued for
				// the next call. The same listener is reattached so the cycle keeps alternating.
				if (animation_state == 1)
					FloatingActionButton.this.animation = AnimationUtils.loadAnimation(ctx, R.anim.animation_overview_button_new_transaction_backward);
				else
					FloatingActionButton.this.animation = AnimationUtils.loadAnimation(ctx, R.anim.animation_overview_button_new_transaction_forward);
				FloatingActionButton.this.animation.setAnimationListener(this);
			}
		});
	}
	
    public void Set_Translate_Animation(){
    	
		// Slides up from button_distance below its place into it. Since button_distance is this
		// button's height above index 0, it starts near the main button.
		animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, button_distance, Animation.ABSOLUTE, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(200);
		
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The button starts GONE, so it is shown as soon as the slide-in begins.
				FloatingActionButton.this.setVisibility(VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// After a slide-in (state 1), the next call slides back down; otherwise the next
				// call slides in again.
				if (animation_state == 1)
					FloatingActionButton.this.animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, button_distance);
				else
					FloatingActionButton.this.animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, button_distance, Animation.ABSOLUTE, 0);
				
				FloatingActionButton.this.animation.setInterpolator(new AccelerateDecelerateInterpolator());
				FloatingActionButton.this.animation.setDuration(200);
				FloatingActionButton.this.animation.setAnimationListener(this);
				
				// State 0 means a slide-out just ended, so the button leaves the layout instead of
				// snapping back to its place when the animation ends.
				if (animation_state != 0)
					setVisibility(VISIBLE);
				else
					setVisibility(GONE);
			}
		});
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void Hide_FAButton(){
    	// Runs once per hide; a GONE or already hidden button is left alone.
    	if (!button_hidden && getVisibility() == VISIBLE){
    		
    		button_hidden = true;
    		if (fab_number == 0){
    			
    			// The main button drops 77 below its place, moving it off the bottom edge.
    			animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, distance_to_hide);
    			animation.setInterpolator(new AccelerateDecelerateInterpolator());
    			animation.setDuration(400);
    			
    			animation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						setVisibility(GONE);
					}
				});
    			
    			// If the main button is in state 1, it also rotates back over 300 while sliding
    			// down. AnimationSet(false) keeps each child's own interpolator, and the loaded
    			// resource must be a rotate animation for this cast.
    			if (animation_state != 0){
    				
    				AnimationSet animation_set = new AnimationSet(false);
    				RotateAnimation temp_animation = (RotateAnimation) AnimationUtils.loadAnimation(ctx, R.anim.animation_overview_button_new_transaction_backward);
    				temp_animation.setInterpolator(new AccelerateInterpolator());
    				temp_animation.setDuration(300);
    				
    				animation_set.addAnimation(temp_animation);
    				animation_set.addAnimation(animation);
    				
    				startAnimation(animation_set);
    			}
    			else
    				startAnimation(animation);
    		} else{
    			
    			int to_x;
    			// Other buttons slide sideways toward the end edge, which is negative x in RTL
    			// where the end is the left.
    			if (MainActivity.api_version >= 17)
    			{
    				if (ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
    					to_x = -distance_to_hide;
    				else
    					to_x = distance_to_hide;
    			}
    			else
    				to_x = distance_to_hide;
    			
    			animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, to_x, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
    			animation.setInterpolator(new AccelerateDecelerateInterpolator());
    			animation.setDuration(400);
    			
    			animation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						setVisibility(GONE);
					}
				});
    			
    			startAnimation(animation);
    		}
    		
    		// Cleared after starting: the view keeps the running animation, and the next
    		// Execute_Animation rebuilds the forward one from state 0.
    		animation_state = 0;
    		animation = null;
    	}
    }
    
    public void Show_FAButton(){
    	// Only the main button slides back in; the other buttons stay GONE until their own
    	// slide-in shows them.
    	if (fab_number == 0 && button_hidden){
			
			animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, distance_to_hide, Animation.ABSOLUTE, 0);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setDuration(300);
			
			animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
	   				// Shown at the start because Hide_FAButton left it GONE.
	   				FloatingActionButton.this.setVisibility(VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {}
			});
			
			startAnimation(animation);
			
			button_hidden = false;
			animation_state = 0;
			animation = null;
		}  else{
			// Even when nothing is shown, the flags are reset so a later Hide_FAButton runs again.
			button_hidden = false;
			animation_state = 0;
	    	animation = null;
		}
    }
}
