/*
 * Fills in and submits the SuggestActivity feedback form, checking that a full form shows a
 * thank-you toast, closes the page and records one setting/feedback event with both fields, and
 * that an empty field shows its own tip and records nothing.
 */
package com.alvaza.cmwifi.main.setting;

import static com.alvaza.cmwifi.ResultAreaTestSupport.events;
import static com.alvaza.cmwifi.main.setting.SettingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.xy.xinye.wifi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {

    @Test
    public void filledFormIsRecordedThankedAndClosed() throws Exception {
        SuggestActivity suggest = open(SuggestActivity.class, clickFor(openSettingsTab(startMain()), R.id.sv_contact_us));
        suggest.edtConnect.setText("13800000000");
        suggest.edtDescribe.setText("测速页打不开");
        // click idles the main looper, so the toast and finish have happened before the checks.
        click(suggest.findViewById(R.id.btn_submit));
        assertEquals("我们已经收到您的反馈，感谢对我们支持", ShadowToast.getTextOfLatestToast());
        assertTrue(suggest.isFinishing());
        List<JSONObject> sent = events("setting", "feedback");
        assertEquals(1, sent.size());
        JSONObject attrs = sent.get(0).getJSONObject("attrs");
        assertEquals("测速页打不开", attrs.getString("content"));
        // The contact field is sent as phone and the description as content.
        assertEquals("13800000000", attrs.getString("phone"));
    }

    @Test
    public void anEmptyFieldShowsItsTipAndNothingIsSent() throws Exception {
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        View submit = suggest.findViewById(R.id.btn_submit);
        suggest.edtDescribe.setText("测速页打不开");
        // The contact field is checked first, so its tip shows even though the description is
        // filled in.
        click(submit);
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        suggest.edtConnect.setText("13800000000");
        suggest.edtDescribe.setText("");
        click(submit);
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        // After either tip the page stays open and no event is recorded.
        assertFalse(suggest.isFinishing());
        assertTrue(events("setting", "feedback").isEmpty());
    }
}
