/*
 * Follows GIF and video posts from a typed link to the saved file through LinkFlow and checks the
 * conversion step. A GIF post's MP4 becomes an animated GIF and the MP4 is removed, while a body
 * that is not a video stays an MP4 and leaves the task failed. A video post is saved as a _new.mp4
 * copy. A ConvertThread failure on another record still moves that record out of its converting
 * state. Test clips are encoded on the fly with JCodec.
 */
package convert;

import static android.view.View.VISIBLE;
import static download.LinkFlow.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import app.db.RecordStore;
import app.download.DownloadTask;
import app.download.ItemInfo;
import download.LinkFlow;
import org.jcodec.api.awt.AWTSequenceEncoder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    /**
     * Holds the main activity and the records for one test; tearDown closes it.
     */
    private final LinkFlow f = new LinkFlow();

    public ConvertTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    /** A short MP4 (H.264) of eight frames, each a different colour. */
    static byte[] video() throws Exception {
        // The encoder writes to a File, so a temp file is used and deleted once its bytes are
        // read.
        File file = File.createTempFile("clip", ".mp4");
        // At 10 frames per second, the eight frames make a clip of 0.8 seconds.
        AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(file, 10);
        for (int i = 0; i < 8; i++) {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g = image.createGraphics();
            // Red rises by 30 and green falls by 30 per frame, so no two frames are alike; frame
            // 7, for example, is (210, 45, 128).
            g.setColor(new Color(30 * i, 255 - 30 * i, 128));
            g.fillRect(0, 0, 32, 32);
            g.dispose();
            encoder.encodeImage(image);
        }
        encoder.finish();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    /** Types a GIF post's link and picks the drawer's GIF row; returns the link. */
    private String downloadGifPost(byte[] served) {
        String link = "https://x.test/someone/status/21";
        // The link resolves to one item whose URL serves the given bytes, which need not be a
        // valid video.
        LinkFlow.resolved(link, 1, new ItemInfo(f.serve("/tweet_video/g.mp4", served), 0, 1));
        f.start(null);
        f.typeAndCheck(link);
        f.pick(0); // row 0 is the GIF, row 1 the video
        return link;
    }

    @Test
    public void gifPostIsSavedAsAnimatedGif() throws Exception {
        String link = downloadGifPost(video());
        MainActivity act = f.main.get();
        waitFor(() -> {
            DownloadTask r = f.record(link);
            // Progress 2 together with a .gif name marks the finished conversion.
            return r != null && r.getProgress() == 2 && r.getImages().get(0).getName().endsWith(".gif");
        });
        File gif = f.record(link).getImages().get(0).getFile(act);
        // getNumImages(true) scans the whole stream to count frames, and more than one means the
        // GIF is animated.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            assertTrue(reader.getNumImages(true) > 1);
        }
        // The MP4 the GIF was made from has been removed.
        assertFalse(new File(gif.getPath().replace(".gif", ".mp4")).exists());
        assertEquals(VISIBLE, f.home().findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void anotherTasksFailureRightAfterASuccessIsStillCleared() throws Exception {
        DownloadTask other = new DownloadTask(); // a GIF post that is converting
        other.setTitle("https://x.test/someone/status/23");
        other.setStatus(4);
        other.setProgress(4);
        DownloadTask.Attachment file = other.new Attachment();
        // other.mp4 is never written, so converting it fails.
        file.setName("other.mp4");
        other.setImages(new ArrayList<>(List.of(file)));
        RecordStore.getInstance().insertRecord(RuntimeEnvironment.getApplication(), other);

        // A successful conversion runs first, so the failure below comes right after a success.
        String link = downloadGifPost(video());
        waitFor(() -> f.record(link) != null && f.record(link).getImages().get(0).getName().endsWith(".gif"));
        String missing = file.getFilePath(f.main.get());
        // run is called on this thread rather than start, so the conversion, whose input path does
        // not exist, finishes before the wait.
        new ConvertThread(f.main.get(), missing, missing.replace(".mp4", ".gif"), other.getTaskId()).run();
        // Status 1 with progress 2 is the same pair the failed conversion in
        // notAVideoFailsAndStaysAVideo ends in.
        waitFor(() -> RecordStore.getInstance().findById(f.main.get(), other.getTaskId()).getStatus() == 1);
        assertEquals(2, RecordStore.getInstance().findById(f.main.get(), other.getTaskId()).getProgress());
    }

    @Test
    public void notAVideoFailsAndStaysAVideo() throws Exception {
        byte[] junk = "this is not a video".getBytes();
        String link = downloadGifPost(junk);
        waitFor(() -> {
            DownloadTask r = f.record(link);
            return r != null && r.getProgress() == 2 && r.getStatus() == 1;
        });
        File file = f.record(link).getImages().get(0).getFile(f.main.get());
        assertTrue(file.getName().endsWith(".mp4"));
        // The served body is kept byte for byte.
        assertArrayEquals(junk, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file.getPath().replace(".mp4", ".gif")).exists());
        assertEquals(VISIBLE, f.home().findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void savedVideoIsRemuxed() throws Exception {
        byte[] mp4 = video();
        String link = "https://x.test/someone/status/22";
        // A type 0 post with one item at quality 320.
        LinkFlow.resolved(link, 0, new ItemInfo(f.serve("/v/320/r.mp4", mp4), 320, 0));
        f.start(null);
        f.typeAndCheck(link);
        f.pick(0);
        waitFor(() -> {
            DownloadTask r = f.record(link);
            // The saved file is renamed to end in _new.mp4 and still holds the same bytes as the
            // served clip.
            return r != null && r.getImages().get(0).getName().endsWith("_new.mp4");
        });
        File copy = f.record(link).getImages().get(0).getFile(f.main.get());
        assertArrayEquals(mp4, Files.readAllBytes(copy.toPath()));
        // No file remains under the name without _new.
        assertFalse(new File(copy.getPath().replace("_new.mp4", ".mp4")).exists());
    }
}
