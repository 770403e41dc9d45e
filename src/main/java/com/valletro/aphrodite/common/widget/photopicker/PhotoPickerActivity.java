/*
 * Starts an image pick when the activity is first created, then turns the pick's results into a
 * list of file paths. It trims that list to the caller's maximum, returns it as the activity
 * result and closes. The maximum travels in the launching intent under EXTRA_MAX, so callers go
 * through launchPhotoPickerActivity and read the answer in their own onActivityResult under the
 * same requestCode.
 */
package com.valletro.aphrodite.common.widget.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valletro.aphrodite.common.imagepicker.AphImagePicker;

import java.util.ArrayList;
import java.util.List;

/** Picks up to max pictures with the system's picker and answers their paths as picker_result. */
public class PhotoPickerActivity extends Activity {
    private static final String EXTRA_MAX = "max_count";

    public static void launchPhotoPickerActivity(Activity activity, int max, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class).putExtra(EXTRA_MAX, max), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pick starts only on a fresh start; after recreation, the pick already in flight
        // still delivers its result here.
        if (savedInstanceState == null) {
            AphImagePicker.pick(this, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = AphImagePicker.getFilePathList(AphImagePicker.obtainResults(data));
        // A missing extra falls back to 9. For example, max 3 with 5 paths keeps the first 3, and
        // max 3 with 2 paths keeps both.
        int max = getIntent().getIntExtra(EXTRA_MAX, 9);
        ArrayList<String> result = new ArrayList<>(paths.subList(0, Math.min(max, paths.size())));
        // An empty list reports RESULT_CANCELED, but the intent carrying the empty list is still
        // attached.
        setResult(result.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra("picker_result", result));
        finish();
    }
}
