/*
 * Shows the templates for one document type as tabs and lets the user create a new document of
 * that type. initView reads the "type" extra and asks the presenter for the menu; getMenuSuccess
 * groups the returned templates by their classes value, and each group becomes one tab page
 * holding a TemplateFileFragment. The create button requests storage permissions and then either
 * opens login or launches EditActivity in new-file mode. A successful editor result fetches the
 * new file's record from the service and inserts it into the local database on an io thread.
 */
package com.fenvidor.excel.ui.mime.template;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.data.WpsService;
import com.dradara.excel_lib_rary.data.entity.Result;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.data.net.WpsClient;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.baseUi.baseAdapter.ViewPager2Adapter;
import com.viterbi.common.utils.PermissionManager;
import com.viterbi.common.utils.ToastUtils;
import com.lorvadex.module_user.activity.login.LoginActivity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.R;
import com.fenvidor.excel.databinding.ActivityTemplateBinding;
import com.fenvidor.excel.entitys.TemplateFileModel;
import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.utils.VTBStringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateActivity extends BaseActivity<ActivityTemplateBinding, TemplateContract.Presenter>
    implements TemplateContract.View {

    /**
     * Built once, on the first menu result, and reused after that; later results clear its
     * fragments instead of creating a new adapter.
     */
    private ViewPager2Adapter pagerAdapter;
    /**
     * Kept so the previous mediator can be detached before a new one is attached for a refreshed
     * list of titles.
     */
    private TabLayoutMediator mMediator;
    private WpsService wpsService;
    private WpsFileModelDao wpsFileModelDao;
    private String type;//文件类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_template);
    }

    @Override
    public void initView() {
        wpsService = WpsClient.getInstance().wpsService();
        wpsFileModelDao = WpsFileModelDatabase.getInstance(mContext).wpsFileModelDao();
        // Expected to match a WpsFileType name (excel, word or ppt); any other value makes the
        // create button do nothing.
        type = getIntent().getStringExtra("type");
        // The presenter must exist before getMenu is called; it reports back through
        // getMenuSuccess, which builds the tabs.
        createPresenter(new TemplatePresenter(this));
        presenter.getMenu(VTBStringUtils.getFileNameWithType(type));
        VTBEventMgr.getInstance().statEventBanner(this,binding.container);
        VTBEventMgr.getInstance().statEventActivity(this);
    }

    @Override
    public void bindEvent() {
        binding.ivCreate.setOnClickListener(this);
    }

    @Override
    public void onClickCallback(View view) {
        if (view.getId() == R.id.iv_create){
            // The type check runs only when statEventCommon calls eventFinish. Excel maps to "s",
            // word to "w" and ppt to "p", and that one-letter code is passed to start.
            VTBEventMgr.getInstance().statEventCommon(this, new VTBEventMgr.EventCallback() {
                @Override
                public void eventFinish() {
                    if (WpsFileModel.WpsFileType.excel.name().equals(type)){//根据类型跳转对应界面
                        start("s");
                    }else if (WpsFileModel.WpsFileType.word.name().equals(type)){
                        start("w");
                    } else if (WpsFileModel.WpsFileType.ppt.name().equals(type)) {
                        start("p");
                    }
                }
            });


        }
    }


    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void getMenuSuccess(List<TemplateFileModel> listResult) {
        // A null result leaves any existing tabs as they are.
        if (listResult != null){
            initTabs(groupByClasses(listResult));
        }
    }

    private void initTabs(Map<String,List<TemplateFileModel>> map){
        // Only the first call sets the offscreen limit, adds the tab listener and attaches the
        // adapter; the listener would be added twice if this ran again.
        if (pagerAdapter == null){
            pagerAdapter = new ViewPager2Adapter(this);
            binding.viewpager.setOffscreenPageLimit(3);
            binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The cast depends on every tab having a TextView custom view, which
                    // onConfigureTab below always sets.
                    TextView view = (TextView) tab.getCustomView();
                    view.setTextColor(getResources().getColor(R.color.colorGreen00C,null));
                    view.setGravity(Gravity.CENTER);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView view = (TextView) tab.getCustomView();
                    view.setTextColor(getResources().getColor(R.color.black,null));
                    view.setGravity(Gravity.CENTER);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            binding.viewpager.setAdapter(pagerAdapter);
        }
        // Clears the old pages first, so a second result replaces the tabs instead of appending to
        // them.
        pagerAdapter.clearAllFragment();


        List<String> titles = new ArrayList<>();
        // Tab order follows the HashMap's iteration order, not the order of the server list.
        // Titles and fragments are added in the same loop, so position i of titles matches page i.
        for (Map.Entry<String,List<TemplateFileModel>> entry : map.entrySet()){
            titles.add(entry.getKey());
            pagerAdapter.addFragment(TemplateFileFragment.newInstance(type,entry.getValue()));
        }
        // Detaches the old mediator so that only one mediator drives this TabLayout and
        // ViewPager2.
        if (mMediator != null) {
            mMediator.detach();
        }
        mMediator = new TabLayoutMediator(binding.tabLayout, binding.viewpager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        // The position indexes the titles list built in the loop above, and that
                        // list lines up with the adapter's pages.
                        String title = titles.get(position);

                        TextView textView = new TextView(mContext);
                        textView.setText(title);
                        // New tabs start black; the selection listener turns the selected tab
                        // green and turns it back to black when it is deselected.
                        textView.setTextColor(getResources().getColor(R.color.black,null));
                        textView.setGravity(Gravity.CENTER);
                        tab.setCustomView(textView);
                    }
                });
        mMediator.attach();
        // Notifies the adapter so ViewPager2 rebuilds its pages from the fragments that were just
        // added.
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * Buckets templates by getClasses() into a HashMap and drops items whose img is null or empty.
     * For example, items with classes A, B and A (all with images) give A holding the first and
     * third items and B holding the second. A null or empty list gives an empty map, so no tabs
     * are shown.
     */
    private Map<String,List<TemplateFileModel>> groupByClasses(List<TemplateFileModel> list) {
        if (list == null){
            list = new ArrayList<>();
        }

        Map<String,List<TemplateFileModel>> map = new HashMap<>();
        for (int i = 0;i<list.size();i++){
            if (list.get(i).getImg() == null || list.get(i).getImg().isEmpty()){
                continue;
            }
            if (map.get(list.get(i).getClasses()) == null){
                List<TemplateFileModel> group = new ArrayList<>();
                group.add(list.get(i));
                map.put(list.get(i).getClasses(),group);
            }else {
                List<TemplateFileModel> group = map.get(list.get(i).getClasses());
                group.add(list.get(i));
                map.put(list.get(i).getClasses(),group);
            }

        }

        return map;
    }

    /**
     * The parameter shadows the field and holds the one-letter code. If permission is refused,
     * nothing happens. If the user is not logged in, LoginActivity opens and no file is created,
     * so the user has to tap create again after logging in.
     */
    private void start(String type){
        PermissionManager.requestPermissions(TemplateActivity.this, new PermissionManager.PermissionListener() {
            @Override
            public void requestResult(boolean isAgreed) {//同意
                if (isAgreed) {
                    FileManager.getInstance(mContext).initWpsInfo(mContext);
                    // Sets the write flag once permission has been granted, so later checks on it
                    // pass.
                    if (!PermissionManager.getInstance().isCanWrite()){
                        PermissionManager.getInstance().setCanWrite(true);
                    }
                    UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
                    if (userInfoEntity != null){
                        createFile(userInfoEntity.getToken(), type);
                    }else{
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void createFile(String token, String type){
        // Stores the user's token in the shared WpsClient app config before the editor is
        // launched.
        WpsClient.getAppConfig().setToken(token);
        createWpsFile(type);
    }

    private void createWpsFile(String type) {
        Intent intent=new Intent(mContext, EditActivity.class);
        intent.putExtra("fileType",type);
        // The editor gets the one-letter code as "fileType" and NEW_FILE as "mode"; its answer
        // comes back through launcher below.
        intent.putExtra("mode", EditActivity.NEW_FILE);
        launcher.launch(intent);
    }

    /**
     * Registered as a field initializer, which runs while the activity is constructed;
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    private ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if ((result.getResultCode() == Activity.RESULT_OK) &&(result.getData()!=null)){
                // Only code 0 with a model leads to a server refresh. Any other code, including a
                // missing extra (which reads as -1), clears the stored user, so the next create
                // goes through login. A result that is not OK, or that has no data, is ignored.
                if(result.getData().getIntExtra("code",-1)==0){
                    WpsFileModel wpsFileModel = (WpsFileModel) result.getData().getSerializableExtra("wpsFileModel");
                    if (wpsFileModel != null) {
                        updateModelInfo(wpsFileModel);
                    }
                }else{
                    UserInfoUtils.getInstance().setUserInfoEntity(null);
                }
            }
        }
    });

    public void updateModelInfo(WpsFileModel wpsFileModel){
        // Returns without any network call if there is no model or no logged-in user.
        if (wpsFileModel == null) return;
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();//获取用户信息
        if (userInfoEntity == null) return;

        // Fetches the new file's record from the service; the result is stored in the local
        // database. A network error is shown as a toast.
        wpsService.getNewFile(userInfoEntity.getToken(), wpsFileModel.getId(), WpsClient.getAppConfig().getAppid(), WpsClient.getAppConfig().get_w_env(), WpsClient.getAppConfig().get_w_platform())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Result<WpsFileModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Result<WpsFileModel> wpsFileModelResult) {
                        // Responses with a non-zero code are dropped without any message.
                        if (wpsFileModelResult.getCode() == 0) {
                            WpsFileModel model = wpsFileModelResult.getData();
                            // The file type is worked out from the download URL before the model
                            // is saved.
                            model.setFileType(VTBStringUtils.getModelType(model.download_url));

                            updateFileToDB(model);

                            updateWpsFile(model);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 更新数据库
     * @param model 需要更新的模型
     */
    private void updateFileToDB(WpsFileModel model){
        // just(1) only carries the insert onto an io thread. Any exception from insert reaches
        // onError, which ignores it.
        Observable.just(1).doOnNext(integer -> {
            wpsFileModelDao.insert(model);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Integer o) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void updateWpsFile(WpsFileModel newModel){

    }
}
