/*
 * Robolectric tests that the app's screens open. The login screen must run under MyApplication,
 * fill in the saved account and hand crashes on to the handler that came before it. Each listed
 * activity must come up shown and not finishing. Search's back button must close it. The screens
 * share state through Sp, which holds the saved account, and the MainVariable singleton, which
 * holds the navigation bean, so both are filled before the screens are built.
 */
package com.selnevio.rzportnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.esri.core.geometry.Point;
import com.selnevio.one.main.CaptureActivity;
import com.selnevio.rzportnav.app.MyApplication;
import com.selnevio.rzportnav.bean.map.NavigationBean;
import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.down.DownloadActivity;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.map.navigation.MainVariable;
import com.selnevio.rzportnav.map.navigation.NavigationActivity;
import com.selnevio.rzportnav.map.search.SearchActivity;
import com.selnevio.rzportnav.message.MessageActivity;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.test.input.FormActivity;
import com.selnevio.rzportnav.ui.AboutActivity;
import com.selnevio.rzportnav.ui.SettingActivity;
import com.selnevio.rzportnav.user.ChangeChepaiAcitivity;
import com.selnevio.rzportnav.user.ChangeMimaAcitivity;
import com.selnevio.rzportnav.user.ForgetPasswordActivity;
import com.selnevio.rzportnav.user.LoginActivity;
import com.selnevio.rzportnav.user.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Stores the phone and password as the app's saved account through Sp, which the login screen
     * reads back into its fields.
     */
    static void storeAccount(String phone, String password) {
        User user = new User();
        user.setPhonenumber(phone);
        user.setPassword(password);
        Sp.defaultInstance().setUserAccount(user);
    }

    @Test
    public void loginScreenStartsThroughMyApplicationWithVersionAndStoredAccount() {
        storeAccount("13800000001", "secret");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(login.getApplication() instanceof MyApplication);
        List<Throwable> handedOn = new ArrayList<>();
        // This handler is installed before onCreate runs again, so it becomes the one the app's
        // crash handler passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        login.getApplication().onCreate();
        RuntimeException crash = new RuntimeException("crash");
        // The crash must reach the earlier handler exactly once and unchanged.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), handedOn);
        assertEquals("v1.0", Robo.text(login, R.id.version));
        assertEquals("13800000001", Robo.text(login, R.id.cet_username));
        assertEquals("secret", Robo.text(login, R.id.cet_password));
    }

    @Test
    public void everyActivityOfTheManifestOpens() {
        storeAccount("13800000001", "secret");
        // All three points are set before the screens are built, so that the bean is present when
        // NavigationActivity is set up.
        NavigationBean bean = new NavigationBean();
        bean.setPointStart(new Point(119.52, 35.35));
        bean.setPointTerminal(new Point(119.531, 35.362));
        bean.setPointGoal(new Point(119.5313, 35.3626));
        MainVariable.singleInstance().setNavigationBean(bean);
        List<Class<? extends Activity>> screens = Arrays.asList(LoginActivity.class, RegisterActivity.class,
                ForgetPasswordActivity.class, ChangeMimaAcitivity.class, ChangeChepaiAcitivity.class,
                MainTabActivity.class, NavigationActivity.class, SearchActivity.class, DownloadActivity.class,
                MessageActivity.class, SettingActivity.class, AboutActivity.class, FormActivity.class,
                CaptureActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // Each screen goes through create, start and resume before it is checked.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            View content = activity.findViewById(android.R.id.content);
            // A screen that finishes itself or shows no content fails with its own name as the
            // message.
            assertTrue(screen.getSimpleName(), content.isShown());
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void searchBackFinishes() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // Robo.click also asserts that the view handled the click.
        Robo.click(search, R.id.img_back);
        assertTrue(search.isFinishing());
    }
}
