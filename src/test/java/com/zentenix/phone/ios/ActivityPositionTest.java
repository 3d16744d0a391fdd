/*
 * Robolectric tests for the overlay size and position screen. Drags, step buttons and radio
 * buttons are driven through LayoutSeekbar rows that each hold a down button, a ViewProgress bar
 * and an up button. Each change is checked against the recorded ServiceControl intents, read in
 * order by their "data_notification" code and "data_value", and against the value saved in
 * MyShare. A stored width is the bar position plus 30% of the screen width, and a stored height is
 * the position plus 4% of it.
 */
package com.zentenix.phone.ios;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zentenix.phone.ios.custom.LayoutSeekbar;
import com.zentenix.phone.ios.custom.ViewProgress;
import com.zentenix.phone.ios.service.ServiceControl;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zentenix.phone.ios.UiFind.root;
import static com.zentenix.phone.ios.UiFind.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPositionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Job 13: width by dragging, height, left placement, x and y by the step buttons, then right.
    @Test
    public void sizeAndPlaceAreSentToTheServiceAndSaved() {
        ActivityPosition a = open();
        // The screen width in pixels that the width and height offsets are based on.
        int w = OtherUtils.getWidthScreen(a);

        ViewProgress widthBar = bar(a, R.string.width);
        // Pressing at a quarter of the bar and moving to half its width gives a position strictly
        // between 0 and max, which is checked before release.
        touch(widthBar, MotionEvent.ACTION_DOWN, widthBar.getWidth() / 4f);
        touch(widthBar, MotionEvent.ACTION_MOVE, widthBar.getWidth() / 2f);
        long pos = widthBar.getPos();
        assertTrue(pos > 0 && pos < widthBar.getMax());
        // Releasing sends four intents in order: code 8, code 3, code 3 with the new width, and
        // code 9.
        touch(widthBar, MotionEvent.ACTION_UP, widthBar.getWidth() / 2f);
        assertSent(8, 0);
        assertEquals(3, next().getIntExtra("data_notification", -1));
        // The width sent is the bar position plus 30% of the screen width. For example, with a
        // 1080 px screen and position 50, that is 324 + 50 = 374.
        assertSent(3, w * 3 / 10 + (int) pos);
        assertSent(9, 0);
        assertEquals(w * 3 / 10 + (int) pos, MyShare.getWidthView(a));

        long height = bar(a, R.string.height).getPos();
        up(a, R.string.height).performClick();
        // One tap on up adds one to the height bar. With a 1080 px screen, the base 1080 × 4 / 100
        // truncates to 43, so the value is 43 + height + 1.
        assertSent(4, w * 4 / 100 + (int) height + 1);
        assertSent(9, 0);
        assertEquals(w * 4 / 100 + (int) height + 1, MyShare.getHeightView(a));

        // The x row is hidden until a left or right placement is chosen.
        assertEquals(View.GONE, seekbar(a, R.string.x).getVisibility());
        a.<RadioButton>findViewById(R.id.rb_left).performClick();
        assertSent(5, MyConst.ORI_LEFT);
        assertEquals(MyConst.ORI_LEFT, MyShare.getLocation(a));
        assertEquals(View.VISIBLE, seekbar(a, R.string.x).getVisibility());

        up(a, R.string.x).performClick();
        // From 0, one step up sends x = 1 and then code 9.
        assertSent(6, 1);
        assertSent(9, 0);
        assertEquals(1, MyShare.getXDynamic(a));

        down(a, R.string.y).performClick();
        // One step down from the y bar's start sends 9.
        assertSent(7, 9);
        assertSent(9, 0);
        assertEquals(9, MyShare.getYDynamic(a));

        a.<RadioButton>findViewById(R.id.rv_right).performClick();
        assertSent(5, MyConst.ORI_RIGHT);
        assertEquals(MyConst.ORI_RIGHT, MyShare.getLocation(a));
        // Choosing right sends only the placement and does not end with code 9, so nothing else is
        // queued.
        assertNull(next());
    }

    // Saved values come back without telling the service; centre hides x and clears it.
    @Test
    public void savedPlaceRestoresQuietlyAndCentreClearsX() {
        int w = OtherUtils.getWidthScreen(app);
        // A width of 30% of the screen plus 5 should restore the bar to position 5.
        MyShare.putWidthView(app, w * 3 / 10 + 5);
        MyShare.putLocation(app, MyConst.ORI_RIGHT);
        MyShare.putXDynamic(app, 7);
        ActivityPosition a = open();
        assertEquals(5, bar(a, R.string.width).getPos());
        assertTrue(a.<RadioButton>findViewById(R.id.rv_right).isChecked());
        assertEquals(View.VISIBLE, seekbar(a, R.string.x).getVisibility());
        assertEquals(7, bar(a, R.string.x).getPos());
        // Restoring the bars and radio buttons from saved values must start no service.
        assertNull("restoring sends nothing", next());

        a.<RadioButton>findViewById(R.id.rb_center).performClick();
        assertSent(5, MyConst.ORI_CENTER);
        assertEquals(View.GONE, seekbar(a, R.string.x).getVisibility());
        // Centre hides the x row and sets the bar and the saved x to 0, while sending only the
        // placement code.
        assertEquals(0, bar(a, R.string.x).getPos());
        assertEquals(0, MyShare.getXDynamic(a));
        assertNull(next());
    }

    private ActivityPosition open() {
        return Robolectric.buildActivity(ActivityPosition.class, new Intent(app, ActivityPosition.class)).setup().get();
    }

    private Intent next() {
        // Null once every recorded service start has been read, which the tests use to prove
        // nothing extra was sent.
        return shadowOf(app).getNextStartedService();
    }

    private void assertSent(int code, int value) {
        Intent intent = next();
        assertEquals(ServiceControl.class.getName(), intent.getComponent().getClassName());
        // -1 is the default returned when an extra is missing, so a missing extra fails the test
        // instead of matching 0.
        assertEquals(code, intent.getIntExtra("data_notification", -1));
        assertEquals(value, intent.getIntExtra("data_value", -1));
    }

    private static void touch(View v, int action, float x) {
        // Down time and event time of 0 are enough here, and the event is placed halfway down the
        // bar.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        // The obtained event is recycled after dispatch, as MotionEvent pooling requires.
        e.recycle();
    }

    private static LayoutSeekbar seekbar(ActivityPosition a, int title) {
        return row(root(a), LayoutSeekbar.class, 0, a.getString(title));
    }

    private static View down(ActivityPosition a, int title) {
        // Child 1 of a seekbar row holds the down button, the ViewProgress bar and the up button,
        // in that order.
        return ((ViewGroup) seekbar(a, title).getChildAt(1)).getChildAt(0);
    }

    private static ViewProgress bar(ActivityPosition a, int title) {
        return (ViewProgress) ((ViewGroup) seekbar(a, title).getChildAt(1)).getChildAt(1);
    }

    private static View up(ActivityPosition a, int title) {
        return ((ViewGroup) seekbar(a, title).getChildAt(1)).getChildAt(2);
    }
}
