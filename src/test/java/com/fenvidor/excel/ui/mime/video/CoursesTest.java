/*
 * Robolectric tests of the course tab, the player screen and the video DAO's history and favourite
 * rows. Helpers open MainActivity on its second tab and tap a course row to capture the intent it
 * starts. They then launch VideoPlayActivity with that intent and wait until playing() matches the
 * player to the newest history row. Tests compare the screens with what the DAO stores; some
 * insert rows or call the presenter directly. findViewByPosition gives null for rows that are not
 * laid out, so every row index used must fit on the tall h1000dp screen.
 */
package com.fenvidor.excel.ui.mime.video;

import static com.fenvidor.excel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.fenvidor.excel.R;
import com.fenvidor.excel.TestSupport;
import com.fenvidor.excel.common.VideoModelPidInfo;
import com.fenvidor.excel.dao.DatabaseManager;
import com.fenvidor.excel.dao.VideoModelDao;
import com.fenvidor.excel.entitys.JiaoChengModel;
import com.fenvidor.excel.entitys.VideoModel;
import com.fenvidor.excel.ui.mime.main.MainActivity;
import com.fenvidor.excel.ui.mime.main.fra.TwoMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The course tab, the player screen with its history, and favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CoursesTest {
    /**
     * The tests read this DAO to check what the screens wrote, and write to it directly when they
     * need rows with set times.
     */
    private final VideoModelDao dao = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getVideoModelDao();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** Main screen → tab 2: its course list. */
    private static RecyclerView courseList() {
        // A fresh MainActivity is built on each call; the tab button brings up the fragment whose
        // list is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_two).performClick();
        waitFor(() -> true, 0);
        // The fragment is found by type among those the manager holds; the method returns null if
        // none is a TwoMainFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TwoMainFragment) return f.getView().findViewById(R.id.recycler);
        }
        return null;
    }

    /** Taps the course in that row of tab 2; the intent the tab starts. */
    private static Intent tapCourse(int row) {
        // getNextStartedActivity also removes the intent from Robolectric's queue of started
        // activities, so each tap's intent is read once.
        courseList().getLayoutManager().findViewByPosition(row).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the course and waits until an episode plays and is in the history. */
    private VideoPlayActivity play(Intent intent) {
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Waits until the history, the player URL and the shown title agree, as playing() checks.
        waitFor(() -> playing(play) != null, 5000);
        return play;
    }

    /** The newest history row, once the player has its URL and the title shows it; else null. */
    private VideoModel playing(VideoPlayActivity play) {
        VideoView player = play.findViewById(R.id.player);
        List<VideoModel> history = dao.queryLishi();
        // Index 0 is taken as the newest history row. The stub player must report playing and its
        // URL must end in "/" + vid + ".mp4", so vid hujj29_03 needs a URL ending /hujj29_03.mp4.
        // tv_name must also show that row's title.
        VideoModel last = history.isEmpty() ? null : history.get(0);
        return last != null && player.isPlaying() && player.getUrl().endsWith("/" + last.vid + ".mp4")
                && text(play.getWindow().getDecorView(), R.id.tv_name).equals(last.title) ? last : null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(VideoPlayActivity play, int list, int row) {
        return ((RecyclerView) play.findViewById(list)).getLayoutManager().findViewByPosition(row);
    }

    private static int icon(VideoPlayActivity play) {
        // The favourite state is read from the resource id the icon's drawable was created from,
        // through Robolectric's drawable shadow.
        return shadowOf(((ImageView) play.findViewById(R.id.iv_shoucang)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Keeps, in list order, the vids that start with prefix; an empty prefix keeps them all.
     */
    private static List<String> vids(List<VideoModel> models, String prefix) {
        List<String> vids = new ArrayList<>();
        for (VideoModel m : models) {
            if (m.vid.startsWith(prefix)) vids.add(m.vid);
        }
        return vids;
    }

    @Test
    public void courseTabListsTheCoursesAndOpensOneAtEpisodeZero() {
        RecyclerView courses = courseList();
        List<JiaoChengModel> all = VideoModelPidInfo.getKeCheng();
        // Seven rows, with row 6 titled as course 6; tapping row 3 must start the player with
        // course 3's pid and episode 0.
        assertEquals(7, courses.getAdapter().getItemCount());
        assertEquals(all.get(6).title, text(courses.getLayoutManager().findViewByPosition(6), R.id.tv_name));
        courses.getLayoutManager().findViewByPosition(3).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(all.get(3).pid, intent.getStringExtra("pid"));
        assertEquals(0, intent.getIntExtra("position", -1));
    }

    @Test
    public void playerPlaysTheChosenEpisodeRecordsItAndSwitches() {
        String pid = VideoModelPidInfo.getKeCheng().get(2).pid;
        VideoPlayActivity play = play(tapCourse(2));
        VideoModel first = playing(play);
        assertEquals(pid, first.pid);
        assertEquals(0, first.position);

        // Row 2 of the episode list must play position 2 of the same course and move the first
        // episode to second place in history.
        row(play, R.id.rv_xuanji, 2).performClick();
        waitFor(() -> playing(play) != null && playing(play).position == 2, 5000);
        assertEquals(pid, playing(play).pid);
        assertEquals(first.vid, dao.queryLishi().get(1).vid);

        // The title is read before the tap so the wait can recognise the recommended episode,
        // which belongs to another course and plays at position 1.
        String title = text(row(play, R.id.rv_tui, 1), R.id.tv_file_name);
        row(play, R.id.rv_tui, 1).performClick();
        waitFor(() -> playing(play) != null && playing(play).title.equals(title), 5000);
        assertNotEquals(pid, playing(play).pid);
        assertEquals(1, playing(play).position);
    }

    @Test
    public void favouriteIsStoredShownKeptOnReturnAndClearedByASecondTap() {
        VideoPlayActivity play = play(tapCourse(5));
        VideoModel video = playing(play);
        // The tap must switch the icon to aa_icon_shouchang_1 and put the episode first among the
        // favourites.
        play.findViewById(R.id.iv_shoucang).performClick();
        waitFor(() -> icon(play) == R.mipmap.aa_icon_shouchang_1, 5000);
        assertEquals(video.vid, dao.queryShoucang().get(0).vid);
        play.findViewById(R.id.iv_back).performClick();
        assertTrue(play.isFinishing());

        // Reopening the course must keep the favourite icon and record the history again, so
        // lishiTime must be later than at the first play.
        VideoPlayActivity again = play(tapCourse(5));
        waitFor(() -> icon(again) == R.mipmap.aa_icon_shouchang_1, 5000);
        VideoModel stored = dao.query(video.vid);
        assertEquals(1, stored.isShou);
        assertTrue(stored.lishiTime > video.lishiTime);

        // A second tap must restore aa_icon_shouchang_01, set isShou to 0 and drop the vid from
        // the favourites.
        again.findViewById(R.id.iv_shoucang).performClick();
        waitFor(() -> icon(again) == R.mipmap.aa_icon_shouchang_01, 5000);
        assertEquals(0, dao.query(video.vid).isShou);
        assertFalse(vids(dao.queryShoucang(), "").contains(video.vid));
    }

    @Test
    public void favouritesComeNewestFirstAndTheLimitCapsThem() {
        // Rows order0 to order2 are favourites with times 1000, 3000 and 2000; order3 at 4000 is
        // not (i < 3 fails). Newest first therefore gives order1, order2, order0, and order3 is
        // left out.
        long[] times = {1000, 3000, 2000, 4000};
        for (int i = 0; i < times.length; i++) {
            VideoModel m = new VideoModel();
            m.vid = "order" + i;
            m.isShou = i < 3 ? 1 : 0;
            m.shouTime = times[i];
            dao.insert(m);
        }
        List<VideoModel> all = dao.queryShoucang();
        // The prefix filter ignores any other rows in the table; queryShoucang(2) must equal the
        // first two of the full list.
        assertEquals(Arrays.asList("order1", "order2", "order0"), vids(all, "order"));
        assertEquals(vids(all.subList(0, 2), ""), vids(dao.queryShoucang(2), ""));
    }

    @Test
    public void aRecommendationNeverNamesThePlayingCourse() {
        List<String> pids = new ArrayList<>();
        for (JiaoChengModel course : VideoModelPidInfo.getKeCheng()) pids.add(course.pid);
        // Each course's pid is asked for 100 times, and every answer must be another listed
        // course.
        for (String pid : pids) {
            for (int i = 0; i < 100; i++) {
                String other = VideoModelPidInfo.getTuijianPID(pid);
                assertNotEquals(pid, other);
                assertTrue(pids.contains(other));
            }
        }
    }

    @Test
    public void aVidGivenAtStartWinsOverThePosition() {
        String pid = VideoModelPidInfo.PID_35;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("pid", pid).putExtra("position", 1);
        // new Intent(intent) copies the base intent, so the two runs do not share a vid extra. A
        // known vid wins over position 1; the unknown "none" falls back to position 1, which plays
        // hujj29_02.
        assertEquals("hujj29_03", playing(play(new Intent(intent).putExtra("vid", "hujj29_03"))).vid);
        assertEquals("hujj29_02", playing(play(new Intent(intent).putExtra("vid", "none"))).vid);
    }

    @Test
    public void anAnswerWhoseCodeIsNot200GivesNothing() {
        List<Object> answers = new ArrayList<>();
        int[] done = {0};
        // A bare view collects any success results and counts the hideLoading calls.
        VideoPlayPresenter presenter = new VideoPlayPresenter(new VideoPlayContract.View() {
            public void playVideoSuccess(String url) {
                answers.add(url);
            }

            public void getVideoListSuccess(List<VideoModel> videos, boolean isTuijian) {
                answers.add(videos);
            }

            public void showLoadingDialog() {
            }

            public void hideLoading() {
                done[0]++;
            }
        });
        presenter.getVideo("iqy_none", false);
        presenter.playVideo("none");
        // Two requests were made, so the test waits for two hideLoading calls; after them there
        // must be no result and no toast.
        waitFor(() -> done[0] == 2, 5000);
        assertTrue(answers.isEmpty());
        assertNull(TestSupport.lastToast());
    }
}
