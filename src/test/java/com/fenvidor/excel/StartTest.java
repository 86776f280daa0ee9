/*
 * Robolectric tests of the launcher's privacy consent and the main screen's bottom buttons. Each
 * test builds activities directly and finds the consent dialog as the latest shown dialog. It
 * reads where the flow went from the next intent the application shadow recorded as started.
 * TestSupport.setUp runs before every test.
 */
package com.fenvidor.excel;

import static com.fenvidor.excel.TestSupport.waitFor;
import static com.fenvidor.excel.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.viewpager2.widget.ViewPager2;

import com.fenvidor.excel.ui.mime.launcher.LauncherActivity;
import com.fenvidor.excel.ui.mime.main.MainActivity;
import com.viterbi.common.baseUi.UserPrivacyOrAgreementActivity;
import com.viterbi.common.utils.SharedPreferencesUtil;
import com.viterbi.common.widget.dialog.PermissionsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start with its privacy consent, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The application shadow records starts from any activity, so nextStarted reads from here
     * rather than from one launcher instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /**
     * setup() runs create, start and resume, so the launcher's own start logic begins before this
     * returns.
     */
    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /**
     * Polls for up to 6000 ms because the dialog is not up right after setup; once the wait
     * succeeds, the latest dialog is the consent dialog.
     */
    private Dialog consentDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PermissionsDialog, 6000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Takes the next queued start, or null when nothing more was started; the negative tests rely
     * on that null.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void agreeingGoesToMainAndASecondStartSkipsTheDialog() {
        LauncherActivity first = launch();
        Dialog dialog = consentDialog();
        // Agreeing must store consent, start the main screen and finish the launcher, all from
        // this one click.
        withText(dialog.getWindow().getDecorView(), "同意").performClick();
        assertTrue(SharedPreferencesUtil.getArgeePrivacy(app));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // With consent already stored, a second launch must finish by itself. The latest dialog
        // still being the first one shows that no new consent dialog was opened.
        LauncherActivity second = launch();
        waitFor(second::isFinishing, 6000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningEndsTheApp() {
        LauncherActivity launcher = launch();
        // Declining finishes the launcher without storing consent and without starting any screen.
        withText(consentDialog().getWindow().getDecorView(), "不同意").performClick();
        assertTrue(launcher.isFinishing());
        assertFalse(SharedPreferencesUtil.getArgeePrivacy(app));
        assertNull(nextStarted());
    }

    @Test
    public void theLinksOpenThePolicyAndTheAgreement() {
        launch();
        Dialog dialog = consentDialog();
        // Each link starts the same document screen, and its "type" extra selects the text. The
        // dialog must still be showing afterwards so the user can decide.
        withText(dialog.getWindow().getDecorView(), "《隐私政策》").performClick();
        Intent privacy = nextStarted();
        assertEquals(UserPrivacyOrAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("privacy", privacy.getStringExtra("type"));
        withText(dialog.getWindow().getDecorView(), "《用户协议》").performClick();
        assertEquals("agreement", nextStarted().getStringExtra("type"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void leavingTheSplashBeforeItsCountdownEndsGoesNoFurther() {
        // The launcher is destroyed right after setup, and the wait then runs past 3000 ms
        // (timeout 5000). Its delayed step must show no dialog and start nothing once the launcher
        // is gone.
        Robolectric.buildActivity(LauncherActivity.class).setup().destroy();
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end, 5000);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
    }

    @Test
    public void bottomButtonsAndPagesFollowEachOther() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pages = main.findViewById(R.id.main_page);
        RadioButton[] buttons = {main.findViewById(R.id.rb_one), main.findViewById(R.id.rb_two),
                main.findViewById(R.id.rb_three), main.findViewById(R.id.rb_my)};
        // Going from the last button to the first makes every click a real page change, including
        // the return to page 0. Button i must select page i.
        for (int i = buttons.length - 1; i >= 0; i--) {
            buttons[i].performClick();
            assertEquals(i, pages.getCurrentItem());
        }
        // In the other direction, moving the pager without animation must check the matching
        // button and uncheck the first one.
        for (int i = 1; i < buttons.length; i++) {
            pages.setCurrentItem(i, false);
            // The condition already holds and the timeout is 0, so the call is there for what
            // waitFor does before it checks, not for any real wait.
            waitFor(() -> true, 0);
            assertTrue(buttons[i].isChecked());
            assertFalse(buttons[0].isChecked());
        }
    }
}
