/*
 * Robolectric tests that drive the user module against the local server started by
 * TestSupport.setUp. They cover the my tab of MainActivity, the login, registration and user info
 * screens, and RequestInfoModel's calls made directly. Direct calls report through Rec, which logs
 * each callback in order. Screen flows idle the main looper through waitFor until a screen
 * finishes or a toast appears. The server is started only once and keeps its accounts between
 * tests, so most tests get a fresh number from signIn, whose counter never repeats within a run.
 */
package com.fenvidor.excel;

import static com.fenvidor.excel.TestSupport.lastToast;
import static com.fenvidor.excel.TestSupport.signIn;
import static com.fenvidor.excel.TestSupport.type;
import static com.fenvidor.excel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvidor.excel.common.App;
import com.fenvidor.excel.ui.mime.main.MainActivity;
import com.fenvidor.excel.ui.mime.main.fra.MyMainFragment;
import com.lorvadex.module_user.activity.login.LoginActivity;
import com.lorvadex.module_user.activity.userinfo.UserInfoActivity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.listener.TokenErrorBackListener;
import com.lorvadex.module_user.model.RequestInfoModel;
import com.lorvadex.module_user.utils.UserInfoUtils;
import com.viterbi.common.baseUi.AboutActivity;
import com.viterbi.common.baseUi.FeedbackActivity;
import com.viterbi.common.baseUi.UserPrivacyOrAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The my tab, sign-in, registration, user info and the calls of RequestInfoModel. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * Matches the password signIn registers with, so accounts from signIn accept it; its nine
     * characters pass the length check that the register checks below refuse for "short".
     */
    private static final String PASSWORD = "password1";
    /**
     * Robolectric records started activities here instead of launching them;
     * shadowOf(app).getNextStartedActivity reads them back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Passed as the first argument of every direct RequestInfoModel call; it is rebuilt for each
     * test.
     */
    private LoginActivity owner;

    @Before
    public void setUp() {
        // Must come before any activity is built, so the server settings are in place and the
        // statics cleared by setUp cannot hold a previous test's application.
        TestSupport.setUp();
        owner = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Records what a listener of RequestInfoModel is told, in order. */
    private static class Rec<T> implements TokenErrorBackListener<T> {
        /**
         * One entry per callback: "start", "ok", "failed " plus the message, or "token " plus code
         * and message, e.g. "token 401 token无效".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Only onSuccess sets this, so it stays null after a failure or token error.
         */
        T data;

        public void onHandlerStart() {
            calls.add("start");
        }

        public void onSuccess(T d) {
            data = d;
            calls.add("ok");
        }

        public void onFailed(String msg) {
            calls.add("failed " + msg);
        }

        public void tokenError(int code, String msg) {
            calls.add("token " + code + " " + msg);
        }

        /**
         * Waits for at least two entries, checks the first is "start" and returns the outcome. A
         * call refused by its input checks never calls onHandlerStart, so this would time out
         * after 5 s; refused checks for an empty list instead.
         */
        String answer() {
            waitFor(() -> calls.size() > 1, 5000);
            assertEquals("start", calls.get(0));
            return calls.get(1);
        }
    }

    /**
     * Clicking the radio button only posts the fragment change; waitFor with a zero timeout idles
     * the main looper once, which is enough for the fragment manager to list the tab.
     */
    private MyMainFragment myTab(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.rb_my).performClick();
        waitFor(() -> true, 0);
        for (Object f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MyMainFragment) return (MyMainFragment) f;
        }
        throw new AssertionError("no my tab");
    }

    /**
     * Shows the prompt when signed out, otherwise a nickname or user name, as the tab test below
     * checks.
     */
    private static String name(MyMainFragment tab) {
        return ((TextView) tab.requireView().findViewById(R.id.user_nice_name)).getText().toString();
    }

    /** Taps the head image and starts the screen it asks for. */
    private <A extends Activity> A openFromHead(MyMainFragment tab, Class<A> expected) {
        // The click only records an intent. Popping it checks which screen was asked for, and
        // building the activity from that same intent passes on its extras.
        tab.requireView().findViewById(R.id.head_image).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Fills the login form, not the registration form, and does not wait; callers wait on
     * isFinishing or a toast.
     */
    private static void login(Activity login, String phone, String password) {
        type(login, R.id.user_et_phone, phone);
        type(login, R.id.user_et_password, password);
        login.findViewById(R.id.user_btn_login).performClick();
    }

    /**
     * Asks the server for a code for this number and checks it is six digits; the result is typed
     * into the delete or password forms.
     */
    private String code(String phone) {
        Rec<String> rec = new Rec<>();
        RequestInfoModel.getVerificationCode(owner, phone, rec);
        assertEquals("ok", rec.answer());
        assertTrue(rec.data.matches("\\d{6}"));
        return rec.data;
    }

    /**
     * Null while nobody is signed in.
     */
    private static UserInfoEntity user() {
        return UserInfoUtils.getInstance().getUserInfoEntity();
    }

    /** What a new process sees: UserInfoUtils loaded again from its stored copy. */
    private static UserInfoEntity userAfterRestart() throws Exception {
        // Clearing the private static instance makes getInstance build a new object, so the result
        // reflects only what was stored, not what was held in memory.
        Field instance = UserInfoUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return user();
    }

    @Test
    public void myTabOpensLoginOrUserInfoAndFollowsTheEvents() {
        // UserInfoUtils is not reset by setUp, so a user left by an earlier test would otherwise
        // show on the tab.
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MyMainFragment tab = myTab(main);
        assertEquals("登陆/注册", name(tab));

        Activity login = openFromHead(tab, LoginActivity.class);
        // Outside the 1380000xxxx range signIn uses, so it cannot meet an account signIn made; the
        // test deletes it at the end.
        String phone = "13900000001";
        // Switches the login screen to its registration form.
        login.findViewById(R.id.user_tv_switch).performClick();
        type(login, R.id.user_et_register_phone, phone);
        type(login, R.id.user_et_register_phone_again, phone);
        type(login, R.id.user_et_register_password, PASSWORD);
        type(login, R.id.user_et_register_password_again, PASSWORD);
        login.findViewById(R.id.user_btn_register).performClick();
        waitFor(login::isFinishing, 5000);
        // Checked without pausing or resuming main, so the tab must update from the sign-in
        // itself, not from onResume.
        assertEquals(phone, name(tab));

        // No waitFor here: signing out must update the tab before the click returns.
        openFromHead(tab, UserInfoActivity.class).findViewById(R.id.user_btn_logout).performClick();
        assertEquals("登陆/注册", name(tab));

        login = openFromHead(tab, LoginActivity.class);
        login(login, phone, PASSWORD);
        waitFor(login::isFinishing, 5000);
        assertEquals(phone, name(tab));

        Activity info = openFromHead(tab, UserInfoActivity.class);
        type(info, R.id.user_et_code, code(phone));
        info.findViewById(R.id.user_btn_delete).performClick();
        waitFor(info::isFinishing, 5000);
        // Deleting the account signs the user out and the tab goes back to the prompt.
        assertEquals("登陆/注册", name(tab));
        main.destroy();
    }

    @Test
    public void tabShowsNicknameElseUserNameElseThePrompt() {
        Rec<UserInfoEntity> wx = new Rec<>();
        // The account this call returns carries a nickname, which takes first place on the tab.
        RequestInfoModel.thirdWechatLogin(owner, "union-nick", "wx-token", wx);
        assertEquals("ok", wx.answer());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MyMainFragment tab = myTab(main);
        assertEquals("微信用户", name(tab));

        // signIn replaces the current user with one that has no nickname; registration sets
        // user_name to the phone, so that shows. pause().resume() makes the tab read the user
        // again.
        UserInfoEntity plain = signIn();
        main.pause().resume();
        assertEquals(plain.getUserInfo().getUser_name(), name(tab));

        // Setting the entity directly sends no sign-out event, hence the pause and resume before
        // checking.
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        main.pause().resume();
        assertEquals("登陆/注册", name(tab));
        main.destroy();
    }

    @Test
    public void feedbackAboutPolicyAndAgreementOpenFromTheTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = myTab(main).requireView();
        // rows, pages and titles are parallel by index. The privacy and agreement rows open the
        // same activity, so only the title built from the intent tells them apart.
        int[] rows = {R.id.ll_mine_message, R.id.ll_mine_about_us, R.id.ll_mine_yinsi, R.id.ll_mine_tiaokuan};
        List<Class<? extends Activity>> pages = Arrays.asList(FeedbackActivity.class, AboutActivity.class,
                UserPrivacyOrAgreementActivity.class, UserPrivacyOrAgreementActivity.class);
        String[] titles = {"意见反馈", "关于我们", "隐私政策", "用户协议"};
        for (int i = 0; i < rows.length; i++) {
            root.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(pages.get(i).getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], Robolectric.buildActivity(pages.get(i), intent).setup().get().getTitle());
        }
        main.destroy();
    }

    @Test
    public void personalisationSwitchReachesTheAdSdkAndHidesOnHuawei() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = myTab(main).requireView();
        CompoundButton personal = root.findViewById(R.id.st_gxh);
        personal.performClick();
        // Each default is the opposite of the expected value, so a missing key fails the check
        // instead of passing by default.
        assertFalse(app.getSharedPreferences("vtb_core", 0).getBoolean("personal", true));
        personal.performClick();
        assertTrue(app.getSharedPreferences("vtb_core", 0).getBoolean("personal", false));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_gxh).getVisibility());
        main.destroy();

        // viterbi_app_channel is static and outlives this test, so the finally block puts back
        // "official" even when an assertion fails.
        App.viterbi_app_channel = "huawei";
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(View.GONE, myTab(main).requireView().findViewById(R.id.ll_gxh).getVisibility());
            main.destroy();
        } finally {
            App.viterbi_app_channel = "official";
        }
    }

    @Test
    public void loginSignsAKnownAccountInAndRefusesAWrongPassword() {
        // signIn leaves the account signed in; clearing the user lets the login screen be tested
        // from a signed-out state.
        String phone = signIn().getUserInfo().getPhone();
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, phone, "wrong-password");
        // A wrong password leaves the screen open, re-enables the button and stores no user.
        waitFor(() -> "密码错误".equals(lastToast()), 5000);
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.user_btn_login).isEnabled());
        assertNull(user());

        login(login, phone, PASSWORD);
        waitFor(login::isFinishing, 5000);
        assertEquals(phone, user().getUserInfo().getPhone());
    }

    @Test
    public void registerCreatesAnAccountOnceAndSignsItIn() {
        UserInfoEntity first = signIn();
        assertNotNull(first.getToken());
        // Registration uses the phone number as the user name.
        assertEquals(first.getUserInfo().getPhone(), first.getUserInfo().getUser_name());
        String phone = first.getUserInfo().getPhone();
        Rec<Boolean> known = new Rec<>();
        RequestInfoModel.checkAccount(owner, phone, known);
        assertEquals("ok", known.answer());
        assertTrue(known.data);

        Rec<UserInfoEntity> again = new Rec<>();
        // Arguments are phone, password, the phone again and the password again. They pass every
        // input check, so the refusal comes from the server through onFailed, not from a toast.
        RequestInfoModel.register(owner, phone, PASSWORD, phone, PASSWORD, again);
        assertEquals("failed 账号已存在", again.answer());
    }

    @Test
    public void userInfoShowsTheDetailsAndDeletesTheAccountWithItsCode() throws Exception {
        UserInfoEntity me = signIn();
        String phone = me.getUserInfo().getPhone();
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The info screen loads its details after it opens, so the name field is awaited before
        // being checked.
        waitFor(() -> phone.equals(((TextView) info.findViewById(R.id.user_tv_user_name)).getText().toString()), 5000);
        assertEquals(phone, ((TextView) info.findViewById(R.id.user_tv_phone)).getText().toString());

        info.findViewById(R.id.user_btn_get_code).performClick();
        waitFor(() -> "验证码已发送".equals(lastToast()), 5000);
        // Picks a code that cannot be the one just issued: if the server's code is 000000 it types
        // 111111, otherwise 000000.
        type(info, R.id.user_et_code, "000000".equals(code(phone)) ? "111111" : "000000");
        info.findViewById(R.id.user_btn_delete).performClick();
        waitFor(() -> "验证码错误".equals(lastToast()), 5000);
        assertFalse(info.isFinishing());

        type(info, R.id.user_et_code, code(phone));
        info.findViewById(R.id.user_btn_delete).performClick();
        waitFor(info::isFinishing, 5000);
        assertEquals("注销成功", lastToast());
        // Null after a reload, so deleting the account also dropped the stored copy of the user.
        assertNull(userAfterRestart());
        Rec<UserInfoEntity> gone = new Rec<>();
        RequestInfoModel.login(owner, phone, PASSWORD, gone);
        assertEquals("failed 账号不存在", gone.answer());
    }

    @Test
    public void theOtherCallsReachTheServerAndAnswerTheirListener() {
        UserInfoEntity me = signIn();
        String phone = me.getUserInfo().getPhone();
        Rec<UserInfoEntity> edit = new Rec<>();
        // Arguments are phone, new password, the new password again, then a fresh code; the login
        // that follows proves the change took.
        RequestInfoModel.editPassword(owner, phone, "password2", "password2", code(phone), edit);
        assertEquals("ok", edit.answer());
        Rec<UserInfoEntity> login = new Rec<>();
        RequestInfoModel.login(owner, phone, "password2", login);
        assertEquals("ok", login.answer());

        Rec<Boolean> unknown = new Rec<>();
        RequestInfoModel.checkAccount(owner, "13999999999", unknown);
        assertEquals("ok", unknown.answer());
        assertFalse(unknown.data);

        Rec<UserInfoEntity.UserInfoBean> details = new Rec<>();
        RequestInfoModel.getUserInfoNoLifecycle(user().getToken(), details);
        assertEquals("ok", details.answer());
        assertEquals(phone, details.data.getPhone());

        Rec<UserInfoEntity> wx = new Rec<>();
        RequestInfoModel.thirdWechatLogin(owner, "union-1", "wx-token", wx);
        assertEquals("ok", wx.answer());
        // A successful call of this kind also becomes the current user, so its token is the one
        // the next two calls send.
        assertEquals(wx.data.getToken(), user().getToken());
        Rec<String> logout = new Rec<>();
        RequestInfoModel.logoutWxAccount(owner, "union-1", "wx-token", user().getToken(), logout);
        assertEquals("ok", logout.answer());
        assertEquals("解绑成功", logout.data);
        Rec<String> unbind = new Rec<>();
        RequestInfoModel.unbindThirdAccount(owner, user().getToken(), unbind);
        assertEquals("ok", unbind.answer());

        Rec<UserInfoEntity> oneKey = new Rec<>();
        // The server refuses this call with a message, which arrives through onFailed, not as a
        // token error.
        RequestInfoModel.oneKeyLogin(owner, "carrier-token", oneKey);
        assertEquals("failed 一键登录暂不可用", oneKey.answer());
    }

    /**
     * Resetting first keeps an older toast from matching. One idle lets the toast show; the empty
     * list proves the checks ran before any request, since not even onHandlerStart was called.
     */
    private static void refused(String toast, Consumer<Rec<Object>> call) {
        ShadowToast.reset();
        Rec<Object> rec = new Rec<>();
        call.accept(rec);
        waitFor(() -> true, 0);
        assertEquals(toast, lastToast());
        assertTrue(toast, rec.calls.isEmpty());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void eachInputCheckGivesItsToastAndSendsNothing() {
        // p is eleven digits starting with 1; bad differs only in its first digit; the ten-digit
        // number below fails on length.
        String p = "13800000000", bad = "23800000000", pw = PASSWORD;
        refused("请输入手机号", r -> RequestInfoModel.login(owner, "", pw, (Rec) r));
        refused("请输入正确的手机号", r -> RequestInfoModel.login(owner, bad, pw, (Rec) r));
        refused("请输入正确的手机号", r -> RequestInfoModel.login(owner, "1380000000", pw, (Rec) r));
        refused("请输入密码", r -> RequestInfoModel.login(owner, p, "", (Rec) r));

        // For register each of the four fields is checked in turn: phone, password, repeated
        // phone, repeated password.
        refused("请输入手机号", r -> RequestInfoModel.register(owner, "", pw, p, pw, (Rec) r));
        refused("请输入正确的手机号", r -> RequestInfoModel.register(owner, bad, pw, p, pw, (Rec) r));
        refused("请输入密码", r -> RequestInfoModel.register(owner, p, "", p, pw, (Rec) r));
        refused("请输入手机号", r -> RequestInfoModel.register(owner, p, pw, "", pw, (Rec) r));
        refused("请输入正确的手机号", r -> RequestInfoModel.register(owner, p, pw, bad, pw, (Rec) r));
        refused("请输入密码", r -> RequestInfoModel.register(owner, p, pw, p, "", (Rec) r));
        // The length check fires whether one or both passwords are short, and comes before the
        // mismatch checks below.
        refused("密码必须大于8位", r -> RequestInfoModel.register(owner, p, "short", p, "short", (Rec) r));
        refused("密码必须大于8位", r -> RequestInfoModel.register(owner, p, pw, p, "short", (Rec) r));
        refused("两次输入的密码不一致", r -> RequestInfoModel.register(owner, p, pw, p, "password2", (Rec) r));
        refused("两次输入的手机号不一致", r -> RequestInfoModel.register(owner, p, pw, "13800000009", pw, (Rec) r));

        refused("请输入手机号", r -> RequestInfoModel.editPassword(owner, "", pw, pw, "123456", (Rec) r));
        refused("请输入正确的手机号", r -> RequestInfoModel.editPassword(owner, bad, pw, pw, "123456", (Rec) r));
        refused("请输入密码", r -> RequestInfoModel.editPassword(owner, p, "", pw, "123456", (Rec) r));
        refused("请输入验证码", r -> RequestInfoModel.editPassword(owner, p, pw, pw, "", (Rec) r));
        refused("请输入密码", r -> RequestInfoModel.editPassword(owner, p, pw, "", "123456", (Rec) r));
        refused("两次输入的密码不一样！", r -> RequestInfoModel.editPassword(owner, p, pw, "password2", "123456", (Rec) r));
        refused("密码必须大于8位", r -> RequestInfoModel.editPassword(owner, p, "short", "short", "123456", (Rec) r));

        // For deleteUser the token is checked before the phone and the code.
        refused("token为空！", r -> RequestInfoModel.deleteUser(owner, "", 1, p, "123456", (Rec) r));
        refused("请输入手机号", r -> RequestInfoModel.deleteUser(owner, "t", 1, "", "123456", (Rec) r));
        refused("请输入正确的手机号", r -> RequestInfoModel.deleteUser(owner, "t", 1, bad, "123456", (Rec) r));
        refused("请输入验证码", r -> RequestInfoModel.deleteUser(owner, "t", 1, p, "", (Rec) r));
    }

    @Test
    public void aWrongPasswordFailsAndAnInvalidTokenIsATokenError() {
        String phone = signIn().getUserInfo().getPhone();
        Rec<UserInfoEntity> wrong = new Rec<>();
        RequestInfoModel.login(owner, phone, "wrong-password", wrong);
        assertEquals("failed 密码错误", wrong.answer());

        Rec<UserInfoEntity.UserInfoBean> noLifecycle = new Rec<>();
        // An invalid token answers through tokenError with code 401, not through onFailed.
        RequestInfoModel.getUserInfoNoLifecycle("invalid", noLifecycle);
        assertEquals("token 401 token无效", noLifecycle.answer());
        Rec<String> unbind = new Rec<>();
        RequestInfoModel.unbindThirdAccount(owner, "invalid", unbind);
        assertEquals("token 401 token无效", unbind.answer());
        Rec<String> logout = new Rec<>();
        RequestInfoModel.logoutWxAccount(owner, "uid", "wx", "invalid", logout);
        assertEquals("token 401 token无效", logout.answer());

        UserInfoEntity me = user();
        Rec<String> deleted = new Rec<>();
        // The deletion succeeds, but the current user still holds the dead token. UserInfoActivity
        // then meets a token error, shows its message, finishes and clears the user.
        RequestInfoModel.deleteUser(owner, me.getToken(), me.getUserInfo().getId(), phone, code(phone), deleted);
        assertEquals("ok", deleted.answer());
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(info::isFinishing, 5000);
        assertEquals("token无效", lastToast());
        assertNull(user());
    }

    @Test
    public void theSignedInUserSurvivesARestartUntilSignOut() throws Exception {
        UserInfoEntity me = signIn();
        // The user and token stored at sign-in come back after a reload.
        UserInfoEntity restored = userAfterRestart();
        assertEquals(me.getToken(), restored.getToken());
        assertEquals(me.getUserInfo().getPhone(), restored.getUserInfo().getPhone());

        // Signing out clears both the in-memory user and the stored copy, as the two checks below
        // show.
        Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.user_btn_logout).performClick();
        assertNull(user());
        assertNull(userAfterRestart());
    }
}
