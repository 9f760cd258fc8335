/*
 * Lets the user pick a platform from an alphabetically indexed list and returns the choice to the
 * caller. Loading fetches the platforms through NewOwnerPresenter and copies each one into a new
 * bean tagged with the uppercase first letter of its pinyin, or "#". The copies are sorted with
 * PinyinComparator and shown, and the side bar jumps to the first entry for a touched letter.
 * Typing in the search box filters the full list by a name substring or a pinyin prefix. Tapping
 * an entry puts its bean in the starting intent as "intent_result_args1", sets RESULT_OK and
 * finishes.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.schoolClassify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.login.NewOwnerPresenter;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.adapter.LetterIndexAdapter;
import android.widget.Toast;
import com.peldavan.mobile.xuetangxcloud.view.widget.search.CharacterParser;
import com.peldavan.mobile.xuetangxcloud.view.widget.search.PinyinComparator;
import com.peldavan.mobile.xuetangxcloud.view.widget.search.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlatSelectActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Holds whichever list is currently shown, either the full list or a filtered one, so its
     * positions match the rows on screen.
     */
    private LetterIndexAdapter platformAdapter;
    private ImageView backButton;
    private TextView tvTitle;
    /**
     * Pseudo and real search bars swap visibility: the pseudo one is a tappable placeholder, and
     * the real one holds searchInput and the cancel and clear buttons.
     */
    private RelativeLayout searchPseudoLayout;
    private RelativeLayout searchRealLayout;
    private TextView cancelButton;
    private ImageView clearButton;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * The unfiltered list, replaced by the sorted copies on load; an empty search sorts and shows
     * this same list object.
     */
    private List<GetNewOwnerBean> platforms;

    private NewOwnerPresenter platformPresenter;
    private ListView listView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    /**字母索引条*/
    private SideBar sideBar;
    /**显示选中的字母*/
    private TextView letterHint;
    /**搜索键值**/
    private EditText searchInput;
    private String selectedName;
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_classify);
        initViews();
        initData();
        bindListeners();
        getLayoutId();
    }

    @Override
    public void initViews() {
        backButton = (ImageView)findViewById(R.id.iv_title_left);
        backButton.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        tvTitle.setText(getString(R.string.tv_school_classify));
        platformAdapter = new LetterIndexAdapter(this);
        searchPseudoLayout = (RelativeLayout) findViewById(R.id.rlt_platform_search_psudo);
        searchRealLayout = (RelativeLayout) findViewById(R.id.rlt_platform_search_real);
        cancelButton = (TextView) findViewById(R.id.text_platform_cancle);
        clearButton = (ImageView) findViewById(R.id.img_platform_search_del);
        searchInput = (EditText) findViewById(R.id.edt_platform_search);
        
        emptyLayout = (RelativeLayout) findViewById(R.id.include_empty_status);
        emptyText = (TextView) findViewById(R.id.text_none);
        
        listView = (ListView) findViewById(R.id.explv_platform);
        
        // Shared parser used for both sort letters and pinyin matching.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar_platform);
        letterHint = (TextView) findViewById(R.id.text_platform_character);
        // The side bar shows the touched letter in letterHint.
        sideBar.setTextView(letterHint);
        
        
        platforms = new ArrayList<>();
        platformPresenter = new NewOwnerPresenter();
    }

    @Override
    public void initData() {
        // The loading text stays until the request returns; offline it stays, and only a toast is
        // shown.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(getString(R.string.loading_date));
        listView.setVisibility(View.GONE);
        if(NetworkUtils.isNetworkConnected(this)) {
            loadPlatforms();
        }else {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
        searchPseudoLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterTouchListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = platformAdapter.getPositionForSection(s
                        .charAt(0));
                // 滚动到指定位置
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken from the adapter, which may hold a filtered list, so the bean matches the
                // tapped row.
                GetNewOwnerBean bean = (GetNewOwnerBean) platformAdapter.getItem(position);
                searchPseudoLayout.setVisibility(View.GONE);
                searchRealLayout.setVisibility(View.VISIBLE);
                selectedName = bean.getName();
                // setText fires onTextChanged, which filters the list down to this name just
                // before finishing.
                searchInput.setText(selectedName);
                addItemLog(listView, view, true);
                try {
                    Intent intent = getIntent();
                    // The bean is returned on the same intent that started this activity, for the
                    // caller's onActivityResult.
                    intent.putExtra("intent_result_args1", bean);
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        
        //根据输入框输入值的改变来过滤搜索
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The empty state here reflects the full list; filterPlatforms below may show it
                // again for an empty result.
                if (platforms.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.text_plat_none));
                    listView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                filterPlatforms(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * 为ListView填充数据
     */
    private List<GetNewOwnerBean> buildSortedList(List<GetNewOwnerBean> treeList) {
        // Copies name, mode, owner, domain_prefix and domain into new beans and adds a sort
        // letter. Each name must be non-null and give at least one pinyin character, because the
        // first character is taken.
        List<GetNewOwnerBean> mSortList = new ArrayList<>();
        for (int i = 0; i < treeList.size(); i++) {
            GetNewOwnerBean bean = new GetNewOwnerBean();
            bean.setName(treeList.get(i).getName());
            bean.setMode(treeList.get(i).getMode());
            bean.setOwner(treeList.get(i).getOwner());
            bean.setDomain_prefix(treeList.get(i).getDomain_prefix());
            bean.setDomain(treeList.get(i).getDomain());
            String pinyin = characterParser.getSellingWithPolyphone(treeList.get(i).getName().trim());
            // For example, pinyin "beijing" gives "B", while pinyin starting with a digit such as
            // "1" fails the A-Z test and gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                bean.setSortLetters(sortString.toUpperCase());
            } else {
                bean.setSortLetters("#");
            }
            mSortList.add(bean);
        }
        return mSortList;
    }

    private void filterPlatforms(String filterStr) {
        List<GetNewOwnerBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses platforms itself rather than a copy, so the sort below works
            // on the full list in place.
            filterDateList = platforms;
        } else {
            filterDateList.clear();
            for (GetNewOwnerBean sortModel : platforms) {
                String name = sortModel.getName();
                // Case-insensitive: the name must contain the text, or its pinyin must start with
                // it; for example "bei" matches a name whose pinyin is "beijing".
                if (name.toUpperCase().indexOf(filterStr.toUpperCase()) != -1
                        || characterParser.getSelling(name).toUpperCase().startsWith(filterStr.toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // Results are re-sorted every time, so filtered rows keep their letter groups for the side
        // bar.
        Collections.sort(filterDateList,pinyinComparator);
        if(filterDateList.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.text_plat_none));
            listView.setVisibility(View.GONE);
        } else {
            // The empty layout is not hidden here; onTextChanged has already hidden it when the
            // full list is non-empty.
            listView.setVisibility(View.VISIBLE);
        }
        if (filterDateList != null) {
            // The adapter's rows are replaced even before the first load attaches it to the
            // ListView.
            platformAdapter.setItems(filterDateList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                PlatSelectActivity.this.finish();
                break;
            case R.id.rlt_platform_search_psudo:
                // Swaps in the real search bar, focuses the input and forces the soft keyboard
                // open.
                searchPseudoLayout.setVisibility(View.GONE);
                searchRealLayout.setVisibility(View.VISIBLE);
                
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                InputMethodManager mInputManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.text_platform_cancle:
                // Cancel restores the placeholder bar; clearing the text makes the watcher
                // refilter back to the full list.
                searchPseudoLayout.setVisibility(View.VISIBLE);
                searchRealLayout.setVisibility(View.GONE);
                searchInput.setText("");
                break;
            case R.id.img_platform_search_del:
                searchInput.setText("");
                break;
            default:
                break;
        }
    }
    private void loadPlatforms() {
        platformPresenter.getNewOwners(new CallbackListener<List<GetNewOwnerBean>>() {
            @Override
            public void onComplete(String tag) {

            }

            @Override
            public void onSuccess(String tag, List<GetNewOwnerBean> list) {
                // A null result keeps the loading text and hidden list.
                if (list != null) {
                    platforms = list;
                    if (platforms.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(getString(R.string.text_plat_none));
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }


                    if (platforms != null) {
                        // Replaces the server list with the tagged copies before sorting, so every
                        // entry has a sort letter for PinyinComparator and the side bar.
                        platforms = buildSortedList(platforms);

                        Comparator comp = new Comparator<GetNewOwnerBean>() {
                            public int compare(GetNewOwnerBean o1, GetNewOwnerBean o2) {
                                return (o1.getSortLetters().toUpperCase().charAt(0) > o2.getSortLetters().toUpperCase().charAt(0)) ? 1 : -1;
                            }
                        };

                        Collections.sort(platforms, pinyinComparator);
                        platformAdapter.setItems(platforms);
                        // The adapter is attached to the ListView only here, after the first
                        // successful load.
                        listView.setAdapter(platformAdapter);
                    }
                }
            }

            @Override
            public void onError(String tag, Throwable e) {
                // On failure the load-failed text replaces the loading message, and the list stays
                // hidden.
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.load_data_fail));
                listView.setVisibility(View.GONE);
            }
        });
    }
}
