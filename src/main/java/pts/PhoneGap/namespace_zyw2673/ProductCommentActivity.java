/*
 * Lists comments for the product whose id arrives as an Intent string extra, and lets a logged-in
 * user post a new one. Both jobs run in DataRunnable on a fresh worker thread: type 0 sends the
 * comment URL built by onClick, type 1 loads page 0, and type 2 loads the next page into the
 * shared commentListBean field. Results reach the UI through dataHandler, which replaces or
 * extends the adapter, adds a locally built item after a successful post, and closes the
 * pull-to-refresh header or footer. page and page_count drive paging in onHeaderRefresh and
 * onFooterRefresh. url_comment and url_commentlist must be assigned before the thread that reads
 * them starts.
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

public class ProductCommentActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    /**
     * Codes handled by dataHandler; they need only differ from one another.
     */
    private static final int MSG_ADDDATA=0x02;
    private static final int MSG_ADDMORE=0x03;
    private static final int MSG_COMMENT_SUCCESS=0x01;
    private static final int MSG_FOOTER_CANCEL = 0x04;
    private static final int MSG_HEADER_CANCEL=0x05;

    /**
     * Product id, sent as d when listing and as zptsid when posting; an empty value means no
     * initial load.
     */
    private String id;
    /**
     * Page limit read from the list response; -1 until a list loads, so onFooterRefresh cannot
     * advance before then.
     */
    private int page_count =-1;
    private int page = 0;

    /**
     * The _1 fields hold base URLs built once in init; the others are rebuilt for each request
     * with page, id or content appended.
     */
    private String url_comment,url_comment_1,url_commentlist,url_commentlist_1;

    private TextView tv_top_title;
    private EditText edit_comment;
    private Button btn_send;

    private ListView listView;
    private PullToRefreshView refreshView;
    private ImageView iv_left;
    private GetDateFromHttp getDateFromHttp;
    private NewsCommentListAdapter newsCommentListAdapter;
    private CommentListBean commentListBean;

    /**
     * Stored login data: its "token" gates posting and its "name" labels a comment added locally.
     */
    private SaveInfoService saveInfoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment);
        init();
    }

    @Override
    public void init(){
        getDateFromHttp=new GetDateFromHttp(this);
        saveInfoService=new SaveInfoService(this);

        url_comment_1 =InterfaceValues.createURL("indexcomments.php");
        // The comment list asks for 8 items per page.
        url_commentlist_1 =InterfaceValues.createURL("indexproduct.php")+"&n=8";

        iv_left= (ImageView) findViewById(R.id.iv_title_left);
        tv_top_title= (TextView) findViewById(R.id.tv_title);
        edit_comment= (EditText) findViewById(R.id.edit_comment);
        btn_send= (Button) findViewById(R.id.btn_send);
        listView= (ListView) findViewById(R.id.listview);
        refreshView= (PullToRefreshView) findViewById(R.id.refreshview);

        iv_left.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        iv_left.setImageDrawable(getResources().getDrawable(R.drawable.back_button));
        tv_top_title.setText(getResources().getString(R.string.activity_news_comment_title));
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        try {
            id =getIntent().getStringExtra("id");
        } catch (Exception e) {
            e.printStackTrace();
            id="";
        }

        // Without a product id nothing is fetched, the adapter stays null, and pulling up only
        // closes the footer.
        if(!TextUtils.isEmpty(id)){
            url_commentlist = url_commentlist_1 +"&p="+page+"&d="+id;
            // The initial load uses type 1, the replacing list fetch, after a 150 ms pause in the
            // worker.
            new Thread(new DataRunnable(1, 150)).start();
        }

    }

    @Override
    public void addData(int type) {
        switch (type){
            case 0:
                // The value is used as a page count: "4" allows pages 0 to 3, and an empty value
                // allows page 0 only.
                if(!TextUtils.isEmpty(commentListBean.getTotalnumbercomments())){
                    page_count =Integer.valueOf(commentListBean.getTotalnumbercomments());
                }else{
                    page_count =1;
                }
                // The first list creates and attaches the adapter; a later header refresh hands
                // page 0 to it through updata.
                if(newsCommentListAdapter ==null) {
                    newsCommentListAdapter = new NewsCommentListAdapter(this, commentListBean.getList());
                    listView.setAdapter(newsCommentListAdapter);
                }else{
                    newsCommentListAdapter.updata(commentListBean.getList());
                }
                break;
            case 1:
                // Appends the next page; if no first page ever created an adapter, the page is
                // dropped.
                if(newsCommentListAdapter!=null){
                    newsCommentListAdapter.addMore(commentListBean.getList());
                }
                break;
        }

    }

    /**
     * Runs one request per thread: type selects send (0), first page (1) or next page (2), and
     * sleep is a delay in milliseconds before it.
     */
    class DataRunnable implements Runnable{

        private int sleep=0;
        private int type;

        public DataRunnable(int type,int sleep){
            this.type=type;
            this.sleep=sleep;
        }

        @Override
        public void run() {
            // Needed because ToastUtil is called from this worker thread in the send branch;
            // loop() then keeps the thread running until the quit posted before it.
            Looper.prepare();

            if(sleep>0){
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // show progress
            pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

            String content="";
            switch (type){
                case 0:
                    content = getDateFromHttp.obtainData(url_comment, 10000, true);
                    if (!TextUtils.isEmpty(content)) {
                        // Only the exact body "ok" counts as success; any other non-empty body
                        // gets the failure toast, and an empty body gets no message at all.
                        if(content.equals("ok")){
                            ToastUtil.showToast("评论成功!",ProductCommentActivity.this);
                            dataHandler.sendEmptyMessage(MSG_COMMENT_SUCCESS);
                        }else{
                            ToastUtil.showToast("评论失败!",ProductCommentActivity.this);
                        }
                    }
                    break;
                case 1:
                    content = getDateFromHttp.obtainData(url_commentlist, 10000, true);
                    if (!TextUtils.isEmpty(content)) {
                        // The field is replaced before the message is posted, so addData reads
                        // this fetch's result.
                        commentListBean = ParseData.parseCommentList(content);
                        if(commentListBean!=null){
                            dataHandler.sendEmptyMessage(MSG_ADDDATA);
                        }
                    }
                    // Closes the header spinner on every type 1 path, whether the fetch succeeded
                    // or not.
                    dataHandler.sendEmptyMessage(MSG_HEADER_CANCEL);
                    break;
                case 2:
                    content = getDateFromHttp.obtainData(url_commentlist, 10000, true);
                    if (!TextUtils.isEmpty(content)) {
                        commentListBean = ParseData.parseCommentList(content);
                        if(commentListBean!=null){
                            dataHandler.sendEmptyMessage(MSG_ADDMORE);
                        }else{
                            page--;
                        }
                    }else{
                        // An empty response, like a failed parse, undoes the page++ from
                        // onFooterRefresh so the same page can be asked for again.
                        page--;
                    }
                    // Closes the footer on every type 2 path.
                    dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
                    break;
            }

            // hide progress
            pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);

            // Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
            new Handler().postDelayed(Looper.myLooper()::quit, 4000);
            Looper.loop();
        }
    }
    /**
     * Created during construction on the main thread, so its messages run there and may update
     * views and the adapter.
     */
    private Handler dataHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_ADDDATA:
                    addData(0);
                    break;
                case MSG_COMMENT_SUCCESS:
                    // Builds the new comment locally instead of reloading the list: mailbox is the
                    // stored "name", and content is whatever the field holds when this message
                    // runs, not necessarily the text that was sent.
                    CommentItemBean commentItemBean=new CommentItemBean();
                    commentItemBean.setMailbox( saveInfoService.getData("name"));
                    commentItemBean.setContent(edit_comment.getText().toString());
                    // With no adapter the comment is not shown, but the field is still cleared.
                    if (newsCommentListAdapter!=null){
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
            }
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_send:
                // Posting needs a stored token first and then non-empty text; each missing one
                // gets its own toast and no request.
                if(!TextUtils.isEmpty(saveInfoService.getData("token"))){
                    if(!TextUtils.isEmpty(edit_comment.getText().toString())){
                        try {
                            // The token goes as we, the product id as zptsid with tid fixed at 2,
                            // and only the comment text is URL-encoded as UTF-8, so an & or space
                            // in it stays inside the content value.
                            url_comment=url_comment_1+"&we="+saveInfoService.getData("token")+"&tid=2&zptsid="+id+"&content="+URLEncoder.encode(edit_comment.getText().toString(),"utf-8");
                            new Thread(new DataRunnable(0, 0)).start();

                        } catch (UnsupportedEncodingException e) {
                            // If encoding fails, no thread is started and nothing is sent.
                            e.printStackTrace();
                        }
                    }else{
                        ToastUtil.showToast("请输入评论内容!",this);
                    }
                }else{
                    ToastUtil.showToast("请登录账号!",this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // page is reset before the URL is built, so a refresh always requests page 0 and
        // addData(0) replaces the list.
        page=0;
        url_commentlist=url_commentlist_1+"&p="+page+"&d="+id;
        new Thread(new DataRunnable(1, 0)).start();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // More is loaded only once a non-empty list exists and page is below page_count minus one;
        // with page_count 4 and page 3 the footer just closes.
        if(newsCommentListAdapter!=null&&newsCommentListAdapter.getCount()>0){
            if(page < (page_count - 1)){
                page++;
                url_commentlist=url_commentlist_1+"&p="+page+"&d="+id;
                new Thread(new DataRunnable(2, 0)).start();
            }else{
                dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
            }
        }else{
            dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
        }
    }
}
