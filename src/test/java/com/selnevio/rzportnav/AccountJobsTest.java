/*
 * Robolectric tests that drive the account screens through their views and check both what they
 * show and what the inherited server recorded. Each test prepares state with account(...), types
 * and clicks through Robo, and uses Robo.waitFor to poll until replies from the server appear. The
 * QR helpers build a real camera frame from a generated QR code and push it through
 * CaptureActivity's preview callback, so scanning is exercised against the actual ZXing decoder.
 * Other tests cover password and plate changes, logout, and the update check, which the main
 * screen repeats only when the stored last-check time is old enough.
 */
package com.selnevio.rzportnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnevio.one.main.CaptureActivity;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.sharedpreference.SpModelUser;
import com.selnevio.rzportnav.ui.SettingActivity;
import com.selnevio.rzportnav.user.ChangeChepaiAcitivity;
import com.selnevio.rzportnav.user.ChangeMimaAcitivity;
import com.selnevio.rzportnav.user.LoginActivity;
import com.selnevio.rzportnav.user.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTest {

    /**
     * Clicks the parent of the latest dialog's toast_message view; in the change tests, this click
     * comes before the stored account and the finishing screen are checked.
     */
    private static void clickDialog() {
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.toast_message).getParent()).performClick();
    }

    /**
     * Fills both login fields on a freshly set-up screen and presses login; the caller checks the
     * outcome, since server replies arrive later.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Robo.type(login, R.id.cet_username, phone);
        Robo.type(login, R.id.cet_password, password);
        Robo.click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void loginWithRegisteredPhoneOpensMainScreenAndStoresAccount() {
        account(false);
        LoginActivity login = login(PHONE, PASSWORD);
        // MainTabActivity must be started and the login screen finishing; the stored account then
        // holds the typed phone and password.
        Robo.waitForStarted(login, MainTabActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, Sp.defaultInstance().getUserAccount().getPhonenumber());
        assertEquals(PASSWORD, Sp.defaultInstance().getUserAccount().getPassword());
    }

    @Test
    public void loginRefusesWrongPasswordShortPhoneEmptyFieldAndNoServer() {
        account(false);
        LoginActivity wrong = login(PHONE, "wrong");
        // A wrong password reaches the server, whose message appears in a dialog while the screen
        // stays open.
        Robo.waitFor("server's message", () -> "手机号或密码错误！".equals(Robo.dialogText()));
        assertFalse(wrong.isFinishing());

        // A seven-digit phone and an empty password are refused at once: the dialog text is
        // asserted right after the click, with no wait.
        login("1380000", PASSWORD);
        assertEquals(RuntimeEnvironmentString.of(R.string.register_phone_number_valid), Robo.dialogText());
        login(PHONE, "");
        assertEquals(RuntimeEnvironmentString.of(R.string.register_never_complete), Robo.dialogText());

        // Stopping the server turns the same good login into the network error message.
        server.stop();
        LoginActivity offline = login(PHONE, PASSWORD);
        Robo.waitFor("network error", () -> RuntimeEnvironmentString.of(R.string.http_network_error).equals(Robo.dialogText()));
        assertFalse(offline.isFinishing());
    }

    /**
     * Sets up a register screen with all five fields filled and clicks nothing.
     */
    private RegisterActivity registerForm(String phone, String code, String password, String again, String car) {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        Robo.type(register, R.id.register_edit_text_mobile, phone);
        Robo.type(register, R.id.register_edit_text_verify, code);
        Robo.type(register, R.id.register_edit_text_password, password);
        Robo.type(register, R.id.register_edit_text_password_reenter, again);
        Robo.type(register, R.id.register_edit_text_car_number, car);
        return register;
    }

    @Test
    public void registerWithServersVerifyCodeCreatesAccountAndOpensMainScreen() {
        RegisterActivity register = registerForm(PHONE, "", PASSWORD, PASSWORD, "鲁L12345");
        // Requesting a code makes the server record one for PHONE, and the button starts its
        // countdown.
        Robo.click(register, R.id.register_button_verify_code);
        Robo.waitFor("verify code", () -> server.verifyCodes.containsKey(PHONE));
        // Running pending main-thread tasks shows the first countdown label; 30 s of idling leaves
        // 29 or 30 depending on where the tick falls, and 31 s more (61 in all) brings back the
        // normal label.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60s后重新获取", Robo.text(register, R.id.register_button_verify_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(Robo.text(register, R.id.register_button_verify_code).matches("(29|30)s后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", Robo.text(register, R.id.register_button_verify_code));

        // The code the server generated is typed back, so registration succeeds and the server
        // keeps the password and car number.
        Robo.type(register, R.id.register_edit_text_verify, server.verifyCodes.get(PHONE));
        Robo.click(register, R.id.register_submit);
        Robo.waitForStarted(register, MainTabActivity.class);
        assertEquals(PASSWORD, server.accounts.get(PHONE).password);
        assertEquals("鲁L12345", server.accounts.get(PHONE).carnumber);
        assertEquals(PHONE, Sp.defaultInstance().getUserAccount().getPhonenumber());
    }

    @Test
    public void registerRefusesIncompleteFormWrongCodeDifferentPasswordsAndTakenPhone() {
        // An empty form: the code button asks for a phone, and submit reports an incomplete form;
        // a form missing only the verify code counts as incomplete too.
        RegisterActivity noPhone = registerForm("", "", "", "", "");
        Robo.click(noPhone, R.id.register_button_verify_code);
        assertEquals("请填写手机号", Robo.dialogText());
        Robo.click(noPhone, R.id.register_submit);
        assertEquals(RuntimeEnvironmentString.of(R.string.register_never_complete), Robo.dialogText());
        Robo.click(registerForm(PHONE, "", PASSWORD, PASSWORD, "鲁L1"), R.id.register_submit);
        assertEquals(RuntimeEnvironmentString.of(R.string.register_never_complete), Robo.dialogText());

        RegisterActivity register = registerForm(PHONE, "", PASSWORD, PASSWORD, "鲁L1");
        Robo.click(register, R.id.register_button_verify_code);
        // Waits until the screen's private mVerifyCode field, read by reflection, has been set.
        Robo.waitFor("verify code", () -> ReflectionHelpers.getField(register, "mVerifyCode") != null);
        String code = server.verifyCodes.get(PHONE);
        // Appending a digit makes the code wrong; the mismatch is asserted right after the click,
        // with no wait.
        Robo.type(register, R.id.register_edit_text_verify, code + "9");
        Robo.click(register, R.id.register_submit);
        assertEquals(RuntimeEnvironmentString.of(R.string.register_verify_code_not_match), Robo.dialogText());
        Robo.type(register, R.id.register_edit_text_verify, code);
        // With the right code back in place, a different re-entered password gets its own message.
        Robo.type(register, R.id.register_edit_text_password_reenter, "other");
        Robo.click(register, R.id.register_submit);
        assertEquals(RuntimeEnvironmentString.of(R.string.register_password_reentered_not_match), Robo.dialogText());

        // After account(false), the server reports the phone as registered, so a valid form is
        // refused by the server and the screen stays open.
        account(false);
        Robo.type(register, R.id.register_edit_text_password_reenter, PASSWORD);
        Robo.click(register, R.id.register_submit);
        Robo.waitFor("phone taken", () -> "该手机号已注册！".equals(Robo.dialogText()));
        assertFalse(register.isFinishing());
    }

    /** An NV21 camera frame whose grey plane shows the QR code. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The encoder scales the code to fill width×height, giving one boolean per pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 is a full-size luminance plane followed by interleaved chroma, 1.5 bytes per pixel:
        // 640×480 needs 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma; the luminance part is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become luminance 0 and light ones 255.
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** Opens the scanner the way the screen did and shows it a QR code; returns what it started. */
    static Intent scan(Activity from, String code) throws Exception {
        // The screen must already have started CaptureActivity; its intent, with any PARAM_TYPE
        // extra, is reused so the scanner returns to the same place.
        Intent open = Robo.waitForStarted(from, CaptureActivity.class);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        // The frame is sized from the camera's preview size, which is what onPreviewFrame reads
        // back.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Delivers one frame straight to the registered callback; a successful decode finishes the
        // scanner at once.
        shadowOf(camera).invokePreviewCallback(qrFrame(code, size.width, size.height));
        assertTrue(capture.isFinishing());
        return shadowOf(capture).getNextStartedActivity();
    }

    @Test
    public void qrCodeLoginWithKnownDispatchCodeOpensMainScreen() throws Exception {
        account(false);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        Robo.type(login, R.id.cet_username, PHONE);
        // With a phone filled in, the QR text view opens the scanner; since the result goes back
        // to LoginActivity, the login screen passed its simple name as PARAM_TYPE.
        Robo.click(login, R.id.tv_ewm);
        Intent result = scan(login, "DC20151027001");
        assertEquals(LoginActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("DC20151027001", SpModelUser.getBarcode().getId());

        // Delivering the scanner's intent as a new intent runs the scan login, and MainTabActivity
        // receives the same code.
        controller.newIntent(result);
        Intent main = Robo.waitForStarted(login, MainTabActivity.class);
        assertEquals("DC20151027001", main.getStringExtra("RESULT_CAPTURE"));
        assertEquals(PHONE, Sp.defaultInstance().getUserAccount().getPhonenumber());
    }

    @Test
    public void qrCodeLoginNeedsPhoneAndKnownCode() {
        account(false);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // Without a phone, only a toast appears and no scanner is started.
        Robo.click(login, R.id.tv_ewm);
        assertEquals("手机号为空！", Robo.toastText());
        assertNull(shadowOf(login).getNextStartedActivity());

        Robo.type(login, R.id.cet_username, PHONE);
        // A RESULT_CAPTURE delivered directly, without scanning, still goes to the server, which
        // rejects the unknown code.
        controller.newIntent(new Intent(login, LoginActivity.class).putExtra("RESULT_CAPTURE", "DC-UNKNOWN"));
        Robo.waitFor("server's message", () -> "二维码无效！".equals(Robo.dialogText()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void changePasswordKeepsNewPasswordOnServerAndInAccount() {
        account(true);
        ChangeMimaAcitivity change = Robolectric.setupActivity(ChangeMimaAcitivity.class);
        // An empty form is refused, then a mismatched new pair, then a wrong old password that the
        // server refuses, leaving its stored password unchanged.
        Robo.click(change, R.id.change_mima);
        assertEquals("信息未填写完！", Robo.dialogText());
        Robo.type(change, R.id.edit_mima_phonenumber, PHONE);
        Robo.type(change, R.id.edit_mima_mima, "wrong");
        Robo.type(change, R.id.edit_mima_new_mima, "new1");
        Robo.type(change, R.id.edit_mima_again_mima, "new2");
        Robo.click(change, R.id.change_mima);
        assertEquals("两个新密码不一致！", Robo.dialogText());
        Robo.type(change, R.id.edit_mima_again_mima, "new1");
        Robo.click(change, R.id.change_mima);
        Robo.waitFor("server's message", () -> "原密码错误！".equals(Robo.dialogText()));
        assertEquals(PASSWORD, server.accounts.get(PHONE).password);

        // With the right old password the server keeps new1; after the dialog is clicked, the
        // stored account holds it and the screen is finishing.
        Robo.type(change, R.id.edit_mima_mima, PASSWORD);
        Robo.click(change, R.id.change_mima);
        Robo.waitFor("changed", () -> "密码修改成功！".equals(Robo.dialogText()));
        assertEquals("new1", server.accounts.get(PHONE).password);
        clickDialog();
        assertEquals("new1", Sp.defaultInstance().getUserAccount().getPassword());
        assertTrue(change.isFinishing());
    }

    @Test
    public void changePlateKeepsChinesePlateOnServer() {
        account(true);
        ChangeChepaiAcitivity change = Robolectric.setupActivity(ChangeChepaiAcitivity.class);
        Robo.click(change, R.id.change_chepai);
        assertEquals("信息未填写完！", Robo.dialogText());
        Robo.type(change, R.id.edit_chepai_phonenumber, PHONE);
        Robo.type(change, R.id.edit_chepai_mima, PASSWORD);
        // The plate's Chinese character must survive the round trip to the server unchanged.
        Robo.type(change, R.id.edit_chepai_new_chepai, "鲁L88888");
        Robo.click(change, R.id.change_chepai);
        Robo.waitFor("changed", () -> "车牌修改成功！".equals(Robo.dialogText()));
        assertEquals("鲁L88888", server.accounts.get(PHONE).carnumber);
        clickDialog();
        assertTrue(change.isFinishing());
    }

    @Test
    public void logoutTellsServerAndShowsLogin() {
        account(true);
        // Marks the account logged in on the server so the test can see logout clear it.
        server.accounts.get(PHONE).loggedIn = true;
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        Robo.click(settings, R.id.vTextLogout);
        Intent login = Robo.waitForStarted(settings, LoginActivity.class);
        // Login opens with exactly NEW_TASK and CLEAR_TASK as its flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertFalse(server.accounts.get(PHONE).loggedIn);
    }

    @Test
    public void updateCheckFromSettingsOffersNewerVersionOnly() {
        account(true);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // The first check reports the app as up to date; once the server offers 1.1, confirming
        // opens the download address with ACTION_VIEW.
        Robo.click(settings, R.id.vLayoutCheckUpdate);
        Robo.waitFor("up to date", () -> "这已经是最新版！".equals(Robo.dialogText()));

        server.appVersion = "1.1";
        Robo.click(settings, R.id.vLayoutCheckUpdate);
        Robo.waitFor("offer", () -> "发现新版本 v1.1，是否更新？".equals(Robo.dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.vTextConfirmRight).performClick();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://203.0.113.10:6653/app/rzportnav.apk", browser.getDataString());
    }

    @Test
    public void mainScreenChecksForUpdateOnlyAfterSevenDays() {
        account(true);
        server.appVersion = "2.0";
        // With no stored check time, opening the main screen checks at once and offers 2.0.
        Robolectric.setupActivity(MainTabActivity.class);
        Robo.waitFor("automatic check", () -> "发现新版本 v2.0，是否更新？".equals(Robo.dialogText()));

        // Eight days in milliseconds, 8 × 24 × 3600 × 1000 = 691200000, with the L keeping the
        // arithmetic in long; a check time this old is replaced on the next launch.
        long eightDaysAgo = ShadowSystem.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        Sp.defaultInstance().putString("USER_LAST_TIME_CHECK_UPDATE", String.valueOf(eightDaysAgo));
        Robolectric.setupActivity(MainTabActivity.class);
        assertNotEquals(String.valueOf(eightDaysAgo), Sp.defaultInstance().getString("USER_LAST_TIME_CHECK_UPDATE", null));

        // One day back is too recent, so the stored value is left as it was.
        String oneDayAgo = String.valueOf(ShadowSystem.currentTimeMillis() - 24 * 3600 * 1000L);
        Sp.defaultInstance().putString("USER_LAST_TIME_CHECK_UPDATE", oneDayAgo);
        Robolectric.setupActivity(MainTabActivity.class);
        assertEquals(oneDayAgo, Sp.defaultInstance().getString("USER_LAST_TIME_CHECK_UPDATE", null));
    }
}
