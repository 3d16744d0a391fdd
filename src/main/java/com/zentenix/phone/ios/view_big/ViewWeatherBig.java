/*
 * Shows a rounded weather image built from an ItemWeather by OtherUtils.makeWeatherBig, or hides
 * itself when no weather is given.
 */
package com.zentenix.phone.ios.view_big;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zentenix.phone.ios.item_weather.ItemWeather;
import com.zentenix.phone.ios.utils.OtherUtils;

public class ViewWeatherBig extends BaseViewBig {
    private final ImageView imageView;

    public ViewWeatherBig(Context context) {
        super(context);

        float width = OtherUtils.getWidthScreen(context);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        int margin = (int) ((width * 2.6f) / 100f);
        // The height keeps a 512:240 ratio of the width inside the margins: on 1080 px, margin 28
        // gives (1080 - 56) * 240 / 512 = 480.
        addView(imageView, LayoutParams.MATCH_PARENT, (int) (((width - margin * 2) * 240f) / 512f));
    }

    public void setWeather(ItemWeather weather) {
        if (weather != null) {
            imageView.setVisibility(VISIBLE);

            int width = OtherUtils.getWidthScreen(getContext());

            // The corner radius is 5% of the screen width, 54 px on 1080.
            RequestOptions options1 = new RequestOptions().transform(new RoundedCorners(width * 5 / 100));
            Glide.with(getContext())
                    .load(OtherUtils.makeWeatherBig(getContext(), weather))
                    .apply(options1)
                    .into(imageView);

        } else {
            // A null weather hides the image; a later non-null call makes it visible again.
            imageView.setVisibility(GONE);
        }
    }
}
