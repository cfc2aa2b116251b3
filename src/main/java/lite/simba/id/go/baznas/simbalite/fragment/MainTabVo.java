/*
 * Hosts a tab strip over a ViewPager whose pages depend on the role stored under "roleEvent" in
 * the "roleEventshared" preferences. onCreateView reads the role, createViewPager fills a
 * ViewPagerAdapter with PresensiVo, RequestVo and PickupVo for the "volunteer" or "dummy" role,
 * and the TabLayout is then bound to the pager. createTabIcons must run after setupWithViewPager,
 * because that call creates the tabs that getTabAt returns.
 */
package lite.simba.id.go.baznas.simbalite.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import lite.simba.id.go.baznas.simbalite.R;

public class MainTabVo extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String role_event;
    public static MainTabVo newInstance(String tab) {
        MainTabVo f = new MainTabVo();
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tab_volunter, container, false);
        view.setTag("ContentValues");
        final SharedPreferences roleEventshared = getActivity().getSharedPreferences("roleEventshared", Context.MODE_PRIVATE);
        // This is empty when nothing was stored. createViewPager and createTabIcons call
        // equalsIgnoreCase on it, and an empty value matches no role.
        role_event = roleEventshared.getString("roleEvent", "");
        viewPager = (ViewPager) view.findViewById(R.id.pagertab);
        createViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        createTabIcons();
        return view;
    }
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Two parallel lists filled together by addFrag, so index i in each describes page i.
         * getCount follows the fragment list.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        int mNumOfTabs;
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public ViewPagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Does not call notifyDataSetChanged, so pages must be added before the adapter is set on
         * the pager, as createViewPager does.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    private void createViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Both roles get the same three fragments in the same order, and only the third title
        // differs ("Deposit" versus "PickUp"). Any other role, including the empty default, leaves
        // the adapter with zero pages.
        if (role_event.equalsIgnoreCase("volunteer")){
            adapter.addFrag(new PresensiVo(), "Presensi");
            adapter.addFrag(new RequestVo(), "Request");
            adapter.addFrag(new PickupVo(), "Deposit");
        }else if(role_event.equalsIgnoreCase("dummy")){
            adapter.addFrag(new PresensiVo(), "Presensi");
            adapter.addFrag(new RequestVo(), "Request");
            adapter.addFrag(new PickupVo(), "PickUp");
        }
        viewPager.setAdapter(adapter);
    }
    private void createTabIcons() {
        // Positions 0 to 2 match the three pages added in createViewPager. For any other role
        // neither branch runs, which matches the empty adapter and its lack of tabs.
        if(role_event.equalsIgnoreCase("volunteer")){
            tabLayout.getTabAt(0).setIcon(R.drawable.icon_presensi);
            tabLayout.getTabAt(1).setIcon(R.drawable.icon_request);
            tabLayout.getTabAt(2).setIcon(R.drawable.icon_pickupmoney);
        }else if(role_event.equalsIgnoreCase("dummy")){
            tabLayout.getTabAt(0).setIcon(R.drawable.icon_presensi);
            tabLayout.getTabAt(1).setIcon(R.drawable.icon_request);
            tabLayout.getTabAt(2).setIcon(R.drawable.icon_pickupmoney);
        }
    }
}
