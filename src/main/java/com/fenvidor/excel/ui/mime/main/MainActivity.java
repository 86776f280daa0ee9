/*
 * Hosts four tab fragments in a ViewPager2 and keeps the bottom radio buttons in sync in both
 * directions. Checking a button moves the pager to its page, and swiping a page checks its button
 * with the listener briefly detached so the two do not trigger each other. The fragment and button
 * lists are filled in the same order in initView, so an index means the same tab in both. reOne
 * and reThree let other code reload the file lists of the first and third tabs.
 */
package com.fenvidor.excel.ui.mime.main;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BaseActivity;
import com.fenvidor.excel.R;
import com.fenvidor.excel.databinding.ActivityMainBinding;
import com.fenvidor.excel.ui.adapter.MainPager2Adapter;
import com.fenvidor.excel.ui.mime.main.fra.MyMainFragment;
import com.fenvidor.excel.ui.mime.main.fra.OneMainFragment;
import com.fenvidor.excel.ui.mime.main.fra.ThreeMainFragment;
import com.fenvidor.excel.ui.mime.main.fra.TwoMainFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<ActivityMainBinding, MainContract.Presenter> implements MainContract.View {
    /**
     * Indexed by pager position in onPageSelected, so its order must match mFragmentList.
     */
    List<RadioButton> radiobuttons = new ArrayList<>();
    List<Fragment> mFragmentList = new ArrayList<>();
    private OneMainFragment oneFra;
    private TwoMainFragment twoFra;
    private ThreeMainFragment threeFra;
    private MyMainFragment myFra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_main);
    }

    @Override
    public void initView() {
        oneFra = OneMainFragment.newInstance();
        twoFra = TwoMainFragment.newInstance();
        threeFra = ThreeMainFragment.newInstance();
        myFra = MyMainFragment.newInstance();
        mFragmentList.add(oneFra);
        mFragmentList.add(twoFra);
        mFragmentList.add(threeFra);
        mFragmentList.add(myFra);
        radiobuttons.add(binding.rbOne);
        radiobuttons.add(binding.rbTwo);
        radiobuttons.add(binding.rbThree);
        radiobuttons.add(binding.rbMy);

        MainPager2Adapter adapter = new MainPager2Adapter(mContext, mFragmentList);

        // A limit of 3 with four pages keeps every tab created once built, so switching tabs does
        // not recreate fragments.
        binding.mainPage.setOffscreenPageLimit(3);
        binding.mainPage.setAdapter(adapter);
        binding.mainPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                // Position runs 0 to 3 and picks the button added at the same index.
                RadioButton radioButton = radiobuttons.get(position);
                // Without detaching, setChecked would fire onCheckedChangeListener and call
                // setCurrentItem again for the page just selected.
                radioButton.setOnCheckedChangeListener(null);
                radioButton.setChecked(true);//解决手动滑动ViewPager2后下方nav未能同步更新的问题
                radioButton.setOnCheckedChangeListener(onCheckedChangeListener);
            }
        });

        binding.rbOne.setOnCheckedChangeListener(onCheckedChangeListener);
        binding.rbTwo.setOnCheckedChangeListener(onCheckedChangeListener);
        binding.rbThree.setOnCheckedChangeListener(onCheckedChangeListener);
        binding.rbMy.setOnCheckedChangeListener(onCheckedChangeListener);
        // Reports the first-screen event once, when the view is built.
        VTBEventMgr.getInstance().statEventFirst(this);
    }



    @Override
    public void bindEvent() {

    }


    /**
     * Maps each button id to a pager index 0 to 3; callbacks with isChecked false, as when another
     * button is unchecked, are ignored.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.rb_one:

                        binding.mainPage.setCurrentItem(0);
                        break;
                    case R.id.rb_two:

                        binding.mainPage.setCurrentItem(1);
                        break;
                    case R.id.rb_three:

                        binding.mainPage.setCurrentItem(2);
                        break;

                    case R.id.rb_my:

                        binding.mainPage.setCurrentItem(3);
                        break;

                }

            }
        }
    };

    @Override
    public void onClickCallback(View view) {

    }

    @Override
    public void networkstateChange(boolean state) {

    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * Needs initView to have run first, since oneFra and threeFra are assigned there.
     */
    public void reOne(){
        oneFra.loadWpsFile();
    }
    public void reThree(){
        threeFra.loadWpsFile();
    }
}
