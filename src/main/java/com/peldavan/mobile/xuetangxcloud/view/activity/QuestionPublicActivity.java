/*
 * Lets a viewer type and publish a question for a live cast, then hands the created question back
 * to the screen that opened it. initData reads the cast id, course id and title from the launching
 * intent. A TextWatcher keeps a live character counter against a 300 limit and enables or disables
 * the publish button. A click checks connectivity, then publishQuestion sends the text through
 * QuestionPresenter. On success, the result bean is put on the launching intent and returned with
 * RESULT_OK before the screen closes.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.QuestionPublicBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ApiCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.QuestionPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ToastUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

import gallanix.utils.SystemUtils;

/**
 * 提问
 */
public class QuestionPublicActivity extends BaseActivity implements View.OnClickListener {
	private String castId ;
	private String courseId;
	private Button mPublication;
	private TextView tv_actionbar_title,cloud_watch_live_count_tv;
	private String liveTitle = "";
	private EditText tv_public_content;
	private String strContent = "";
	private QuestionPresenter questionPresenter;
	/**
	 * Last text seen by onTextChanged; afterTextChanged reads its length, relying on the watcher
	 * calling onTextChanged before it.
	 */
	private CharSequence inputText;
	private ImageView iv_title_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_public);
		initViews();
		initData();
		bindListeners();
	}

	@Override
	public void initViews() {
		tv_public_content = (EditText) findViewById(R.id.tv_public_content);
		mPublication = (Button) findViewById(R.id.btn_publiction);
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setVisibility(View.VISIBLE);
		tv_actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
		cloud_watch_live_count_tv = (TextView) findViewById(R.id.tv_public_content_count);
		questionPresenter = new QuestionPresenter();
	}

	@Override
	public void initData() {
		castId = getIntent().getStringExtra("cast_id");
		courseId = getIntent().getStringExtra("intent_cast_course_id");
		liveTitle = getIntent().getStringExtra("intent_cast_live_title");
		tv_actionbar_title.setText(liveTitle);
	}

	@Override
	public void bindListeners() {
		mPublication.setOnClickListener(this);
		iv_title_left.setOnClickListener(this);

		//控制字数
		tv_public_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Resets the counter to 0/300 before each edit; afterTextChanged replaces it with
				// the real count once the edit lands.
				cloud_watch_live_count_tv.setText("0/300");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				cloud_watch_live_count_tv.setText(inputText.length() + "/300");
				// 300 characters is still allowed: 300 shows 300/300 in the normal color, while
				// 301 shows 301/300 in red with the lighter button that no longer takes clicks.
				if (inputText.length() <= 300) {
					cloud_watch_live_count_tv.setTextColor(getResources().getColor(R.color.color_cf));
					mPublication.setBackgroundResource(R.drawable.shape_solid_blue_300);
					mPublication.setClickable(true);
				} else {
					cloud_watch_live_count_tv.setTextColor(Color.parseColor("#FF5360"));
					mPublication.setBackgroundResource(R.drawable.shape_solid_light_blue_300);
					mPublication.setClickable(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_publiction:
				// Connectivity is checked before the empty-text check in publishQuestion, so an
				// offline user sees the network message even with no text entered.
				if (SystemUtils.isNetworkConnected(QuestionPublicActivity.this)) {
					publishQuestion();
				} else {
					ToastUtils.showToast(this, "网络不给力，请稍后再试。");
				}
				break;
			case R.id.iv_title_left:
				finish();
				break;
		}
	}

	/**
	 * 发布问题
	 */
	private void publishQuestion() {
		strContent = tv_public_content.getText().toString();
		// Whitespace-only text counts as empty, but the untrimmed text is what is sent.
		if (!TextUtils.isEmpty(strContent.trim())) {
			questionPresenter.publishQuestion(courseId, castId, strContent ,new ApiCallback<QuestionPublicBean>() {
				@Override
				public void onError(int statusCode, ErrorBean error) {
					// Only error code 38000 shows the server's own message; every other failure
					// gets a generic try-again message.
					if (error.getError_code() == 38000) {
						ToastUtils.showToast(QuestionPublicActivity.this, error.getMessage());
					} else {
						ToastUtils.showToast(QuestionPublicActivity.this, "发布失败，请稍后再试！");
					}
				}

				@Override
				public void onSuccess(int statusCode, QuestionPublicBean questionPublicBean) {
					ToastUtils.showToast(QuestionPublicActivity.this, "发布成功");
					try {
						// Reuses the intent that launched this screen, so the caller gets back its
						// own extras plus the new question under intent_result_question.
						Intent data = getIntent();
						data.putExtra("intent_result_question", questionPublicBean);//问题
						setResult(RESULT_OK, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Closes in every success case, even if setting the result threw.
					QuestionPublicActivity.this.finish();
				}

				@Override
				public void onMessage(String message) {

				}
			});
		} else {
			ToastUtils.showToast(this, "内容为空");
		}
	}
}
