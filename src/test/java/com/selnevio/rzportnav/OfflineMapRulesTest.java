/*
 * Tests three parts of offline map handling: unpacking a map archive with UnzipProcess, choosing
 * the unzipped map folder by version through FilePaths.LocalMap, and building the download URL in
 * DownloadActivity. Each test builds its archives in the JUnit temporary folder. The maps that a
 * test creates under the app's map folders are removed after each test by MapScreens.deleteMaps,
 * so the next test starts with no map.
 */
package com.selnevio.rzportnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnevio.rzportnav.down.DownloadActivity;
import com.selnevio.rzportnav.down.streamprogress.StreamProcessStatus;
import com.selnevio.rzportnav.down.zip.UnzipParameter;
import com.selnevio.rzportnav.down.zip.UnzipProcess;
import com.selnevio.rzportnav.map.model.MapFile;
import com.selnevio.rzportnav.url.storage.FilePaths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clean() {
        MapScreens.deleteMaps();
    }

    /**
     * Runs the unpacking runnable on the test thread and records each status the callback reports,
     * in order. The list is therefore complete when this returns.
     */
    private List<StreamProcessStatus> unzip(File zip, File target) {
        List<StreamProcessStatus> statuses = new ArrayList<>();
        UnzipParameter parameter = new UnzipParameter();
        parameter.setZipFilePath(zip.getAbsolutePath());
        parameter.setUnzipDirectory(target.getAbsolutePath() + File.separator);
        new UnzipProcess((process, status, message) -> statuses.add(status)).getRunnable(parameter).run();
        return statuses;
    }

    @Test
    public void unzipSkipsEntriesLeavingTheFolderAndRefusesAnExistingFolderOrBrokenZip() throws Exception {
        File zip = folder.newFile("map.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The first two entries stay inside the target. "../escape.txt" climbs out directly,
            // and "data/../../escape2.txt" climbs out after first entering data.
            for (String name : new String[]{"rizhaogang.tpk", "data/road.db", "../escape.txt", "data/../../escape2.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        // The target sits two levels below the root. Both escaping names would land in its parent
        // "out", for example out/13e213/../escape.txt becomes out/escape.txt, which the checks
        // below look for.
        File target = new File(folder.getRoot(), "out/13e213");
        List<StreamProcessStatus> statuses = unzip(zip, target);
        // Only the last reported status is checked here.
        assertEquals(StreamProcessStatus.FINISHED, statuses.get(statuses.size() - 1));
        assertTrue(new File(target, "rizhaogang.tpk").isFile());
        assertTrue(new File(target, "data/road.db").isFile());
        assertFalse(new File(target.getParentFile(), "escape.txt").exists());
        assertFalse(new File(target.getParentFile(), "escape2.txt").exists());

        // The target folder now exists, so a second run reports only INIT_FAILED and extracts
        // nothing.
        assertEquals(List.of(StreamProcessStatus.INIT_FAILED), unzip(zip, target));
        File notZip = folder.newFile("broken.zip");
        // A file of 100 zero bytes has no zip structure.
        java.nio.file.Files.write(notZip.toPath(), new byte[100]);
        assertEquals(List.of(StreamProcessStatus.INIT_FAILED), unzip(notZip, new File(folder.getRoot(), "other")));

        File damaged = folder.newFile("damaged.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(damaged))) {
            out.putNextEntry(new ZipEntry("rizhaogang.tpk"));
            out.write(new byte[4096]);
            out.closeEntry();
        }
        byte[] bytes = java.nio.file.Files.readAllBytes(damaged.toPath());
        // A local file header has 30 fixed bytes followed by the name, so the data starts at 30 +
        // 14 = 44. In DEFLATE, 0xFF sets the block type bits to 11, which is a reserved type, so
        // inflating this entry fails.
        bytes[30 + "rizhaogang.tpk".length()] = (byte) 0xFF; // first byte of the entry's deflate data
        java.nio.file.Files.write(damaged.toPath(), bytes);
        // Even with the entry unreadable, the expected statuses are FINISHED alone.
        assertEquals(List.of(StreamProcessStatus.FINISHED), unzip(damaged, new File(folder.getRoot(), "damaged")));
    }

    @Test
    public void unzippedMapFolderIsTheHighestVersionHoldingTheTilePackage() throws Exception {
        // With no map unzipped, no folder is found.
        assertNull(FilePaths.LocalMap.findUnzipedMapFolderName());
        MapScreens.unzippedMap("1.2");
        MapScreens.unzippedMap("1.10");
        // The 2.0 folder is made empty, without what MapScreens.unzippedMap puts in, so it is
        // passed over until it is filled below.
        new File(FilePaths.LocalMap.UNZIPED + MapFile.versionToFolderName("2.0")).mkdirs();
        // 1.2 is expected ahead of 1.10, so versions are not compared part by part, which would
        // rank 10 above 2.
        assertEquals(MapFile.versionToFolderName("1.2"), FilePaths.LocalMap.findUnzipedMapFolderName());
        MapScreens.unzippedMap("2.0");
        assertEquals(MapFile.versionToFolderName("2.0"), FilePaths.LocalMap.findUnzipedMapFolderName());
    }

    @Test
    public void downloadUrlEncodesOnlyTheFileName() {
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).get();
        // Scheme, host, port and path are kept, and only the last segment is percent-encoded. The
        // Chinese characters become UTF-8 escapes and the space becomes %20, not +.
        assertEquals("http://203.0.113.10:6653/map/%E5%9C%B0%E5%9B%BE%201.1.zip", initUrl(download, "http://203.0.113.10:6653/map/地图 1.1.zip"));
        // A literal plus becomes %2B, so it cannot be read back as a space.
        assertEquals("a%2Bb.zip", initUrl(download, "a+b.zip"));
    }

    private static String initUrl(DownloadActivity download, String url) {
        // initUrl is private, so it is reached by reflection.
        return ReflectionHelpers.callInstanceMethod(download, "initUrl", ClassParameter.from(String.class, url));
    }
}
