/*
 * Shows the result screen after a cleaning pass. onCreate binds the views, reads the cleaned-app
 * count from the launching intent, and picks a message from that count. It then plays an entry
 * animation on the icon and on both text lines. The count must be read after binding and before
 * the text is chosen, because onCreate branches on it. The close icon and the Done text both end
 * the task through finishAffinity.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

import java.util.Random;

public class DoneActivity extends BaseBatteryActivity {
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.tvDone)
    CustomTextView tvDone;
    @BindView(R.id.tvAppClear)
    CustomTextView tvAppClear;
    @BindView(R.id.tvAppCount)
    CustomTextView tvAppCount;
    /**
     * Stays 0 when the intent lacks the extra. The value -1 gets its own message, and any other
     * value, including other negatives, is shown as a count.
     */
    int cleanedAppCount = 0;

    /**
     * Override method for get layout id.
     */
    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_done;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        // Supplies no consent callback to the base activity.
        return null;
    }

    /**
     * Shows the cleaning result with animations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text views are null until bind runs, so it must precede every use below.
        ButterKnife.bind(this);
        readCleanedAppCount();

        Animation zoomAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        Animation flipAnim = AnimationUtils.loadAnimation(this, R.anim.flip_left_in);
        Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);
        Random random = new Random();
        // nextInt(10) gives 0 to 9 and 0 is replaced by 2, so the saved-minutes figure is 1 to 9.
        // For example, a draw of 0 shows "Saved 2+ min". The figure is random and does not come
        // from the cleaning result.
        int randomNum = random.nextInt(10);
        if (randomNum == 0) {
            randomNum = 2;
        }
        // Only the last branch sets tvAppCount; in the other two it keeps the text from the
        // layout.
        if (cleanedAppCount == 0) {
            tvAppClear.setText(" You have just optimized, no background apps are running! " + codePointToString(0x1F60A) + " !\n");
        } else if (cleanedAppCount == -1) {
            tvAppClear.setText("No Background Running apps are found!" + codePointToString(0x1F60A) + " !");
        } else {
            tvAppClear.setText(cleanedAppCount + " Apps are cleaned " + codePointToString(0x1F60A) + " !");
            tvAppCount.setText("Saved " + randomNum + "+ min " + codePointToString(0x1F60A));
        }


        // clearAnimation drops any animation still attached, so each view starts its animation
        // from the beginning.
        ivDone.clearAnimation();
        ivDone.startAnimation(zoomAnim);

        tvAppClear.clearAnimation();
        tvAppClear.startAnimation(flipAnim);

        tvAppCount.clearAnimation();
        tvAppCount.startAnimation(fadeAnim);


    }

    /**
     * Reads the number of cleaned apps from the intent.
     */
    private void readCleanedAppCount() {
        Intent intent = getIntent();
        // The key comes from a string resource, so the sender must use the same resource. Without
        // the extra the field stays 0 and the screen shows the no-background-apps message.
        if (intent.hasExtra(getString(R.string.shared_list_size_to_home))) {
            cleanedAppCount = intent.getIntExtra(getString(R.string.shared_list_size_to_home), 0);
        }
    }

    /**
     * Click event on
     * ivClose
     * tvDone
     */
    @OnClick({R.id.ivClose, R.id.tvDone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, not just this screen.
                finishAffinity();
                break;
            case R.id.tvDone:
                finishAffinity();
                break;
            default:
                break;
        }
    }

    /**
     * Method use "codePointToString" get emoji string.
     */
    public String codePointToString(int codePoint) {
        // Character.toChars returns a surrogate pair for a code point above 0xFFFF and one char
        // otherwise. For example, 0x1F60A gives two chars, and the String joins them into one
        // emoji. An invalid code point throws IllegalArgumentException.
        char[] charPair = Character.toChars(codePoint);
        return new String(charPair);
    }
}
