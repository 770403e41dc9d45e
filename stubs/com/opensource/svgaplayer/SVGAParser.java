/*
 * Stand-in for SVGAPlayer's SVGAParser (not served by any registry), short names of a shrunk
 * build: a(stream, cacheKey, completion, closeStream) is decodeFromInputStream. It reads an SVGA
 * 2.x file (a zlib-deflated MovieEntity protobuf) for its frame count and rate only; anything else
 * is reported as an error.
 */
package com.opensource.svgaplayer;

import android.content.Context;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    /**
     * Parses and calls back on the caller's thread, and ignores cacheKey; SVGAParser decodes on a
     * background pool and calls back on the main thread.
     */
    public void a(InputStream stream, String cacheKey, ParseCompletion completion, boolean closeStream) {
        SVGAVideoEntity entity = null;
        try {
            entity = parse(new InflaterInputStream(stream));
        } catch (IOException e) {
            entity = null;
        } finally {
            if (closeStream) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (entity == null) {
            completion.onError();
        } else {
            completion.onComplete(entity);
        }
    }

    /** MovieEntity field 2 is its params, whose fields 3 and 4 are fps and frames. */
    private static SVGAVideoEntity parse(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        CodedInputStream movie = CodedInputStream.newInstance(out.toByteArray());
        for (int tag; (tag = movie.readTag()) != 0; ) {
            if (WireFormat.getTagFieldNumber(tag) != 2) {
                movie.skipField(tag);
                continue;
            }
            CodedInputStream params = CodedInputStream.newInstance(movie.readByteArray());
            int fps = 0;
            int frames = 0;
            for (int t; (t = params.readTag()) != 0; ) {
                int field = WireFormat.getTagFieldNumber(t);
                if (field == 3) {
                    fps = params.readInt32();
                } else if (field == 4) {
                    frames = params.readInt32();
                } else {
                    params.skipField(t);
                }
            }
            return fps > 0 && frames > 0 ? new SVGAVideoEntity(frames, fps) : null;
        }
        return null;
    }
}
