/*
 * Runs the app from its launcher intent, as a device would, and checks that the welcome screen
 * hands over to login with the stored meshes. Two meshes and one mesh address are stored first.
 * The welcome screen must load that address into MeshAdds, finish after its delay and start
 * LoginActivity. The texts of each screen and the login list are printed.
 */
package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.meshList;
import static com.wx.colorslv.AppTestSupport.startNext;
import static com.wx.colorslv.AppTestSupport.storeMesh;
import static com.wx.colorslv.AppTestSupport.texts;
import static com.wx.colorslv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.model.MeshAddress;
import com.wx.colorslv.model.MeshAdds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import java.util.ArrayList;
import java.util.List;

/**
 * The start: the manifest's launcher shows the welcome screen, loads the stored mesh addresses and
 * after 3 s opens the login screen, whose list holds the stored meshes. Prints what each screen shows
 * (the README's start command runs this test).
 */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsWelcomeThenLoginWithTheStoredMeshes() throws Exception {
        // Garden, stored with the larger third argument (300), is expected first in the login
        // list, ahead of Kitchen.
        storeMesh("Kitchen", "k1", 100);
        storeMesh("Garden", "g1", 300);
        MeshAddress address = new MeshAddress();
        address.meshName = "Garden";
        address.meshAddress = 1;
        address.save();

        // Resolving the launch intent through the package manager makes the test follow the
        // manifest rather than naming the first screen itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(welcome instanceof WellcomeActivity);
        print("welcome", texts(welcome));

        // One MeshAddress row was stored, so MeshAdds reaching size 1 shows that the welcome
        // screen loaded it.
        waitFor(() -> MeshAdds.getInstance().size() == 1);
        idle(3000);
        assertTrue(welcome.isFinishing());

        LoginActivity login = startNext(LoginActivity.class);
        // Four entries: the two stored meshes, then Search and the factory entry.
        ListView list = meshList(login, 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Mesh) list.getAdapter().getItem(i)).name);
        }
        print("login", texts(login));
        print("login list", names);
        assertEquals(List.of("Garden", "Kitchen", login.getString(R.string.Search),
                login.getString(R.string.FactoryDefaultDevice)), names);
    }

    private static void print(String screen, List<String> shown) {
        System.out.println("[" + screen + "] " + String.join(" | ", shown));
    }
}
