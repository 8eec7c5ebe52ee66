/*
 * Checks that the groups list follows the lights' answers. After login, light 2 is placed in group
 * 1 behind the app's back. Setup then opens the list, which first shows All with 2 lights and
 * Group 1 with 0. The screen asks the lights one at a time, about 2 s apart, with DD commands, and
 * the Group 1 count rises only after light 2 answers. The test ends by identifying Group 1 and
 * opening its editor.
 */
package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static com.wx.colorslv.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.service.TelinkLightService;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J21: the groups screen, reached from the Setup tab after login (home.txt: lights 1 and 2 on Home/pw). */
public class GroupMemberActivityTest extends AppTest {

    @Test
    public void countsFollowTheLightsAnswersAndAGroupIsIdentifiedAndEdited() {
        RgbwMainActivity main = logIn("Home", "pw", RgbwMainActivity.class);
        idle(5000);
        // another phone has put light 2 in group 1; the app does not know it yet
        TelinkLightService.Instance().sendCommandNoResponse((byte) 0xD7, 2, new byte[]{0x01, 0x01, (byte) 0x80});
        // Clears the log so that sent() sees only the groups screen's traffic.
        ShadowLog.clear();
        main.findViewById(R.id.setup_fragment).performClick();
        idle(100);
        main.findViewById(R.id.group_member).performClick();
        GroupMemberActivity screen = startNext(GroupMemberActivity.class);
        ListView list = screen.findViewById(R.id.group_member_list);
        assertEquals(Arrays.asList("All lights", "Lights: 2", "Group 1", "Lights: 0"),
                Arrays.asList(text(list, 0, R.id.member_name), text(list, 0, R.id.member_count),
                        text(list, 1, R.id.member_name), text(list, 1, R.id.member_count)));

        // After 2.1 s only light 1 has been asked, and it is not in group 1, so the count stays at
        // 0.
        idle(2100);
        assertEquals(Arrays.asList("op=DD dst=0001 params=10 01"), sent("op=DD"));
        assertEquals("Lights: 0", text(list, 1, R.id.member_count));
        // Two more seconds bring the query to light 2, and its answer raises the count to 1.
        idle(2000);
        assertEquals(Arrays.asList("op=DD dst=0001 params=10 01", "op=DD dst=0002 params=10 01"), sent("op=DD"));
        assertEquals("Lights: 1", text(list, 1, R.id.member_count));

        list.getChildAt(1).findViewById(R.id.member_identify).performClick();
        // Identify sends F0 to the group address 0x8001, not to a single light.
        assertEquals(Arrays.asList("op=F0 dst=8001 params=00 00"), sent("op=F0"));
        list.getChildAt(1).findViewById(R.id.group_edit).performClick();
        GroupControlActivity edit = startNext(GroupControlActivity.class);
        assertEquals("Group 1", ((TextView) edit.findViewById(R.id.group_title)).getText().toString());
        // The Group 1 editor shows the one light that the list counted.
        assertEquals(1, ((android.widget.GridView) edit.findViewById(R.id.device_list)).getCount());
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static List<String> sent(String prefix) {
        // Keeps, in log order, the commands that start with the prefix.
        List<String> list = new ArrayList<>();
        for (String c : commands()) {
            if (c.startsWith(prefix)) {
                list.add(c);
            }
        }
        return list;
    }
}
