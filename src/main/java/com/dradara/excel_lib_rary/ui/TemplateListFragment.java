/*
 * Shows template kinds as tabs and the templates of one kind in a two-column grid. When the view
 * is created, the fragment fetches all kinds, rebuilds the tabs from them and loads the first
 * kind's templates. Selecting a tab loads the templates of the kind at that tab's position. The
 * kinds field is indexed by tab position, so it is refilled from the same list the tabs are built
 * from. Tapping a template opens it through WpsHelper.openTemplate with its module id and OSS
 * file.
 */
package com.dradara.excel_lib_rary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.adapter.TemplateAdapter;
import com.dradara.excel_lib_rary.data.RemoteResp;
import com.dradara.excel_lib_rary.data.entity.Kind;
import com.dradara.excel_lib_rary.data.entity.Template;
import com.dradara.excel_lib_rary.listener.LoadDataListener;
import com.dradara.excel_lib_rary.util.WpsHelper;

import java.util.ArrayList;
import java.util.List;

public class TemplateListFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;
    RecyclerView recyclerView;

    TemplateAdapter adapter;

    List<Kind> kinds = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wps_fragment_template_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tab);
        recyclerView = view.findViewById(R.id.rv_list);

        tabLayout.addOnTabSelectedListener(this);

        initRv();
        getAllKind();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {
            // Before the kinds arrive, a tab selection has no kind to look up. Any exception from
            // the lookup is only printed.
            if (kinds.size() == 0) {
                return;
            }
            getTemplate(kinds.get(tab.getPosition()).getId().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void initRv() {
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(requireContext(), 2);

        recyclerView.setLayoutManager(manager);
        adapter = new TemplateAdapter(R.layout.wps_item_template);
        recyclerView.setAdapter(adapter);

        //打开wps编辑模板
        adapter.setOnItemClickListener((adapter, view, position) -> {
           // The lambda's own adapter parameter shadows the field, so the field is reached through
           // this.
           String id = this.adapter.getItem(position).getFilemodulemodel().getId().toString();
           String url = this.adapter.getItem(position).getFilemodulemodel().getOss_file();
            WpsHelper.openTemplate(getContext(), id,url);
        });
    }

    //获取所有类型
    private void getAllKind() {
        RemoteResp.getAllKind(new LoadDataListener<List<Kind>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<Kind> kindData) {
                // Clearing and refilling keeps the positions in kinds aligned with the tabs added
                // below in the same order.
                kinds.clear();
                kinds.addAll(kindData);

                //移除全部
                tabLayout.removeAllTabs();

                //加入tabLayout中
                for (Kind kind : kindData) {
                    TabLayout.Tab tab = tabLayout.newTab().setText(kind.getName());
                    tabLayout.addTab(tab);
                }

                //拉取默认show模板
                if (!kinds.isEmpty()) {
                    getTemplate(kinds.get(0).getId().toString());
                }
            }

            @Override
            public void onError(String msg) {
                // getContext() is null once the fragment is detached; a late response shows nothing.
                if (getContext() != null) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getTemplate(String kindId) {
        RemoteResp.getTemplateByKind(kindId,new LoadDataListener<List<Template.SonFilesBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<Template.SonFilesBean> data) {
                // After a fast tab switch an older response can arrive last; only the selected
                // kind's templates are shown.
                int selectedPosition = tabLayout.getSelectedTabPosition();
                // Example: the tabs are kinds 5 and 8, and the user has moved to the second tab
                // when the response for "5" arrives; the selected position is 1, kinds[1] has id
                // "8", so the data is dropped. With no selected tab (position -1), the data is
                // always accepted.
                if (selectedPosition >= 0 && !kinds.get(selectedPosition).getId().toString().equals(kindId)) return;
                adapter.setNewInstance(data);
            }

            @Override
            public void onError(String msg) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
