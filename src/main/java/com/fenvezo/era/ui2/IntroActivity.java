/*
 * Shows a five-page image guide in a ViewPager with one radio-button indicator per page, plus a
 * start button that appears only on the last page. The button opens HomeActivity and finishes the
 * intro. The page listener keeps the indicators and the button in step with the selected page.
 */
package com.fenvezo.era.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.fenvezo.era.R;
import com.fenvezo.era.ui.auth.HomeActivity;

public class IntroActivity extends Activity implements View.OnClickListener {

    /**
     * Indexed by page position, so its five entries must match the five images in pageImages, or
     * onPageSelected goes out of bounds.
     */
    private RadioButton[] indicators;
    private Button startButton;

    @Override
    public void onClick(View v) {
        // Only the start button is handled; any other id has no effect.
        switch (v.getId()) {
            case R.id.intro_start:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);

        startButton = (Button) findViewById(R.id.intro_start);
        startButton.setOnClickListener(this);

        indicators = new RadioButton[5];
        indicators[0] = (RadioButton) findViewById(R.id.intro_1);
        indicators[1] = (RadioButton) findViewById(R.id.intro_2);
        indicators[2] = (RadioButton) findViewById(R.id.intro_3);
        indicators[3] = (RadioButton) findViewById(R.id.intro_4);
        indicators[4] = (RadioButton) findViewById(R.id.intro_5);

        ViewPager intro = (ViewPager) findViewById(R.id.intro_guide);
        intro.setAdapter(new IntroPagerAdapter(this));
        intro.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 4 is the last of the five pages and the only one that shows the start
                // button. Nothing here sets the state for the first page as shown at launch, so
                // that comes from the layout.
                indicators[position].setChecked(true);
                startButton.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private class IntroPagerAdapter extends PagerAdapter {
        /**
         * The page count comes from this array's length.
         */
        private int[] pageImages = {R.drawable.intro_page_1, R.drawable.intro_page_2, R.drawable.intro_page_3, R.drawable.intro_page_4, R.drawable.intro_page_5};
        private Context context;

        private IntroPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return pageImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated without attaching, given its background, and then added by
            // hand. The view itself is returned as the page key, which isViewFromObject and
            // destroyItem rely on.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.intro_item, container, false);
            layout.findViewById(R.id.intro_background_image).setBackgroundResource(pageImages[position]);
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }
    }
}
