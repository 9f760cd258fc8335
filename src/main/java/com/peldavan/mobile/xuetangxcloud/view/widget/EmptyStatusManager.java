/*
 * Drives an empty-state panel (image, progress bar, title, hint, action button) whose views are
 * found by id inside a container view. It switches that panel between loading, no-network, no-data
 * and caller-supplied content. Callers pass a data count to setVisibility: a positive count hides
 * the container, zero picks a state from the loading flag and current network availability, and a
 * negative count changes nothing. Each state method rewrites the panel's views in place, so the
 * last call decides what is shown. Button presses go to an EmptyClickListener as onRetry or
 * onAction, depending on the state.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import android.widget.Toast;

import gallanix.utils.SystemUtils;

/**
 * 显示空数据状态(无网络、加载中、无数据等), 各个标题具体的含义可直接看 setVisibility 的注释
 */
public class EmptyStatusManager {

    private Context context;
    /**
     * 无网络
     */
    public static final int STATUS_EMPTY_NO_NET = 1;
    public static final int STATUS_EMPTY_LOADING = 2;//加载中
    public static final int STATUS_EMPTY_LOAD_ERR = 3;//加载失败
    public static final int STATUS_EMPTY_NO_DATA = 4;//没有数据

    private View container;//空状态视图的容器
    private ImageView emptyImage;

    private TextView titleText;//主标题
    private TextView hintText;//副标题

    private Button actionButton;
    private ProgressBar loadingBar;
    /**
     * 是否只显示副标题
     */
    private boolean hintOnly = false;
    /**
     * A value of -1 makes showLoading show the image; any other value shows the progress bar when
     * one exists. It is set only through the six-argument setVisibility and is kept for later
     * calls.
     */
    private int loadingMode = -1;
    /**
     * Drawable resource id used by the no-data and content states; -1 falls back to the default
     * drawable.
     */
    private int noDataResource = -1;
    /**
     * 是否显示按钮, 默认显示
     */
    private boolean showNoDataButton = true;

    /**
     * May be null; the no-data and network-error buttons get a click handler only if a listener
     * was set before those states are shown.
     */
    private EmptyClickListener listener;

    public EmptyStatusManager(Context context, View contain) {
        this.context = context;
        this.container = contain;
        initViews();
    }

    /**
     * With hintOnly true, messages go into the hint view and the title view is hidden.
     */
    public EmptyStatusManager(Context context, View contain, boolean hintOnly) {
        this.context = context;
        this.container = contain;
        this.hintOnly = hintOnly;
        initViews();
    }


    /**
     * Looks up each child once. A view missing from the layout stays null, and every show method
     * checks for null before touching it, so layouts without some of these ids still work. A null
     * container leaves all of them null.
     */
    private void initViews() {
        if (container != null) {
            actionButton = (Button) container.findViewById(R.id.bt_empty);
            emptyImage = (ImageView) container.findViewById(R.id.img_empty);
            titleText = (TextView) container.findViewById(R.id.text_empty);
            hintText = (TextView) container.findViewById(R.id.text_empty_hint);
            loadingBar = (ProgressBar) container.findViewById(R.id.loading_empty);
        }
    }

    public void setNoDataResource(int noDataResource) {
        this.noDataResource = noDataResource;
    }

    public void setOnEmptyClickListener(EmptyClickListener listener) {
        this.listener = listener;
    }

    public void setShowNoDataBtn(boolean show) {
        this.showNoDataButton = show;
    }

    /**
     * @param datas       数据条数, 大于 0 时隐藏空状态视图
     * @param isLoading   是否正在加载?
     * @param title       主标题
     * @param hintText    副标题
     * @param actionWord  操作按钮 Button 的文字
     * @param loadingMode 加载状态显示的方式: -1 显示图片; 其他值显示加载进度条
     */
    public void setVisibility(int datas, boolean isLoading, String title, String hintText, String actionWord, int loadingMode) {
        // The mode is stored rather than passed along, so it also applies to later loading states
        // shown through the two-argument overload.
        this.loadingMode = loadingMode;
        // Passes on to the deprecated overload, so here the no-data case shows the caller's title,
        // hint and button text instead of the stock no-data strings.
        setVisibility(datas, isLoading, title, hintText, actionWord);
    }

    /**
     * Uses only stock strings. With datas 0, not loading and the network down, the no-network
     * state is shown; datas 0 with a network shows no-data; datas -1 does nothing.
     */
    public void setVisibility(int datas, boolean isLoading) {
        if (datas > 0) {
            container.setVisibility(View.GONE);
        } else if (datas == 0) {
            if (isLoading) {
                showStatus(STATUS_EMPTY_LOADING);
            } else if (!SystemUtils.isNetworkAvailable(context)) {
                showStatus(STATUS_EMPTY_NO_NET);
            } else {
                showStatus(STATUS_EMPTY_NO_DATA);
            }
        }
    }

    /**
     * 已弃用, 请使用:
     *
     * @param datas       数据条数, 大于 0 时隐藏空状态视图
     * @param isLoading   是否正在加载?
     * @param title       主标题
     * @param hintText    副标题
     * @param actionWord  操作按钮 Button 的文字
     * @see {@link #setVisibility(int, boolean, String, String, String, int)}
     */
    @Deprecated
    public void setVisibility(int datas, boolean isLoading, String title, String hintText, String actionWord) {
        if (datas > 0) {
            container.setVisibility(View.GONE);
        } else if (datas == 0) {
            // Made visible here because showNetError and showContent, unlike showStatus, do not
            // touch the container.
            container.setVisibility(View.VISIBLE);
            if (isLoading) {
                showStatus(STATUS_EMPTY_LOADING);
            } else if (!SystemUtils.isNetworkAvailable(context)) {
                showNetError();
            } else {
                showContent(title, hintText, actionWord);
            }
        }
    }

