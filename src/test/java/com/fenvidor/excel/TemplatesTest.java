/*
 * Robolectric tests of the app's template screen and of the excel library's template browser and
 * editor. Helpers open the main screen and follow its templates entry to TemplateActivity. They
 * find pages and cards inside the ViewPager2's inner RecyclerView and answer the file-name dialog,
 * returning the intent started for a result. Tests check the per-class catalogue, the preview,
 * edit and share paths with the files they download, the login requirement, and how the browser
 * handles empty, failing and late answers. For those last tests, wpsClientAt points WpsClient at a
 * temporary StubServer and is called again in finally to restore the saved URL.
 */
package com.fenvidor.excel;

import static com.fenvidor.excel.TestSupport.lastToast;
import static com.fenvidor.excel.TestSupport.waitFor;
import static com.fenvidor.excel.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.data.net.WpsClient;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.dradara.excel_lib_rary.ui.TemplateListActivity;
import com.fenvidor.excel.entitys.TemplateFileModel;
import com.fenvidor.excel.ui.mime.main.MainActivity;
import com.fenvidor.excel.ui.mime.template.TemplateActivity;
import com.fenvidor.excel.ui.mime.template.TemplateFileFragment;
import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.widget.dialog.FileNameInputDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvadex.module_user.activity.login.LoginActivity;
import com.lorvadex.module_user.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import stubserver.StubServer;

