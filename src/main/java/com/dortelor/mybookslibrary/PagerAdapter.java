package com.dortelor.mybookslibrary;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dortelor.mybookslibrary.Fragments.Frag0_Library;
import com.dortelor.mybookslibrary.Fragments.Frag1_Read;
import com.dortelor.mybookslibrary.Fragments.Frag2_UnRead;
import com.dortelor.mybookslibrary.Fragments.Frag3_Wish;
import com.dortelor.mybookslibrary.Fragments.Frag4_Lend;
import com.dortelor.mybookslibrary.Fragments.Frag5_Borrowed;
import com.dortelor.mybookslibrary.Fragments.Frag6_Magazine;

import java.lang.ref.WeakReference;

/*PagerAdapter class created for tab navigation*/

public class PagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held but never written or read here.
     */
    private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();

    int mNumOfTabs;     //member variable to hold number of tabs in page adapter.

    /**
     * NumOfTabs must not exceed 7, since getItem has no fragment for a position of 7 or more.
     */
    public PagerAdapter(FragmentManager fm, int NumOfTabs){
        // Only the shown tab is resumed: the lists share the MESSAGE keys of their empty message, so
        // a neighbour resumed after it would show or hide that message on the shown tab.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);              //super class constructor
        this.mNumOfTabs = NumOfTabs;        //assigning total number of tabs to mNumOfTabs
    }

    @Override
    public Fragment getItem(int position) {             //overiding the getItem() method, see super class
        switch (position){                              //creating switch statement to create fragments on tabs
            case 0:
                return new Frag0_Library();             //if the tab selected is first then return first fragment.
            case 1:
                return new Frag1_Read();                //if the tab selected is second then return second fragment and so on.
            case 2:
                return new Frag2_UnRead();
            case 3:
                return new Frag3_Wish();
            case 4:
                return new Frag4_Lend();
            case 5:
                return new Frag5_Borrowed();
            case 6:
                return new Frag6_Magazine();
            default:
                // Returning null makes the pager fail, so getCount must stay within the cases
                // above.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;              //returning the total number of tabs
    }
}
