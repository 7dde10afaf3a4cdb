/*
 * Runs the main map screen. onCreate builds the map through MapViewManager, wires every button to
 * onClick, and starts the periodic GPS-send and message-check runnables. It also checks for app
 * and offline-map updates, and handles a scanned code that arrives in the launching Intent. A
 * destination can come from a scanned code (up to five named points shown as buttons), a search
 * result delivered to onNewIntent, or a long press on the map. Every one of these sources ends in
 * startRouteTransaction, which clears the old route, stores a NavigationBean in the shared
 * MainVariable singleton, draws the goal, and calls runMyRoutingTask. The isFetchingRoute flag
 * stops a second route request from starting while one is still pending.
 */
package com.selnevio.rzportnav.map.navigation;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.tasks.na.Route;
import com.esri.core.tasks.na.RouteResult;
import com.selnevio.one.main.CaptureActivity;
import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.app.BaseActivity;
import com.selnevio.rzportnav.bean.map.Barcode;
import com.selnevio.rzportnav.bean.map.NavigationBean;
import com.selnevio.rzportnav.bean.map.PointWithName;
import com.selnevio.rzportnav.bean.request.RequestLoader;
import com.selnevio.rzportnav.bean.response.BattlementDetail;
import com.selnevio.rzportnav.bean.response.ResponseBattlementDetail;
import com.selnevio.rzportnav.bean.response.ResponseFivePoint;
import com.selnevio.rzportnav.bean.response.ResponseLoader;
import com.selnevio.rzportnav.bean.response.ResponseLocalMap;
import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.connection.network.request.RequestQueueGenerator;
import com.selnevio.rzportnav.down.DownloadActivity;
import com.selnevio.rzportnav.map.manager.LayerManager;
import com.selnevio.rzportnav.map.manager.MapViewManager;
import com.selnevio.rzportnav.map.model.CheckMessageRunnable;
import com.selnevio.rzportnav.map.model.GeographyUtil;
import com.selnevio.rzportnav.map.model.MapFile;
import com.selnevio.rzportnav.map.model.MapHttpModel;
import com.selnevio.rzportnav.map.model.MapModelComputing;
import com.selnevio.rzportnav.map.model.MapRouteModel;
import com.selnevio.rzportnav.map.model.MapSp;
import com.selnevio.rzportnav.map.model.SendGpsRunnable;
import com.selnevio.rzportnav.map.model.Units;
import com.selnevio.rzportnav.map.search.SearchActivity;
import com.selnevio.rzportnav.message.MessageActivity;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.sharedpreference.SpKey;
import com.selnevio.rzportnav.sharedpreference.SpModelUser;
import com.selnevio.rzportnav.ui.SettingActivity;
import com.selnevio.rzportnav.user.UpdateAdapter;
import com.selnevio.rzportnav.utils.AlgorithmUtil;
import com.selnevio.rzportnav.utils.DialogUtil;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.NumberParser;
import com.selnevio.rzportnav.utils.StringUtil;
import com.selnevio.rzportnav.utils.UiUtil;
import com.selnevio.rzportnav.widget.RotationalView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.List;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {
	private static final Logger L = new Logger(false);
	
	/**
	 * Request code for the search screen, compared again in onActivityResult.
	 */
	private static final int REQUEST_CODE_SEARCH = 5;
	private static final int REQUEST_CODE_CAPTRUE = 6;
	
	// 标签页
	private LinearLayout vLayoutMapMainTab;
	
	/**
	 * Tapping it toggles the locate icon and centres the map on the current fix, if there is one.
	 */
	public ImageView img_loc;
	/**
	 * Opens CaptureActivity, tagged with this class name as PARAM_TYPE.
	 */
	public ImageView img_login;
	private TextView tv_scale;
	private TextView vTextMainMode;
	/**
	 * Compass widget, always given the negated map rotation angle so it points against the map's
	 * turn.
	 */
	private RotationalView vRotationalMain;

	// 地图功能控件 
	public LinearLayout llMangButtons;
	/**
	 * Must equal the length of the id array in initiView. Each button index equals the index of
	 * its point in mPointWithNameList.
	 */
	private static final int MANG_COUNT = 5;
	/**
	 * Point whose location becomes the route terminal when index MANG_INDEX_DUOWEI is chosen.
	 */
	private static final int MANG_INDEX_DUOWEI_ENTER	= 1; // 进入港界
	/**
	 * Choosing this index first asks the server for a battlement detail before routing.
	 */
	private static final int MANG_INDEX_DUOWEI     		= 2; // 多  围
	private Button[] mMangButton;
	
	// 地图相关变量
	private MapViewManager mMapViewManager;
	/**
	 * Filled from a scanned code's response and set to null again when the user confirms clearing
	 * on the back key.
	 */
	private List<PointWithName> mPointWithNameList;
	
	/**
	 * Set true while a route or battlement-detail request is in flight. onPointSelected and
	 * onLongPress refuse new routes until it is false.
	 */
	private boolean isFetchingRoute; /** 是否正在请求路线数据 */
	/**
	 * Lets only the first location fix recentre and rescale the map.
	 */
	private boolean isFirstLocation;
	/**
	 * In this class it only selects which locate icon img_loc shows.
	 */
	private boolean isLocChange = false;
	// 回退退出变量
	private long exitTime;
	
	/**
	 * Scale denominator applied when the map initialises and on the first location fix, i.e.
	 * 1:10000.
	 */
	private static final double SCALE_START = 10000;
	
	/**
	 * initiView must run before the map manager is set up, because the mode label set below and
	 * the scale listener write to views that initiView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		L.iStart();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// 初始化小地图，放大和缩小按钮；
		initiView();
		
		vLayoutMapMainTab = (LinearLayout) findViewById(R.id.vLayoutMapMainTab);
		// The manager takes the three listeners below, so the map, location and scale callbacks
		// all land in this activity's inner classes.
		mMapViewManager = new MapViewManager(this, (MapView) findViewById(R.id.vMapMainTab));
		mMapViewManager.init(new MyMapListener(), new MyLocationListener(), new MyOnScaleChangedListener());
		if (MapSp.isLocalMapUsed()) {
			vTextMainMode.setText("离线地图");
		} else {
			vTextMainMode.setText("在线地图");
		}
		
		// Resets the route guard and the first-fix flag for a fresh screen.
		isFetchingRoute = false;
		isFirstLocation = true;
		isLocChange = false;
		
		// Handles a scan result if the activity was launched with one.
		dealWithCaptureData(getIntent());
		
		checkForUpdate();
		checkLocalMapForUpdate();

		// 发送定位和获取消息；
		Handler handler = new Handler();
		handler.post(new SendGpsRunnable(handler, mMapViewManager.getLocationDisplayManager()));
		handler.post(new CheckMessageRunnable(handler));
		
		L.iEnd();
	}
	
	/**
	 * Runs when the activity is brought forward with a new Intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		L.iStart();
		// When the layer mode or the local map changed elsewhere, the map view is rebuilt and the
		// old goal and route are cleared with it.
		if (mMapViewManager.getLayerManager().hasModeChanged() || mMapViewManager.getLayerManager().hasLocalMapChanged()) {
			mMapViewManager.recreateAndInitMapView(vLayoutMapMainTab);//recreate map
			if (MapSp.isLocalMapUsed()) {
				vTextMainMode.setText("离线地图");
			} else {
				vTextMainMode.setText("在线地图");
			}
			mapClearStopAndRoute();
		}
		// A battlement from search takes priority; capture data is read only when the Intent
		// carries no search result.
		if (intent != null) {
			BattlementDetail battlementDetail = (BattlementDetail) intent.getSerializableExtra(SearchActivity.RESULT_DATA);
			if (battlementDetail != null) {
				dealWithBattlementDetail(battlementDetail);
			} else {
				dealWithCaptureData(intent);
				
			}
		}
		L.iEnd();
	}
	
	/**
	 * Sends the scanned code to the server and turns the reply into the multi-point button row.
	 */
	private void dealWithCaptureData(Intent intent) {
		L.i("dealWithCaptureData start");
		if (intent != null) {
			final String captureResult = intent.getStringExtra("RESULT_CAPTURE");
			if (!StringUtil.isEmpty(captureResult)) {
				// Blanks the extra after reading it, so a later pass over the same Intent finds it
				// empty and sends no second request.
				intent.putExtra("RESULT_CAPTURE", "");
				// The scanned text is URL-encoded into the query string, so any characters in the
				// code survive the request.
				String url = "http://203.0.113.10:6653/getNavInfo.php?code=" + Uri.encode(captureResult);
				// Volley delivers the listener callbacks on the main thread, which is why the
				// buttons are changed directly inside them.
				StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String responseString) {
						L.i("arg1" + responseString);
						ResponseFivePoint responseFivePoint = null;
						try {
							responseFivePoint = new Gson().fromJson(responseString, ResponseFivePoint.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// This endpoint counts code 0 as success, while the other responses in
						// this class use code 1.
						if (responseFivePoint != null && responseFivePoint.code == 0) {
							mPointWithNameList = MapModelComputing.toPointWithNameList(responseFivePoint);
							if (mPointWithNameList != null) {
								// The callback shows a button for each named point and hides the
								// rest. countAccept is then tested for at least one named point.
								int countAccept = AlgorithmUtil.iterate(mPointWithNameList, new AlgorithmUtil.Iterator<PointWithName>() {
									@Override
									public boolean onIterate(PointWithName element, int index) {
										boolean accepted = false;
										if (element != null && StringUtil.isNotEmpty(element.getName())) {
											// The point's list index is used directly as its
											// button index.
											mMangButton[index].setText(element.getName());
											mMangButton[index].setVisibility(View.VISIBLE);
											accepted = true;
										} else {
											// INVISIBLE keeps the button's space, so the remaining
											// buttons stay in their slots.
											mMangButton[index].setVisibility(View.INVISIBLE);
										}
										return accepted;
									}
								});
								if (countAccept > 0) {
									llMangButtons.setVisibility(View.VISIBLE);
									// Routes to the first point at once. Nothing happens if there
									// is no location fix yet or if point 0 fails the checks in
									// onPointSelected.
									onPointSelected(0);
								}
							}
						} else {
							// A parse failure leaves responseFivePoint null, so the fixed fallback
							// text is shown instead of a server message.
							DialogUtil.showAlert(MainTabActivity.this, responseFivePoint != null ? responseFivePoint.message : "数据为空！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network errors are only logged; the user sees nothing.
						L.i("网络请求错误" + arg0.getMessage());
					}
				});
				RequestQueueGenerator.defaultInstance().add(stringRequest);
			}
		}
	}
	
	private void initiView() {
		// Id order defines the button indices 0 to 4 that onClick and onPointSelected use.
		int[] mangButtonIds = new int[] { R.id.mang_button1, R.id.mang_button2, R.id.mang_button3, R.id.mang_button4, R.id.mang_button5 };
		mMangButton = new Button[MANG_COUNT];
		for (int index = 0; index < MANG_COUNT; index++) {
			mMangButton[index] = (Button) findViewById(mangButtonIds[index]);
			mMangButton[index].setOnClickListener(this);
		}
		
		vRotationalMain = (RotationalView) findViewById(R.id.vRotationalMain);
		llMangButtons = (LinearLayout) findViewById(R.id.mang_buttons);
		tv_scale = (TextView) findViewById(R.id.tv_scale); 
		vTextMainMode = (TextView) findViewById(R.id.vTextMainMode);
		img_loc = (ImageView) findViewById(R.id.img_loc);
		img_login = (ImageView) findViewById(R.id.img_login);
		img_login.setOnClickListener(this);
		img_loc.setOnClickListener(this);
		findViewById(R.id.vImageMainLoader).setOnClickListener(this);
		findViewById(R.id.img_search).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.pop_button).setOnClickListener(this);
		findViewById(R.id.main_gps).setOnClickListener(this);
		findViewById(R.id.main_change).setOnClickListener(this);
		findViewById(R.id.main_route).setOnClickListener(this);
		findViewById(R.id.main_navi).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_little).setOnClickListener(this);
	}
	
	/* 检查离线地图版本是否更新  */
	private void checkLocalMapForUpdate() {
		L.iStart();
		// A reply that fails to parse becomes null, which refreshResponseData treats as invalid. A
		// failed request leaves the update dot as it is.
		MapHttpModel.getLocalMapOne(new HttpCallback() {
			@Override
			public void onSucceed(String responseString) {
				ResponseLocalMap responseLocalMap = null;
				try{
				responseLocalMap = new Gson().fromJson(responseString, ResponseLocalMap.class);
				}catch(JsonSyntaxException e) {
				} 
				final ResponseLocalMap finalResponseLocalMap = responseLocalMap;
				// The result is handed to the UI thread because refreshResponseData changes view
				// visibility.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshResponseData(finalResponseLocalMap);
					}
				});
			}
			@Override
			public void onFailed(HttpError networError) {	
	
			}
		});
		L.iEnd();
	}
	
	/**
	 * Shows the update dot when the server's offline-map version is newer than the unpacked one.
	 */
	private void refreshResponseData(ResponseLocalMap responseLocalMap) {
		boolean isValid = responseLocalMap != null 
				&& responseLocalMap.code == 1 
				&& responseLocalMap.entity != null 
				&& responseLocalMap.entity.data != null;
		if (!isValid) {
			L.eEmpty();
		} else {
			// A version that cannot be parsed is only logged, and the dot is left untouched.
			Double newVersion = NumberParser.parseDouble(responseLocalMap.entity.data.newverson);
			if (newVersion == null) {
				L.e("version name = " + responseLocalMap.entity.data.newverson);
			} else {
				// thisVersion stays null when no folder name is stored or when its version text
				// does not parse.
				Double thisVersion = null;
				String unzipFolderName = MapSp.getUnzipFolderName();
				L.i("unzip Folder Name = " + unzipFolderName);
				if (StringUtil.isNotEmpty(unzipFolderName)) {
					String version = MapFile.folderNameToVersion(unzipFolderName);
					L.i("folder version = " + version);
					thisVersion = NumberParser.parseDouble(version);
				}
				
				// Three cases show the dot: no unpacked map at all; a parsed local version lower
				// than the server's (e.g. server 2.1 against folder 2.0 shows it, 2.1 against 2.1
				// hides it); or an unparseable local version with a server version above 1.2.
				if (StringUtil.isEmpty(unzipFolderName) 
						|| (thisVersion != null && newVersion > thisVersion)
						|| (thisVersion == null && StringUtil.isNotEmpty(unzipFolderName) && newVersion > 1.2)) {
					findViewById(R.id.vMainMessagePoint).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.vMainMessagePoint).setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Turns the map back to north and syncs the compass by reading the applied angle back rather
	 * than assuming zero.
	 */
	private void rotationNorth() {
		mMapViewManager.getMapView().setRotationAngle(0.0);
		vRotationalMain.refreshAngle(-mMapViewManager.getMapView().getRotationAngle());
	}
	
	/**
	 * Both points must already be projected. A null point only logs, and isFetchingRoute stays
	 * unchanged.
	 */
	private void runMyRoutingTask(final Point pointStartProjection, final Point pointEndProjection) {
		L.i("runMyRoutingTask() start ");
		if (pointStartProjection == null || pointEndProjection == null) {
			L.i("Main runMyRoutingTask() data is null ");
		} else {
			// Raised before the request and lowered in both callbacks, so the guard covers the
			// whole round trip.
			isFetchingRoute = true;
			DialogUtil.showToast(MainTabActivity.this, "正在规划路线…");
			// Solves a route from the start to a single destination.
			MapRouteModel.getRoute(Arrays.asList(pointEndProjection), pointStartProjection, new MapRouteModel.OnRouteSolvedCallback() {
				@Override
				public void onRouteSolveSucceed(final RouteResult routeResult) {
					L.i();
					// Callbacks are posted to the app's handler before they touch the flag,
					// MainVariable and the layers.
					App.singleInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							isFetchingRoute = false;
							
							// The stored RouteResult is what the back key checks to offer clearing
							// the route.
							MainVariable.singleInstance().setRouteResult(routeResult);
							// Only the first route in the result is drawn; its geometry is
							// projected back to geographic coordinates for the route layer.
							Route routeOne = routeResult.getRoutes().get(0);
							Polyline polylineOneProjection = (Polyline) routeOne.getRouteGraphic().getGeometry();
							mMapViewManager.getLayerManager().addToRoutLayer(
									GeographyUtil.projectionToGeography(polylineOneProjection), true);
						}
					});
				}
				@Override
				public void onRouteSolveFailed() {
					L.i();
					App.singleInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							isFetchingRoute = false;
							String toastMessage;
							// When truck roads are in use, the failure message suggests trying the
							// small-car route instead.
							if (MapSp.isTruckRoadUsed()) {
								toastMessage = "获取路径失败，请尝试小车路径！";
							} else {
								toastMessage = "获取路径失败！";
							}
							DialogUtil.showToast(MainTabActivity.this, toastMessage);
							L.i(toastMessage);
						}
					});
				}
			});
			L.i("runMyRoutingTask() end ");
		}
	}
	
	@Override
	public void onClick(View v) {
		// First tests whether v is one of the multi-point buttons; the index it finds selects the
		// same point in mPointWithNameList.
		int index = AlgorithmUtil.linearSearch(mMangButton, v, AlgorithmUtil.Comparators.OPERATOR_EQUALS);
		if (index != AlgorithmUtil.INDEX_INVALID 
				&& index >= 0 
				&& index < mMangButton.length) {
			onPointSelected(index);
		} else {
			switch (v.getId()) {
			case R.id.img_login:
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtra("PARAM_TYPE", MainTabActivity.class.getSimpleName());
				startActivity(intent);
				break;
			case R.id.tv_search:
			case R.id.img_search:// 点击进入热点地址查询界面  
				L.i("R.id.tv_search:");
				Intent intentSearch = new Intent(this, SearchActivity.class);
				startActivityForResult(intentSearch, REQUEST_CODE_SEARCH);
				break;
			case R.id.vImageMainLoader:
				refreshLoaderPosition();
				break;
			case R.id.main_gps:/*GPS：开始导航*/
				// Navigation needs a terminal point, which startRouteTransaction stores only after
				// a valid route start.
				if (MainVariable.singleInstance().getNavigationBean() != null 
						&& MainVariable.singleInstance().getNavigationBean().getPointTerminal() != null) {
					L.i("goto navigation");
					Intent intentNavigation = new Intent(this, NavigationActivity.class);
					startActivity(intentNavigation);
				} else {
					L.i("请选择路径终点");
					DialogUtil.showToast(getApplicationContext(), "请选择路径终点");
				}
				break;
			case R.id.main_change:/*下载中心**/
				Intent intentDownload = new Intent(this, DownloadActivity.class);
				startActivity(intentDownload);
				break;
			case R.id.main_route: /*消息功能*/
				L.i("消息功能！");
				Intent intentMessage = new Intent(this, MessageActivity.class);
				startActivity(intentMessage);
				break;       
			case R.id.main_navi:
				Intent intentSetting = new Intent(this, SettingActivity.class);
				startActivity(intentSetting);
				break;
			case R.id.btn_add:
				// Halving the scale denominator zooms in (10000 becomes 5000); btn_little doubles
				// it to zoom out (10000 becomes 20000).
				mMapViewManager.getLayerManager().setScale(mMapViewManager.getMapView().getScale() / 2);
				break;
			case R.id.btn_little:
				mMapViewManager.getLayerManager().setScale(mMapViewManager.getMapView().getScale() * 2);
				break;
			case R.id.img_loc://点击定位
				// The icon toggles on every tap, but the map recentres only when a location fix
				// exists.
				if (isLocChange) {
					isLocChange = false;
					img_loc.setImageResource(R.drawable.loc_normal);
				} else {
					isLocChange = true;
					img_loc.setImageResource(R.drawable.loc_down);
				}
				if (mMapViewManager.getLocationPoint() != null) {
					mMapViewManager.getLayerManager().centerAt(mMapViewManager.getLocationPoint());
				}
				break;

			default:
				break;
			}
		}
	}
	
	/* 清理地图上多余内容*/
	private void mapClearStopAndRoute() {
		MainVariable.singleInstance().clearAll();
		mMapViewManager.getLayerManager().clearStopAndRoute();
		rotationNorth();
	}
	
	/**
	 * Routes to the point at position. It does nothing without a location fix or when the point is
	 * missing, unnamed, out of range, or has an X or Y coordinate of zero or below.
	 */
	private void onPointSelected(final int position) {
		L.i("onPointSelected()");
		boolean isValid = mMapViewManager.getLocationPoint() != null 
				&& mPointWithNameList != null 
				&& mPointWithNameList.size() > position 
				&& mPointWithNameList.get(position) != null
				&& StringUtil.isNotEmpty(mPointWithNameList.get(position).getName())
				&& mPointWithNameList.get(position).getPoint().getX() > 0
				&& mPointWithNameList.get(position).getPoint().getY() > 0;
		if (isValid) {
			// Shows a wait message instead of starting a second request while one is pending.
			if (isFetchingRoute) {
				L.i("正在规划路线，请等待…");
				DialogUtil.showToast(this, R.string.map_is_fetching_route);
			} else if (position == MANG_INDEX_DUOWEI) {
				final String dwName = mPointWithNameList.get(position).getName();
				// The guard is also held during the battlement lookup; it drops before routing,
				// and runMyRoutingTask raises it again.
				isFetchingRoute = true;
				MapHttpModel.getBattlementDetail(dwName, new HttpCallback() {
					@Override
					public void onSucceed(String responseString) {
						L.i("responseString=" + responseString);
						isFetchingRoute = false;
						ResponseBattlementDetail response = null;
						try {
							response = new Gson().fromJson(responseString, ResponseBattlementDetail.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// With no usable detail, the route goes to the entry point at
						// MANG_INDEX_DUOWEI_ENTER (or to the point itself when that entry is
						// null), while the goal marker stays on the chosen point. Index 1 exists
						// because position 2 passed the size check.
						if (response == null || response.getCode() != 1) {
							NavigationBean navigationBean = new NavigationBean();
							navigationBean.setBattlementName(MapModelComputing.filtrateAsscii(dwName));
							navigationBean.setPointStart(mMapViewManager.getLocationPoint());
							navigationBean.setPointTerminal((mPointWithNameList.get(MANG_INDEX_DUOWEI_ENTER) != null ? mPointWithNameList.get(MANG_INDEX_DUOWEI_ENTER) : mPointWithNameList.get(position)).getPoint());
							navigationBean.setPointGoal(mPointWithNameList.get(position).getPoint());
							startRouteTransaction(navigationBean);
						} else {
							// A code-1 reply supplies the detail, and the scanned name is written
							// into it before it is routed.
							BattlementDetail battlementDetail = response.getEntity().getData();
							battlementDetail.setPout_dcname(dwName);
							dealWithBattlementDetail(battlementDetail);
						}
					}
					@Override
					public void onFailed(HttpError networError) {
						L.i("networError.");
						isFetchingRoute = false;
						// A network failure falls back to the same entry-point route as an
						// unusable reply.
						NavigationBean navigationBean = new NavigationBean();
						navigationBean.setBattlementName(MapModelComputing.filtrateAsscii(dwName));
						navigationBean.setPointStart(mMapViewManager.getLocationPoint());
						navigationBean.setPointTerminal((mPointWithNameList.get(MANG_INDEX_DUOWEI_ENTER) != null ? mPointWithNameList.get(MANG_INDEX_DUOWEI_ENTER) : mPointWithNameList.get(position)).getPoint());
						navigationBean.setPointGoal(mPointWithNameList.get(position).getPoint());
						startRouteTransaction(navigationBean);
					}
				});
			} else {
				// Other positions use one point as both the route terminal and the goal marker.
				final PointWithName pointWithName = mPointWithNameList.get(position);
				NavigationBean navigationBean = new NavigationBean();
				navigationBean.setBattlementName(MapModelComputing.filtrateAsscii(pointWithName.getName()));
				navigationBean.setPointStart(mMapViewManager.getLocationPoint());
				navigationBean.setPointTerminal(pointWithName.getPoint());
				navigationBean.setPointGoal(pointWithName.getPoint());
				startRouteTransaction(navigationBean);
			}
		}
	}
	
	/**
	 * The search result is only logged here; the chosen battlement is read from
	 * SearchActivity.RESULT_DATA in onNewIntent instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.i("onActivityResult requestCode=" + requestCode + "， resultCode=" + resultCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SEARCH:
				L.i("case REQUEST_CODE_SEARCH 搜索结果处理：");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Converts the detail into a battlement and then into a NavigationBean that starts at the
	 * current location fix.
	 */
	private void dealWithBattlementDetail(BattlementDetail battlementDetail) {
		L.i(MainTabActivity.class.getSimpleName() + " dealWithBattlementDetail");
		if (battlementDetail != null) {
			L.i("dealWithBattlementDetail dwName = " + battlementDetail.getPout_dcname());
			NavigationBean navigationBean = MapModelComputing.toNavigationBean(
					mMapViewManager.getLocationPoint(),
					MapModelComputing.toBattlement(battlementDetail));
			startRouteTransaction(navigationBean);
		}
	}
	
	/**
	 * Silently ignores a bean without a start or terminal, e.g. when there is no location fix yet.
	 */
	private void startRouteTransaction(NavigationBean navigationBean) {
		boolean isInvalid = navigationBean == null 
				|| navigationBean.getPointStart() == null 
				|| navigationBean.getPointTerminal() == null;
		if (!isInvalid) {
			// Clearing comes first so the new goal, polygon and route are not wiped by it.
			mapClearStopAndRoute();
			MainVariable.singleInstance().setNavigationBean(navigationBean);
			mMapViewManager.getLayerManager().showGoalPoint(navigationBean.getPointGoal(),
					navigationBean.getBattlementName());
			// The battlement outline is drawn only for beans built from battlement data.
			if (navigationBean.getBattlementHeapList() != null) {
				mMapViewManager.getLayerManager().showBattlementPolygon(navigationBean.getBattlementHeapList());
			}
			runMyRoutingTask(
					GeographyUtil.geographyToProjection(navigationBean.getPointStart()), 
					GeographyUtil.geographyToProjection(navigationBean.getPointTerminal()));
		}
	}
	
	/*刷新装载机位置，并重新设置小图标*/
	private void refreshLoaderPosition() {
		RequestLoader requestLoader = new RequestLoader();
		// 条形码超过一天视为无效
		Barcode barcode = SpModelUser.getBarcode();
		// A barcode is dropped when it has no id or is older than 86400000 ms, i.e. 24 hours.
		boolean isInvalidBarcode = barcode == null 
				|| StringUtil.isEmpty(barcode.getId())
				|| System.currentTimeMillis() - barcode.getTimestamp() > 86400000L;
		if (isInvalidBarcode) {
			L.i("refreshLoaderPosition 条形码数据为空或者无效！");
			requestLoader.setId("");
		} else {
			requestLoader.setId(barcode.getId());
		}
		User user = Sp.defaultInstance().getUserAccount();
		boolean isInvalidPhonenumber = user == null || StringUtil.isEmpty(user.getPhonenumber());
		if (isInvalidPhonenumber) {
			L.i("refreshLoaderPosition 用户数据电话为空或者无效！");
			requestLoader.setPhonenumber("");
		} else {
			requestLoader.setPhonenumber(user.getPhonenumber());
		}
		// The request is sent when at least one of id and phone number is usable. A barcode 25
		// hours old with no phone number sends nothing and shows no dialog.
		if (!isInvalidBarcode || !isInvalidPhonenumber) {
			showWaitingDialog("正在加载……");
			MapHttpModel.getLoaderPosition(requestLoader, new HttpCallback() {
				final String MESSAGE = "装载机获取失败！";
				@Override
				public void onSucceed(String responseString) {
					L.i("responseString" + responseString);
					// The waiting dialog is dismissed on both success and failure.
					dismissWaitingDialog();
					ResponseLoader responseLoader = null;
					try {
						responseLoader = new Gson().fromJson(responseString, ResponseLoader.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					/* 设置装载机位置*/
					if (responseLoader != null) {
						showToast(responseLoader.message);
					}
					if (responseLoader != null && responseLoader.code == 1) {
						mMapViewManager.getLayerManager().showLoaderIcon(
								new Point(responseLoader.entity.data.pout_equx, responseLoader.entity.data.pout_equy),
								responseLoader.entity.data.pout_equname);
					}
				}

				@Override
				public void onFailed(HttpError networError) {
					dismissWaitingDialog();
					showToast(MESSAGE);
				}
				
				// Skips empty messages and posts to the app handler so the toast is raised from
				// that handler's thread.
				private void showToast(String message) {
					if (!StringUtil.isEmpty(message)) {
						final String finalMessage = message;
						App.singleInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								DialogUtil.showToast(MainTabActivity.this, finalMessage);
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * Back is always consumed. It either confirms clearing the multi-point row or the route, or
	 * needs two presses to exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			String message = null;
			// The multi-point row is checked before the route, so a visible row always produces
			// the first question.
			if(llMangButtons.getVisibility() == View.VISIBLE) {
				message = "取消多点导航？";
			} else if(MainVariable.singleInstance().getRouteResult() != null) {
				message = "清空导航路线？";
			}
			if(message != null) {
				DialogUtil.showConfirm(this, message, "返回", "确定", null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming hides the row, clears the route and forgets the scanned
						// points, so the next back press leads to exit.
						llMangButtons.setVisibility(View.GONE);
						mapClearStopAndRoute();
						mPointWithNameList = null;
					}
				});
				consumed = true;
			} else {
				// exitTime starts at 0, so the first press always shows the toast. A second press
				// 1500 ms later exits; after 2500 ms the toast shows again and the timer restarts.
				if ((System.currentTimeMillis() - exitTime) > 2000) {  
					DialogUtil.showToast(MainTabActivity.this, "再按一次退出应用");   
		            exitTime = System.currentTimeMillis();   
		        } else {
		            UiUtil.exitApplication(this);
		        }
				consumed = true;
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	@Override
	protected void onPause() {
		// Pauses the location display and the map before super. onResume mirrors this after super.
		mMapViewManager.getLocationDisplayManager().pause();
		mMapViewManager.getMapView().pause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapViewManager.getLocationDisplayManager().resume();
		mMapViewManager.getMapView().unpause();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the location display before the activity is torn down.
		mMapViewManager.getLocationDisplayManager().stop();
		super.onDestroy();
	}
	
	/*检查软件版本信息。*/
	private void checkForUpdate() {
		// 604800000 ms is seven days. A missing or unparseable stored time also triggers the
		// check.
		final long DURATION_CHECK_UPDATE = 604800000L;
		Long lastTime = NumberParser.parseLong(Sp.defaultInstance().getString(SpKey.USER_LAST_TIME_CHECK_UPDATE, null));
		if (lastTime == null || System.currentTimeMillis() - lastTime > DURATION_CHECK_UPDATE) {
			UpdateAdapter.checkForUpdate(this, UpdateAdapter.CheckMode.BY_AUTO);
		}
	}
	
	/**
	 * Receives map gestures and status changes. It keeps the compass and scale label in step and
	 * turns a long press into a route.
	 */
	private class MyMapListener implements MapListener {
		private static final long serialVersionUID = 1L;

		@Override
		public void prePointersMove(float x1, float y1, float x2, float y2, double factor) {
		}
		@Override
		public void prePointersDown(float x1, float y1, float x2, float y2, double factor) {
		}
		@Override
		public void postPointersDown(float x1, float y1, float x2, float y2, double factor) {
		}
		@Override
		public void prePointersUp(float x1, float y1, float x2, float y2, double factor) {
		}
		@Override
		public void postPointersUp(float x1, float y1, float x2, float y2, double factor) {
		}
		@Override
		public void postPointersMove(float x1, float y1, float x2, float y2, double factor) {
			// Each pointer move re-reads the rotation on the UI thread, so the compass follows
			// two-finger rotation.
			MainTabActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					vRotationalMain.refreshAngle(-mMapViewManager.getMapView().getRotationAngle());
				}
			});
		}
		@Override
		public void onSingleTap(float x, float y) {
			L.i();
			mMapViewManager.getMapView().toMapPoint(x, y);
		}
		
		/**
		 * long press end point
		 */
		@Override
		public boolean onLongPress(float x, float y) {
			L.i();
			// Without a location fix the press is still consumed but does nothing.
			if (mMapViewManager.getLocationPoint() != null) {
				if (isFetchingRoute) {
					L.i("正在规划路线，请等待…");
					DialogUtil.showToast(MainTabActivity.this, R.string.map_is_fetching_route);
				} else {
					Point stopPointGeography = mMapViewManager.getMapView().toMapPoint(x, y);
					L.i("long click x=" + stopPointGeography.getX() + ", y=" + stopPointGeography.getY());
					// With the offline map the pressed point is converted from local to geographic
					// coordinates, so the bean holds geographic points as it does for online maps.
					if (MapSp.isLocalMapUsed()) {
						stopPointGeography = GeographyUtil.localToGeography(stopPointGeography);
					}
					NavigationBean navigationBean = new NavigationBean();
					// The pressed point is both the goal marker and the route terminal.
					navigationBean.setPointGoal(stopPointGeography);
					navigationBean.setPointTerminal(stopPointGeography);
					navigationBean.setPointStart(mMapViewManager.getLocationPoint());
					startRouteTransaction(navigationBean);
				}
			}
			return true;
		}
		
		@Override
		public void onStatusChanged(Object source, OnStatusChangedListener.STATUS status) {
			if (source == mMapViewManager.getMapView()) {
				// Only INITIALIZED acts: it centres on the fix if there is one and applies
				// SCALE_START. The other statuses are only logged.
				if (status == OnStatusChangedListener.STATUS.LAYER_LOADED) {
					L.i("layer loaded");
				} else if (status == OnStatusChangedListener.STATUS.INITIALIZED) {
					L.i("initialized");
					if (mMapViewManager.getLocationPoint() != null) {
						mMapViewManager.getLayerManager().centerAt(mMapViewManager.getLocationPoint());
					}
					mMapViewManager.getLayerManager().setScale(SCALE_START);
				} else if (status == OnStatusChangedListener.STATUS.INITIALIZATION_FAILED) {
					L.i("initialized failed");
				} else if (status == OnStatusChangedListener.STATUS.LAYER_LOADING_FAILED) {
					L.i("loading failed");
				}
			}
		}
		@Override
		public void preAction(float pivotX, float pivotY, double factor) {
			// Both before and after a zoom or pan action, the scale label is refreshed through the
			// layer manager's listener.
			mMapViewManager.getLayerManager().getOnScaleChangedListener().onScaleChanged();
		}
		@Override
		public void postAction(float pivotX, float pivotY, double factor) {
			mMapViewManager.getLayerManager().getOnScaleChangedListener().onScaleChanged();
		}
	}
	
	/**
	 * Acts only on the first non-null fix. It centres on the manager's location point rather than
	 * on the Location argument.
	 */
	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(final Location location) {
			if (location != null && isFirstLocation) {
				isFirstLocation = false;
				L.i();
				L.i("location.getLongitude()=" + 
						location.getLongitude() + ",\nlocation.getLatitude()=" + 
						location.getLatitude());
				mMapViewManager.getLayerManager().centerAt(mMapViewManager.getLocationPoint());
				mMapViewManager.getLayerManager().setScale(SCALE_START);
			}
		}
		@Override
		public void onProviderDisabled(String provider) {
			L.e("onProviderDisabled GPS尚未打开！");
		}
		@Override
		public void onProviderEnabled(String provider) {
			L.i("onProviderEnabled");
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			L.i("onStatusChanged");
		}
	}
	
	/**
	 * Writes the map's current scale into tv_scale, described in centimetre units by Units.
	 */
	private class MyOnScaleChangedListener implements LayerManager.OnScaleChangedListener {
		@Override
		public void onScaleChanged() {
			MainTabActivity.this.tv_scale.setText(Units.describeInChinese(mMapViewManager.getMapView().getScale(), Units.Type.CENTIMETER));
		}
	}
}
