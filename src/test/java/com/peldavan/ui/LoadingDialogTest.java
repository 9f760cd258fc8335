/*
 * Checks that LoadingDialog.showLoading returns a dialog that is already showing, with the passed
 * message in the textv_dialogLoading view of its content layout.
 */
package com.peldavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.peldavan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsTheMessageInThePinnedLayout() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = LoadingDialog.showLoading(activity, "请稍候", false);
        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.getContentView().findViewById(R.id.textv_dialogLoading);
        assertEquals("请稍候", title.getText().toString());
    }
}
