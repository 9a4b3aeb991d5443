package app.ads;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.v_2;

import java.util.ArrayList;

public class FragmentTabAdapter extends v_2 {
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentTabAdapter(androidx.fragment.app.n_2 fm) {
        super(fm);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public Fragment m(int i) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        return fragments.get(i);
    }

    /**
     * Fragments and titles are added in pairs, so index i in both lists describes the same tab.
     */
    public void addFragment(Fragment fragment, String str) {
        fragments.add(fragment);
        titles.add(str);
    }
}
