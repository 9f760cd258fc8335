/*
 * Shows one exam sequence's problems as swipeable web pages, with a horizontal strip of problem
 * tabs kept in step with the pager. onCreate builds the views, binds the listeners, then reads the
 * course and sequence ids from the intent and asks ExamVerticalPresenter for the problems when the
 * device is online. On success the problems list is replaced, and both the strip adapter and
 * ProblemPagerAdapter are refreshed from it. The pager and the strip share problems and
 * currentIndex: swiping selects and scrolls the strip, and tapping the strip moves the pager.
 * Pages report back through OnFragmentInteractionListener, and a successful submission raises that
 * problem's done count.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.exam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.exam.ExamChildBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.exam.ExamVerticalBean;
import com.peldavan.mobile.xuetangxcloud.presenter.exam.ExamVerticalPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.util.PageUrlBuilder;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.adapter.problem.ProblemAdapter;
import com.peldavan.mobile.xuetangxcloud.view.fragment.WebViewFragment2;
import com.peldavan.mobile.xuetangxcloud.view.widget.EmptyStatusManager;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.OnFragmentInteractionListener;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.UrlParser;

import java.util.ArrayList;
import java.util.List;

import gallanix.utils.SubstringUtils;
import gallanix.utils.SystemUtils;

public class ProblemDetailActivity extends BaseActivity implements View.OnClickListener,OnFragmentInteractionListener{

    private ImageView ivTitleLeft;
    private TextView tvTitle;
    private ViewPager problemPager;
    private RecyclerView problemList;
    private LinearLayoutManager listLayoutManager;
    private ProblemAdapter problemListAdapter;

    /**
     * Pool of four pages made in initFragments; ProblemPagerAdapter hands them out by position
     * modulo four.
     */
    private List<WebViewFragment2> fragments = new ArrayList<>();

    /**
     * Starts empty so getCount returns 0 before loading; onSuccess swaps in the loaded children,
     * and every listener indexes into whichever list is current.
     */
    private List<ExamChildBean> problems;
    private ExamVerticalPresenter problemPresenter;
    private String courseId;
    private String sequenceId;

    /**
     * Written by the page-change listener, the strip click listener and also by getItem each time
     * the pager builds a page, so it can point at a page being prebuilt rather than the one on
     * screen.
     */
    private int currentIndex = 0;

    private EmptyStatusManager emptyStatusManager;

    private ProblemPagerAdapter pagerAdapter;

    /**
     * onCreate sets the layout itself with setContentView and discards this return value.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_detail);
        initViews();
        // listeners first: offline, initData shows the retry button, which takes the retry listener only if it is set
        bindListeners();
        initData();
        getLayoutId();
    }

    /**
     * Pages start with an empty title and url; getItem fills them in later through
     * updateArguments, and the third argument is the index each was made for.
     */
    private void initFragments() {
        fragments.add(WebViewFragment2.newInstance("", "", 0));
        fragments.add(WebViewFragment2.newInstance("", "", 1));
        fragments.add(WebViewFragment2.newInstance("", "", 2));
        fragments.add(WebViewFragment2.newInstance("", "", 3));
    }

    @Override
    public void initViews() {
        ivTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        ivTitleLeft.setVisibility(View.VISIBLE);
        problemPager = (ViewPager) findViewById(R.id.problem_webview_pages);
        problemList = (RecyclerView) findViewById(R.id.problem_list);
        LinearLayout emptyStatusLayout = (LinearLayout) findViewById(R.id.empty_layout);
        // Overlay used for the network-error and retry state.
        emptyStatusManager = new EmptyStatusManager(this, emptyStatusLayout, true);
        // Horizontal and not reversed, so tab 0 sits at the start of the strip.
        listLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        problemList.setLayoutManager(listLayoutManager);
        problems = new ArrayList<>();
        problemListAdapter = new ProblemAdapter(this);
        problemList.setAdapter(problemListAdapter);
        // The pool is filled before the adapter is attached because getItem reads from it.
        initFragments();
        pagerAdapter= new ProblemPagerAdapter(getSupportFragmentManager());
        problemPager.setAdapter(pagerAdapter);
        problemPresenter = new ExamVerticalPresenter();
    }

    @Override
    public void initData() {
        //获得外部传入的数据
        courseId = getIntent().getStringExtra("course_id");
        sequenceId = getIntent().getStringExtra("sequence_id");
        tvTitle.setText(getIntent().getStringExtra("sequence_name"));
        // 请求数据
        if (TextUtils.isEmpty(courseId) || TextUtils.isEmpty(sequenceId)) {
            return;
        }
        if (SystemUtils.isNetworkAvailable(this)) {
            loadProblems();
        } else {
            // A count of 0 shows the bad-network message with the load-again action.
            emptyStatusManager.setVisibility(0, false,
                    getString(R.string.empty_intenet_is_bad),
                    getString(R.string.empty_intenet_is_bad),
                    getString(R.string.empty_load_again),
                    R.drawable.bg_problem_loading);
        }
    }

    @Override
    public void bindListeners() {
        ivTitleLeft.setOnClickListener(this);
        problemPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                String url = (currentIndex + 1) + "#" + problems.get(currentIndex).getProblem_url();
                // Keeps the strip in step with a swipe: highlights the tab, scrolls it into view,
                // then records the new index.
                problemListAdapter.setSelectedPosition(position);
                listLayoutManager.scrollToPosition(position);
                currentIndex = position;
            }
        });

        ProblemAdapter.OnItemClickListener itemClickListener = new ProblemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                problemListAdapter.setSelectedPosition(position);
                currentIndex = position;
                // Redraws the strip so the old highlight clears; if the pager was not already on
                // that page, setCurrentItem then fires onPageSelected, which repeats the selection
                // and scroll.
                problemListAdapter.notifyDataSetChanged();
                String url = (currentIndex + 1) + "#" + problems.get(currentIndex).getProblem_url();
                problemPager.setCurrentItem(position);
            }
        };
        problemListAdapter.setOnItemClickListener(itemClickListener);

        emptyStatusManager
                .setOnEmptyClickListener(new EmptyStatusManager.EmptyClickListener() {
                    @Override
                    public void onRetry(View view) {
                        // Retries the whole request with the same course and sequence ids read in
                        // initData.
                        loadProblems();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                ProblemDetailActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onHttpSchemas(String url) {
        return false;
    }

    @Override
    public void onBlockSchemas(UrlParser urlParser) {

    }

    @Override
    public void onSubmitData(String data, int position, UrlParser mURLParser) {
        // For data "success=true&score=2" this yields "true"; trim tolerates surrounding spaces.
        String str  =  SubstringUtils.substringBetween(data,"success=","&");
        if("true".equals(str.trim())){
            // position is the index given to the fragment in getItem, so it points back to the
            // problem that submitted.
            ExamChildBean exam = problems.get(position);
            // Raises the done count by one for each successful submission, then redraws the strip
            // to show it.
            exam.setProblem_done(exam.getProblem_done()+1);
            problemListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageFinish(int currentViewPosition) {

    }

    @Override
    public void onErrorOccur(int currentViewPosition, int eventType) {

    }

    @Override
    public boolean onReceiveTitle(String url, String title) {
        return false;
    }


    /**
     * Builds one page per problem; as a FragmentStatePagerAdapter it drops pages far from the
     * current one and saves their state, so getItem runs again when the user swipes back.
     */
    public class ProblemPagerAdapter extends FragmentStatePagerAdapter{
        public ProblemPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return problems == null ? 0:problems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
        @Override
        public Fragment getItem(int position) {
            // Read from the live problems list, so the count and the items come from the same list
            // after a reload.
            ExamChildBean bean = problems.get(position);
            // For example, while page 2 is shown and the pager prebuilds page 3, this sets
            // currentIndex to 3.
            currentIndex = position;
            // four fragments are reused in rotation; a new one is created if the pooled one is still attached
            WebViewFragment2 fragment = fragments.get(position % 4);
            // Flushes pending fragment transactions so isAdded reflects whether the pooled
            // fragment is still attached, for example as a page the pager still holds.
            getSupportFragmentManager().executePendingTransactions();
            if(fragment.isAdded()){
                // The pooled fragment is still in use, so a fresh one is built with the display
                // name, the built url and the index.
                fragment = WebViewFragment2.newInstance(bean.getDisplay_name(),
                        PageUrlBuilder.getInstance()
                                .buildUrl(ProblemDetailActivity.this, problems.get(currentIndex).getProblem_url()), currentIndex);
            }else{
                // updateArguments takes the url first and the name second, the reverse of
                // newInstance.
                fragment.updateArguments(PageUrlBuilder.getInstance()
                        .buildUrl(ProblemDetailActivity.this, problems.get(currentIndex).getProblem_url()),bean.getDisplay_name(),currentIndex);
            }
            return fragment;
        }
    }
    /**
     * Called from initData when online and from the retry button.
     */
    private void loadProblems() {
        problemPresenter
                .loadExamVertical(courseId,sequenceId,new CallbackListener<ExamVerticalBean>() {
                    @Override
                    public void onComplete(String o) {
                        // Shows the network-error view when the call completes without problems;
                        // the first argument is the number of problems loaded.
                        emptyStatusManager
                                .setVisibility(problems.size(),
                                        false,
                                        getString(R.string.empty_intenet_is_bad),
                                        getString(R.string.empty_intenet_is_bad),
                                        getString(R.string.empty_load_again),
                                        R.drawable.bg_problem_loading);
                    }

                    @Override
                    public void onSuccess(String o, ExamVerticalBean bean) {
                        if (bean != null) {
                            // A nonzero count hides the empty view before the pager is refreshed.
                            emptyStatusManager.setVisibility(1,false);
                            // Only the children of the first vertical become the problems.
                            problems = bean.getVerticals().get(0).getChildren();
                            problemListAdapter.setItems(problems);
                            // Makes the pager recount from the new list and build its pages.
                            pagerAdapter.notifyDataSetChanged();
                            // A single problem hides the tab strip; a null or longer list keeps it
                            // visible.
                            if(problems != null && problems.size() == 1){
                                problemList.setVisibility(View.GONE);
                            }else{
                                problemList.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(String o, Throwable t) {
                        emptyStatusManager.setVisibility(0,
                                false, getString(R.string.empty_intenet_is_bad),
                                getString(R.string.empty_intenet_is_bad),getString(R.string.empty_load_again), R.drawable.bg_problem_loading);
                    }
                });
    }
}
