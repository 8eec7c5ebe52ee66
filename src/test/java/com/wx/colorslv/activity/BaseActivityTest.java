package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static com.wx.colorslv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.model.Groups;
import com.wx.colorslv.model.Light;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.DataBaseHelper;

import org.junit.Test;

import java.util.List;

/** What every screen keeps up to date once connected: the lights, their groups and MACs. */
public class BaseActivityTest extends AppTest {

    @Test
    public void connectingStoresTheLightsWithTheirGroupsAndMacsAndPollsThemEveryMinute() {
        logIn("Home", "pw", RgbwMainActivity.class);
        // another controller puts light 1 in group 2 before the app asks the lights for their groups
        TelinkLightService.Instance().sendCommandNoResponse((byte) 0xD7, 1, new byte[]{0x01, 0x02, (byte) 0x80});

        waitFor(() -> Groups.getInstance().getByMeshAddress(0x8002).size() == 1);
        List<Light> rows = DataBaseHelper.find(Light.class, "meshAddress = ? and meshName = ?", "1", "Home");
        assertEquals(0x8002, rows.get(0).g1);
        assertEquals(0, rows.get(0).g2);
        waitFor(() -> "A4:C1:38:00:00:01".equals(Lights.getInstance().getByMeshAddress(1).macAddress));

        idle(60000);
        assertTrue(commands().contains("op=EA dst=FFFF params=10 11"));
    }
}
