/*
 * Rule tests for two message formatters: the text handed to speech from a parsed message response,
 * and the time label the message list shows. Inputs are parsed from inline JSON with Gson, so each
 * case states its data directly.
 */
package com.selnevio.rzportnav;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnevio.rzportnav.bean.response.Message;
import com.selnevio.rzportnav.bean.response.ResponseMessage;
import com.selnevio.rzportnav.map.model.MapModelComputing;
import com.selnevio.rzportnav.message.MessageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    private static ResponseMessage response(String json) {
        return new Gson().fromJson(json, ResponseMessage.class);
    }

    @Test
    public void ttsTextJoinsUnreadNonEmptyNoticesOfSucceededResponse() {
        String notices = "\"entity\":{\"data\":[{\"content\":\"A\",\"flag\":0},{\"content\":\"B\",\"flag\":1},"
                + "{\"content\":\"\",\"flag\":0},{\"content\":\"C\",\"flag\":0}]}";
        // With code 1, only flag-0 notices with non-empty content are kept, each followed by the
        // full stop. A passes, B is flagged 1, the third is empty and C passes, giving A。C。.
        assertEquals("A。C。", MapModelComputing.responseMessageToTtsText(response("{\"code\":1," + notices + "}")));
        // Code 0, an empty data list and a null response all give the empty string.
        assertEquals("", MapModelComputing.responseMessageToTtsText(response("{\"code\":0," + notices + "}")));
        assertEquals("", MapModelComputing.responseMessageToTtsText(response("{\"code\":1,\"entity\":{\"data\":[]}}")));
        assertEquals("", MapModelComputing.responseMessageToTtsText(null));
    }

    @Test
    public void messageTimeIsDescribedInMonthDayAndHalfDay() {
        List<Message> messages = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"newstime\":\"2015-10-27 00:05:25\"},{\"newstime\":\"2015-10-27 12:30:00\"},"
                        + "{\"newstime\":\"2015-11-02 23:59:59\"},{\"newstime\":\"2015-11-02\"}]", Message[].class)));
        MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication());
        adapter.setList(messages);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // Full timestamps become month and day plus a half-day mark on a 12-hour clock, with
        // seconds dropped. 00:05 shows as morning 0:05, 12:30 as afternoon 12:30, and 23:59:59 as
        // afternoon 11:59. A date with no time is shown unchanged.
        String[] expected = {"10月27日 上午0:05", "10月27日 下午12:30", "11月02日 下午11:59", "2015-11-02"};
        for (int i = 0; i < expected.length; i++) {
            TextView time = adapter.getView(i, null, parent).findViewById(R.id.vTextMessageTime);
            assertEquals(expected[i], time.getText().toString());
        }
    }
}
