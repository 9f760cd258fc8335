/*
 * Signs in on the legacy platform, waits for the confirm prompt on the home screen and answers it.
 * It then checks that this leads back to login with the platform and session cleared. Next it
 * signs in on demo and checks that no second prompt appears and that a fresh LoginActivity goes
 * straight to HomeActivity. Dialogs come from Robolectric's list of shown dialogs, which keeps
 * earlier ones, so counts include the first prompt.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import gallanix.utils.PreferenceUtils;

/**
 * A platform the app no longer supports sends its user back to sign in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class ForbiddenPlatformJobTest {

    @Before
    public void server() throws Exception {
        JobSupport.startServer();
    }

    /** The confirm dialogs shown so far: the forbidden-platform prompt is the only one on these screens. */
    private static List<ConfirmDialog> prompts() {
        // Filters by type because other kinds of dialog may also be in the shown list.
        List<ConfirmDialog> prompts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ConfirmDialog) {
                prompts.add((ConfirmDialog) dialog);
            }
        }
        return prompts;
    }

    @Test
    public void forbiddenPlatformClearsTheSessionAndAnotherPlatformSignsInAutomaticallyAgain() throws Exception {
        HomeActivity home = JobSupport.home(JobSupport.signIn("legacy", "l001", "pass201"));
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                return !prompts().isEmpty();
            }
        });
        ConfirmDialog dialog = prompts().get(0);
        assertEquals(home.getString(R.string.text_forbid_plat), ((TextView) dialog.findViewById(R.id.layout_dialog_confirm_title)).getText().toString());
        // With the cancel button gone, the prompt can only be confirmed.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_dialog_confirm_cancel).getVisibility());
        dialog.findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        // Confirming starts LoginActivity, finishes home and leaves an empty platform domain and
        // no login.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        SPUserUtils store = new SPUserUtils(home);
        assertEquals("", store.getPlatInfo().getDomain());
        assertFalse(store.isLogin());

        // the user moves to a supported platform: no prompt, and the next start enters home directly again
        final Activity login = JobSupport.signIn("demo", "s001", "pass001");
        JobSupport.home(login);
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // The default of true means a missing preference does not end the wait; only a
                // stored false does.
                return !PreferenceUtils.getPrefBoolean(login, "is_forbid_plat", true);
            }
        });
        // Still one: the count includes the legacy prompt, so no new prompt appeared for demo.
        assertEquals(1, prompts().size());
        Activity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A stored, unexpired login on the supported platform makes a fresh LoginActivity move
        // straight on to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
