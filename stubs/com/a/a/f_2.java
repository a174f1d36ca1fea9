/*
 * Stand-in for an image loader under shrunk names (no registry serves that build). It hands on
 * to Glide 3.7.0: a(Activity)/b(Context) pick the loader, a(String)/h().a(Uri) what to load,
 * a(e) the disk cache, a(int) the placeholder, b(int) the error image and a(ImageView) loads
 * into the view. d() and a() are calls whose meaning the callers don't show: they change nothing.
 */
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.a.a.d.b.e;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class f_2 {

    private final RequestManager manager;

    private f_2(RequestManager manager) {
        this.manager = manager;
    }

    public static f_2 a(Activity activity) {
        return new f_2(Glide.with(activity));
    }

    public static f_2 b(Context context) {
        return new f_2(Glide.with(context));
    }

    public Request a(String url) {
        return new Request(manager.load(url));
    }

    public f_2 h() {
        return this;
    }

    public Request a(Uri uri) {
        return new Request(manager.load(uri));
    }

    public static final class Request {
        private final DrawableRequestBuilder<?> builder;

        Request(DrawableRequestBuilder<?> builder) {
            this.builder = builder;
        }

        public Request d() {
            return this;
        }

        public Request a() {
            return this;
        }

        public Request a(e strategy) {
            builder.diskCacheStrategy(strategy.strategy);
            return this;
        }

        public Request a(int placeholder) {
            builder.placeholder(placeholder);
            return this;
        }

        public Request b(int error) {
            builder.error(error);
            return this;
        }

        public void a(ImageView view) {
            builder.into(view);
        }
    }
}
