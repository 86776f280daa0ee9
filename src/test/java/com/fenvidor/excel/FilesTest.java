/*
 * Robolectric tests that drive the main screen's file tabs, the editor, templates, search and the
 * library's file list against the WpsService client. Each checks what the screens show and what
 * the server, the WpsFileModel database and the download folder hold afterwards. Every test starts
 * from TestSupport.setUp, an empty database and granted storage permissions. Helpers wait up to
 * five seconds for asynchronous lists, find fragments and rows, open a row's popup menu, press
 * dialog buttons by their text and start the activity an intent names.
 */
package com.fenvidor.excel;

import static com.fenvidor.excel.TestSupport.lastToast;
import static com.fenvidor.excel.TestSupport.signIn;
import static com.fenvidor.excel.TestSupport.waitFor;
import static com.fenvidor.excel.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.data.WpsService;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.data.net.WpsClient;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.dradara.excel_lib_rary.ui.FileListActivity;
import com.fenvidor.excel.ui.adapter.FileItemAdapter;
import com.fenvidor.excel.ui.mime.main.MainActivity;
import com.fenvidor.excel.ui.mime.main.fra.OneMainFragment;
import com.fenvidor.excel.ui.mime.main.fra.ThreeMainFragment;
import com.fenvidor.excel.ui.mime.search.FileFragment;
import com.fenvidor.excel.ui.mime.search.SearchActivity;
import com.fenvidor.excel.ui.mime.template.TemplateActivity;
import com.fenvidor.excel.utils.FileManager;
import com.lorvadex.module_user.activity.login.LoginActivity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The user's files in tab 1, tab 3, search and the Excel library, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Id of the editor's WebView, taken from the library's R class rather than this app's.
     */
    private static final int WEB = com.dradara.excel_lib_rary.R.id.web_view;
    /**
     * Robolectric creates a fresh application for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WpsService wps;
    private WpsFileModelDao dao;

    @Before
    public void setUp() {
        TestSupport.setUp();
        wps = WpsClient.getInstance().wpsService();
        dao = WpsFileModelDatabase.getInstance(app).wpsFileModelDao();
        // Removes rows left by earlier tests, since several tests count database rows exactly.
        for (WpsFileModel m : dao.queryAll()) dao.delete(m);
        // Granted up front so storage-dependent code sees the permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Creates a file on the server through the service and returns the id read from data.id of the
     * JSON reply; blockingFirst waits for the answer.
     */
    private String newServerFile(String token, String name) {
        return wps.newFile(token, "com.fenvidor.excel", 1, "s", 2, name).blockingFirst()
                .getAsJsonObject("data").get("id").getAsString();
    }

    /**
     * Counts the user's files on the server by fetching the list and taking the size of its data.
     */
    private int serverFiles(String token) {
        return wps.getUserFileList(token, "com.fenvidor.excel", 1, 2).blockingFirst().getData().size();
    }

    /**
     * Builds a database row directly, for tests that seed the local cache without the server.
     */
    private static WpsFileModel dbRow(String id, String name, String time, String url, String type) {
        WpsFileModel m = new WpsFileModel();
        m.id = id;
        m.name = name;
        m.create_time = time;
        m.download_url = url;
        m.setFileType(type);
        return m;
    }

    /**
     * setup() runs the activity to resumed, so its fragments exist as soon as it returns.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first attached fragment of that class and fails the test when none is attached.
     */
    private static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls);
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recycler);
    }

    /**
     * Reads the adapter's backing list, so it reflects new data even before rows are laid out.
     */
    private static List<WpsFileModel> shown(Fragment f) {
        return ((FileItemAdapter) list(f).getAdapter()).getData();
    }

    private static List<String> names(Fragment f) {
        List<String> names = new ArrayList<>();
        for (WpsFileModel m : shown(f)) names.add(m.name);
        return names;
    }

    /**
     * Waits until the shown names equal the given ones, in the same order.
     */
    private static void waitNames(Fragment f, String... names) {
        waitFor(() -> names(f).equals(Arrays.asList(names)), 5000);
    }

    /**
     * Waits for the view holder because rows are bound only once the list lays out.
     */
    private static View row(RecyclerView list, int i) {
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Opens the row's overflow popup and calls its item listener directly with the menu item of
     * the given id.
     */
    private static void menu(Fragment f, int i, int item) {
        row(list(f), i).findViewById(R.id.img_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /**
     * Clicks the view carrying that text in the most recent dialog's window.
     */
    private static void tap(String action) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action).performClick();
    }

    /**
     * Consumes the next started intent, so each call returns the one after.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets cls before building that activity from it.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Waits until the WebView has loaded a url and returns it.
     */
    private static String page(EditActivity editor) {
        WebView web = editor.findViewById(WEB);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Depth-first search for the first EditText under v, v included; returns null when there is
     * none.
     */
    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /**
     * Registers the package with Robolectric's package manager so the installed check in
     * ShareFileUtil passes.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Where exported, downloaded and shared files are expected, under FileManager's download path.
     */
    private File downloaded(String name) {
        return new File(FileManager.getInstance(app).getWps_down_load_path(), name);
    }

    @Test
    public void fileListIsEmptySignedOutAndComesFromTheServerOnceSignedIn() {
        // Signed out, the tab is expected to show no rows and a visible warning.
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        OneMainFragment out = find(main(), OneMainFragment.class);
        assertTrue(names(out).isEmpty());
        assertEquals(View.VISIBLE, out.getView().findViewById(R.id.tv_warn).getVisibility());

        // A new MainActivity built after sign-in is expected to list the server file and cache it
        // as one database row.
        newServerFile(signIn().getToken(), "甲.xlsx");
        MainActivity main = main();
        OneMainFragment one = find(main, OneMainFragment.class);
        waitNames(one, "甲.xlsx");
        assertEquals(View.GONE, one.getView().findViewById(R.id.tv_warn).getVisibility());
        waitFor(() -> dao.queryAll().size() == 1, 5000);
        // Each press of the list button toggles between a grid and a non-grid layout manager.
        main.findViewById(R.id.iv_list).performClick();
        assertTrue(list(one).getLayoutManager() instanceof GridLayoutManager);
        main.findViewById(R.id.iv_list).performClick();
        assertFalse(list(one).getLayoutManager() instanceof GridLayoutManager);
    }

    /** The editor that host started for a result, in new-file mode: an empty name is refused, then it is named and left with "确定". */
    private static String create(Activity host, String name) {
        // Opens the editor from the request the host started for a result.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        EditActivity editor = start(EditActivity.class, request);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first "确定" with an empty name is expected to be refused with a toast while the
        // dialog stays open.
        tap("确定");
        assertEquals("请输入文件名", lastToast());
        assertTrue(dialog.isShowing());
        edit(dialog.getWindow().getDecorView()).setText(name);
        tap("确定");
        String url = page(editor);
        // Back, then "确定", closes the editor with a result.
        editor.onBackPressed();
        tap("确定");
        // Robolectric does not pass results between separately built activities, so the editor's
        // result is handed to the host by hand.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        return url;
    }

    @Test
    public void createAsksForANameAndTheNewFileJoinsTheList() {
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        OneMainFragment one = find(main, OneMainFragment.class);
        main.findViewById(R.id.con_create).performClick();
        // Creating while signed out is expected to open the login screen.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        newServerFile(signIn().getToken(), "甲.xlsx");
        controller.pause().resume(); // back from the login screen, tab 1 loads the user's files
        waitNames(one, "甲.xlsx");
        main.findViewById(R.id.con_create).performClick();
        String url = create(main, "预算");
        waitFor(() -> names(one).contains("预算.xlsx"), 5000);
        // The new row's preview_url must equal the page the editor loaded.
        assertEquals(url, shown(one).get(names(one).indexOf("预算.xlsx")).preview_url);

        // A second file is created from the template screen; three database rows then means both
        // new files were cached beside the server one.
        main.findViewById(R.id.con_muban).performClick();
        TemplateActivity templates = start(TemplateActivity.class, started());
        templates.findViewById(R.id.iv_create).performClick();
        create(templates, "名单");
        waitFor(() -> dao.queryAll().size() == 3, 5000);
        controller.pause().resume();
        waitFor(() -> names(one).containsAll(Arrays.asList("预算.xlsx", "名单.xlsx")), 5000);
    }

    @Test
    public void tappingAFileOpensItsPageInTheEditorWhichGivesTheTokenToThatSiteAlone() {
        String id = newServerFile(signIn().getToken(), "甲.xlsx");
        MainActivity main = main();
        OneMainFragment one = find(main, OneMainFragment.class);
        waitNames(one, "甲.xlsx");
        row(list(one), 0).performClick();
        EditActivity editor = start(EditActivity.class, started());
        String url = page(editor);
        assertTrue(url.endsWith("/wps/office/" + id));
        WebView web = editor.findViewById(WEB);
        // Starting another site's page is expected to leave the last loaded url unchanged, while
        // starting the file's own page loads a url containing the config token.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page", null);
        assertEquals(url, shadowOf(web).getLastLoadedUrl()); // another site's page gets no token
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(WpsClient.getAppConfig().getToken()));

        main.findViewById(R.id.rb_three).performClick();
        ThreeMainFragment three = find(main, ThreeMainFragment.class);
        waitNames(three, "甲.xlsx");
        // Tab 3 lists the same file, and opening it passes its id as the fileId extra.
        row(list(three), 0).performClick();
        assertEquals(id, started().getStringExtra("fileId"));
    }

    @Test
    public void exportSavesTheFileInTheDownloadFolder() {
        newServerFile(signIn().getToken(), "报表.docx");
        OneMainFragment one = find(main(), OneMainFragment.class);
        waitNames(one, "报表.docx");
        row(list(one), 0).performClick();
        EditActivity editor = start(EditActivity.class, started());
        page(editor);
        // tv_right starts the export; after "确定" the test waits for the dialog naming the download
        // folder.
        editor.findViewById(com.dradara.excel_lib_rary.R.id.tv_right).performClick();
        tap("确定");
        waitFor(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "路径：文件管理->excel_download") != null, 5000);
        // The .docx file is saved under an .xlsx name, matching the ending rule the last test
        // checks.
        File file = downloaded("报表.xlsx");
        // The saved file must have the size the list shows, and the first broadcast must ask the
        // media scanner to index it.
        assertEquals(shown(one).get(0).size, file.length());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }

    @Test
    public void deleteRemovesTheFileFromServerDatabaseAndBothTabs() {
        String token = signIn().getToken();
        newServerFile(token, "甲.xlsx");
        newServerFile(token, "乙.xlsx");
        MainActivity main = main();
        OneMainFragment one = find(main, OneMainFragment.class);
        ThreeMainFragment three = find(main, ThreeMainFragment.class);
        waitFor(() -> names(one).size() == 2, 5000);
        // Row 1's name is read before row 0 is deleted, so whichever order the list shows does not
        // matter.
        String kept = names(one).get(1);
        menu(one, 0, R.id.menu_delete_excel_file);
        waitNames(one, kept);
        waitNames(three, kept);
        // One row is expected to remain in the database and one file on the server.
        assertEquals(1, dao.queryAll().size());
        assertEquals(1, serverFiles(token));
    }

    @Test
    public void shareDownloadsTheFileAndSendsItToWeChat() {
        newServerFile(signIn().getToken(), "甲.xlsx");
        // Without this install, sharing would only show the not-installed toast.
        install("com.tencent.mm");
        OneMainFragment one = find(main(), OneMainFragment.class);
        waitNames(one, "甲.xlsx");
        menu(one, 0, R.id.menu_shared_wechat);
        // peek waits without consuming, so started() below still returns the send intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The file is downloaded before sending, with the size the list shows.
        assertEquals(shown(one).get(0).size, downloaded("甲.xlsx").length());
    }

    @Test
    public void searchFindsFilesAndTemplatesAndItsResultsOpenShareAndDelete() {
        String token = signIn().getToken();
        String plan = newServerFile(token, "月度计划.xlsx");
        newServerFile(token, "月度总结.xlsx");
        newServerFile(token, "名单.xlsx");
        MainActivity main = main();
        waitFor(() -> names(find(main, OneMainFragment.class)).size() == 3, 5000);
        main.findViewById(R.id.iv_search).performClick();
        SearchActivity search = start(SearchActivity.class, started());
        ((EditText) search.findViewById(R.id.et_search)).setText("月度");
        // Two of the three files contain the query "月度", and one template is expected to match it
        // as well.
        search.findViewById(R.id.tv_search).performClick();
        FileFragment files = find(search, FileFragment.class);
        waitFor(() -> names(files).size() == 2, 5000);
        RecyclerView templates = search.findViewById(R.id.fl_template).findViewById(R.id.recycler);
        waitFor(() -> templates.getAdapter().getItemCount() == 1, 5000);

        // The row is looked up by name, so the result order does not matter.
        int planRow = names(files).indexOf("月度计划.xlsx");
        row(list(files), planRow).performClick();
        assertEquals(plan, started().getStringExtra("fileId"));
        install("com.tencent.mobileqq");
        menu(files, planRow, R.id.menu_shared_qq);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals("com.tencent.mobileqq", started().getComponent().getPackageName());
        menu(files, planRow, R.id.menu_delete_excel_file);
        waitNames(files, "月度总结.xlsx");
        // Deleting from the search results is expected to leave two of the three files on the
        // server.
        assertEquals(2, serverFiles(token));
    }

    @Test
    public void libraryListIsReversedOpensDownloadsAndDeletesOnLongPress() {
        String token = signIn().getToken();
        newServerFile(token, "一.xlsx");
        String second = newServerFile(token, "二.xlsx");
        MainActivity main = main();
        OneMainFragment one = find(main, OneMainFragment.class);
        waitFor(() -> names(one).size() == 2, 5000);
        // The editor intent is consumed so the library's own start intent is the next one read.
        row(list(one), 0).performClick(); // opening a file hands the user's token to the library, as the tabs do
        started();
        FileListActivity.showFile(main);
        ActivityController<FileListActivity> screen = Robolectric.buildActivity(FileListActivity.class, started()).setup();
        FileListActivity files = screen.get();
        RecyclerView rows = files.findViewById(com.dradara.excel_lib_rary.R.id.rv_file);
        waitFor(() -> rows.getAdapter().getItemCount() == 2, 5000);
        // The library lists newest first, so the second file created sits in row 0.
        assertEquals("二.xlsx", withText(row(rows, 0), "二.xlsx").getText().toString());
        assertNotNull(withText(row(rows, 1), "一.xlsx"));

        row(rows, 0).performClick();
        assertEquals(second, started().getStringExtra("fileId"));
        // btn_download is expected to save the file, show the toast, and send a first broadcast
        // that points at the downloaded file.
        row(rows, 0).findViewById(com.dradara.excel_lib_rary.R.id.btn_download).performClick();
        waitFor(() -> "已经下载到本地".equals(lastToast()), 5000);
        assertEquals(Uri.fromFile(downloaded("二.xlsx")), shadowOf(app).getBroadcastIntents().get(0).getData());
        // A long press followed by "确定" removes row 1 from the list and from the server.
        row(rows, 1).performLongClick();
        tap("确定");
        waitFor(() -> rows.getAdapter().getItemCount() == 1, 5000);
        assertEquals(1, serverFiles(token));

        row(rows, 0).findViewById(com.dradara.excel_lib_rary.R.id.btn_download).performClick();
        // Destroying the screen mid-download must not stop the completion toast; the toast record
        // is reset so only a new toast counts.
        screen.destroy(); // the user leaves before the download ends
        ShadowToast.reset();
        waitFor(() -> "已经下载到本地".equals(lastToast()), 5000);
    }

    @Test
    public void onlyExcelFilesShowNewestFirstAndAFilledDatabaseIsNotRefreshed() {
        newServerFile(signIn().getToken(), "服务器.xlsx");
        // With seeded rows the database is not empty, and the server file is expected not to be
        // added: the count stays three.
        dao.insert(dbRow("9001", "旧.xlsx", "2020-01-01 10:00:00", "files/a.xlsx", "s"));
        dao.insert(dbRow("9002", "新.xlsx", "2021-01-01 10:00:00", "files/b.xlsx", "s"));
        dao.insert(dbRow("9003", "文档.docx", "2022-01-01 10:00:00", "files/c.docx", "w"));
        OneMainFragment one = find(main(), OneMainFragment.class);
        // The tab shows only the two "s" rows, the later create_time first; the "w" row is left
        // out.
        waitNames(one, "新.xlsx", "旧.xlsx");
        assertEquals(3, dao.queryAll().size());
    }

    @Test
    public void serverRefusalsShowTheMessageAndKeepEverything() {
        // A stored user with only a token is expected to get the expiry toast, an empty list and
        // no cached rows.
        UserInfoUtils.getInstance().setUserInfoEntity(GsonUtils.fromJson("{\"token\":\"expired\"}", UserInfoEntity.class));
        OneMainFragment stale = find(main(), OneMainFragment.class);
        waitFor(() -> "登录信息已过期".equals(lastToast()), 5000);
        assertTrue(names(stale).isEmpty());
        assertTrue(dao.queryAll().isEmpty());

        signIn();
        // A row the server does not know; deleting it shows a loading dialog, after which the row
        // is expected to stay in the list and the database.
        dao.insert(dbRow("9999", "别处.xlsx", "2020-01-01 10:00:00", "files/x.xlsx", "s"));
        OneMainFragment one = find(main(), OneMainFragment.class);
        waitNames(one, "别处.xlsx");
        menu(one, 0, R.id.menu_delete_excel_file);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing(), 5000);
        assertEquals(Collections.singletonList("别处.xlsx"), names(one));
        assertEquals(1, dao.queryAll().size());
    }

    @Test
    public void fileTypeAndEndingComeFromTheDownloadUrl() {
        String token = signIn().getToken();
        // Though named .docx, the file is expected to be typed "s" in the list, the database and
        // every fileType extra, and to download as 清单.xlsx.
        String id = newServerFile(token, "清单.docx");
        MainActivity main = main();
        OneMainFragment one = find(main, OneMainFragment.class);
        waitNames(one, "清单.docx");
        assertEquals("s", shown(one).get(0).getFileType());
        waitFor(() -> dao.queryAll().size() == 1, 5000);
        assertEquals("s", dao.queryAll().get(0).getFileType());
        row(list(one), 0).performClick();
        assertEquals("s", started().getStringExtra("fileType"));

        // The library screen is expected to pass the same id and type and to download under the
        // .xlsx ending.
        FileListActivity.showFile(main);
        RecyclerView rows = start(FileListActivity.class, started()).findViewById(com.dradara.excel_lib_rary.R.id.rv_file);
        waitFor(() -> rows.getAdapter().getItemCount() == 1, 5000);
        row(rows, 0).performClick();
        Intent open = started();
        assertEquals(id, open.getStringExtra("fileId"));
        assertEquals("s", open.getStringExtra("fileType"));
        row(rows, 0).findViewById(com.dradara.excel_lib_rary.R.id.btn_download).performClick();
        waitFor(() -> downloaded("清单.xlsx").exists(), 5000);
    }
}
