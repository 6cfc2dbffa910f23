package com.mivorio.dev672710.app704622;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // PREFER_ARGB_8888 decodes at 4 bytes per pixel, e.g. 1080x1920 takes about 8.3 MB.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
