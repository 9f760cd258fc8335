/*
 * ViewGroup that turns a list of AllSatusBean items into styled TextView tags, flows them into
 * wrapped rows, and reports a tag's index and text when it is clicked. setTags stores the list,
 * and refreshTags rebuilds the child views. onMeasure measures the children and counts rows to
 * size the height; onLayout then writes each child's position into the positions array using left,
 * right or centre alignment. lineHeight is set in countRows during measure and reused by onLayout,
 * so layout depends on measure having run. A ViewDragHelper receives touches and lets children be
 * dragged inside the padding when dragEnable is true.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.net.bean.FilterCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示多个TextView的可以拖动的ViewGroup
 * @see #AllStatusTagLayout(Context)
 * @see #AllStatusTagLayout(Context, AttributeSet)
 * @see #AllStatusTagLayout(Context, AttributeSet, int)
 */
public class AllStatusTagLayout extends ViewGroup {

    /**
     * Holds an x and y pair for each child: entry 2i is the left edge and entry 2i+1 the top. It
     * is rebuilt on every layout pass.
     */
    private int[] positions;
    /**
     * Set in countRows to the smallest measured child height. It is used both as each tag's
     * laid-out height and as the row step.
     */
    private int lineHeight;                                      //每行标签的高度
    private ViewDragHelper dragHelper;
    private RectF rect;
    private Paint paint;

    /**
     * Fields are initialized after the super constructor has run, so getContext already returns
     * the context for the dp conversion.
     */
    private int verticalInterval = Utils.dip2px(getContext(), 15);//标签行之间的垂直间隙
    /**
     * Gap between tags on one row. countRows also adds it to each tag's width.
     */
    private int horizontalInterval = Utils.dip2px(getContext(), 15);
    private float strokeWidth = 0.5f;
    private float cornerRadius = 5f;
    /**
     * Passed to ViewDragHelper.create; a larger value lets a drag start after less finger
     * movement.
     */
    private float dragSensitivity = 1.0f;
    private int borderColor = Color.parseColor("#F5F5F5");
    private int backgroundColor = Color.parseColor("#FFFFFF");
    private boolean dragEnable;
    /**
     * Only RIGHT and CENTER have their own layout branches; any other value uses the left-aligned
     * branch.
     */
    private int gravity = Gravity.LEFT;

    /**
     * Longest tag text kept before it is cut and given an ellipsis. setTagMaxLength keeps it at 3
     * or more.
     */
    private int tagMaxLength = 100;
    /**
     * Mirrors ViewDragHelper's drag state; DragCallback.onViewDragStateChanged updates it.
     */
    private int tagViewState = ViewDragHelper.STATE_IDLE;
    private float tagBdDistance = 5.5f;

    private float tagRadius = 5f;
    private float tagTextSize = 14f;
    /**
     * Applied to each tag through setTextDirection.
     */
    private int textDirection = TEXT_DIRECTION_LTR;
    private int tagHorizontalPadding = Utils.dip2px(getContext(), 10);
    private int tagVerticalPadding = Utils.dip2px(getContext(), 8);
    /**
     * 用于区分皮肤的变量
     */
    private int selectedColor = Color.parseColor("#4182FA");     //被选中之后 标签的字体颜色
    private int normalBgColor = Color.parseColor("#F5F5F5");     //普通状态 标签的背景颜色
    private int textColor = Color.parseColor("#AAAAAA");         //标签文字（字体）的颜色

    private Typeface typeface = Typeface.DEFAULT;

    private OnTagClickListener onTagClickListener;
    private List<TextView> tagViews;                             //ViewGroup下的组装的 标签组  1
    /**
     * Source data for refreshTags. It must be non-null there, or a RuntimeException is thrown.
     */
    private List<? extends FilterCategoryBean.AllSatusBean> platformTagBeanList;           //获取到的标签的文字  2
    /**
     * 主题 即 皮肤
     */
    private int theme = 1;

    /**
     * Each constructor chains to the three-argument one, so initView always runs.
     */
    public AllStatusTagLayout(Context context) {
        this(context, null);
    }

