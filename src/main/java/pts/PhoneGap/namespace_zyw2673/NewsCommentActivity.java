/*
 * Lists the comments on the article whose id arrives in the "id" intent extra, ten per page, and
 * lets a logged-in user post a new one. Network calls run on DataRunnable threads. These store
 * results in shared fields (commentListBean, page) and send message codes to dataHandler, which
 * updates the views on the main thread. A header pull reloads page 0 and a footer pull loads the
 * next page. A successful post adds the typed text to the list locally instead of reloading it.
 * The progress dialog is shown and dismissed through pgHandler, inherited from BaseActivity.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pts.PhoneGap.namespace_zyw2673.adapter.NewsCommentListAdapter;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.CommentItemBean;
import pts.PhoneGap.namespace_zyw2673.data.CommentListBean;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.widget.PullToRefreshView;

public class NewsCommentActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private TextView tv_top_title;
    private ImageView iv_left;
    private EditText edit_comment;
    private Button btn_send;
    private ListView listView;
    private NewsCommentListAdapter newsCommentListAdapter;
    private PullToRefreshView refreshView;
    private GetDateFromHttp getDateFromHttp;

    private String id;
    /**
     * The "_1" fields are base URLs set once in init; the other two are full request URLs, rebuilt
     * just before each thread starts and read by that thread.
     */
    private String url_comment, url_comment_1, url_commentlist, url_commentlist_1;
    private SaveInfoService saveInfoService;
    private CommentListBean commentListBean;
    /**
     * page is the zero-based index of the last page requested; page_count stays -1 until the first
     * list reply, so 0 < -1 - 1 is false and footer pulls do not page before that.
     */
    private int page = 0, page_count = -1;

    private static final int MSG_COMMENT_SUCCESS = 1;
    private static final int MSG_ADDDATA = 2;
    private static final int MSG_ADDMORE = 3;
    private static final int MSG_FOOTER_CANCEL = 4;
    private static final int MSG_HEADER_CANCEL = 5;

    /**
     * Created with the no-argument Handler while the activity is built on the main thread, so
     * these cases run there and may touch views.
     */
    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADDDATA:
                    addData(0);
                    break;
                case MSG_COMMENT_SUCCESS:
                    // The new item is built from the saved "name" and the text still in the edit
                    // box, which is cleared only afterwards; nothing here comes back from the
                    // server.
                    CommentItemBean commentItemBean = new CommentItemBean();
                    commentItemBean.setMailbox(saveInfoService.getData("name"));
                    commentItemBean.setContent(edit_comment.getText().toString());
                    if (newsCommentListAdapter != null) {
                        newsCommentListAdapter.addOne(commentItemBean);
                    }
                    edit_comment.setText("");
                    break;
                case MSG_ADDMORE:
                    addData(1);
                    break;
                case MSG_FOOTER_CANCEL:
                    refreshView.onFooterRefreshComplete();
                    break;
                case MSG_HEADER_CANCEL:
                    refreshView.onHeaderRefreshComplete();
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment);
        init();
    }

    @Override
    public void init() {
        getDateFromHttp = new GetDateFromHttp(this);
        saveInfoService = new SaveInfoService(this);

        url_comment_1 = InterfaceValues.createURL("indexcomments.php");
        // n=10 asks the server for ten comments per page.
        url_commentlist_1 = InterfaceValues.createURL("indexarticlec.php") + "&n=10";

        iv_left = (ImageView) findViewById(R.id.iv_title_left);
        tv_top_title = (TextView) findViewById(R.id.tv_title);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        btn_send = (Button) findViewById(R.id.btn_send);
        listView = (ListView) findViewById(R.id.listview);
        refreshView = (PullToRefreshView) findViewById(R.id.refreshview);

        iv_left.setOnClickListener(this);
        iv_left.setImageDrawable(getResources().getDrawable(
                R.drawable.back_button));
        tv_top_title.setText(getResources().getString(
                R.string.activity_news_comment_title));
        btn_send.setOnClickListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        try {
            id = getIntent().getStringExtra("id");
        } catch (Exception e) {
            e.printStackTrace();
            id = null;
        }

        if (!TextUtils.isEmpty(id)) {
            url_commentlist = url_commentlist_1 + "&p=" + page + "&d=" + id;
            // Type 1 is the first-page load, delayed 150 ms; without an id no list is requested.
            new Thread(new DataRunnable(1, 150)).start();
        }

    }

    @Override
    public void addData(int type) {
        switch (type) {
            case 0:
                // The server's total-comments value is used as the page limit; if it is empty the
                // limit becomes 1, so footer pulls stop at page 0. A non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                if (!TextUtils.isEmpty(commentListBean.getTotalnumbercomments())) {
                    page_count = Integer.valueOf(commentListBean.getTotalnumbercomments());
                } else {
                    page_count = 1;
                }

                // The first reply creates and attaches the adapter; later type-0 replies, such as
                // a header refresh, replace its list.
                if (newsCommentListAdapter == null) {
                    newsCommentListAdapter = new NewsCommentListAdapter(
                            this, commentListBean.getList()
                    );
                    listView.setAdapter(newsCommentListAdapter);
                } else {
                    newsCommentListAdapter.updata(commentListBean.getList());
                }
                break;
            case 1:
                // Type 1 appends a following page to the list already shown.
                if (newsCommentListAdapter != null) {
                    newsCommentListAdapter.addMore(commentListBean.getList());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Posting needs a saved "token" (logged in) and non-empty text; otherwise a toast
                // explains what is missing.
                if (!TextUtils.isEmpty(saveInfoService.getData("token"))) {
                    if (!TextUtils.isEmpty(edit_comment.getText().toString())) {
                        try {
                            // The comment text is URL-encoded as UTF-8 so spaces or '&' cannot
                            // break the query; the token and id are added as they are.
                            url_comment = url_comment_1 + "&we="
                                    + saveInfoService.getData("token")
                                    + "&tid=1&zptsid="
                                    + id
                                    + "&content="
                                    + URLEncoder.encode(edit_comment.getText()
                                    .toString(), "utf-8")
                            ;
                            // Type 0 posts the comment with no start delay.
                            new Thread(new DataRunnable(0, 0)).start();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast("请输入评论内容!", this);
                    }
                } else {
                    ToastUtil.showToast("请登录账号!", this);
                }
                break;
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull always goes back to the first page.
        page = 0;
        url_commentlist = url_commentlist_1 + "&p=" + page + "&d=" + id;
        new Thread(new DataRunnable(1, 0)).start();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (newsCommentListAdapter != null
                && newsCommentListAdapter.getCount() > 0) {
            // With page_count 3, pages 0, 1 and 2 load; at page 2 the test 2 < 2 fails and the
            // footer spinner is just stopped.
            if (page < (page_count - 1)) {
                page += 1;
                url_commentlist = url_commentlist_1 + "&p=" + page + "&d=" + id;
                new Thread(new DataRunnable(2, 0)).start();
            } else {
                dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
            }
        } else {
            dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
        }

    }


    /**
     * 多线程
     */
    class DataRunnable implements Runnable {
        /**
         * Delay in milliseconds before the request starts; 0 or less means no delay.
         */
        private int sleep = 0;
        /**
         * 0 posts a comment, 1 loads or reloads the first page, 2 loads the next page.
         */
        private int type;

        public DataRunnable(int type, int sleepTIme) {
            this.type = type;
            this.sleep = sleepTIme;
        }

        @Override
        public void run() {
            // Gives this worker thread a Looper so ToastUtil and the new Handler below can be used
            // off the main thread.
            Looper.prepare();
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 998: 显示进度框
            pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
            String content;
            switch (type) {
                case 0:
                    content = getDateFromHttp.obtainData(url_comment, 10000, true);
                    if (!TextUtils.isEmpty(content)) {
                        // Only the reply "ok" counts as success; any other non-empty reply shows
                        // the failure toast, and an empty reply shows nothing.
                        if (content.equals("ok")) {
                            ToastUtil.showToast("评论成功!", NewsCommentActivity.this);
                            dataHandler.sendEmptyMessage(MSG_COMMENT_SUCCESS);
                        } else {
                            ToastUtil.showToast("评论失败!", NewsCommentActivity.this);
                        }
                    }
                    break;
                case 1:
                    content = getDateFromHttp.obtainData(url_commentlist, 10000, true);
                    if (!TextUtils.isEmpty(content)) {
                        // commentListBean is written here and read later by the main-thread
                        // handler in addData.
                        commentListBean = ParseData.parseCommentList(content);
                        if (commentListBean != null) {
                            dataHandler.sendEmptyMessage(MSG_ADDDATA);
                        }
                    }
                    // Sent whether or not the load worked, so the header spinner always stops.
                    dataHandler.sendEmptyMessage(MSG_HEADER_CANCEL);
                    break;
                case 2:
                    content = getDateFromHttp.obtainData(url_commentlist, 10000, true);
                    if (!TextUtils.isEmpty(content)) {
                        commentListBean = ParseData.parseCommentList(content);
                        if (commentListBean != null) {
                            dataHandler.sendEmptyMessage(MSG_ADDMORE);
                        }
                    } else {
                        // An empty reply rolls page back, so the next footer pull asks for the
                        // same page again.
                        page = page - 1;
                    }
                    dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
                    break;

                default:
                    break;
            }
            // 999: 关闭进度框
            pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
            // Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
            new Handler().postDelayed(Looper.myLooper()::quit, 4000);
            // Blocks until the quit posted above runs, after 4000 ms.
            Looper.loop();
        }
    }
}