    /**
     * Every dispatched state passes through here, so the container is shown before its views are
     * set.
     */
    private void showStatus(int status) {
        container.setVisibility(View.VISIBLE);
        dispatchStatus(status);
    }

    /**
     * Works like showNoData but uses caller text; in hintOnly mode the title string goes into the
     * hint view. A hint that Utils.isNullString accepts hides the hint view.
     */
    private void showContent(String title, String hint, String buttonText) {
        if (emptyImage != null) {
            if (loadingBar != null)
                loadingBar.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);

            if (noDataResource != -1) {
                emptyImage.setImageResource(noDataResource);
            } else {
                emptyImage.setImageResource(R.drawable.ic_charge_ok);
            }
        }
        if (!hintOnly) {
            if (titleText != null) {
                titleText.setText(title);
            }

            if (hintText != null) {
                if (Utils.isNullString(hint)) {
                    hintText.setVisibility(View.GONE);
                } else {
                    hintText.setText(hint);
                    hintText.setVisibility(View.VISIBLE);
                }

            }
        } else {
            if (hintText != null) {
                hintText.setText(title);
                hintText.setVisibility(View.VISIBLE);
            }

            if (titleText != null) {
                titleText.setVisibility(View.GONE);
            }
        }

        if (actionButton != null) {
            if (!showNoDataButton) {
                actionButton.setVisibility(View.GONE);
                return;
            }

            actionButton.setText(buttonText);
            actionButton.setVisibility(View.VISIBLE);
            // The listener is read at click time, so one set after this call is still used; the
            // press is reported as onAction.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAction(actionButton);
                    }
                }
            });
        }

    }

    // 显示加载中状态
    private void showLoading() {
        container.setVisibility(View.VISIBLE);

        if (emptyImage != null) {

            // Falls back to the image whenever no progress bar exists, even if loadingMode asks
            // for one.
            if (loadingMode == -1 || loadingBar == null) {
                emptyImage.setVisibility(View.VISIBLE);
                if (loadingBar != null)
                    loadingBar.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.ic_charge_ok);
            } else {
                emptyImage.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
            }

        }

        if (titleText != null) {
            titleText.setText(context.getResources().getString(R.string.empty_data_loading));
            titleText.setVisibility(View.VISIBLE);
        }
        if (hintText != null) {
            hintText.setVisibility(View.GONE);
        }
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * An unknown status matches no case, so only the container's visibility changes.
     */
    private void dispatchStatus(int status) {
        switch (status) {
            case STATUS_EMPTY_LOADING:
                showLoading();
                break;
            case STATUS_EMPTY_LOAD_ERR:
                showLoadError();
                break;
            case STATUS_EMPTY_NO_DATA:
                showNoData();
                break;
            case STATUS_EMPTY_NO_NET:
                showNetError();
                break;
        }
    }

    /**
     * Load errors share the no-data image, strings and retry button.
     */
    private void showLoadError() {
        showNoData();
    }

    private void showNoData() {

        if (emptyImage != null) {
            if (loadingBar != null)
                loadingBar.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);

            if (noDataResource != -1) {
                emptyImage.setImageResource(noDataResource);
            } else {
                emptyImage.setImageResource(R.drawable.ic_charge_ok);
            }
        }

        // Outside hintOnly mode the hint view keeps whatever visibility an earlier state left.
        if (!hintOnly) {
            if (titleText != null) {
                titleText.setText(context.getResources().getString(R.string.empty_no_data));
            }
        } else {
            if (hintText != null) {
                hintText.setText(context.getResources().getString(R.string.empty_no_data));
                hintText.setVisibility(View.VISIBLE);
            }

            if (titleText != null) {
                titleText.setVisibility(View.GONE);
            }
        }

        if (actionButton != null) {
            if (!showNoDataButton) {
                actionButton.setVisibility(View.GONE);
                return;
            }

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(context.getResources().getString(R.string.empty_load_again));
            // Registered only if a listener exists now; with none, any handler set by a previous
            // state stays on the button.
            if (listener != null) {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRetry(actionButton);
                    }
                });
            }
        }
    }


    private void showNetError() {
        if (emptyImage != null) {
            if (loadingBar != null)
                loadingBar.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.ic_charge_bad);
        }
        if (!hintOnly) {
            if (titleText != null) {
                titleText.setText(context.getResources().getString(R.string.empty_intenet_is_bad));
            }
            if (hintText != null) {
                hintText.setVisibility(View.GONE);
            }
        } else {
            if (hintText != null) {
                hintText.setText(context.getResources().getString(R.string.empty_intenet_is_bad));
                hintText.setVisibility(View.VISIBLE);
            }

            if (titleText != null) {
                titleText.setVisibility(View.GONE);
            }
        }

        // Unlike the no-data state, this button ignores showNoDataButton and is always shown.
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(context.getResources().getString(R.string.empty_load_again));
            if (listener != null) {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The network is checked again at press time. If it is back, the panel
                        // switches to loading before onRetry is called; if not, a short toast is
                        // shown and the state stays.
                        if (SystemUtils.isNetworkAvailable(context)) {
                            showLoading();
                            listener.onRetry(actionButton);
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Both callbacks default to doing nothing, so a subclass overrides only the one it needs; each
     * receives the action button.
     */
    public abstract static class EmptyClickListener {
        public void onRetry(View button) {
        }

        public void onAction(View button) {
        }
    }
}
