/*
 * Gives each screen that extends it a light gray (#efefef) status bar, navigation bar and window
 * background, and asks for dark bar icons where the API level supports them; subclasses such as
 * ActivityPosition call super.onCreate first and then set their own content.
 */
package com.zentenix.phone.ios;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        int uiVisibility = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(uiVisibility);
        int color = Color.parseColor("#efefef");
        window.setNavigationBarColor(color);
        window.setStatusBarColor(color);
        window.getDecorView().setBackgroundColor(color);
    }
}
