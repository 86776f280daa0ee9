/*
 * Runs a name search over two sources and shows the matches in two child fragments. The search
 * button or the keyboard's search action calls search. search trims the query, filters the locally
 * stored file records on an io thread and posts them to the file fragment, then asks the template
 * presenter for the menu list of the current type. The presenter answers through getMenuSuccess,
 * which filters that list against the words field saved by search. The DAO, service, presenter and
 * both fragments are created in initView, so search depends on initView having run.
 */
package com.fenvidor.excel.ui.mime.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.data.WpsService;
import com.dradara.excel_lib_rary.data.entity.Result;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.data.net.WpsClient;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.utils.ToastUtils;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.R;
import com.fenvidor.excel.databinding.ActivitySearchBinding;
import com.fenvidor.excel.entitys.TemplateFileModel;
import com.fenvidor.excel.ui.mime.template.TemplateContract;
import com.fenvidor.excel.ui.mime.template.TemplateFileFragment;
import com.fenvidor.excel.ui.mime.template.TemplatePresenter;
import com.fenvidor.excel.utils.VTBStringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the user's files (local database) and the templates of the "type" extra by name.
 */
public class SearchActivity extends BaseActivity<ActivitySearchBinding, TemplateContract.Presenter>
        implements TemplateContract.View {

    private String type;
    /**
     * Holds the last query after trimming. getMenuSuccess filters against this field, so a reply
     * that arrives after a newer search is filtered with the newer words.
     */
    private String words = "";
    private FileFragment fileFragment;
    private TemplateFileFragment templateFragment;
    private WpsService wpsService;
    private WpsFileModelDao wpsFileModelDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_search);
    }

    @Override
    public void initView() {
        type = getIntent().getStringExtra("type");
        wpsService = WpsClient.getInstance().wpsService();
        wpsFileModelDao = WpsFileModelDatabase.getInstance(mContext).wpsFileModelDao();
        createPresenter(new TemplatePresenter(this));
        fileFragment = FileFragment.newInstance();
        // Starts with an empty list; results arrive later through setData.
        templateFragment = TemplateFileFragment.newInstance(type, new ArrayList<TemplateFileModel>());
        // Both fragments are added in one transaction, into the fl_file and fl_template
        // containers.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_file, fileFragment)
                .add(R.id.fl_template, templateFragment)
                .commit();
    }

    @Override
    public void bindEvent() {
        binding.tvSearch.setOnClickListener(this);
        binding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false leaves other editor
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClickCallback(View v) {
        if (v.getId() == R.id.tv_search) {
            search();
        }
    }

    private void search() {
        // Because of the trim, a query of only spaces counts as empty and shows a prompt instead
        // of searching.
        words = binding.etSearch.getText().toString().trim();
        if (words.isEmpty()) {
            ToastUtils.showShort("请输入搜索内容");
            return;
        }
        searchFiles(words);
        // The template list is fetched again on every search and filtered when the presenter
        // answers.
        presenter.getMenu(VTBStringUtils.getFileNameWithType(type));
    }

    private void searchFiles(final String key) {
        // Without a logged-in user, the file list is cleared instead of queried.
        if (UserInfoUtils.getInstance().getUserInfoEntity() == null) {
            fileFragment.setData(new ArrayList<WpsFileModel>());
            return;
        }
        // just(1) only starts a chain whose map step does the blocking DAO read on the io
        // scheduler; the result is delivered on the main thread.
        Observable.just(1).map(new Function<Integer, List<WpsFileModel>>() {
            @Override
            public List<WpsFileModel> apply(Integer integer) {
                List<WpsFileModel> found = new ArrayList<>();
                for (WpsFileModel model : wpsFileModelDao.queryAll()) {
                    // contains is case-sensitive, so the query "Abc" does not match "abc.xlsx".
                    // Records with a null name are skipped.
                    if (model.getName() != null && model.getName().contains(key)) {
                        found.add(model);
                    }
                }
                return found;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<WpsFileModel>>() {
            @Override
            public void accept(List<WpsFileModel> found) {
                fileFragment.setData(found);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // Errors from the DAO read end here, and the file list keeps its previous content.
                ToastUtils.showShort("搜索文件失败");
            }
        });
    }

    @Override
    public void getMenuSuccess(List<TemplateFileModel> listResult) {
        // A null list from the presenter yields an empty result, so the template fragment is still
        // cleared.
        List<TemplateFileModel> found = new ArrayList<>();
        if (listResult != null) {
            for (TemplateFileModel model : listResult) {
                if (model.getName() != null && model.getName().contains(words)) {
                    found.add(model);
                }
            }
        }
        templateFragment.setData(found);
    }

    /**
     * As TemplateActivity's: fetches the record of the file made from a template and stores it in the
     * local database.
     */
    public void updateModelInfo(WpsFileModel wpsFileModel) {
        if (wpsFileModel == null) return;
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity == null) return;
        // The request runs on the io scheduler and no observeOn is set, so both callbacks and the
        // insert also run off the main thread.
        wpsService.getNewFile(userInfoEntity.getToken(), wpsFileModel.getId(), WpsClient.getAppConfig().getAppid(), WpsClient.getAppConfig().get_w_env(), WpsClient.getAppConfig().get_w_platform())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result<WpsFileModel>>() {
                    @Override
                    public void accept(Result<WpsFileModel> result) {
                        // Only code 0 stores the record; any other code or an error is dropped
                        // without notice.
                        if (result.getCode() == 0) {
                            WpsFileModel model = result.getData();
                            // The file type is derived from the download url before the record is
                            // inserted.
                            model.setFileType(VTBStringUtils.getModelType(model.download_url));
                            wpsFileModelDao.insert(model);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                    }
                });
    }
}