    public AllStatusTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllStatusTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * 设置标签的样式
     *
     * @param tagView 标签
     */
    private void applyTagStyle(TextView tagView) {

        int[] colors = new int[]{normalBgColor, selectedColor, textColor};
        tagView.setTextColor(textColor);
        tagView.setTextDirection(textDirection);
        tagView.setTypeface(typeface);
        // The one-argument setTextSize takes scaled sp units.
        tagView.setTextSize(tagTextSize);
        //设置一个长度限制
        String text = tagView.getText().toString().trim();
        // Example: with tagMaxLength 100, a 120-character name becomes its first 97 characters
        // plus "...", 100 in total.
        if (text.length() > tagMaxLength) {
            text = text.substring(0, tagMaxLength - 3) + "...";
        }

        tagView.setText(text);
        // This is the unselected drawable; setSelectedTagBackground switches between it and the
        // selected one.
        tagView.setBackgroundResource(R.drawable.bg_btn_empty_study_gray);
        tagView.setGravity(Gravity.CENTER);
        // Padding is fixed at 11.5dp horizontally and 8dp vertically, converted to pixels on each
        // call.
        tagView.setPadding(Utils.dip2px(getContext(), 11.5f), Utils.dip2px(getContext(), 8), Utils.dip2px(getContext(), 11.5f), Utils.dip2px(getContext(), 8));

    }

    /**
     * 添加一个标签到指定的位置
     *
     * @param tagBean  标签的名字
     * @param position 标签摆放的位置（即顺序）
     */
    private void addTag(FilterCategoryBean.AllSatusBean tagBean, int position) {
        // A position equal to the current size appends; a negative position or one beyond the size
        // throws.
        if (position < 0 || position > tagViews.size())
            throw new RuntimeException("Illegal position!");
        TextView tagView = new TextView(getContext());
        tagView.setText(tagBean.getName());
        applyTagStyle(tagView);

        tagViews.add(position, tagView);

        // After the insert the list has at least position + 1 entries, so this branch always runs.
        // It renumbers every tag from position to the end, and each tag's View tag then holds its
        // index for the click listener.
        if (position < tagViews.size()) {
            for (int i = position; i < tagViews.size(); i++) {
                tagViews.get(i).setTag(i);
            }
        } else {
            tagView.setTag(position);
        }
        // Child order in the ViewGroup matches tagViews order, which onLayout relies on when it
        // reads children through getChildAt.
        addView(tagView, position);
    }

