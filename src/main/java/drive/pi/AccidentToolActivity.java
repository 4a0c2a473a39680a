/*
 * Hosts the accident tool as a tabbed pager, with one tab per entry in the accidentToolTabsArr
 * string array and each tab's root fragment kept in mFragArr by position. Tab fragments open
 * sub-screens by calling addFragment, which links the new fragment to the end of the tab's
 * childFragment chain and shows it through a back-stacked transaction on the caller's fragment
 * manager. onBackPressed walks the same chain to pop one level. When nothing is left to pop, it
 * saves the AccidentToolData singleton and asks whether to leave.
 */
package drive.pi;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dileo.pi.law.R;

import drive.pi.accidenttool.CameraFragment;
import drive.pi.accidenttool.LocationFrag;
import drive.pi.accidenttool.MyInfoFrag;
import drive.pi.accidenttool.PeopleFrag;
import drive.pi.model.AccidentToolData;
import drive.pi.model.BaseFragment;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.util.ArrayList;

public class AccidentToolActivity extends AppCompatActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;
    private String[] tabs;
    /**
     * One slot per tab, holding the root fragment that the adapter built or restored for that
     * position. onCreate fills it with nulls so that List.set in the adapter never goes out of
     * range.
     */
    private ArrayList<BaseFragment> mFragArr;
    /**
     * False unless the launching intent carries freshForm=true. getItem passes it to the first two
     * tabs when it builds them.
     */
    private boolean mFreshForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabs = getResources().getStringArray(R.array.accidentToolTabsArr);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFreshForm = extras.getBoolean("freshForm");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mFragArr = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            mFragArr.add(null);
        }
        LinearLayout appTitleBar = (LinearLayout) findViewById(R.id.appTitleBar);
        appTitleBar.setVisibility(View.GONE);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Lets tab fragments step to another tab; for example, the camera step's goToStep2 button
     * calls moveToPage(1).
     */
    public void moveToPage(int pageNo) {
        mViewPager.setCurrentItem(pageNo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        // The settings item emails Constants.EMAIL_ADDRS with the singleton's toString as the
        // body. The home arrow behaves like the back button.
        switch (item.getItemId()) {
            case R.id.action_settings:
                retValue = true;
                AppUtil.sendMail(this, Constants.EMAIL_ADDRS, "Please Contact me", AccidentToolData.getInstance().toString());
                break;
            case android.R.id.home:
                retValue = true;
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * Appends frag to the end of the tab's childFragment chain and shows it. The slot at position
     * holds the tab fragment from getItem or instantiateItem. The transaction goes on the back
     * stack so onBackPressed can pop it.
     */
    public void addFragment(FragmentManager fm, BaseFragment frag, int containerViewId, int position) {
        // Assumes the pager has already built or restored this tab, so the slot is not null.
        BaseFragment fragment = mFragArr.get(position);
        while (fragment.childFragment != null) {
            fragment = fragment.childFragment;
        }
        fragment.childFragment = frag;

        // The replace and the back-stack entry go to fm, which is the caller's own child manager.
        // That is the back stack onBackPressed later finds non-empty on that fragment.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerViewId, frag);
        transaction.addToBackStack(null);
        transaction.commit();
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Starts from the root of the visible tab.
        BaseFragment fragment = mFragArr.get(mViewPager.getCurrentItem());
        // Find the parent of the last fragment in the child chain
        for (BaseFragment child = fragment.childFragment; child != null; child = child.childFragment) {
            if (child.childFragment != null) {
                fragment = child;
            }
        }
        // With a chain tab→A, fragment stays the tab. With tab→A→B it ends on A, the fragment
        // whose child manager holds B's transaction.
        if (fragment != null && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getChildFragmentManager().popBackStack();
            // After the pop, the parent refreshes and drops its link, so the next addFragment
            // appends at this level again.
            fragment.reloadData();
            fragment.childFragment = null;
        } else {
            // With nothing left to pop, the form is saved first. super.onBackPressed is never
            // called, so leaving depends on the dialog.
            AppUtil.saveAccidentObject(AccidentToolData.getInstance());
            AppUtil.showDialog(this, null, "Do you want to exit this section?");
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0–3 give null. Each fragment built here is also stored in mFragArr
            // so that addFragment and onBackPressed can reach it.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    mFragArr.set(position, CameraFragment.newInstance(mFreshForm));
                    fragment = mFragArr.get(position);
                    break;
                case 1:
                    mFragArr.set(position, LocationFrag.newInstance(mFreshForm));
                    fragment = mFragArr.get(position);
                    break;
                case 2:
                    mFragArr.set(position, PeopleFrag.newInstance());
                    fragment = mFragArr.get(position);
                    break;
                case 3:
                    mFragArr.set(position, MyInfoFrag.newInstance());
                    fragment = mFragArr.get(position);
                    break;
            }
            return fragment;
        }

        /**
         * A tab fragment the pager restores after re-creation skips getItem; it is stored here and
         * its childFragment chain is linked again from the fragments the child managers restored.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            mFragArr.set(position, fragment);
            // Goes down one level per pass and stops at a level that is not attached, is already
            // linked, or has nothing in homeContainer. For example, a tab with two restored levels
            // gets tab→A and then A→B.
            for (BaseFragment parent = fragment; parent.isAdded() && parent.childFragment == null
                    && parent.getChildFragmentManager().findFragmentById(R.id.homeContainer) != null; parent = parent.childFragment) {
                parent.childFragment = (BaseFragment) parent.getChildFragmentManager().findFragmentById(R.id.homeContainer);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count and titles both come from tabs, so the string array decides how many
            // pages exist.
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }
}
