/*
 * Runs a turn-by-turn navigation screen on an Esri map. It waits for GPS fixes, requests or reuses
 * a solved route and draws it. Each later fix is then compared with circular buffers around the
 * route's turn points and the goal, which updates the distance labels and spoken prompts. Route
 * state lives in fields shared by the location listener and enterTtsArea: two parallel lists
 * (direction beans and buffer graphics), the goal buffer and the last entered index. The
 * navigation bean comes from the MainVariable singleton, and dealWithIntentData resets timers and
 * route state so each new intent restarts the same fix-then-route sequence.
 */
package com.selnevio.rzportnav.map.navigation;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.android.map.MapView;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.na.Route;
import com.esri.core.tasks.na.RouteDirection;
import com.esri.core.tasks.na.RouteResult;
import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.app.BaseActivity;
import com.selnevio.rzportnav.bean.map.Barcode;
import com.selnevio.rzportnav.bean.map.NavigationBean;
import com.selnevio.rzportnav.bean.map.RouteDirectionBean;
import com.selnevio.rzportnav.bean.request.RequestLoader;
import com.selnevio.rzportnav.bean.response.ResponseLoader;
import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.device.OrientationSensorManager;
import com.selnevio.rzportnav.map.manager.LayerManager;
import com.selnevio.rzportnav.map.manager.MapViewManager;
import com.selnevio.rzportnav.map.model.EsriSymbol;
import com.selnevio.rzportnav.map.model.GeographyUtil;
import com.selnevio.rzportnav.map.model.MapHttpModel;
import com.selnevio.rzportnav.map.model.MapModelComputing;
import com.selnevio.rzportnav.map.model.MapRouteModel;
import com.selnevio.rzportnav.map.model.MapSp;
import com.selnevio.rzportnav.map.model.SendGpsRunnable;
import com.selnevio.rzportnav.map.model.Units;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.sharedpreference.SpModelUser;
import com.selnevio.rzportnav.utils.AlgorithmUtil;
import com.selnevio.rzportnav.utils.DialogUtil;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.StringUtil;
import com.selnevio.rzportnav.utils.TTSController;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance serves many navigation sessions. onCreate builds the map, TTS and GPS sending once,
 * while each new intent only resets route state; the map view is rebuilt only when the map mode
 * changed.
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener {
	
	private final static Logger L = new Logger(false);

	/**
	 * Sentinel shared by the timestamp fields below. A field holding it means that step has not
	 * happened since the last reset in dealWithIntentData.
	 */
	private static long TIME_INVALID = -1;
	// 规划线路后,显示路线,移动一次中心
	private final static long DURATION_SHOW_ROUTE_AND_MOVE_CENTER = 30000;
	// 定位中心不管什么时候下载回来,都要移动定位中心
	private final static long DURATION_MOVE_CENTER = 10000;
	// 比例尺
	private final static double SCALE_START = 1E4;
	// 闭合时间
	private final static long DURATION_FINISH = 300000;

	private MapViewManager mMapViewManager;

	// 第一个GPS时间
	private long mTimeFirstGetLocation = TIME_INVALID;
	// 第一次获取后台数据的时间
	private long mTimeLastGetRouteData = TIME_INVALID;
	// 最后一次移动中心的时间
	private long mTimeLastMoveCenter = TIME_INVALID;
	/**
	 * Time of the last sensor-driven map rotation. It starts at -1, so the first sensor event
	 * always rotates; after that the map turns at most once per DURATION_ROTATE_NORTH.
	 */
	private long mTimeLastRotateNorth = TIME_INVALID;
	// 两次旋转地图之间的最短间隔
	private static final long DURATION_ROTATE_NORTH = 4000;

	private ImageView vImageNavigationLoader;
	private ImageView img_direction;
	/**
	 * Created in onCreate. It runs the GPS sender, the delayed dialog dismissal after a disabled
	 * provider, and the delayed return to the main screen.
	 */
	private Handler mHandler;
	private SendGpsRunnable mSendGpsRunnable;
	/**
	 * First route of the solved or cached result, drawn by dealWithRouteInformation.
	 */
	private Route mRouteOne;
	/**
	 * Direction beans in route order; index i matches index i of mRouteGraphicsBuffer. Their
	 * lengths are in miles and are converted with Units.mileToMeter wherever meters are shown.
	 */
	private List<RouteDirectionBean> mRouteDirectionBeanList;
	/**
	 * Circular buffers around the first point of each direction, in geographic coordinates.
	 * enterTtsArea uses them to detect entering and leaving a turn.
	 */
	private List<Graphic> mRouteGraphicsBuffer;
	/**
	 * Buffer around the goal point. It stays null until a route is drawn, and while null
	 * enterTtsArea returns at once.
	 */
	private Graphic mStopGraphicsBuffer;
	private ImageView img_route_change;
	private TextView tv_route_length;
	private TextView tv_route_mi;
	private TextView tv_route_name;
	private TextView tv_navi_scale;
	private LinearLayout vLayoutMapNav;
	private TextView vTextNavigationMode;

	/**
	 * Buffer radii in meters: 50 around each turn point, 20 around the goal and 20 around the last
	 * direction point. enterTtsArea adds or subtracts the same numbers when it computes distances,
	 * so changing a radius also changes the shown distances.
	 */
	private static final int DISTANCE_BUFFER = 50;
	private static final int DISTANCE_BUFFER_GOAL = 20;
	private static final int DISTANCE_BUFFER_END = 20;

	/**
	 * True while the map follows the device heading instead of north. onClick toggles it, and
	 * onResume reads it to decide whether to re-register the sensor listener.
	 */
	private boolean isChangeRotation = false;

	private SensorEventListener mMySensorEventListener;

	/**
	 * Pending return to the main screen, scheduled after leaving the goal. It is kept so
	 * dealWithIntentData and onDestroy can remove it from mHandler before it fires.
	 */
	private Runnable mGotoMainRunnable;

	/**
	 * Index of the turn buffer the previous fix was inside, or AlgorithmUtil.INDEX_INVALID when it
	 * was outside every turn buffer. The switch between these two states drives all turn
	 * announcements.
	 */
	private int mIndexOfLastIntersectedPoint;

	/**
	 * 是否经过了终点
	 */
	private boolean mIsIntersectedGoalPointLast;

	/**
	 * Keeps the screen on, binds views, builds the map with the three listeners, starts TTS and
	 * the periodic GPS sender, then resets route state. mHandler must exist before
	 * dealWithIntentData, which calls removeCallbacks on it. The waiting dialog stays until the
	 * route is drawn, the solve fails, or 40 seconds pass after the GPS provider is disabled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		L.iStart();
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_navigation);
		initMyView();
		vLayoutMapNav = (LinearLayout) findViewById(R.id.vLayoutMapNav);
		// get map
		mMapViewManager = new MapViewManager(this,
				(MapView) findViewById(R.id.esrinavimap));

		mMapViewManager.init(new MyMapListener(), new MyLocationListener(),
				new MyOnScaleChangedListener());
		
		// The mode label follows MapSp's local-map flag; onNewIntent repeats this check after
		// recreating the map.
		if(MapSp.isLocalMapUsed()){
			vTextNavigationMode.setText("离线地图");
		}else{
			vTextNavigationMode.setText("在线地图");
		}
		
		// tts
		L.i("TTSController.startSpeaking();");
		// TTS starts here and stops in onDestroy, and every prompt in this activity goes through
		// playText on the same singleton.
		TTSController.singleInstance().startSpeaking();
		L.i("init Location Display Manager()");
		// gps
		mHandler = new Handler();
		// The sender gets mHandler and the location display manager; onDestroy removes it from the
		// same handler.
		mSendGpsRunnable = new SendGpsRunnable(mHandler,
				mMapViewManager.getLocationDisplayManager());
		mHandler.post(mSendGpsRunnable);
		L.i("init argument");
		// deal with intent data
		dealWithIntentData(getIntent());
		showWaitingDialog("GPS定位获取路径…");
		L.iEnd();
	}

	/**
	 * When the layer manager reports a mode change, the map view is rebuilt inside vLayoutMapNav
	 * before route state is reset. No route is requested here: with the timers reset, the next fix
	 * recenters the map and the one after it requests the route.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		L.iStart();
		L.i("navigation new intent");
		if(mMapViewManager.getLayerManager().hasModeChanged()){
			mMapViewManager.recreateAndInitMapView(vLayoutMapNav);
			if(MapSp.isLocalMapUsed()){
				vTextNavigationMode.setText("离线地图");
			}else{
				vTextNavigationMode.setText("在线地图");
			}
		}
		// deal with intent data
		dealWithIntentData(intent);
		L.iEnd();
	}

	/**
	 * The bean is read from MainVariable, not from the intent argument. With no bean nothing is
	 * reset and the previous route stays. Otherwise route data is emptied, the map turns back to
	 * north without animation, isChangeRotation becomes false, every timer and the turn and goal
	 * state are reset, and a scheduled return to the main screen is cancelled.
	 */
	private void dealWithIntentData(Intent intent) {
		L.iStart();
		L.i("deal with intent");
		if (MainVariable.singleInstance().getNavigationBean() == null) {
			L.i("bean is null ");
			L.eParameter();
			return;
		}
		L.i("bean is bot null ");
		// 清空所有业务数据
		clearAll();
		// rotate
		mMapViewManager.getMapView().setRotationAngle(0, false);
		isChangeRotation = false;
		// valriable
		mTimeFirstGetLocation = TIME_INVALID;
		mTimeLastGetRouteData = TIME_INVALID;
		mTimeLastMoveCenter = TIME_INVALID;
		mIndexOfLastIntersectedPoint = AlgorithmUtil.INDEX_INVALID;
		mIsIntersectedGoalPointLast = false;
		mHandler.removeCallbacks(mGotoMainRunnable);
		L.iEnd();
	}

	/**
	 * <pre>
	 * 初始化页面视图
	 * </pre>
	 */
	private void initMyView() {
		// Registers this activity as click listener for the loader, rotation, back and two zoom
		// views handled in onClick. The three route labels start empty and stay so until
		// getRouteDetail fills them.
		L.iStart();
		vImageNavigationLoader = (ImageView) findViewById(R.id.vImageNavigationLoader);
		img_direction = (ImageView) findViewById(R.id.img_direction);
		img_route_change = (ImageView) findViewById(R.id.img_route_change);
		img_route_change.setOnClickListener(this);
		findViewById(R.id.img_navi_back1).setOnClickListener(this);
		findViewById(R.id.btn_nvi_add).setOnClickListener(this);
		findViewById(R.id.btn_navi_little).setOnClickListener(this);
		tv_route_length = (TextView) findViewById(R.id.tv_navi_length);
		tv_route_mi = (TextView) findViewById(R.id.tv_route_mi);
		tv_route_name = (TextView) findViewById(R.id.tv_route_name);
		tv_navi_scale = (TextView) findViewById(R.id.tv_navi_scale);
		vTextNavigationMode = (TextView) findViewById(R.id.vTextNavigationMode);

		tv_route_length.setText("");
		tv_route_mi.setText("");
		tv_route_name.setText("");
		vImageNavigationLoader.setOnClickListener(this);
		L.iEnd();
	}

	/**
	 * <pre>
	 * 必须清除残留数据
	 * </pre>
	 */
	private void clearAll() {
		// The lists are emptied in place, not replaced. mStopGraphicsBuffer becomes null, so
		// enterTtsArea does nothing until getRouteDetail rebuilds it, and refreshLayer redraws the
		// map layers.
		if (mRouteDirectionBeanList != null) {
			mRouteDirectionBeanList.clear();
		}
		if (mRouteGraphicsBuffer != null) {
			mRouteGraphicsBuffer.clear();
		}
		mStopGraphicsBuffer = null;
		mMapViewManager.getLayerManager().refreshLayer();
	}

	/**
	 * <pre>
	 * 进行路线规划
	 * </pre>
	 */
	private void runMyRoutingTask(final NavigationBean bean) {
		// Without a start or terminal point no route is requested.
		if (bean == null || bean.getPointStart() == null || bean.getPointTerminal() == null) {
			return;
		}

		// A route result already stored in MainVariable is reused and drawn at once. Otherwise the
		// solver is called with the start point as origin and the terminal point as the only stop,
		// both converted from geographic to projected coordinates. In either case only the first
		// route is used.
		if (MainVariable.singleInstance().getRouteResult() != null) {
			mRouteOne = MainVariable.singleInstance().getRouteResult()
					.getRoutes().get(0);
			dealWithRouteInformation(MainVariable.singleInstance().getNavigationBean(), mRouteOne);
		} else {
			MapRouteModel.getRoute(
					Arrays.asList(new Point[] { GeographyUtil
							.geographyToProjection(bean.getPointTerminal()) }),
					GeographyUtil.geographyToProjection(bean.getPointStart()),
					new MapRouteModel.OnRouteSolvedCallback() {
						@Override
						public void onRouteSolveSucceed(
								final RouteResult routeResult) {
							// Solver callbacks post their work to the App handler before they
							// touch fields or views.
							App.singleInstance().getHandler()
									.post(new Runnable() {
										@Override
										public void run() {
											mRouteOne = routeResult.getRoutes()
													.get(0);
											dealWithRouteInformation(MainVariable.singleInstance().getNavigationBean(), mRouteOne);
										}
									});
						}

						@Override
						public void onRouteSolveFailed() {
							App.singleInstance().getHandler()
									.post(new Runnable() {
										@Override
										public void run() {
											dismissWaitingDialog();
											L.i("获取路径失败！");
											DialogUtil.showToast(
													NavigationActivity.this,
													"获取路径失败！");
										}
									});

							// Finishing is posted separately with a 10000 ms delay, so the failure
							// toast shows first and the screen closes 10 seconds later.
							App.singleInstance().getHandler()
									.postDelayed(new Runnable() {
										@Override
										public void run() {
											L.i("返回主页！");
											finish();
										}
									}, 10000);
						}
					});
		}
	}

	/**
	 * <pre>
	 * 绘制路线信息
	 * </pre>
	 */
	private void dealWithRouteInformation(
			final NavigationBean bean, Route routeOne) {
		// Add route information
		L.iStart();
		// Shows the goal marker and battlement polygons, builds the turn buffers, draws the route
		// polyline in geographic coordinates and speaks the total length. getRouteDetail must run
		// before remainderLength(0), which reads the list that getRouteDetail creates.
		mMapViewManager.getLayerManager().showGoalPoint(bean.getPointGoal(),
				bean.getBattlementName());
		// Add battlement polygon
		mMapViewManager.getLayerManager().showBattlementPolygon(
				bean.getBattlementHeapList());

		getRouteDetail(routeOne);
		mMapViewManager.getLayerManager().addToRoutLayer(
				GeographyUtil.projectionToGeography((Polyline) routeOne
						.getRouteGraphic().getGeometry()), true);
		// Setting this again when the route arrives restarts the 30 second wait before
		// onLocationChanged begins recentring on fixes.
		mTimeLastGetRouteData = System.currentTimeMillis();
		// The total is the sum of all direction lengths in miles, described with the MILE unit
		// type.
		String allLengthDescribe = Units.describeInChinese(
				remainderLength(0), Units.Type.MILE);
		tv_route_length.setText(allLengthDescribe);
		dismissWaitingDialog();
		TTSController.singleInstance().playText(
				"线路规划成功,全程长度约" + allLengthDescribe + ",更多集疏港信息,请关注示例集团微信公众号。");
		L.iEnd();
	}

	private void getRouteDetail(Route routeOne) {
		L.iStart();
		List<RouteDirection> routeDirectionList = routeOne
				.getRoutingDirections();
		// With no directions it returns early: the lists stay as clearAll left them and
		// mStopGraphicsBuffer stays null, so no turn or goal prompts follow.
		if (routeDirectionList == null || routeDirectionList.size() == 0) {
			L.eParameter();
			return;
		}
		// New lists are built on every call, with one bean and one buffer per direction, so both
		// lists have equal size and matching indexes.
		mRouteDirectionBeanList = new ArrayList<RouteDirectionBean>();
		mRouteGraphicsBuffer = new ArrayList<Graphic>();

		for (int i = 0; i < routeDirectionList.size(); i++) {
			RouteDirection routeDirection = routeDirectionList.get(i);
			// A direction's turn point is the first vertex of its polyline, in projected
			// coordinates.
			Point pointProjection = ((Polyline) routeDirection
					.getGeometry()).getPoint(0);
			mRouteDirectionBeanList.add(GeographyUtil
					.getAttrsFromRoutingDirection(routeDirection));
			// The last direction gets the smaller DISTANCE_BUFFER_END radius and all others get
			// DISTANCE_BUFFER. Buffering is done in the projected reference with the meter radius
			// passed through meterToEarthAngle, and the polygon is then converted to geographic
			// coordinates to match GPS points.
			Polygon polygonProjection;
			// if the last point
			if (i == routeDirectionList.size() - 1) {
				polygonProjection = GeometryEngine.buffer(pointProjection,
						GeographyUtil.SR_PROJECTION,
						GeographyUtil.meterToEarthAngle(DISTANCE_BUFFER_END),
						null);
			} else {
				polygonProjection = GeometryEngine.buffer(pointProjection,
						GeographyUtil.SR_PROJECTION,
						GeographyUtil.meterToEarthAngle(DISTANCE_BUFFER),
						null);
			}
			Polygon polygonGeography = GeographyUtil
					.projectionToGeography(polygonProjection);
			mRouteGraphicsBuffer.add(new Graphic(polygonGeography,
					EsriSymbol.BUFFER_FILL));

		}

		// The goal buffer is built around the bean's goal point, not around the terminal point the
		// route was solved to.
		Point pointGoalProjection = GeographyUtil
				.geographyToProjection(MainVariable.singleInstance()
						.getNavigationBean().getPointGoal());

		Polygon polygonProjection = GeometryEngine.buffer(pointGoalProjection,
				GeographyUtil.SR_PROJECTION,
				GeographyUtil.meterToEarthAngle(DISTANCE_BUFFER_GOAL), null);
		Polygon polygonGeography = GeographyUtil
				.projectionToGeography(polygonProjection);
		mStopGraphicsBuffer = new Graphic(polygonGeography,
				EsriSymbol.BUFFER_FILL);

		if (mRouteDirectionBeanList == null
				|| mRouteDirectionBeanList.size() == 0) {
			L.iEnd();
			return;
		}
		// skip a zero-length first direction
		int index = 0;
		// Example: with lengths 0, 0.25 and 0.1 miles, index 1 is used. Its street fills the name
		// label, and 0.25 miles converted to meters fills the next-turn label.
		if (mRouteDirectionBeanList.get(0).getLength() == 0
				&& mRouteDirectionBeanList.size() >= 2) {
			index = 1;
		}
		tv_route_name.setText(mRouteDirectionBeanList.get(index).getStreet());
		double lengthBeforeNextTurnMeter = Units
				.mileToMeter(mRouteDirectionBeanList.get(index).getLength());
		String lengthBeforeNextTurnDescribe = Units.describeInChinese(
				lengthBeforeNextTurnMeter, Units.Type.METER);
		tv_route_mi.setText(lengthBeforeNextTurnDescribe);
		L.iEnd();
	}

	/**
	 * 获得剩余距离
	 * @param indexArrived 从第几个点开始的(包含本点)
	 * @return
	 */
	private double remainderLength(int indexArrived) {
		// Sums direction lengths in miles from indexArrived to the end. Example: lengths 0.5, 0.3
		// and 0.2 give 1.0 for index 0 and 0.5 for index 1; an index at or past the size gives 0.
		// The list must be non-null when this is called.
		double remainderLength = 0.0;
		for (int i = indexArrived; i < mRouteDirectionBeanList.size(); i++) {
			remainderLength += mRouteDirectionBeanList.get(i).getLength();
		}
		return remainderLength;
	}

	/**
	 * Writes the current map scale into the scale label using the CENTIMETER unit type.
	 */
	private class MyOnScaleChangedListener implements LayerManager.OnScaleChangedListener {
		@Override
		public void onScaleChanged() {
			tv_navi_scale.setText(Units.describeInChinese(mMapViewManager.getMapView().getScale(),
					Units.Type.CENTIMETER));
		}
	}

	/**
	 * Drives navigation from GPS fixes in three phases. The first fix centers the map at
	 * SCALE_START, and the second starts the route request. Every later fix redraws the line to
	 * the goal at most once a second and checks the turn and goal buffers at most every 100 ms.
	 * Once 30 seconds have passed since the route data time, later fixes also recenter the map at
	 * most every 10 seconds. Both local timestamps start at 0, so the first later fix passes both
	 * throttles.
	 */
	private class MyLocationListener implements LocationListener {
		private final boolean DEBUG_ = false;
		private long mTimeLastDealWithUpdateLine = GREENWICH_MEAN_TIME_START;
		private static final long DURATION_DEAL_WITH_UPDATE_LINE = 1000;
		private static final long GREENWICH_MEAN_TIME_START = 0;
		private long mTimeLastCheckTtsNotify = GREENWICH_MEAN_TIME_START;
		private static final long DURATION_CHECK_TTS_NOTIFY = 100;

		@Override
		public void onLocationChanged(Location location) {
			// 定位得到
			if (location == null) {
				return;
			}
			if (mTimeFirstGetLocation == TIME_INVALID) {
				// 第一个定位
				mTimeFirstGetLocation = System.currentTimeMillis();
				mMapViewManager.getLayerManager().centerAt(
						GeographyUtil.locationToPointGeography(location));
				mMapViewManager.getLayerManager().setScale(SCALE_START);
			} else if (mTimeLastGetRouteData == TIME_INVALID) {
				// 第一个有效定位
				// 执行第一次获取后台数据的流程
				mTimeLastGetRouteData = System.currentTimeMillis();
				// runMyRoutingTask returns without a request when the bean or its start or
				// terminal point is missing. The timestamp is already set by then, so no request
				// is retried on later fixes until dealWithIntentData resets it.
				runMyRoutingTask(MainVariable.singleInstance()
						.getNavigationBean());
			} else {
				// 画线(周期内只做一次)
				if ((System.currentTimeMillis() - mTimeLastDealWithUpdateLine) > DURATION_DEAL_WITH_UPDATE_LINE) {
					mTimeLastDealWithUpdateLine = System.currentTimeMillis();
					if (MainVariable.singleInstance().getNavigationBean() != null) {
						// 画线流程
						mMapViewManager
								.getLayerManager()
								.showLine(
										GeographyUtil
												.locationToPointGeography(location),
										MainVariable.singleInstance()
												.getNavigationBean()
												.getPointGoal());
					}
				}

				// TTS流程
				if (System.currentTimeMillis() - mTimeLastCheckTtsNotify > DURATION_CHECK_TTS_NOTIFY) {
					mTimeLastCheckTtsNotify = System.currentTimeMillis();
					enterTtsArea(GeographyUtil
							.locationToPointGeography(location));
				}
				// 移动中心点(周期内只做一次)
				if ((System.currentTimeMillis() - mTimeLastGetRouteData) > DURATION_SHOW_ROUTE_AND_MOVE_CENTER) {
					// mTimeLastMoveCenter starts at TIME_INVALID (-1), so the first check after
					// the 30 second wait always passes.
					if ((System.currentTimeMillis() - mTimeLastMoveCenter) > DURATION_MOVE_CENTER) {
						mTimeLastMoveCenter = System.currentTimeMillis();
						// 居中于定位
						mMapViewManager.getLayerManager().centerAt(
								GeographyUtil.locationToPointGeography(location));
					}
				}
			}

		}

		@Override
		public void onProviderDisabled(String provider) {
			// Only logs and dismisses the waiting dialog 40 seconds later; navigation state is
			// left as it is.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissWaitingDialog();
				}
			}, 40000);
			L.e("GPS尚未打开！");
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * 进入电子语音播报区域
	 */
	private void enterTtsArea(final Point locationGeography) {
		// Runs a two-level state machine per fix. The goal buffer is checked first. Entering it
		// shows and speaks the 20 m distance once. Leaving it after being inside speaks the end of
		// navigation and schedules the return to the main screen after DURATION_FINISH (300000 ms,
		// 5 minutes). Turn buffers are checked only while the fix is outside the goal buffer, so
		// any turn buffer overlapping the goal is ignored while inside it.
		L.iStart();
		L.i("enter tts area");
		// No goal buffer before the route is solved, after a failed solve or after a new intent.
		if (mStopGraphicsBuffer == null) {
			return;
		}
		/**
		 * 是否经过了终点(现在)
		 */
		boolean isIntersectedGoalPointNow = GeometryEngine.intersects(mStopGraphicsBuffer.getGeometry(),
				locationGeography, GeographyUtil.SR_GEOGRAPHIC);

		if (isIntersectedGoalPointNow) {
			if (!mIsIntersectedGoalPointLast) {
				// 第一次到目标点附近
				String distanceDescribe = Units.describeInChinese(
						DISTANCE_BUFFER_GOAL, Units.Type.METER);
				tv_route_mi.setText(distanceDescribe);
				TTSController.singleInstance().playText(
						"距离终点" + distanceDescribe);
			} 
			mIsIntersectedGoalPointLast = isIntersectedGoalPointNow;
		} else {
			if (mIsIntersectedGoalPointLast) {
				// 第一次离开目标点附近
				TTSController.singleInstance().playText("本次导航结束");
				// The runnable is stored in mGotoMainRunnable so dealWithIntentData and onDestroy
				// can remove it before it fires.
				mHandler.postDelayed(mGotoMainRunnable = new Runnable() {
					@Override
					public void run() {
						gotoMainActivity();
					}
				}, DURATION_FINISH);
						
			}
			mIsIntersectedGoalPointLast = isIntersectedGoalPointNow;

			/**
			 * 模式:
			 * 1.语音提醒:(下一个拐点:方向+距离)
			 * 2.界面(UI)提醒:(下一个拐点:方向图标+距离)
			 * 
			 * 算法:
			 * 1.查找当前所在拐点缓冲区是哪一个
			 * 2.所剩余距离: 从当前拐点(包含)直到最后拐点的长度之和
			 * 3.离开拐点后显示下一个拐点方向
			 */
			int indexEnterNow = AlgorithmUtil.linearSearch(mRouteGraphicsBuffer,
					new AlgorithmUtil.Filter<Graphic>(){
				@Override
				public boolean accept(Graphic element) {
					// A buffer is accepted when the fix lies inside it. The checks below treat
					// INDEX_INVALID, or any index outside the buffer list, as being outside every
					// turn buffer.
					Geometry graphicGeometry = element.getGeometry();
					boolean isIntersected = GeometryEngine.intersects(graphicGeometry,
							locationGeography, GeographyUtil.SR_GEOGRAPHIC);
					return isIntersected;
				}
			});
			
			// 如果进入拐点or终点
			if (indexEnterNow != AlgorithmUtil.INDEX_INVALID
					&& indexEnterNow >= 0
					&& indexEnterNow < mRouteGraphicsBuffer.size()) {
				// 第一次进入的话,则播报
				if (mIndexOfLastIntersectedPoint == AlgorithmUtil.INDEX_INVALID) {
					// An announcement happens only on the step from outside to inside. Later fixes
					// in the same buffer, or a move straight into an overlapping buffer, update
					// the index without speaking. The remaining distance is the sum from this
					// index in meters plus the radius. Example: a sum converting to 400 m at a 50
					// m turn buffer shows 450 m, while at the last buffer 20 m is added instead.
					RouteDirectionBean thisRouteDirectionBean = mRouteDirectionBeanList
							.get(indexEnterNow);
					int distanceBuffer = 0;
					if (indexEnterNow == mRouteGraphicsBuffer.size() - 1) {
						// 最后一个缓冲区半径较小
						distanceBuffer = DISTANCE_BUFFER_END;
					} else {
						distanceBuffer = DISTANCE_BUFFER;
					}
					// 显示/播报余下距离
					double lengthDouble = remainderLength(indexEnterNow);
					lengthDouble = Units.mileToMeter(lengthDouble);
					// 缓冲区默认其中点位于拐点上,所以最后的距离,为余下距离,加上缓冲区的一半的长度
					lengthDouble += distanceBuffer;
					String allLengthDescribe = Units.describeInChinese(
							lengthDouble, Units.Type.METER);
					tv_route_length.setText(allLengthDescribe);
					// 显示/播报到达拐点距离
					String lengthBeforeNextTurnDescribe = Units
							.describeInChinese(distanceBuffer,
									Units.Type.METER);
					// 位于拐点缓冲区内时
					// 显示语音播报
					String ttsWords = RouteDescribe
							.directionTypeToWord(thisRouteDirectionBean
									.getTurnType());
					// 显示语音播报
					if (StringUtil.isNotEmpty(thisRouteDirectionBean
							.getStreet())) {
						ttsWords += "进入" + thisRouteDirectionBean.getStreet();
					}
					// The label and the prompt are set only when the turn word or the street is
					// non-empty, so a direction with neither stays silent and leaves the label
					// unchanged.
					if (StringUtil.isNotEmpty(RouteDescribe
							.directionTypeToWord(thisRouteDirectionBean
									.getTurnType()))
							|| StringUtil.isNotEmpty(thisRouteDirectionBean
									.getStreet())) {
						tv_route_mi
								.setText(lengthBeforeNextTurnDescribe + "内");
						TTSController.singleInstance().playText(ttsWords);
					}
				}
				mIndexOfLastIntersectedPoint = indexEnterNow;
			} // 如果离开拐点or终点缓冲区域
			else {
				// 离开拐弯点:
				if (mIndexOfLastIntersectedPoint != AlgorithmUtil.INDEX_INVALID) {
					// On leaving a turn buffer the name label takes the passed turn's street. The
					// icon shows the next direction's turn type and is hidden when there is no
					// next direction or no icon resource for it.
					RouteDirectionBean thisRouteDirectionBean = mRouteDirectionBeanList
							.get(mIndexOfLastIntersectedPoint);
					// 显示街道名称
					tv_route_name.setText(thisRouteDirectionBean.getStreet());
					if (mIndexOfLastIntersectedPoint + 1 < mRouteDirectionBeanList
							.size()) {
						int resourceId = MapModelComputing
								.directionToIconResource(mRouteDirectionBeanList
										.get(mIndexOfLastIntersectedPoint + 1)
										.getTurnType());
						if (resourceId != App.RESOURCE_ID_INVALID) {
							img_direction.setVisibility(View.VISIBLE);
							img_direction.setImageResource(resourceId);
						} else {
							img_direction.setVisibility(View.INVISIBLE);
						}
					} else {
						img_direction.setVisibility(View.INVISIBLE);
					}

					int distanceBuffer = 0;
					if (mIndexOfLastIntersectedPoint == mRouteGraphicsBuffer
							.size() - 1) {
						// 最后一个缓冲区半径较小
						distanceBuffer = DISTANCE_BUFFER_END;
					} else {
						distanceBuffer = DISTANCE_BUFFER;
					}
					// 显示＆计算到下一拐点距离
					double lengthBeforeNextTurnMeterDouble = Units
							.mileToMeter(mRouteDirectionBeanList.get(
									mIndexOfLastIntersectedPoint).getLength());
					// The distance to the next turn is the passed direction's length minus the
					// radius just left. Example: 300 m at a 50 m buffer shows 250 m followed by 后.
					// A length of 40 m gives -10, which sets inBattlement, so the label shows 50 m
					// followed by 内.
					lengthBeforeNextTurnMeterDouble -= distanceBuffer;
					// 显示&计算剩余总距离
					double lengthDouble = remainderLength(mIndexOfLastIntersectedPoint);
					lengthDouble = Units.mileToMeter(lengthDouble);
					// The total remaining here is the sum from the passed index minus the radius,
					// floored at 0. Example: a 30 m sum at a 50 m buffer gives -20 and shows 0.
					lengthDouble -= distanceBuffer;
					lengthDouble = (lengthDouble >= 0) ? lengthDouble : 0;

					String allLengthDescribe = Units.describeInChinese(
							lengthDouble, Units.Type.METER);
					tv_route_length.setText(allLengthDescribe);
					boolean inBattlement = lengthBeforeNextTurnMeterDouble <= 0;
					// 若位于拐点缓冲区内,显示缓冲区半长距离,并标记为位于缓冲区内
					if (inBattlement) {
						lengthBeforeNextTurnMeterDouble = distanceBuffer;
					}
					// 显示到达下一拐点距离
					String lengthBeforeNextTurnDescribe = Units
							.describeInChinese(
									lengthBeforeNextTurnMeterDouble,
									Units.Type.METER);
					String roundWord = inBattlement ? "内" : "后";
					tv_route_mi.setText(lengthBeforeNextTurnDescribe
							+ roundWord);
					// 屏幕顶层建议
					if (mIndexOfLastIntersectedPoint + 1 < mRouteDirectionBeanList
							.size()) { // 不为最后点
						// The spoken prompt joins the next-turn distance, suffix, turn word and
						// street. As on entry, it is spoken only when the turn word or the street
						// is non-empty.
						RouteDirectionBean nextRouteDirectionBean = mRouteDirectionBeanList
								.get(mIndexOfLastIntersectedPoint + 1);
						// tts
						String ttsWords = lengthBeforeNextTurnDescribe
								+ roundWord + ",";
						ttsWords += RouteDescribe
								.directionTypeToWord(nextRouteDirectionBean
										.getTurnType());
						if (StringUtil.isNotEmpty(nextRouteDirectionBean
								.getStreet())) {
							ttsWords += "进入" + nextRouteDirectionBean.getStreet();
						}
						if (StringUtil.isNotEmpty(RouteDescribe
								.directionTypeToWord(nextRouteDirectionBean
										.getTurnType()))
								|| StringUtil.isNotEmpty(nextRouteDirectionBean
										.getStreet())) {
							TTSController.singleInstance().playText(ttsWords);
						}
					} else {
						L.i("即将到达终点");
					}
				}
				// Reset after every fix outside all turn buffers, so the next buffer entered
				// counts as a fresh entry and is announced.
				mIndexOfLastIntersectedPoint = AlgorithmUtil.INDEX_INVALID;
			}
			L.iEnd();
		}
	}

	/**
	 * Handles map status and gestures. On initialization it centers on a known location and sets
	 * the start scale. Every map action refreshes the scale label through the layer manager's
	 * scale listener. Long presses are consumed by returning true, and the other gestures do
	 * nothing.
	 */
	private class MyMapListener implements MapListener {

		private static final long serialVersionUID = 1L;

		@Override
		public void onStatusChanged(Object source, final OnStatusChangedListener.STATUS status) {
			// Events whose source is not the manager's current map view are ignored.
			if (source == mMapViewManager.getMapView()) {
				if (status == OnStatusChangedListener.STATUS.LAYER_LOADED) {
					L.i("layer loaded");
				} else if (status == OnStatusChangedListener.STATUS.INITIALIZED) {
					L.i("initialized");
					if (mMapViewManager.getLocationPoint() != null) {
						// 居中于定位
						mMapViewManager.getLayerManager().centerAt(
								mMapViewManager.getLocationPoint());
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
		public void preAction(float arg0, float arg1, double arg2) {
			mMapViewManager.getLayerManager().getOnScaleChangedListener()
					.onScaleChanged();
		}

		@Override
		public void postAction(float arg0, float arg1, double arg2) {
			mMapViewManager.getLayerManager().getOnScaleChangedListener()
					.onScaleChanged();
		}

		@Override
		public void onSingleTap(float arg0, float arg1) {

		}

		@Override
		public boolean onLongPress(float arg0, float arg1) {
			return true;
		}

		@Override
		public void prePointersMove(float arg0, float arg1, float arg2,
				float arg3, double arg4) {

		}

		@Override
		public void postPointersMove(float arg0, float arg1, float arg2,
				float arg3, double arg4) {

		}

		@Override
		public void prePointersDown(float arg0, float arg1, float arg2,
				float arg3, double arg4) {
		}

		@Override
		public void postPointersDown(float arg0, float arg1, float arg2,
				float arg3, double arg4) {
		}

		@Override
		public void prePointersUp(float arg0, float arg1, float arg2,
				float arg3, double arg4) {
		}

		@Override
		public void postPointersUp(float arg0, float arg1, float arg2,
				float arg3, double arg4) {
		}
	}

	/**
	 * Sets the rotation back to 0, unregisters the sensor listener if one was ever created, and
	 * shows the north-mode button icon.
	 */
	private void rotateToNorth() {
		mMapViewManager.getMapView().setRotationAngle(0);
		if (mMySensorEventListener != null) {
			OrientationSensorManager.singleInstance().unregister(
					mMySensorEventListener);
		}
		img_route_change.setImageResource(R.drawable.loc_down);
	}

	/**
	 * Requests the loader's position with the stored barcode id and user phone number. Whichever
	 * value is invalid is sent as an empty string, and no request is made when both are invalid. A
	 * barcode is invalid when missing, without an id, or older than 24 hours (24 * 3600 * 1000 =
	 * 86,400,000 ms). Only response code 1 places the loader icon at the returned coordinates with
	 * its name.
	 */
	private void refreshLoaderPosition() {
		RequestLoader requestloader = new RequestLoader();
		// 判断数据是否有效
		Barcode barcode = SpModelUser.getBarcode();
		boolean isInvalidBarcode = barcode == null
				|| StringUtil.isEmpty(barcode.getId())
				|| (System.currentTimeMillis() - barcode.getTimestamp() > 24 * 3600 * 1000);
		if (isInvalidBarcode) {
			L.i("refreshLoaderPosition 条形码数据为空或者无效！");
			requestloader.setId("");
		} else {
			requestloader.setId(barcode.getId());
		}
		User user = Sp.defaultInstance().getUserAccount();
		boolean isInvalidPhonenumber = user == null
				|| StringUtil.isEmpty(user.getPhonenumber());
		if (isInvalidPhonenumber) {
			L.i("refreshLoaderPosition 用户数据电话为空或者无效！");
			requestloader.setPhonenumber("");
		} else {
			requestloader.setPhonenumber(user.getPhonenumber());
		}

		if (isInvalidBarcode && isInvalidPhonenumber) {
			// 条形码和电话都无效时不请求
			return;
		}

		// 显示装载机
		showWaitingDialog("正在加载……");
		final String MESSAGE = "装载机获取失败！";
		MapHttpModel.getLoaderPosition(requestloader, new HttpCallback() {

			@Override
			public void onSucceed(String result) {
				L.i("responseString" + result);
				dismissWaitingDialog();
				ResponseLoader responseloader = null;
				try {
					// JSON that cannot be parsed leaves responseloader null, so no message is
					// shown and nothing is drawn; the waiting dialog is already dismissed by then.
					responseloader = new Gson().fromJson(result,
							ResponseLoader.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// 处理结果
				if (responseloader != null) {
					showToast(responseloader.message);
				}
				if (responseloader == null || responseloader.code != 1) {
					return;
				}
				mMapViewManager.getLayerManager().showLoaderIcon(
						new Point(responseloader.entity.data.pout_equx,
								responseloader.entity.data.pout_equy),
						responseloader.entity.data.pout_equname);
			}

			@Override
			public void onFailed(HttpError error) {
				dismissWaitingDialog();
				showToast(MESSAGE);
			}

			// Posts the toast to the App handler and skips empty messages, so a response without a
			// message shows nothing.
			private void showToast(final String message) {
				if (!StringUtil.isEmpty(message)) {
					App.singleInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.showToast(NavigationActivity.this,
									message);
						}
					});
				}
			}

		});
	}

	/**
	 * Dispatches the clicks registered in initMyView. The rotation button recenters on the current
	 * location, toggles between north-up and heading-up, and swaps the location symbol to match.
	 * The zoom buttons halve or double the scale value, so 1:10000 becomes 1:5000 (closer) or
	 * 1:20000 (farther).
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.vImageNavigationLoader:
			refreshLoaderPosition();
			break;
		case R.id.img_route_change:
			if (mMapViewManager.getLocationPoint() != null) {
				// 居中于定位
				mMapViewManager.getLayerManager().centerAt(
						mMapViewManager.getLocationPoint());
			}
			// 切换北向/自身朝向
			try {
				if (isChangeRotation) {
					isChangeRotation = false;
					rotateToNorth();
					// change symbol
					mMapViewManager
							.getLocationDisplayManager()
							.setDefaultSymbol(mMapViewManager.getDefaultSymbol());
				} else {
					isChangeRotation = true;
					rotateToSelfDirection();
					// change symbol
					mMapViewManager.getLocationDisplayManager()
							.setDefaultSymbol(EsriSymbol.UP_MARKER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.img_navi_back1:
			gotoMainActivity();
			break;
		case R.id.btn_nvi_add:
			mMapViewManager.getLayerManager().setScale(
					mMapViewManager.getMapView().getScale() / 2);
			break;
		case R.id.btn_navi_little:
			mMapViewManager.getLayerManager().setScale(
					mMapViewManager.getMapView().getScale() * 2);
			break;
		}
	}

	/**
	 * Creates the sensor listener on first use and reuses it afterwards, registers it for heading
	 * updates, and shows the heading-mode button icon.
	 */
	private void rotateToSelfDirection() {
		if (mMySensorEventListener == null) {
			mMySensorEventListener = new MySensorEventListener();
		}
		OrientationSensorManager.singleInstance().register(
				mMySensorEventListener);
		img_route_change.setImageResource(R.drawable.navi_go_up);
	}

	/**
	 * Rotates the map to the azimuth in values[0] of orientation-sensor events, at most once every
	 * DURATION_ROTATE_NORTH (4 seconds); events from other sensor types are ignored.
	 */
	private class MySensorEventListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * 重写这个方法，然后我们通过event可以获得方向感应器提供的数据
		 **/
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				float directionNow = event.values[0];
				if ((System.currentTimeMillis() - mTimeLastRotateNorth) > DURATION_ROTATE_NORTH) {
					mTimeLastRotateNorth = System.currentTimeMillis();
					mMapViewManager.getMapView().setRotationAngle(
							directionNow, false);
				}
			}
		}
	}

	/**
	 * Resumes the map and location display, and re-registers the sensor listener only in
	 * heading-up mode, undoing what onPause stopped.
	 */
	@Override
	protected void onResume() {
		L.iStart();
		super.onResume();
		if (isChangeRotation) {
			OrientationSensorManager.singleInstance().register(
					mMySensorEventListener);
		}
		mMapViewManager.getMapView().unpause();
		mMapViewManager.getLocationDisplayManager().resume();
		L.iEnd();
	}

	/**
	 * Pauses the map and location display and unregisters the sensor listener before calling
	 * super.
	 */
	@Override
	protected void onPause() {
		L.iStart();
		mMapViewManager.getMapView().pause();
		mMapViewManager.getLocationDisplayManager().pause();
		OrientationSensorManager.singleInstance().unregister(
				mMySensorEventListener);
		super.onPause();
		L.iEnd();
	}

	/**
	 * Stops TTS and the location display and removes the GPS sender and any scheduled return from
	 * mHandler. Runnables posted on the App handler are not removed here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// TTS
		TTSController.singleInstance().stopSpeaking();
		mHandler.removeCallbacks(mSendGpsRunnable);
		mHandler.removeCallbacks(mGotoMainRunnable);
		mMapViewManager.getLocationDisplayManager().stop();
	}

	/**
	 * Returns false for every key without calling super, so this activity skips the key-up
	 * handling in Activity.onKeyUp, including its back-key handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Starts MainTabActivity without finishing this activity.
	 */
	private void gotoMainActivity() {
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
	}
}