    /**
     * 统计需要多少行才能显示
     *
     * @param childCount 子view个数（tag标签个数）
     * @return 用来显示所有标签的面板 需要的 行数
     */
    private int countRows(int childCount) {
        // Counts rows with the same wrap rule as the left-aligned layout, and sets lineHeight as a
        // side effect.
        int row = 1;
        int nowWidthSum = 0;
        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < childCount; i++) {

            View view = getChildAt(i);
            int widthSum = view.getMeasuredWidth() + horizontalInterval;
            // lineHeight starts from the first child on each call and ends as the minimum measured
            // height of all children.
            lineHeight = (i == 0 ? view.getMeasuredHeight() : Math.min(lineHeight, view.getMeasuredHeight()));
            nowWidthSum += widthSum;
            // The trailing gap after the last tag in a row is not counted. Example: availableWidth
            // 300, interval 15, three widths of 100 give running sums 115, 230 and 345. Since 345
            // - 15 = 330 > 300, the third tag starts row 2 and the sum restarts at 115.
            if (nowWidthSum - horizontalInterval > availableWidth) {
                //换行
                row++;
                nowWidthSum = widthSum;
            }
        }
        return row;
    }

    /**
     * Creates the paint, rect, list and drag helper before any tag is added.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        tagViews = new ArrayList<>();
        dragHelper = ViewDragHelper.create(this, dragSensitivity, new DragCallback());

        // A ViewGroup skips onDraw by default; this makes the background and border drawing run.
        setWillNotDraw(false);
        // Passes the field defaults back through their setters, so the minimum length of 3
        // applies.
        setTagMaxLength(tagMaxLength);
        setTagHorizontalPadding(tagHorizontalPadding);
        setTagVerticalPadding(tagVerticalPadding);
    }

    /**
     * 根据当前的标签数据重新生成全部标签
     */
    private void refreshTags() {
        // Throws if no list has been supplied through setTags or setPlatformTagBeanList.
        if (platformTagBeanList == null)
            throw new RuntimeException("NullPointer exception!");
        // All existing tags are discarded first, so any selected styling is lost.
        clearTags();
        if (platformTagBeanList.size() != 0) {
            for (int i = 0; i < platformTagBeanList.size(); i++) {
                // Appending at tagViews.size() keeps the data order, so each tag's index equals
                // its list index.
                addTag(platformTagBeanList.get(i), tagViews.size());
            }
            // Listeners are bound only after every tag exists. An empty list skips this step and
            // leaves the layout cleared.
            bindClickListeners();
            postInvalidate();
        }
    }

    /**
     * Gives a tag wrap-content LinearLayout params with a 15dp right margin.
     */
    private void setLayoutParams(TextView tagView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, Utils.dip2px(getContext(), 15), 0);
        tagView.setLayoutParams(params);
    }

    /**
     * 清空全部的标签
     */
    public void clearTags() {
        // The list and the child views are cleared together so their indices stay in step.
        tagViews.clear();
        removeAllViews();
        postInvalidate();
    }

    /**
     * dp转成像素px
     */
    public float dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest when the caller casts to int. For example, 15dp at density
        // 2.0 gives 30.5, which casts to 30.
        return (dp * scale + 0.5f);
    }

    public List<? extends FilterCategoryBean.AllSatusBean> getPlatformTagBeanList() {
        return platformTagBeanList;
    }

    public void setPlatformTagBeanList(List<? extends FilterCategoryBean.AllSatusBean> platformTagBeanList) {
        this.platformTagBeanList = platformTagBeanList;
    }

    public boolean getDragEnable() {
        return dragEnable;
    }

    public int getGravity() {
        return gravity;
    }

    public float getTagBdDistance() {
        return tagBdDistance;
    }

    public int getTagViewState() {
        return tagViewState;
    }

    public List<TextView> getTagViews() {
        // With no tags a new empty list is returned; otherwise the caller gets the live internal
        // list, so changes to it affect this layout.
        return tagViews != null && tagViews.size() > 0 ? tagViews : new ArrayList<TextView>();
    }

    public int getTheme() {
        return theme;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances a settling drag, and a layout is requested while it reports
        // that settling is still in progress.
        if (dragHelper.continueSettling(true))
            requestLayout();

    }

    /**
     * 重写2：      父布局容器绘制背景（ViewGroup下的背景区域 颜色设定 区别于TextView 下的矩形框内）
     *
     * @param canvas 为创建的 绘图的画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws a filled rounded rectangle and then a border stroke over the same rect, which
        // onSizeChanged sizes to the view bounds.
        super.onDraw(canvas);
        //设置绘图的样式
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(borderColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    /**
     * 重写3：      拖拽拦截事件
     *
     * @param ev 手指触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewDragHelper decides whether to take the gesture away from the child tags.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * 重写4：      布局标签
     *
     * @param changed 布局是否发生改变
     * @param l       左边坐标
     * @param t       上边坐标
     * @param r       右边坐标
     * @param b       下边坐标
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        if (count > 0) {
            int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int nowRight = getMeasuredWidth() - getPaddingRight();
            int nowBottom = getPaddingTop();
            int nowLeft = getPaddingLeft();
            int nowLineStart = 0;
            // Has room for every child. GONE children are skipped below, so their slots stay 0.
            positions = new int[count * 2];
            //对于每一个标签都布局
            for (int i = 0; i < count; i++) {

                View view = getChildAt(i);

                if (view.getVisibility() == View.GONE)
                    continue;
                //测量这个i下的标签的宽度
                int viewWidth = view.getMeasuredWidth();
                // Tags are placed from the right edge leftwards, so each row reads right to left
                // in child order.
                if (gravity == Gravity.RIGHT) {//设置了标签右对齐
                    if (nowRight - viewWidth < getPaddingLeft()) {//如果剩余用于安放标签的空间不够安放这一个标签了
                        nowRight = getMeasuredWidth() - getPaddingRight();//重新安排第一行
                        nowBottom += lineHeight + verticalInterval;//并且重新安排高度
                    }
                    positions[2 * i] = nowRight - viewWidth;
                    positions[2 * i + 1] = nowBottom;
                    nowRight -= horizontalInterval + viewWidth;//改变本行剩余用于安排标签的剩余宽度
                } else if (gravity == Gravity.CENTER) {
                    if (i > 0 && (nowLeft + viewWidth - getPaddingLeft()) > availableWidth) {//需要换行了（本行放不下）

                        // Before wrapping, the finished row is shifted right by half its leftover
                        // space. Example: width 400, right padding 10, last tag of the row at
                        // x=200 with width 100 leaves 90, so each tag in that row moves 45.
                        int restOfSpace = getMeasuredWidth() - positions[2 * (i - 1)] -
                                getChildAt(i - 1).getMeasuredWidth() - getPaddingRight();
                        for (int j = nowLineStart; j < i; j++) {
                            positions[2 * j] = positions[2 * j] + restOfSpace / 2;
                        }

                        nowLeft = getPaddingLeft();
                        nowBottom += lineHeight + verticalInterval;
                        nowLineStart = i;
                    }
                    positions[i * 2] = nowLeft;
                    positions[i * 2 + 1] = nowBottom;
                    nowLeft += viewWidth + horizontalInterval;

                    // Once the last child is placed, the final row is centred the same way.
                    if (i == count - 1) {
                        int restOfSpace = getMeasuredWidth() - positions[2 * i]
                                - getChildAt(i).getMeasuredWidth() - getPaddingRight();
                        for (int j = nowLineStart; j < count; j++) {
                            positions[j * 2] = positions[j * 2] + restOfSpace / 2;
                        }
                    }
                } else {
                    // Uses the same wrap test as countRows, so the row count used for the height
                    // matches these rows.
                    if (nowLeft + viewWidth - getPaddingLeft() > availableWidth) {//需要换行了（本行放不下）
                        nowLeft = getPaddingLeft();
                        nowBottom += lineHeight + verticalInterval;
                    }
                    positions[2 * i] = nowLeft;
                    positions[2 * i + 1] = nowBottom;
                    nowLeft += horizontalInterval + viewWidth;
                }
            }

            // Each tag is given height lineHeight, the smallest measured height, instead of its
            // own height.
            for (int i = 0; i < positions.length / 2; i++) {
                View view = getChildAt(i);
                //view（TextView名字标签）摆放完成
                view.layout(positions[i * 2], positions[i * 2 + 1],
                        positions[i * 2] + view.getMeasuredWidth(), positions[i * 2 + 1] + lineHeight);
            }
        }
    }


    /**
     * 重写1：      根据每一个标签的长度测量整个ViewGroup的长度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional size from the spec, so getMeasuredWidth in countRows
        // already returns the offered width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //为没一个标签测量宽度
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();//标签的个数

        // countRows must follow measureChildren because it reads the children's measured sizes. It
        // also sets lineHeight, which the height formula below uses.
        int rows = count == 0 ? 0 : countRows(count);//有多少行（由布局宽度  决定的）
        //最终结果保存
        int width;
        int height;

        //返回bit中编码的大小部分。 要从提供的MeasureSpec中检索原始值，可以使用以下内容：SpecWidth = View.MeasureSpec.getSize（measureSpec）;
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        //获取高度模式
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (count == 0) { //如果子view为空
            width = 0;
            height = 0;
        } else {    //如果子view存在
            // Only EXACTLY reaches this branch, so the size the parent gives is used as is.
            if (heightMode != View.MeasureSpec.AT_MOST && heightMode != View.MeasureSpec.UNSPECIFIED) {
                //高度已经确定，直接使用父容器给出的宽高
                width = widthSize;
                height = heightSize;
            } else { //AT_MOST 或 UNSPECIFIED：根据行数计算高度
                width = widthSize;

                // Example: 3 rows, lineHeight 60, interval 45, no padding gives 3 * (45 + 60) =
                // 315, which leaves one interval below the last row.
                height = rows * (verticalInterval + lineHeight) + getPaddingTop() + getPaddingBottom();
            }
        }
        //保存测量结果
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // rect follows the view's full size; onDraw fills and outlines it.
        rect.set(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to ViewDragHelper and is reported as consumed, so a drag can track the
        // whole gesture.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Stores the colour for onDraw instead of setting a View background; no redraw is
        // requested here.
        backgroundColor = color;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    /**
     * 设置标签的 对齐方式 （居中靠左还是靠右）
     *
     * @param gravity Gravity.LEFT Gravity.RIGHT Gravity.CENTER
     */
    public void setGravity(int gravity) {
        // Takes effect on the next layout pass; this setter does not request one.
        this.gravity = gravity;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
        // Binding right away covers tags that already exist; refreshTags binds again for tags it
        // builds later.
        bindClickListeners();
    }

    /**
     * 点击选择时 选择的tag的样式
     *
     * @param selectedBeans 被选中的标签数据
     */
    public void setSelectedTagBackground(FilterCategoryBean.AllSatusBean selectedBeans) {
        for (TextView tagView : getTagViews()) {
            // Each tag is restyled. The tag whose trimmed text equals the bean's name gets the
            // selected drawable and colour, and every other tag reverts to the unselected style.
            if (selectedBeans.getName().equals(tagView.getText().toString().trim())){
                tagView.setBackgroundResource(R.drawable.bg_btn_empty_study);
                tagView.setTextColor(getResources().getColor(R.color.bg_actionbar));
                tagView.setGravity(Gravity.CENTER);

                // Only the passed bean is flagged; the selected flags on other beans are left
                // unchanged.
                selectedBeans.setSelected(true);
            }else{
                tagView.setBackgroundResource(R.drawable.bg_btn_empty_study_gray);
                tagView.setTextColor(textColor);
                tagView.setGravity(Gravity.CENTER);
            }
        }
    }

    public void setTagBdDistance(float tagBdDistance) {
        // The argument is in dp, and it is stored in pixels.
        this.tagBdDistance = dpToPx(getContext(), tagBdDistance);
    }

    /**
     * 设置标签内部的左右padding
     */
    public void setTagHorizontalPadding(final int tagHorizontalPadding) {
        this.tagHorizontalPadding = tagHorizontalPadding;
    }

    /**
     * 设置允许显示的标签的最大长度（显示文字字符串的长度）
     */
    public void setTagMaxLength(final int tagMaxLength) {
        // A minimum of 3 keeps the cut in applyTagStyle valid, since it cuts at tagMaxLength - 3.
        this.tagMaxLength = (tagMaxLength < 3) ? 3 : tagMaxLength;
    }

    /**
     * 设置标签内部的上下padding
     */
    public void setTagVerticalPadding(final int tagVerticalPadding) {
        this.tagVerticalPadding = tagVerticalPadding;
    }

    /**
     * 设置标签数据
     */
    public void setTags(List<? extends FilterCategoryBean.AllSatusBean> tags) {

        platformTagBeanList = tags;
        refreshTags();
    }

    /**
     * 更新标签数据；已有的标签和选中样式保持不变
     */
    public void updateTags(List<? extends FilterCategoryBean.AllSatusBean> tags) {
        // Only the data reference changes. The views are not rebuilt, so the shown tags stay as
        // they are until setTags runs.
        platformTagBeanList = tags;
        postInvalidate();
    }

    /**
     * 设置标签 主题
     *
     * @param theme 持续更新的皮肤
     */
    public void setTheme(final int theme) {
        this.theme = theme;
    }

    /**
     * 设置标签行之间的垂直间隔
     */
    public void setVerticalInterval(float verticalInterval) {
        // Converted from dp to pixels with rounding. postInvalidate only redraws, so the new gap
        // is used when measure and layout next run.
        this.verticalInterval = (int) dpToPx(getContext(), verticalInterval);
        postInvalidate();
    }

    /**
     * 设置每一个标签的 监听器
     */
    private void bindClickListeners() {
        // A listener is attached only when one is set. A click reports the index that addTag
        // stored in the View tag, together with the trimmed text, which may be the shortened form.
        for (final TextView tagView : tagViews) {
            if (onTagClickListener != null) {
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagClickListener.onTagClick((Integer) tagView.getTag(), tagView.getText().toString().trim());
                    }
                });
            }
        }
    }



    public interface OnTagClickListener {
        /**
         * 当标签的 监听器   点击的时候 回调这个方法
         * 注意点标签从0开始
         * @param position 点击 的标签的位置
         * @param text     点击标签的字符
         */
        void onTagClick(int position, String text);
    }

    /**
     * Keeps a dragged tag inside the padded area and captures a view only when dragEnable is true.
     */
    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int beginBound = getPaddingLeft();
            // Example: width 500, child width 100 and padding 10 on each side clamp left to the
            // range 10 to 390.
            int endBound = getWidth() - child.getWidth() - getPaddingRight();
            return Math.min(Math.max(left, beginBound), endBound);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int beginBound = getPaddingTop();
            int endBound = getHeight() - child.getHeight() - getPaddingBottom();
            return Math.min(Math.max(top, beginBound), endBound);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets ViewDragHelper treat this axis as draggable when it checks
            // touch slop.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }


        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // Stored so getTagViewState can report it.
            tagViewState = state;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Parent interception is disallowed on every capture attempt, even when dragEnable is
            // false and the capture is refused.
            requestDisallowInterceptTouchEvent(true);
            return dragEnable;
        }

    }

}
