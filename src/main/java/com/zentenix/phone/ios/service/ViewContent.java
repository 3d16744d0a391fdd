/*
 * A rounded black background, vCenter, laid out behind a left row and a right row, plus a
 * horizontally centred anchor view, vOrg. Each show method rewrites vCenter's RelativeLayout
 * rules: left start to right end for full width, left start to right start for half width, or the
 * anchor alone by default. The CHANGING transition animates the resulting bounds changes.
 * changeSize sets the height used for the corner radius, the anchor width and the slide distance.
 */
package com.zentenix.phone.ios.service;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentenix.phone.ios.custom.LayoutBlend;
import com.zentenix.phone.ios.utils.OtherUtils;

public class ViewContent extends RelativeLayout {
    private final LinearLayout llLeft, llRight;
    private final LayoutBlend vCenter;
    private final View vOrg;
    private int height;
    private boolean autoHide;

    public ViewContent(Context context) {
        super(context);
        // CHANGING animates bounds changes that are not caused by adding or removing children,
        // such as vCenter's rule switches.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        setLayoutTransition(transition);

        vOrg = new View(context);
        // The ids only need to be distinct within this layout, since the alignment rules refer to
        // them.
        vOrg.setId(9999);
        LayoutParams params = new LayoutParams(10, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(vOrg, params);

        llLeft = new LinearLayout(context);
        llLeft.setId(122);
        llLeft.setOrientation(LinearLayout.HORIZONTAL);
        llLeft.setGravity(Gravity.CENTER_VERTICAL);
        llRight = new LinearLayout(context);
        llRight.setId(123);
        llRight.setOrientation(LinearLayout.HORIZONTAL);
        llRight.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        vCenter = new LayoutBlend(context);
        vCenter.setId(125);
        vCenter.setOrientation(LinearLayout.HORIZONTAL);
        vCenter.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Added before the rows so it is drawn behind them; the rules name the rows' ids, which
        // are resolved at layout time.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_START, llLeft.getId());
        params.addRule(RelativeLayout.ALIGN_END, llRight.getId());
        addView(vCenter, params);
        // No rules, so the left row sits at the parent's start.
        addView(llLeft,  LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        addView(llRight, params);




    }

    /**
     * Example: h = 60 gives a corner radius of 30 and a 60-wide anchor, so the default shape is a
     * circle when the container is 60 tall.
     */
    public void changeSize(int h){
        height = h;

        vCenter.setBackground(OtherUtils.bgLayout(Color.BLACK, h / 2f));

        LayoutParams params = (LayoutParams) vOrg.getLayoutParams();
        params.width = h;
        vOrg.setLayoutParams(params);
    }

    /**
     * Emptying the left row first lets showDefault collapse, since it does nothing while that row
     * has children.
     */
    public void hideContent(){
        llLeft.removeAllViews();
        llRight.removeAllViews();
        vCenter.removeAllViews();
        vCenter.setBlend(false);
        showDefault();
    }

    /**
     * Left content always expands to full width, while right content leaves the shape alone.
     */
    public void addViewLeft(View... views){
        for (View view : views) {
            llLeft.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        showFullWidth();
    }

    public void addViewRight(View... views){
        for (View view : views) {
            llRight.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void addViewRight(View view, LinearLayout.LayoutParams params){
        llRight.addView(view, params);
    }

    /**
     * START_OF from showHalfWidth is removed so ALIGN_END can apply. The rows fade in while
     * sliding back by height: with h = 60, the right row starts 60 px left of its place and the
     * left row 60 px right.
     */
    public void showFullWidth(){
        LayoutParams params = (LayoutParams) vCenter.getLayoutParams();
        params.removeRule(RelativeLayout.START_OF);
        params.addRule(RelativeLayout.ALIGN_START, llLeft.getId());
        params.addRule(RelativeLayout.ALIGN_END, llRight.getId());
        vCenter.setLayoutParams(params);
        vCenter.animate().alpha(1).setDuration(350).setInterpolator(new DecelerateInterpolator(1f)).start();

        llRight.setAlpha(0);
        llRight.setTranslationX(-height);
        llRight.animate().alpha(1).translationX(0).setDuration(350).start();

        llLeft.setAlpha(0);
        llLeft.setTranslationX(height);
        llLeft.animate().alpha(1).translationX(0).setDuration(350).start();
    }

    /**
     * Same rules and background fade as showFullWidth, but the rows keep their position and alpha.
     */
    public void showFullWidthNotAnim(){
        LayoutParams params = (LayoutParams) vCenter.getLayoutParams();
        params.removeRule(RelativeLayout.START_OF);
        params.addRule(RelativeLayout.ALIGN_START, llLeft.getId());
        params.addRule(RelativeLayout.ALIGN_END, llRight.getId());
        vCenter.setLayoutParams(params);
        vCenter.animate().alpha(1).setDuration(350).setInterpolator(new DecelerateInterpolator(1f)).start();
    }

    /**
     * ALIGN_END is removed so START_OF decides the end, and the background stops where the right
     * row begins.
     */
    public void showHalfWidth(){
        LayoutParams params = (LayoutParams) vCenter.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_END);
        params.addRule(RelativeLayout.ALIGN_START, llLeft.getId());
        params.addRule(RelativeLayout.START_OF, llRight.getId());
        vCenter.setLayoutParams(params);
        vCenter.animate().alpha(1).setDuration(350).setInterpolator(new DecelerateInterpolator(1f)).start();
    }

    /**
     * Collapsing is skipped while the left row has content. Otherwise the background shrinks to
     * the anchor and, with autoHide, fades to alpha 0; the full and half width methods restore
     * alpha 1.
     */
    public void showDefault(){
        if(llLeft.getChildCount() > 0){
            return;
        }

        LayoutParams params = (LayoutParams) vCenter.getLayoutParams();
        params.removeRule(RelativeLayout.START_OF);
        params.addRule(RelativeLayout.ALIGN_START, vOrg.getId());
        params.addRule(RelativeLayout.ALIGN_END, vOrg.getId());
        vCenter.setLayoutParams(params);

        if(autoHide){
            vCenter.animate().alpha(0).setDuration(400).setInterpolator(new DecelerateInterpolator(1f)).start();
        }


    }


    /**
     * Takes effect the next time showDefault runs.
     */
    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public LayoutBlend getViewCenter(){
        return vCenter;
    }
    
    
}
