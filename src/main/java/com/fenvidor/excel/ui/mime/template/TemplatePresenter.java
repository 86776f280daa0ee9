/*
 * Loads the template list for one category. getMenu builds a JSON address from a fixed base plus
 * the suffix, requests it through the base presenter's API wrapper, and turns the reply into a
 * TemplateFileModel list for view.getMenuSuccess.
 */
package com.fenvidor.excel.ui.mime.template;

import com.google.gson.reflect.TypeToken;
import com.viterbi.common.api.SimpleMyCallBack;
import com.viterbi.common.base.BaseCommonPresenter;
import com.viterbi.common.entitys.APIException;
import com.fenvidor.excel.entitys.TemplateFileModel;

import java.util.List;

public class TemplatePresenter extends BaseCommonPresenter<TemplateContract.View> implements TemplateContract.Presenter {

    public TemplatePresenter(TemplateContract.View view) {
        super(view);
    }

    @Override
    public void getMenu(String url_suffix) {
        view.showLoadingDialog();
        // For a suffix of "abc", the request goes to the fixed base address followed by
        // "abc.json".
        String url = "https://templates-static.example/moban/" + url_suffix + ".json";
        newMyConsumer(
            mApiWrapper.commonRequest_get_object(url),
            new SimpleMyCallBack() {
                @Override
                public void onNext(Object result) {
                    // The reply arrives as an untyped object, so it is written back to JSON and
                    // read again with a TypeToken to get a typed list.
                    List<TemplateFileModel> templates = mGson.fromJson(
                        mGson.toJson(result),
                        new TypeToken<List<TemplateFileModel>>() {
                        }.getType());
                    view.getMenuSuccess(templates);
                }

                @Override
                public void onError(APIException e) {
                    // Errors get only the default handling from SimpleMyCallBack; the view is not
                    // called here.
                    super.onError(e);
                }
            }
        );
    }
}
