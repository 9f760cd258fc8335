/*
 * Opens the platform chooser from the login screen and checks its list, letter bar, search and
 * offline state against a server started before each test. platforms() builds the chooser from the
 * intent the login screen started and waits until its list has an adapter, and names() reads the
 * platform names back in list order. The first test picks a platform and passes the result back to
 * the login screen by hand, because Robolectric does not deliver results itself. The second covers
 * letter headers, the side bar, search filtering and a chooser built while offline.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.schoolClassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import gallanix.utils.PreferenceUtils;

/**
 * Choose the platform from the login screen's school row.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatSelectJobTest {

    @Before
    public void server() throws Exception {
        JobSupport.startServer();
    }

    /** The platform list screen opened from the login screen's school row, once the list has come. */
    private static PlatSelectActivity platforms(ShadowActivity.IntentForResult request) throws Exception {
        // setup() runs create, start and resume, so whatever the chooser does on start has begun
        // before the wait.
        final PlatSelectActivity plats = Robolectric.buildActivity(PlatSelectActivity.class, request.intent).setup().get();
        JobSupport.awaitMain(new JobSupport.Condition() {
            public boolean met() {
                // The wait ends when the list has an adapter.
                return ((ListView) plats.findViewById(R.id.explv_platform)).getAdapter() != null;
            }
        });
        return plats;
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is cast to GetNewOwnerBean, and the names are joined with spaces before
            // the trailing space is trimmed, so three items read as "A B C".
            names.append(((GetNewOwnerBean) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void schoolRowListsThePlatformsByPinyinAndThePickedOneIsShownAndSaved() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.et_school).performClick();
        // The school row starts the chooser for a result, and the request code the login screen
        // used is checked.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(2017, request.requestCode);
        PlatSelectActivity plats = platforms(request);
        ListView list = (ListView) plats.findViewById(R.id.explv_platform);
        // Three platforms sorted by the pinyin of their names, with initials B, J and S.
        assertEquals("北方学院 旧版学院 示范大学", names(list));

        // Clicking row 2, the third platform, must finish the chooser with RESULT_OK.
        shadowOf(list).performItemClick(2);
        assertTrue(plats.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plats).getResultCode());
        // The chooser's result intent is handed to the login screen by hand, which then shows and
        // saves the pick.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(plats).getResultIntent());
        assertEquals("示范大学", ((TextView) login.findViewById(R.id.text_login_vpc)).getText().toString());
        // The pick is saved in two places: as plat info through SPUserUtils and as the plain owner
        // preference.
        GetNewOwnerBean saved = new SPUserUtils(login).getPlatInfo();
        assertEquals("demo.cloudcourse.example", saved.getDomain());
        assertEquals("demo", saved.getOwner());
        assertEquals("demo", PreferenceUtils.getPrefString(login, "owner", ""));
    }

    @Test
    public void letterIndexAndSearchFilterAndNoMatchShowsTheEmptyView() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.et_school).performClick();
        PlatSelectActivity plats = platforms(shadowOf(login).getNextStartedActivityForResult());
        ListView list = (ListView) plats.findViewById(R.id.explv_platform);
        // the first row of each letter shows the letter
        TextView header = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title);
        assertEquals("J", header.getText().toString());

        // touching S on the letter bar shows S and scrolls to the first platform under S
        View sideBar = plats.findViewById(R.id.sidrbar_platform);
        // y is the middle of the nineteenth of 27 equal slots, 18.5/27 of the bar's height, and
        // the test expects S at that point.
        float y = sideBar.getHeight() * 18.5f / 27;
        // A single ACTION_DOWN at x 5 selects the letter; no move or up event follows.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("S", ((TextView) plats.findViewById(R.id.text_platform_character)).getText().toString());
        // The first platform under S is at position 2, so the list selects that row.
        assertEquals(2, list.getSelectedItemPosition());

        plats.findViewById(R.id.rlt_platform_search_psudo).performClick();
        EditText search = (EditText) plats.findViewById(R.id.edt_platform_search);
        assertEquals(View.VISIBLE, plats.findViewById(R.id.rlt_platform_search_real).getVisibility());
        // "bei" matches one platform by pinyin, and 学院 matches two of the three by their
        // characters.
        search.setText("bei");
        assertEquals("北方学院", names(list));
        search.setText("学院");
        assertEquals("北方学院 旧版学院", names(list));
        // With no match the list is hidden and the empty view shows text_plat_none.
        search.setText("zzz");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, plats.findViewById(R.id.include_empty_status).getVisibility());
        assertEquals(plats.getString(R.string.text_plat_none), ((TextView) plats.findViewById(R.id.text_none)).getText().toString());
        // Cancelling the search restores the full list of three.
        plats.findViewById(R.id.text_platform_cancle).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());

        // offline the list is not asked for: the loading text stays and a toast says why
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a newly built chooser shows net_error and keeps loading_date as
        // its text.
        shadowOf(cm).setActiveNetworkInfo(null);
        PlatSelectActivity offline = Robolectric.buildActivity(PlatSelectActivity.class).setup().get();
        assertEquals(offline.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(offline.getString(R.string.loading_date), ((TextView) offline.findViewById(R.id.text_none)).getText().toString());
    }
}
