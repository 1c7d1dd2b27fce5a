// Stand-in for OkHttp 3's MediaType under its shrunk name, handing on to OkHttp's okhttp3.MediaType.
package a;

import okhttp3.MediaType;

public final class am {
    final MediaType mediaType;

    private am(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** MediaType.parse: null when the text is not a media type. */
    public static am a(String text) {
        MediaType type = MediaType.parse(text);
        return type == null ? null : new am(type);
    }
}
