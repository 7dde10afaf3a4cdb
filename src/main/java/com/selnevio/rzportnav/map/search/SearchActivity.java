/*
 * Lets the user type a keyword, queries a remote endpoint for matching names, and lists them as
 * EnjoyPlace rows. Tapping a row fetches that name's detail through
 * MapHttpModel.getBattlementDetail. On code 1, it opens MainTabActivity with the detail and closes
 * itself. The isSearching flag is shared between the text watcher and the request callbacks so
 * typing starts no new search while one is pending. mListSearched is both the list handed to the
 * adapter and the one onItemClick indexes.
 */
package com.selnevio.rzportnav.map.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.app.BaseActivity;
import com.selnevio.rzportnav.bean.EnjoyPlace;
import com.selnevio.rzportnav.bean.response.BattlementDetail;
import com.selnevio.rzportnav.bean.response.ResponseBattlementDetail;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.connection.network.request.RequestQueueGenerator;
import com.selnevio.rzportnav.map.model.MapHttpModel;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.utils.DialogUtil;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.OnTextChangeListener;
import com.selnevio.rzportnav.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送导航
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private EditText tv_city;//关键字输入框
    private ListView listview_enjoy;//要去位置
    private ImageView img_back;//返回
    /**
     * Intent extra key under which the selected BattlementDetail is passed to MainTabActivity.
     */
    public static final String RESULT_DATA = "RESULT_DATA";
    /**
     * Replaced by a new list on each successful search, and the same object is given to the
     * adapter, so a clicked position maps to the row the user saw.
     */
    private List<EnjoyPlace> mListSearched;// 要去位置的地址列表
    private EnjoyPlaceAdapter mAdapter;//   好玩的地位置的列表的适配器
	/**
	 * Set true just before a search request is queued and reset in both the response and the error
	 * callback; while it is true the text watcher sends nothing.
	 */
	private boolean isSearching = false;

    /**
     * Minimum keyword length for searching while typing: "a" sends nothing, "ab" sends a request.
     */
    private static final int KEYWORD_LEAST_LENGTH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.printLogOne("SearchActivity onCreate() start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        tv_city = (EditText) findViewById(R.id.search_edit);
        img_back = (ImageView) findViewById(R.id.img_back);
        listview_enjoy = (ListView) findViewById(R.id.listview_enjoy);
        mListSearched = new ArrayList<EnjoyPlace>();
        mAdapter = new EnjoyPlaceAdapter(this);
        Logger.printLogOne("SearchActivity onCreate() mAdapter inited");
        listview_enjoy.setAdapter(mAdapter);
        Logger.printLogOne("SearchActivity onCreate() setAdapter(mAdapter)");

        //点击事件
        findViewById(R.id.search_location).setOnClickListener(this);
        //返回点击事件
        img_back.setOnClickListener(this);
		/*
         * ItemClick
		 */
        listview_enjoy.setOnItemClickListener(this);
        // Runs on every edit; edits made while a request is pending are dropped rather than
        // queued, so the list reflects the text as it was when that request started.
        tv_city.addTextChangedListener(new OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isSearching){
					if (s != null && s.toString() != null && s.toString().length() >= KEYWORD_LEAST_LENGTH) {
						seacherDW(s.toString());
					}
                }
            }
        });

        Logger.printLogOne("SearchActivity onCreate() end");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search button calls seacherDW directly, without the isSearching check or the
            // minimum length, so a short or empty keyword is still sent.
            case R.id.search_location:
                seacherDW(tv_city.getText().toString());
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adress and name hold the same string (both set from one array entry), so the tapped
        // row's text is the name looked up.
        String dwName = mListSearched.get(position).adress;
        getPointinfo(dwName);
    }

    /**
     * 根据关键字搜索大坝名称
     */
    private void seacherDW(String search) {
        // Uri.encode escapes the keyword so spaces and non-ASCII characters arrive as a single
        // query value.
        String url = "http://203.0.113.10:6653/getDwName.php?dwname=" + Uri.encode(search);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Logger.printLogOne("search dw arg0:  " + result);
                // Cleared before parsing, so a malformed body or a non-zero code still allows the
                // next search.
                isSearching = false;
                try {
                    JSONObject resultObject = new JSONObject(result);
                    int code = resultObject.optInt("code");
                    // Only code 0 replaces the list; any other code leaves the previous results on
                    // screen.
                    if (code == 0) {
                        mListSearched = new ArrayList<EnjoyPlace>();
                        JSONObject entity = resultObject.optJSONObject("entity");
                        // Expected shape is
                        // {"code":0,"entity":{"data":{"mass_num":["name1","name2"]}}}, giving two
                        // rows.
                        JSONObject data = entity
                                .optJSONObject("data");
                        JSONArray jsonArray = data
                                .optJSONArray("mass_num");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            EnjoyPlace enjoyPlace = new EnjoyPlace();
                            enjoyPlace.adress = jsonArray.getString(i);
                            enjoyPlace.name = jsonArray.getString(i);

                            mListSearched.add(enjoyPlace);
                        }
                        // Hands the freshly built list to the adapter so the ListView shows the
                        // new matches.
                        mAdapter.setList(mListSearched);
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the old list stays and isSearching is already
                    // false.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only clears the flag; the list is unchanged and no message is
                // shown.
                isSearching = false;
            }
        });

        // Set after the request is built but before it is queued, so the callbacks that clear it
        // cannot run first.
        isSearching = true;
        RequestQueueGenerator.defaultInstance().add(stringRequest);
    }

    /**
     * 获取大坝基本信息
     */
    private void getPointinfo(final String dwName) {

        // Dismissed in both onSucceed and onFailed.
        showWaitingDialog("正在加载……");

        MapHttpModel.getBattlementDetail(dwName, new HttpCallback() {
            @Override
            public void onSucceed(final String responseString) {
                Logger.printLogOne(SearchActivity.class.getSimpleName() + "responseString=" + responseString);
                dismissWaitingDialog();
                ResponseBattlementDetail response = null;
                try {
                    // Malformed JSON leaves response null, which is only logged below.
                    response = new Gson().fromJson(responseString, ResponseBattlementDetail.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (response == null) {
                    Logger.printLogOne(SearchActivity.class.getSimpleName() + "getPointinfo() 数据解析错误");

                } else {
                    // Any non-empty server message is toasted whatever the code, so failures with
                    // a message still reach the user.
                    if (StringUtil.isNotEmpty(response.getMessage())) {
                        DialogUtil.showToast(SearchActivity.this, response.getMessage());
                    }
                    Logger.printLogOne(SearchActivity.class.getSimpleName() + " getPointinfo() response.getCode()=" + response.getCode());
                    switch (response.getCode()) {

                        // Code 1 is the only case that navigates; any other code stops after the
                        // optional toast.
                        case 1:
                            final BattlementDetail battlementDetail = response.getEntity().getData();
                            // The navigation runs later through the App's shared Handler, after
                            // this callback returns.
                            App.singleInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.printLogOne(SearchActivity.class.getSimpleName() + " run()");
                                    Intent data = new Intent(SearchActivity.this, MainTabActivity.class);
                                    // The tapped name is written into the detail before it is
                                    // attached, so MainTabActivity receives it in pout_dcname.
                                    battlementDetail.setPout_dcname(dwName);
                                    data.putExtra(RESULT_DATA, battlementDetail);
                                    startActivity(data);
                                    // Finishing removes the search screen from the back stack, so
                                    // going back from MainTabActivity skips it.
                                    finish();
                                    Logger.printLogOne(SearchActivity.class.getSimpleName() + " finished");
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }

            }

            @Override
            public void onFailed(HttpError networError) {
                // The toast is shown and the waiting dialog is dismissed.
                DialogUtil.showToast(SearchActivity.this, R.string.http_network_error);
                dismissWaitingDialog();
            }
        });

    }




}
