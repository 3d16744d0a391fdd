/*
 * Builds a settings screen for the size and placement of a view controlled by ServiceControl, and
 * forwards each change to that service as an Intent carrying an action code and an int value. Two
 * cards hold the controls: one has width and height seekbars, and the other has left, center and
 * right radio buttons plus X and Y seekbars. All four seekbars share one listener, which picks the
 * action from the seekbar's title id, streams values while the user drags and saves them through
 * MyShare only on release. Radio changes go through changeLocation, which saves the choice and
 * then sends ACTION_ORI.
 */
package com.zentenix.phone.ios;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;

import com.zentenix.phone.ios.custom.LayoutSeekbar;
import com.zentenix.phone.ios.custom.OnSeekBarChangeListener;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.service.ServiceControl;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ActivityPosition extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#efefef"));
        scrollView.setFillViewport(true);
        // fillViewport stretches ViewPosition to at least the screen height when its cards are
        // shorter; otherwise the cards scroll.
        ViewPosition viewPosition = new ViewPosition(this);
        scrollView.addView(viewPosition, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        setContentView(scrollView);
    }

    /**
     * Inner class, so its listeners can call the activity's sendDataService, changeLocation and
     * onBackPressed directly; every view except the radio row is built here in code.
     */
    class ViewPosition extends LinearLayout {

        public ViewPosition(Context context) {
            super(context);
            setOrientation(VERTICAL);
            // All sizes scale from screen width. With 1080 px, padding is 36 and the back button
            // side is 126.
            int width = OtherUtils.getWidthScreen(context);
            int padding = width / 30;
            int sizeIconBack = (int) (padding * 3.5f);
            LinearLayout li = new LinearLayout(context);
            li.setOrientation(HORIZONTAL);
            li.setGravity(Gravity.CENTER_VERTICAL);
            addView(li, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.im_back);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setOnClickListener(v -> onBackPressed());
            li.addView(imageView, sizeIconBack, sizeIconBack);

            TextW t = new TextW(context);
            t.setupText(600, 6.8f);
            t.setTextColor(Color.parseColor("#505050"));
            t.setText(R.string.position);
            li.addView(t, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // makeLL has already added a new card to this layout, and the views below go into that
            // card's inner column, so cards appear in the order makeLL is called.
            LinearLayout linearLayout = makeLL(context);
            t = new TextW(context);
            t.setupText(500, 4.3f);
            t.setText(R.string.size);
            t.setTextColor(Color.BLACK);
            t.setPadding(padding, padding, padding, 0);
            linearLayout.addView(t, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // One listener serves all four seekbars and tells them apart by the title id each one
            // gets in setData below; a title with no matching case is ignored.
            OnSeekBarChangeListener listener = new OnSeekBarChangeListener() {
                @Override
                public void onDown() {
                    // ACTION_DOWN is sent once when a drag begins and ACTION_UP on release, so
                    // every drag reaches the service between these two codes.
                    sendDataService(MyConst.ACTION_DOWN, 0);
                }

                @Override
                public void onChangeProgress(View seekBar, long progress) {
                    switch (((LayoutSeekbar) seekBar).getTitle()) {
                        case R.string.width:
                            // The stored width is kept as progress minus a 3/10-width offset, so
                            // the offset is added back here. At 1080 px the offset is 324, so a
                            // progress of 176 sends 500.
                            sendDataService(MyConst.ACTION_WIDTH, width * 3 / 10 + (int) progress);
                            break;
                        case R.string.height:
                            // Same scheme with a 4/100-width offset, which is 43 at 1080 px (4320
                            // / 100 in int division).
                            sendDataService(MyConst.ACTION_HEIGHT, width * 4 / 100 + (int) progress);
                            break;
                        case R.string.x:
                            sendDataService(MyConst.ACTION_X, (int) progress);
                            break;
                        case R.string.y:
                            sendDataService(MyConst.ACTION_Y, (int) progress);
                            break;

                    }
                }

                @Override
                public void onUp(View seekBar, long progress) {
                    // ACTION_UP is sent before the value is saved; values sent during the drag are
                    // never stored, so only the release position is kept.
                    sendDataService(MyConst.ACTION_UP, 0);
                    switch (((LayoutSeekbar) seekBar).getTitle()) {
                        case R.string.width:
                            MyShare.putWidthView(getContext(), width * 3 / 10 + (int) progress);
                            break;
                        case R.string.height:
                            MyShare.putHeightView(getContext(), width * 4 / 100 + (int) progress);
                            break;
                        case R.string.x:
                            MyShare.putXDynamic(getContext(), (int) progress);
                            break;
                        case R.string.y:
                            MyShare.putYDynamic(getContext(), (int) progress);
                            break;

                    }
                }
            };

            LayoutSeekbar seekbar = new LayoutSeekbar(context);
            // Initial progress is the stored width minus the same offset, so the bar and
            // onChangeProgress agree: a stored 500 at 1080 px gives progress 176. The second
            // argument, 6/10 of the width, is 648 at 1080 px.
            seekbar.setData(R.string.width, width * 6 / 10, MyShare.getWidthView(context) - width * 3 / 10);
            seekbar.setOnSeekBarChangeListener(listener);
            linearLayout.addView(seekbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            seekbar = new LayoutSeekbar(context);
            // Height uses width / 10 (108 at 1080 px) with the same 4/100-width offset as
            // onChangeProgress and onUp.
            seekbar.setData(R.string.height, width / 10, MyShare.getHeightView(context) - width * 4 / 100);
            seekbar.setOnSeekBarChangeListener(listener);
            linearLayout.addView(seekbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            linearLayout = makeLL(context);
            LayoutTransition layoutTransition = new LayoutTransition();
            // CHANGING transitions animate the card's resize when the radio buttons show or hide
            // the X seekbar.
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            linearLayout.setLayoutTransition(layoutTransition);

            t = new TextW(context);
            t.setupText(500, 4.3f);
            t.setText(R.string.location);
            t.setTextColor(Color.BLACK);
            t.setPadding(padding, padding, padding, 0);
            linearLayout.addView(t, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Inflated with no parent, so the XML root's layout params are not applied; lp
            // supplies the width and side margins instead.
            View v = LayoutInflater.from(context).inflate(R.layout.layout_radio, null);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(padding, 0, padding, 0);
            linearLayout.addView(v, lp);

            RadioButton rbLeft = v.findViewById(R.id.rb_left);
            RadioButton rbCenter = v.findViewById(R.id.rb_center);
            RadioButton rbRight = v.findViewById(R.id.rv_right);

            LayoutSeekbar viewLocation = new LayoutSeekbar(context);
            viewLocation.setData(R.string.x, width, MyShare.getXDynamic(context));
            viewLocation.setOnSeekBarChangeListener(listener);
            linearLayout.addView(viewLocation, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            LayoutSeekbar viewLocationY = new LayoutSeekbar(context);
            // The Y bar is sized from the display height, not the width: 11/10 of it, so a 2400 px
            // tall display gives 2640.
            viewLocationY.setData(R.string.y, getResources().getDisplayMetrics().heightPixels * 11 / 10, MyShare.getYDynamic(context));
            viewLocationY.setOnSeekBarChangeListener(listener);
            linearLayout.addView(viewLocationY, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // The horizontal offset only applies to left and right placement
            switch (MyShare.getLocation(context)) {
                // Any stored value other than left or center falls through to right.
                case MyConst.ORI_LEFT:
                    viewLocation.setVisibility(VISIBLE);
                    rbLeft.setChecked(true);
                    break;
                case MyConst.ORI_CENTER:
                    viewLocation.setVisibility(GONE);
                    rbCenter.setChecked(true);
                    break;
                default:
                    viewLocation.setVisibility(VISIBLE);
                    rbRight.setChecked(true);
                    break;
            }
            // These listeners are attached after the initial setChecked above, so restoring the
            // saved choice does not call changeLocation or send anything. The isChecked test
            // ignores callbacks for a button that is being cleared.
            rbLeft.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    changeLocation(MyConst.ORI_LEFT);
                    viewLocation.setVisibility(VISIBLE);
                }
            });

            rbCenter.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // Center hides the X bar, resets its progress and saves an X of 0, so a later
                    // switch to left or right starts from zero offset. Only ACTION_ORI reaches the
                    // service here; no ACTION_X is sent.
                    changeLocation(MyConst.ORI_CENTER);
                    viewLocation.setVisibility(GONE);
                    viewLocation.resetProgress();
                    MyShare.putXDynamic(getContext(), 0);
                }
            });

            rbRight.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    changeLocation(MyConst.ORI_RIGHT);
                    viewLocation.setVisibility(VISIBLE);
                }
            });

        }


        /**
         * Adds a new CardView to this layout as a side effect and returns the vertical column
         * inside it for the caller to fill. At 1080 px the card has radius 36, elevation 12, and
         * margins of 36 with 18 at the bottom.
         */
        private LinearLayout makeLL(Context context) {
            int width = OtherUtils.getWidthScreen(context);
            int padding = width / 30;
            CardView cv = new CardView(context);
            cv.setRadius(width / 30f);
            cv.setCardElevation(width / 90f);
            LinearLayout li = new LinearLayout(context);
            li.setOrientation(VERTICAL);
            LayoutParams pp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            pp.setMargins(padding, padding, padding, padding / 2);
            addView(cv, pp);
            cv.addView(li, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            return li;
        }

    }

    /**
     * Saves the location first, then notifies the service with ACTION_ORI.
     */
    private void changeLocation(int x) {
        MyShare.putLocation(this, x);
        sendDataService(MyConst.ACTION_ORI, x);
    }

    /**
     * Each call starts ServiceControl with a fresh Intent holding the action code and value;
     * during a drag this runs once per progress change.
     */
    private void sendDataService(int what, int data) {
        Intent intent = new Intent(this, ServiceControl.class);
        intent.putExtra(MyConst.DATA_NOTIFICATION, what);
        intent.putExtra(MyConst.DATA_VALUE, data);
        startService(intent);
    }
}
