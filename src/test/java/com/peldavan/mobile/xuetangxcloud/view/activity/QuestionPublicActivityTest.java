/*
 * Drives QuestionPublicActivity against StandInServer after signing in as s001. A question is
 * typed and the publish button sends it; the screen then either finishes with the question as its
 * result or stays open with a toast. The open helper builds the screen from an Intent carrying a
 * cast id, a course id and a title, then idles the main looper. Outcomes that depend on a server
 * reply are awaited with JobSupport.awaitMain. The server's state JSON shows which questions it
 * stored.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.QuestionPublicBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * A question during a cast (QuestionPublicActivity). No control opens the screen; it is started by the
 * Intent it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPublicActivityTest {

    /**
     * Each test signs in first, because the question is posted under the signed-in user; 17 in the
     * stored question is s001's uid.
     */
    @Before
    public void signIn() throws Exception {
        // startServer must run before signIn, since the sign-in itself is a request to the server.
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
    }

    @Test
    public void questionIsPublishedAndReturnedToTheCaller() throws Exception {
        QuestionPublicActivity ask = open("1");
        assertEquals("开学典礼直播", ((TextView) ask.findViewById(R.id.tv_actionbar_title)).getText().toString());
        ((EditText) ask.findViewById(R.id.tv_public_content)).setText("老师好，第二题怎么做？");
        // The counter shows characters typed against the limit of 300. "老师好，第二题怎么做？" is 11
        // characters, punctuation included, so it reads "11/300".
        assertEquals("11/300", ((TextView) ask.findViewById(R.id.tv_public_content_count)).getText().toString());
        ask.findViewById(R.id.btn_publiction).performClick();
        // The screen finishes only after the server accepts the question, so the test waits for
        // isFinishing instead of asserting right after the click.
        JobSupport.awaitMain(ask::isFinishing);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        // The result carries the question under "intent_result_question" as a Serializable, filled
        // in with the signed-in user's name.
        QuestionPublicBean question = (QuestionPublicBean) shadowOf(ask).getResultIntent().getSerializableExtra("intent_result_question");
        assertEquals("老师好，第二题怎么做？", question.getContent());
        assertEquals("张三", question.getUserinfo().getName());
        // The server stored the question with the cast id from the Intent ("1") and the user id
        // 17.
        JsonObject stored = StandInServer.state().getAsJsonArray("questions").get(0).getAsJsonObject();
        assertEquals("1", stored.get("cast").getAsString());
        assertEquals("17", stored.get("uid").getAsString());
    }

    @Test
    public void emptyTooLongOfflineAndRefusedQuestionsGetTheScreensMessages() throws Exception {
        QuestionPublicActivity ask = open("2");
        EditText content = (EditText) ask.findViewById(R.id.tv_public_content);
        TextView count = (TextView) ask.findViewById(R.id.tv_public_content_count);
        TextView publish = (TextView) ask.findViewById(R.id.btn_publiction);

        // Content of only spaces counts as empty and is refused with "内容为空".
        content.setText("   ");
        publish.performClick();
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());

        // 301 characters is one over the limit: the counter reads "301/300" in red (#FF5360) and
        // the button stops being clickable. At exactly 300 it is clickable again, so the limit is
        // inclusive.
        content.setText(new String(new char[301]).replace('\0', '问'));
        assertEquals("301/300", count.getText().toString());
        assertEquals(Color.parseColor("#FF5360"), count.getCurrentTextColor());
        assertFalse(publish.isClickable());
        content.setText(new String(new char[300]).replace('\0', '问'));
        assertTrue(publish.isClickable());

        // Clearing the active network makes the screen refuse with its offline message. The
        // earlier network info is kept and put back, so the next click reaches the server.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        publish.performClick();
        assertEquals("网络不给力，请稍后再试。", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // the cast has not started: the server refuses with 38000 and its own message
        publish.performClick();
        // The toast is the server's own message and arrives with its reply, so it is awaited.
        JobSupport.awaitMain(() -> "直播未开始".equals(ShadowToast.getTextOfLatestToast()));
        // any other refusal (an unknown cast, 404) gets the screen's own message
        QuestionPublicActivity unknown = open("99");
        ((EditText) unknown.findViewById(R.id.tv_public_content)).setText("有人吗？");
        // Cast "99" is unknown to the server, so this refusal comes by HTTP status rather than
        // with a server message.
        unknown.findViewById(R.id.btn_publiction).performClick();
        JobSupport.awaitMain(() -> "发布失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused question closes its screen. The server stored no question from any
        // attempt in this test: empty, too long, offline or refused.
        assertFalse(ask.isFinishing() || unknown.isFinishing());
        assertEquals(0, StandInServer.state().getAsJsonArray("questions").size());
    }

    @Test
    public void aQuestionThatGetsNoReplyIsReportedAsNotPublished() throws Exception {
        QuestionPublicActivity ask = open("1");
        ((EditText) ask.findViewById(R.id.tv_public_content)).setText("老师好");
        // Stopping StandInServer leaves the publish request with no reply. The screen reports it
        // with the same message it shows for a refusal, and stays open.
        StandInServer.stop();
        ask.findViewById(R.id.btn_publiction).performClick();
        JobSupport.awaitMain(() -> "发布失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ask.isFinishing());
    }

    /**
     * Starts the screen as an outside caller would, with the three extras it reads; the course id
     * is passed as an empty string.
     */
    private static QuestionPublicActivity open(String castId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionPublicActivity.class)
                .putExtra("cast_id", castId).putExtra("intent_cast_course_id", "").putExtra("intent_cast_live_title", "开学典礼直播");
        QuestionPublicActivity ask = Robolectric.buildActivity(QuestionPublicActivity.class, intent).setup().get();
        // Idling the main looper after setup lets any work posted during creation run before the
        // test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return ask;
    }
}
