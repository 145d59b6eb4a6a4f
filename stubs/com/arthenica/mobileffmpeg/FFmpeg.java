// Stand-in for mobile-ffmpeg's FFmpeg: GIF from an MP4 (jcodec decodes, javax.imageio writes) and -c copy.
package com.arthenica.mobileffmpeg;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.Format;
import org.jcodec.common.JCodecUtil;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.scale.AWTUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Runs the two commands the app gives: {@code -y -i IN OUT.gif} (an animated GIF of the video's
 * frames, each shown for its own duration) and {@code -y -i IN -c copy OUT} (the streams copied
 * into a new file). Returns {@link Config#RETURN_CODE_SUCCESS} or a failure code.
 */
public class FFmpeg {

    private static final String GIF_FORMAT = "javax_imageio_gif_image_1.0";

    /**
     * Unlike mobile-ffmpeg, which passes any argument list to native ffmpeg, this stub accepts
     * only -y, -i, -c or -codec copy and a final output path, and returns a failure code for any
     * other argument.
     */
    public static int execute(String[] arguments) {
        StringBuilder log = new StringBuilder("ffmpeg");
        for (String argument : arguments) {
            log.append(' ').append(argument);
        }
        log.append('\n');

        boolean overwrite = false;
        boolean copy = false;
        String input = null;
        String output = null;
        for (int i = 0; i < arguments.length; i++) {
            String argument = arguments[i];
            if ("-y".equals(argument)) {
                overwrite = true;
            } else if ("-i".equals(argument) && i + 1 < arguments.length) {
                input = arguments[++i];
            } else if (("-c".equals(argument) || "-codec".equals(argument)) && i + 1 < arguments.length) {
                copy = "copy".equals(arguments[++i]);
                if (!copy) {
                    return fail(log, "Unknown encoder '" + arguments[i] + "'");
                }
            } else if (i == arguments.length - 1 && !argument.startsWith("-")) {
                output = argument;
            } else {
                return fail(log, "Unrecognized option '" + argument + "'");
            }
        }
        if (input == null || output == null) {
            return fail(log, "At least one input and one output file must be specified");
        }
        File in = new File(input);
        File out = new File(output);
        if (!in.isFile() || !in.canRead()) {
            return fail(log, input + ": No such file or directory");
        }
        if (out.exists() && !overwrite) {
            return fail(log, "File '" + output + "' already exists. Exiting.");
        }

        try {
            // Only containers jcodec can detect get past this check, a narrower set than ffmpeg's
            // demuxers, and the check applies to -c copy as well.
            Format format = JCodecUtil.detectFormat(in);
            if (format == null) {
                return fail(log, input + ": Invalid data found when processing input");
            }
            if (copy) {
                // Here -c copy copies the input file's bytes as they are and ignores the output
                // extension, whereas ffmpeg remuxes the streams into the container the output name
                // selects.
                Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                log.append("copied ").append(in.length()).append(" bytes\n");
            } else if (output.toLowerCase().endsWith(".gif")) {
                int frames = writeGif(in, out);
                log.append("frames=").append(frames).append('\n');
            } else {
                return fail(log, "Unable to find a suitable output format for '" + output + "'");
            }
        } catch (Throwable e) {
            out.delete();
            return fail(log, input + ": " + e);
        }
        Config.setLastCommandOutput(log.toString());
        return Config.RETURN_CODE_SUCCESS;
    }

    private static int fail(StringBuilder log, String message) {
        log.append(message).append('\n');
        Config.setLastCommandOutput(log.toString());
        return Config.RETURN_CODE_FAILURE;
    }

    /**
     * Decodes every frame of the video and writes them as one looping GIF, each frame's delay
     * taken from its presentation time.
     */
    private static int writeGif(File in, File out) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        int frames = 0;
        try (FileChannelWrapper channel = NIOUtils.readableChannel(in)) {
            FrameGrab grab = FrameGrab.createFrameGrab(channel);
            out.delete();
            try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
                writer.setOutput(stream);
                writer.prepareWriteSequence(null);
                long shownCs = 0;
                PictureWithMetadata frame;
                while ((frame = grab.getNativeFrameWithMetadata()) != null) {
                    BufferedImage image = AWTUtil.toBufferedImage(frame.getPicture(), frame.getOrientation());
                    long endCs = Math.round((frame.getTimestamp() + frame.getDuration()) * 100);
                    int delay = (int) Math.max(1, endCs - shownCs);
                    shownCs += delay;
                    ImageWriteParam param = writer.getDefaultWriteParam();
                    IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
                    setFrameMetadata(metadata, delay, frames == 0);
                    writer.writeToSequence(new IIOImage(image, null, metadata), param);
                    frames++;
                }
                if (frames == 0) {
                    throw new IOException("no video frames");
                }
                writer.endWriteSequence();
            }
        } finally {
            writer.dispose();
        }
        return frames;
    }

    private static void setFrameMetadata(IIOMetadata metadata, int delayCs, boolean first) throws IOException {
        IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(GIF_FORMAT);
        IIOMetadataNode control = child(root, "GraphicControlExtension");
        control.setAttribute("disposalMethod", "none");
        control.setAttribute("userInputFlag", "FALSE");
        control.setAttribute("transparentColorFlag", "FALSE");
        control.setAttribute("delayTime", Integer.toString(delayCs));
        control.setAttribute("transparentColorIndex", "0");
        if (first) {
            // Loops forever, as a GIF post does.
            IIOMetadataNode extension = new IIOMetadataNode("ApplicationExtension");
            extension.setAttribute("applicationID", "NETSCAPE");
            extension.setAttribute("authenticationCode", "2.0");
            extension.setUserObject(new byte[]{0x1, 0, 0});
            child(root, "ApplicationExtensions").appendChild(extension);
        }
        metadata.setFromTree(GIF_FORMAT, root);
    }

    private static IIOMetadataNode child(IIOMetadataNode root, String name) {
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equalsIgnoreCase(name)) {
                return (IIOMetadataNode) root.item(i);
            }
        }
        IIOMetadataNode node = new IIOMetadataNode(name);
        root.appendChild(node);
        return node;
    }
}
