/*
 * Robolectric tests of the offline map jobs. The download screen checks the server's map,
 * downloads with pause and resume, unzips into a version folder, and reports network and zip
 * errors. The main and navigation screens rebuild their map in offline mode, and the settings
 * screen switches map mode and road type. Before each test, external storage is pointed at the
 * parent of the map base directory so the zip and unzipped maps land under it. After each test the
 * files are removed and the MainVariable singleton is cleared. Installed maps are faked with
 * MapScreens.unzippedMap and MapSp settings.
 */
package com.selnevio.rzportnav;

import static com.selnevio.rzportnav.MapScreens.graphics;
import static com.selnevio.rzportnav.MapScreens.mapView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.selnevio.rzportnav.down.DownloadActivity;
import com.selnevio.rzportnav.map.model.EsriSymbol;
import com.selnevio.rzportnav.map.model.MapFile;
import com.selnevio.rzportnav.map.model.MapSp;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.map.navigation.MainVariable;
import com.selnevio.rzportnav.map.navigation.NavigationActivity;
import com.selnevio.rzportnav.ui.AboutActivity;
import com.selnevio.rzportnav.ui.SettingActivity;
import com.selnevio.rzportnav.url.network.Urls;
import com.selnevio.rzportnav.url.storage.FilePaths;
import com.selnevio.rzportnav.user.ChangeChepaiAcitivity;
import com.selnevio.rzportnav.user.ChangeMimaAcitivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapJobsTest extends ServerTest {
    /**
     * The download is written under this name in the storage root, where tests read its partial
     * length and delete it.
     */
    private static final String ZIP_NAME = "日照港离线地图.zip";

    private File storage;

    @Before
    public void mountStorage() {
        // Mounting the parent of the map base directory as external storage keeps paths built from
        // FilePaths and from the storage root in agreement.
        storage = new File(FilePaths.LocalMap.BASE_DIRECTORY).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void clean() {
        // Removes maps and the zip so the next test starts with nothing installed.
        MapScreens.deleteMaps();
        new File(storage, ZIP_NAME).delete();
        MainVariable.singleInstance().clearAll();
    }

    private DownloadActivity openDownload() {
        DownloadActivity download = Robolectric.setupActivity(DownloadActivity.class);
        // The version label fills only once the server check answers, so callers read the screen
        // after that.
        Robo.waitFor("map check", () -> !Robo.text(download, R.id.vTextMapVersion).isEmpty());
        return download;
    }

    private static String button(DownloadActivity download) {
        return ((Button) download.findViewById(R.id.vButtonDownload)).getText().toString();
    }

    @Test
    public void openingShowsServerMapAndOffersDownloadByInstalledVersion() throws Exception {
        DownloadActivity none = openDownload();
        // With nothing installed, the screen shows the server's size, version and date, a dialog
        // offering that version, and the plain download label.
        assertEquals("2MB", Robo.text(none, R.id.vTextMapSize));
        assertEquals("v1.1", Robo.text(none, R.id.vTextMapVersion));
        assertEquals("2016-01-05", Robo.text(none, R.id.vTextMapUpdateTime));
        assertEquals("离线地图 v1.1 可下载", Robo.dialogText());
        assertEquals("下载", button(none));

        // An older installed version turns the label into the update text; the same version hides
        // the button and shows the no-newer text.
        MapSp.setUnzipFolderName(MapScreens.unzippedMap("1.0"));
        assertEquals("下载更新", button(openDownload()));

        MapSp.setUnzipFolderName(MapScreens.unzippedMap("1.1"));
        DownloadActivity same = openDownload();
        assertEquals(View.GONE, same.findViewById(R.id.vButtonDownload).getVisibility());
        assertEquals(View.VISIBLE, same.findViewById(R.id.vTextNoNewer).getVisibility());
    }

    @Test
    public void downloadButtonIsHiddenWhileNoMapIsOffered() {
        // With the server down, the check fails with a network error toast and the button stays
        // hidden.
        server.stop();
        DownloadActivity download = Robolectric.setupActivity(DownloadActivity.class);
        Robo.waitFor("network error", () -> "网络错误！".equals(Robo.toastText()));
        assertFalse(download.findViewById(R.id.vButtonDownload).isShown());
    }

    @Test
    public void downloadPausesResumesAndUnzipsIntoTheVersionsFolder() throws Exception {
        DownloadActivity download = openDownload();
        Robo.click(download, R.id.vButtonDownload);
        // A click shows a transitional label, then the pause label once the download runs, and the
        // size label then reads 1.5MB.
        assertEquals("开始…", button(download));
        Robo.waitFor("started", () -> "暂停".equals(button(download)));
        assertEquals("开始下载！", Robo.toastText());
        assertEquals("1.5MB", Robo.text(download, R.id.vTextMapSize));
        // Progress reads as a percentage with one decimal, then a speed in KB per second, for
        // example 12.5 %, 40.0 KB / S.
        Robo.waitFor("progress", () -> Robo.text(download, R.id.vTextDownloadProgress).matches("\\d+\\.\\d %, \\d+\\.\\d KB / S"));
        Robo.click(download, R.id.vButtonDownload);
        Robo.waitFor("paused", () -> "继续下载".equals(button(download)));
        // Pausing leaves a partial zip longer than 0 and shorter than the served archive.
        long partial = new File(storage, ZIP_NAME).length();
        byte[] zip = server.mapZip();
        assertTrue(partial > 0 && partial < zip.length);

        // Resuming shows its own transitional label and ends on the unzip-success label. The zip
        // is then deleted, the button disabled and the bar at 1000.
        Robo.click(download, R.id.vButtonDownload);
        assertEquals("继续…", button(download));
        Robo.waitFor("unzipped", () -> "解压成功！".equals(button(download)));
        assertFalse(new File(storage, ZIP_NAME).exists());
        assertFalse(download.findViewById(R.id.vButtonDownload).isEnabled());
        assertEquals(1000, ((ProgressBar) download.findViewById(R.id.pb_progress)).getProgress());
        String folder = MapFile.versionToFolderName("1.1");
        // The first entry of the served archive must match the unzipped rizhaogang.tpk byte for
        // byte, and the version folder and offline use must be saved.
        ZipInputStream served = new ZipInputStream(new ByteArrayInputStream(zip));
        served.getNextEntry();
        assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(FilePaths.LocalMap.UNZIPED + folder, "rizhaogang.tpk").toPath()));
        assertEquals(folder, MapSp.getUnzipFolderName());
        assertTrue(MapSp.isLocalMapUsed());
    }

    @Test
    public void updateIsDownloadedAfterAnEarlierUnzip() {
        DownloadActivity first = openDownload();
        Robo.click(first, R.id.vButtonDownload);
        // A second click while the download is starting shows the pausing label, so pausing during
        // start-up is covered.
        Robo.click(first, R.id.vButtonDownload);
        assertEquals("暂停…", button(first));
        Robo.waitFor("paused", () -> "继续下载".equals(button(first)));
        Robo.click(first, R.id.vButtonDownload);
        Robo.waitFor("unzipped", () -> "解压成功！".equals(button(first)));
        // Raising the server version after an install must offer an update and unzip into the 1.2
        // folder.
        server.mapVersion = "1.2";
        DownloadActivity update = openDownload();
        assertEquals("下载更新", button(update));
        Robo.click(update, R.id.vButtonDownload);
        Robo.waitFor("update unzipped", () -> "解压成功！".equals(button(update)));
        assertEquals(MapFile.versionToFolderName("1.2"), MapSp.getUnzipFolderName());
    }

    @Test
    public void refusedConnectionAndBrokenZipAreTold() throws Exception {
        DownloadActivity download = openDownload();
        // Stopping the server after the check makes the click fall back to the resume label with a
        // network error toast.
        server.stop();
        Robo.click(download, R.id.vButtonDownload);
        Robo.waitFor("refused", () -> "继续下载".equals(button(download)));
        assertEquals("网络错误！", Robo.toastText());

        // Restarts the server on port 18765 by calling its static start(int) through reflection,
        // cast back to the field's class.
        server = server.getClass().cast(server.getClass().getMethod("start", int.class).invoke(null, 18765));
        byte[] zip = server.mapZip();
        // A file 10 bytes short of the archive and filled with 7s sits where the download resumes.
        // The broken-zip dialog and a final length equal to the archive show that the existing
        // bytes were kept and only the remainder fetched.
        byte[] broken = new byte[zip.length - 10];
        Arrays.fill(broken, (byte) 7);
        Files.write(new File(storage, ZIP_NAME).toPath(), broken);
        DownloadActivity again = openDownload();
        Robo.click(again, R.id.vButtonDownload);
        Robo.waitFor("broken zip", () -> "压缩文件错误！".equals(Robo.dialogText()));
        assertEquals(zip.length, new File(storage, ZIP_NAME).length());
    }

    @Test
    public void screensRebuildTheirMapInOfflineMode() throws Exception {
        account(true);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // A fix comes first, then an installed 1.1 map with offline use turned on; the new intent
        // makes the main screen rebuild its map.
        MessageJobsTest.giveFix(119.5201, 35.3502);
        String folder = MapScreens.unzippedMap("1.1");
        MapSp.setUnzipFolderName(folder);
        MapSp.setLocalMapUsed(true);
        main.newIntent(new Intent(main.get(), MainTabActivity.class));
        assertEquals("离线地图", Robo.text(main.get(), R.id.vTextMainMode));
        // Layer 0 is a local tiled layer reading the installed tpk, in spatial reference 102100
        // (Web Mercator).
        ArcGISLocalTiledLayer tiles = (ArcGISLocalTiledLayer) mapView(main.get()).getLayers()[0];
        assertEquals(FilePaths.LocalMap.UNZIPED + folder + File.separator + "rizhaogang.tpk", tiles.getUrl());
        assertEquals(102100, mapView(main.get()).getSpatialReference().getID());
        MessageJobsTest.giveFix(119.5202, 35.3503);
        // A long press routes from the latest fix. The route's first x is that fix's longitude in
        // Web Mercator, radians times 6378137, about 13,304,928 m for 119.5202.
        MapScreens.longPress(mapView(main.get()), 250, 100);
        Robo.waitFor("route", () -> !graphics(main.get(), 0).isEmpty());
        Graphic route = graphics(main.get(), 0).get(0);
        assertEquals(EsriSymbol.LINE_BLUE, route.getSymbol());
        assertEquals(Math.toRadians(119.5202) * 6378137, ((Polyline) route.getGeometry()).getPoint(0).getX(), 1e-3);

        MapSp.setLocalMapUsed(false);
        // The navigation screen opens online while offline use is off, and switches to offline
        // when a new intent arrives after it is turned on.
        ActivityController<NavigationActivity> navigation = Robolectric.buildActivity(NavigationActivity.class).setup();
        assertEquals("在线地图", Robo.text(navigation.get(), R.id.vTextNavigationMode));
        MapSp.setLocalMapUsed(true);
        navigation.newIntent(new Intent(navigation.get(), NavigationActivity.class));
        assertEquals("离线地图", Robo.text(navigation.get(), R.id.vTextNavigationMode));
        assertTrue(mapView(navigation.get()).getLayers()[0] instanceof ArcGISLocalTiledLayer);
    }

    @Test
    public void settingsSwitchMapModeAndRoadTypeAndOpenScreens() throws Exception {
        account(true);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        ((RadioButton) settings.findViewById(R.id.vRadioGroupLocalMapOffline)).performClick();
        // Choosing offline with no map shows the download-first dialog and leaves online checked.
        // Once a map file exists, the same click turns offline use on, and the online button turns
        // it off.
        assertEquals("请先下载地图数据！", Robo.dialogText());
        assertTrue(((RadioButton) settings.findViewById(R.id.vRadioGroupLocalMapOnline)).isChecked());
        assertFalse(MapSp.isLocalMapUsed());
        MapScreens.unzippedMap("1.1");
        ((RadioButton) settings.findViewById(R.id.vRadioGroupLocalMapOffline)).performClick();
        assertTrue(MapSp.isLocalMapUsed());
        ((RadioButton) settings.findViewById(R.id.vRadioGroupLocalMapOnline)).performClick();
        assertFalse(MapSp.isLocalMapUsed());

        String truck = Urls.IMap.ESRI_NAVIGATION_TRUCK;
        try {
            // With the truck URL nulled, a small-road route still succeeds, while a big-road route
            // fails with a toast suggesting the small route; finally restores the shared static.
            Urls.IMap.ESRI_NAVIGATION_TRUCK = null;
            ((RadioButton) settings.findViewById(R.id.vRadioGroupTruckRoadSmall)).performClick();
            MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
            MessageJobsTest.giveFix(119.5201, 35.3502);
            MapScreens.longPress(mapView(main), 250, 100);
            Robo.waitFor("car route", () -> MainVariable.singleInstance().getRouteResult() != null);
            ((RadioButton) settings.findViewById(R.id.vRadioGroupTruckRoadBig)).performClick();
            MapScreens.longPress(mapView(main), 60, 300);
            Robo.waitFor("no truck service", () -> "获取路径失败，请尝试小车路径！".equals(Robo.toastText()));
        } finally {
            Urls.IMap.ESRI_NAVIGATION_TRUCK = truck;
        }

        // Each settings row opens its screen, and both the back image and the back key go to
        // MainTabActivity.
        Robo.click(settings, R.id.vLayoutModifyPassword);
        Robo.waitForStarted(settings, ChangeMimaAcitivity.class);
        Robo.click(settings, R.id.vLayoutModifyCar);
        Robo.waitForStarted(settings, ChangeChepaiAcitivity.class);
        Robo.click(settings, R.id.vLayoutAboutUs);
        Robo.waitForStarted(settings, AboutActivity.class);
        Robo.click(settings, R.id.vImageSettingBack);
        Robo.waitForStarted(settings, MainTabActivity.class);
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Robo.waitForStarted(settings, MainTabActivity.class);
    }
}
