/*
 * Pager adapter for the home screen's tabs, with titles and fragments both given at construction.
 * getCount follows the titles, and getItem returns null past the end of the fragment list.
 * createTabView builds each tab's icon-and-text view. The icon set depends on the number of
 * fragments: exactly four uses the four-icon array, and any other non-zero count uses the
 * three-icon array.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;

import java.util.List;

public class HomeTabAdapter extends FragmentPagerAdapter {

    private int[] tabIcons = {
            R.drawable.ic_tab_study,
            R.drawable.ic_tab_live,
            R.drawable.ic_tab_download,
            R.drawable.ic_tab_my};

    /**
     * Icons for the four-tab layout, indexed by tab position.
     */
    private int[] tabIconsFour = {
            R.drawable.ic_tab_study,
            R.drawable.ic_tab_live,
            R.drawable.ic_tab_download,
            R.drawable.ic_tab_my};

    /**
     * Icons for the three-tab layout, which has no live tab; it covers positions 0 to 2 only.
     */
    private int[] tabIconsThree = {
            R.drawable.ic_tab_study,
            R.drawable.ic_tab_download,
            R.drawable.ic_tab_my};

    private Context context;

    private List<String>        titles;
    private List<BaseFragment>  fragments;

    public HomeTabAdapter(FragmentManager fm, Context context, List<String> titles, List<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.context = context;
        this.fragments = fragments;
    }

    public View createTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_home, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(titles.get(position));
        textView.setTextColor(context.getResources().getColor(R.color.selector_home_tab_text));
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // With null or empty fragments, no icon is set. When the count is not four, position must
        // be below 3, or the array lookup throws ArrayIndexOutOfBoundsException.
        if (fragments != null && fragments.size() > 0) {
            if (fragments.size() == 4) {
                imageView.setImageResource(tabIconsFour[position]);
            } else {
                imageView.setImageResource(tabIconsThree[position]);
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null && fragments.size() > position ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The pager supplies no title; the text comes from createTabView.
        return null;
    }

}