/** The template screen (preview, edit, share) and the excel library's template browser. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These ids come from the library's R class because those views live in the library's layouts,
     * not the app's.
     */
    private static final int LIB_TAB = com.dradara.excel_lib_rary.R.id.tab, LIB_LIST = com.dradara.excel_lib_rary.R.id.rv_list,
            LIB_TITLE = com.dradara.excel_lib_rary.R.id.tv_title, WEB = com.dradara.excel_lib_rary.R.id.web_view,
            RIGHT = com.dradara.excel_lib_rary.R.id.tv_right;

    @Before
    public void setUp() {
        TestSupport.setUp();
        // Both storage permissions are granted before each test, so the download and share paths
        // below run without stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Sets the excel.wps.url property and nulls WpsClient's private static instance field by
     * reflection. A client built afterwards can then be created for the new address instead of the
     * cached one being reused.
     */
    private static void wpsClientAt(String url) throws Exception {
        System.setProperty("excel.wps.url", url);
        Field instance = WpsClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Main screen, tab 1 "templates", then the template screen it starts, once its first card is there. */
    private TemplateActivity openTemplates() {
        // The templates entry starts TemplateActivity through startActivity. The recorded intent
        // is checked and then replayed to build the real activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.con_muban).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), intent.getComponent().getClassName());
        TemplateActivity templates = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        // The catalogue arrives asynchronously, so the helper returns only once page 0 exists and
        // has at least one card.
        waitFor(() -> page(templates, 0) != null && firstCard(templates) != null, 5000);
        return templates;
    }

    private static View page(TemplateActivity templates, int i) {
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. findViewByPosition
        // returns null for a page that is not laid out yet, and callers poll on that null.
        RecyclerView pages = (RecyclerView) ((ViewPager2) templates.findViewById(R.id.viewpager)).getChildAt(0);
        return pages.getLayoutManager().findViewByPosition(i);
    }

    private static View firstCard(TemplateActivity templates) {
        // page(templates, 0) must already be non-null. The callers' && conditions check that
        // first, which keeps this from being reached with a missing page.
        return ((RecyclerView) page(templates, 0).findViewById(R.id.recycler)).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth first and collects the text of every view with this id in view-tree
     * order. Nested cards are found however deep the page layout puts them.
     */
    private static void texts(View root, int id, List<String> out) {
        if (root.getId() == id) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
    }

    private static Intent enterName(Activity host, String name) {
        // Waits until the name dialog is both created and showing, then types the name and
        // confirms. The result is the intent the host started for a result.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FileNameInputDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_filename)).setText(name);
        dialog.findViewById(R.id.tv_yes).performClick();
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** Waits until the editor's WebView has loaded a URL matching the pattern. */
    private static String loadedUrl(Activity editor, String pattern) {
        // String.matches must match the whole URL, so patterns start with ".*". The editor may
        // load other URLs first, so this polls for up to 8000 ms.
        WebView web = editor.findViewById(WEB);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().matches(pattern), 8000);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Templates are downloaded into the wps download folder under the template's name plus
     * extension, which the tests rebuild with this helper.
     */
    private File downloaded(String name) {
        return new File(FileManager.getInstance(app).getWps_down_load_path(), name);
    }

    /**
     * Opens the card's share popup and calls its item listener directly with the chosen menu item,
     * because the popup's rows are not clicked through the view tree here.
     */
    private void share(View card, int item) {
        card.findViewById(R.id.layout_share).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void templateScreenShowsTheCatalogueByClassWithoutImagelessTemplates() {
        TemplateActivity templates = openTemplates();
        TabLayout tabs = templates.findViewById(R.id.tab_layout);
        Map<String, List<String>> shown = new HashMap<>();
        // Each tab's label is read from its custom view, and the names are the cards on the
        // matching page. Equality with expected means every class shows exactly these templates in
        // this order, and no template without an image shows up.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            List<String> names = new ArrayList<>();
            texts(page(templates, i), R.id.tv_name, names);
            shown.put(((TextView) tabs.getTabAt(i).getCustomView()).getText().toString(), names);
        }
        Map<String, List<String>> expected = new HashMap<>();
        expected.put("财务", Arrays.asList("月度财务报表", "费用报销单", "年度预算表"));
        expected.put("人事", Arrays.asList("员工信息登记表"));
        expected.put("销售", Arrays.asList("销售业绩统计表", "客户信息表"));
        assertEquals(expected, shown);

        // The card is taken as the parent of the name text, so its counters and cover are looked
        // up within that one card.
        View card = (View) withText(templates.getWindow().getDecorView(), "月度财务报表").getParent();
        assertEquals("1523", text(card, R.id.tv_see_num));
        assertEquals("87", text(card, R.id.tv_share_num));
        ImageView cover = card.findViewById(R.id.iv_image);
        // The cover is loaded asynchronously, so only a non-null drawable is waited for.
        waitFor(() -> cover.getDrawable() != null, 5000);

        // A second screen is built from the same intent and recreated. After the configuration
        // change its pages' fragments must come back with cards.
        ActivityController<TemplateActivity> turned = Robolectric.buildActivity(TemplateActivity.class, templates.getIntent()).setup();
        waitFor(() -> page(turned.get(), 0) != null, 5000);
        turned.recreate(); // a configuration change brings the pages' fragments back
        waitFor(() -> page(turned.get(), 0) != null && firstCard(turned.get()) != null, 5000);
    }

    @Test
    public void previewWithoutTheReaderOpensTheEditorThroughTheNameDialog() {
        // A signed-in user is needed, because without one editing and the editor fallback go to
        // login instead (see the last template-screen test).
        TestSupport.signIn();
        TemplateActivity templates = openTemplates();
        View card = firstCard(templates);
        String name = text(card, R.id.tv_name);
        // Tapping the cover here leads through the name dialog to the editor in local-file mode.
        // The file is saved under the template's own name and not under the name that was typed,
        // which is passed separately as fileName.
        card.findViewById(R.id.iv_image).performClick();
        Intent edit = enterName(templates, "我的预览");
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(EditActivity.EDIT_LOCAL_FILE, edit.getIntExtra("mode", 0));
        assertEquals("我的预览", edit.getStringExtra("fileName"));
        assertEquals("s", edit.getStringExtra("fileType"));
        assertEquals(downloaded(name + ".xlsx").getPath(), edit.getStringExtra("filePath"));
        assertTrue(downloaded(name + ".xlsx").length() > 0);
    }

    @Test
    public void editingUploadsTheTemplateOpensTheEditorAndComingBackStoresTheFile() {
        TestSupport.signIn();
        WpsFileModelDao dao = WpsFileModelDatabase.getInstance(app).wpsFileModelDao();
        // Stored files are cleared first so that, after the edit, exactly one record means the
        // edit stored it.
        for (WpsFileModel m : dao.queryAll()) dao.delete(m);
        TemplateActivity templates = openTemplates();
        firstCard(templates).findViewById(R.id.layout_edit).performClick();
        Intent intent = enterName(templates, "我的模板");
        assertEquals(EditActivity.EDIT_LOCAL_FILE, intent.getIntExtra("mode", 0));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The editor's URL must end in a numeric id after /wps/office/, and the stored record must
        // keep this same URL.
        String url = loadedUrl(editor, ".*/wps/office/\\d+");
        // Backing out asks for confirmation. Confirming sets a result whose "code" extra is 0.
        editor.onBackPressed();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ShadowActivity result = shadowOf(editor);
        assertEquals(0, result.getResultIntent().getIntExtra("code", -1));
        // Robolectric does not deliver results between separately built activities, so the result
        // is passed to the template screen here; that screen then stores the record.
        shadowOf(templates).receiveResult(intent, result.getResultCode(), result.getResultIntent());
        waitFor(() -> dao.queryAll().size() == 1, 5000);
        WpsFileModel stored = dao.queryAll().get(0);
        assertEquals("我的模板", stored.getName());
        assertEquals(url, stored.getPreview_url());
        assertEquals("s", stored.getFileType());
    }

    @Test
    public void sharingSendsTheDownloadedTemplateToWechat() {
        // Installing a package with this name gives the share item a target. The intent sent must
        // be ACTION_SEND addressed to that package, with a stream whose last segment is the
        // downloaded file.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        TemplateActivity templates = openTemplates();
        View card = firstCard(templates);
        share(card, R.id.menu_shared_wechat);
        Intent[] sent = new Intent[1];
        // An array holds the intent because a lambda cannot assign a local variable.
        waitFor(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null, 5000);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        Uri stream = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(text(card, R.id.tv_name) + ".xlsx", stream.getLastPathSegment());
        assertTrue(downloaded(stream.getLastPathSegment()).length() > 0);
    }

    @Test
    public void libraryBrowserShowsKindsAndPreviewsThenEditsATemplate() {
        // The library's client takes the signed-in user's token from the app's user store.
        WpsClient.getAppConfig().setToken(TestSupport.signIn().getToken());
        TemplateListActivity.showTemplate(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity browser = Robolectric.buildActivity(TemplateListActivity.class, intent).setup().get();
        TabLayout kinds = browser.findViewById(LIB_TAB);
        RecyclerView grid = browser.findViewById(LIB_LIST);
        // The first kind's page has two cards in the stub data, so waiting for two children means
        // the first answer has been bound.
        waitFor(() -> grid.getChildCount() == 2, 5000);
        assertEquals(3, kinds.getTabCount());
        assertEquals("人事", kinds.getTabAt(1).getText());
        assertEquals("收支明细表", text(grid.getChildAt(0), LIB_TITLE));
        assertTrue(text(grid.getChildAt(0), com.dradara.excel_lib_rary.R.id.view_count).endsWith("人看过"));
        ImageView cover = grid.getChildAt(0).findViewById(com.dradara.excel_lib_rary.R.id.iv_cover);
        // The width check requires an image wider than 48 px, not just any drawable.
        waitFor(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() > 48, 5000);

        // Switching to the second kind replaces the grid, and its second card opens the editor in
        // remote-template preview mode on module 202.
        kinds.getTabAt(1).select();
        waitFor(() -> "工资表".equals(text(grid.getChildAt(0), LIB_TITLE)), 5000);
        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(EditActivity.PREVIEW_REMOTE_TEMPLATE, preview.getIntExtra("mode", 0));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, preview).setup().get();
        loadedUrl(editor, ".*/wps/office/module/202");
        TextView right = editor.findViewById(RIGHT);
        assertEquals("编辑", right.getText().toString());
        // In preview the right button reads "编辑". Clicking it loads a numeric edit URL and
        // relabels the button "导出".
        right.performClick();
        loadedUrl(editor, ".*/wps/office/\\d+");
        assertEquals("导出", right.getText().toString());
    }

    @Test
    public void badTemplatesAreRefusedOrFailWithTheDownloadToast() {
        TestSupport.signIn();
        String base = System.getProperty("excel.api.host");
        // Gson parses this lenient form with unquoted keys and single quotes. The first name
        // climbs out of the download folder with "../", and the second URL points to a file the
        // host does not serve.
        List<TemplateFileModel> list = new Gson().fromJson("[{name:'../../外面',img:'x',url:'" + base + "/moban/cw1.xlsx'},"
                + "{name:'缺失',img:'x',url:'" + base + "/moban/missing.xlsx'}]", new TypeToken<List<TemplateFileModel>>() {
        }.getType());
        TemplateActivity host = Robolectric.buildActivity(TemplateActivity.class, new Intent().putExtra("type", "excel")).setup().get();
        TemplateFileFragment fragment = TemplateFileFragment.newInstance("excel", list);
        // The fragment is added directly onto a bare host with this hand-built list, so only these
        // two cards are shown.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView cards = fragment.getView().findViewById(R.id.recycler);
        waitFor(() -> cards.getChildCount() == 2, 5000);
        View outside = cards.getChildAt(0), missing = cards.getChildAt(1);
        // Five taps cover preview, edit and share for the escaping name, and preview and share for
        // the missing file. The toast is reset before each tap so an earlier failure cannot
        // satisfy the next wait.
        Runnable[] taps = {() -> outside.findViewById(R.id.iv_image).performClick(),
                () -> outside.findViewById(R.id.layout_edit).performClick(),
                () -> share(outside, R.id.menu_shared_qq),
                () -> missing.findViewById(R.id.iv_image).performClick(),
                () -> share(missing, R.id.menu_shared_qq)};
        for (Runnable tap : taps) {
            ShadowToast.reset();
            tap.run();
            waitFor(() -> "下载模板失败！".equals(lastToast()), 5000);
        }
        // No file may appear outside the download folder or for the missing template, and none of
        // the taps may start a screen.
        assertFalse(new File(downloaded(""), "../../外面.xlsx").exists());
        assertFalse(downloaded("缺失.xlsx").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void editingAndTheEditorFallbackNeedASignedInUser() {
        // Clearing the stored user makes the edit button go straight to login without downloading
        // anything.
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        TemplateActivity templates = openTemplates();
        View card = firstCard(templates);
        card.findViewById(R.id.layout_edit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(downloaded(text(card, R.id.tv_name) + ".xlsx").exists());
        // The cover path reaches login only after some asynchronous step, so it is polled. It must
        // never open the name dialog.
        card.findViewById(R.id.iv_image).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 5000);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof FileNameInputDialog);
    }

    @Test
    public void oneKindIsShownAnEmptyKindReportsDataEmptyAndAFailedKindItsError() throws Exception {
        String wps = System.getProperty("excel.wps.url");
        // The first answer has one kind and the second has two, both with empty template lists.
        // Each round serves its answer from a fresh temporary folder on a free port, with port 0.
        String[] answers = {"[{\"id\":1,\"name\":\"财务\",\"templates\":[]}]",
                "[{\"id\":1,\"name\":\"财务\",\"templates\":[]},{\"id\":2,\"name\":\"人事\",\"templates\":[]}]"};
        for (int i = 0; i < answers.length; i++) {
            Path data = Files.createTempDirectory("kinds");
            Files.createDirectories(data.resolve("module"));
            Files.createDirectories(data.resolve("video"));
            Files.write(data.resolve("module/modules.json"), answers[i].getBytes(StandardCharsets.UTF_8));
            Files.write(data.resolve("video/playlists.json"), "{}".getBytes(StandardCharsets.UTF_8));
            StubServer server = StubServer.start(0, data);
            try {
                wpsClientAt("http://127.0.0.1:" + server.getPort() + "/wps/");
                ShadowToast.reset();
                Activity browser = Robolectric.buildActivity(TemplateListActivity.class).setup().get();
                // An empty kind must give the data-empty toast and an empty grid, with one tab per
                // kind.
                waitFor(() -> "数据为空".equals(lastToast()), 5000);
                TabLayout kinds = browser.findViewById(LIB_TAB);
                assertEquals(i + 1, kinds.getTabCount());
                assertEquals(0, ((RecyclerView) browser.findViewById(LIB_LIST)).getChildCount());
                // Only with two kinds: the server is stopped before the second tab is selected, so
                // that request fails. Any toast other than data-empty shows that the error was
                // reported instead.
                if (i == 1) {
                    server.stop();
                    ShadowToast.reset();
                    kinds.getTabAt(1).select();
                    waitFor(() -> lastToast() != null && !"数据为空".equals(lastToast()), 5000);
                }
            } finally {
                // Runs even when an assertion fails, so the next round and the next tests get a
                // stopped server and the original URL.
                server.stop();
                wpsClientAt(wps);
            }
        }
    }

    @Test
    public void answersThatComeAfterTheBrowserHasClosedShowNothing() throws Exception {
        String wps = System.getProperty("excel.wps.url");
        StubServer server = StubServer.start(0, Paths.get("stubs/server/data"));
        List<Throwable> crashes = new ArrayList<>();
        // Routes undeliverable Rx errors into a list instead of the default handler, so they can
        // be counted.
        RxJavaPlugins.setErrorHandler(crashes::add);
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline()); // each answer is in the main looper's queue at once
        try {
            wpsClientAt("http://127.0.0.1:" + server.getPort() + "/wps/");
            ActivityController<TemplateListActivity> browser = Robolectric.buildActivity(TemplateListActivity.class).setup();
            TabLayout kinds = browser.get().findViewById(LIB_TAB);
            waitFor(() -> kinds.getTabCount() == 3, 5000);
            server.stop();
            // Selecting a tab after the server stopped sends a failing request. Destroying the
            // browser right after means its answer arrives with no screen to show it on.
            kinds.getTabAt(1).select();
            browser.destroy();
            // A second browser goes through its whole lifecycle at once, so any answer it triggers
            // also comes after it is destroyed.
            Robolectric.buildActivity(TemplateListActivity.class).create().start().resume().pause().stop().destroy();
            ShadowToast.reset();
            // Running the main looper delivers the queued answers. Neither a toast nor an Rx error
            // may result.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(lastToast());
            assertTrue(crashes.isEmpty());
        } finally {
            // RxJavaPlugins is global, so its handlers are reset before the stub server is stopped
            // and the saved URL restored.
            RxJavaPlugins.reset();
            server.stop();
            wpsClientAt(wps);
        }
    }
}
