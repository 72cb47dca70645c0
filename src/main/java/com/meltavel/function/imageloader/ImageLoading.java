/*
 * Every path first goes through a prefix step and then to one of two loaders: the Universal Image
 * Loader singleton through displayImage, or SimpleDraweeView.setImageURI for Fresco. ofUriByPrefix
 * maps flags to Config's scheme strings. ofFrescoUri swaps in Fresco's own schemes for drawables
 * and assets and falls back to ofUriByPrefix for the rest. Options built here cache in memory and
 * on disk and decode as RGB_565, half the memory per pixel of ARGB_8888 and without alpha. The
 * Universal Image Loader singleton must already be initialized with a configuration before the
 * first call.
 */
package com.meltavel.function.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.base.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image loading entry point: Universal Image Loader for plain ImageViews, Fresco for
 * SimpleDraweeViews (a SimpleDraweeView is an ImageView too, so the overloads are kept apart).
 * <p>
 * The int flag is one of the Config.FLAG_* constants and tells which scheme a bare path gets
 * (FLAG_SERVER: relative path on the app server, FLAG_FILE: local file path, FLAG_DRAWABLE:
 * String.valueOf(R.drawable.x), ...). A uri that already has a scheme is used as it is.
 */
public class ImageLoading {

	/** Fresco's schemes for resources and assets; it has no drawable:// or assets://. */
	private static final String FRESCO_RES = "res:///";
	private static final String FRESCO_ASSET = "asset:///";

	/**
	 * Used by the overloads that take no options; no loading, empty-uri or failure image is set.
	 */
	private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Options that show defaultResId while loading, for an empty uri and when loading fails.
	 */
	public static DisplayImageOptions getOptions(int defaultResId) {
		// Builds new options on every call, so a caller that repeats one default image can keep
		// and reuse the result.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Puts the scheme given by flag in front of path, unless path already has a scheme.
	 */
	public static String ofUriByPrefix(String path, int flag) {
		// Null or empty paths, and paths that already carry a scheme, pass through unchanged; with
		// getOptions, an empty one then shows the default image.
		if (TextUtils.isEmpty(path) || hasScheme(path)) {
			return path;
		}
		switch (flag) {
		case Config.FLAG_SERVER:
			// A leading slash is reused, otherwise one is added, so "img/a.jpg" and "/img/a.jpg"
			// produce the same url.
			return Config.BASE_URL + (path.startsWith("/") ? "" : "/") + path;
		case Config.FLAG_HTTP:
			return Config.HTTP + path;
		case Config.FLAG_HTTPS:
			return Config.HTTPS + path;
		case Config.FLAG_FILE:
			return Config.FILE + path;
		case Config.FLAG_CONTENT:
			return Config.CONTENT + path;
		case Config.FLAG_ASSETS:
			return Config.ASSETS + path;
		case Config.FLAG_DRAWABLE:
			return Config.DRAWABLE + path;
		// An unknown flag leaves the path bare.
		default:
			return path;
		}
	}

	private static boolean hasScheme(String path) {
		return path.contains("://");
	}

	/************************************ Universal Image Loader ************************************/

	public static void ImageLoader(String uri, ImageView imageView) {
		// Without a flag, the uri must already be complete; no prefix is added.
		ImageLoader(uri, imageView, DEFAULT_OPTIONS);
	}

	public static void ImageLoader(String uri, ImageView imageView, int flag) {
		ImageLoader(uri, imageView, flag, DEFAULT_OPTIONS);
	}

	public static void ImageLoader(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public static void ImageLoader(String uri, ImageView imageView, int flag, DisplayImageOptions options) {
		ImageLoader(ofUriByPrefix(uri, flag), imageView, options);
	}

	/****************************************** Fresco ******************************************/

	public static void ImageLoader(String uri, SimpleDraweeView view) {
		// An empty uri is passed as null, which clears the view's image request.
		view.setImageURI(TextUtils.isEmpty(uri) ? null : uri);
	}

	public static void ImageLoader(String uri, SimpleDraweeView view, int flag) {
		ImageLoader(ofFrescoUri(uri, flag), view);
	}

	/**
	 * The loading and failure images of options become the view's placeholder and failure images.
	 */
	public static void ImageLoader(String uri, SimpleDraweeView view, int flag, DisplayImageOptions options) {
		// Only the placeholder and failure images are taken from options; their caching and bitmap
		// settings do not apply to Fresco. The hierarchy is changed in place, so those images stay
		// on the view for later loads.
		if (options != null && view.hasHierarchy()) {
			Resources res = view.getResources();
			GenericDraweeHierarchy hierarchy = view.getHierarchy();
			if (options.shouldShowImageOnLoading()) {
				hierarchy.setPlaceholderImage(options.getImageOnLoading(res));
			}
			if (options.shouldShowImageOnFail()) {
				hierarchy.setFailureImage(options.getImageOnFail(res));
			}
		}
		ImageLoader(uri, view, flag);
	}

	private static String ofFrescoUri(String path, int flag) {
		if (TextUtils.isEmpty(path) || hasScheme(path)) {
			return path;
		}
		switch (flag) {
		case Config.FLAG_DRAWABLE:
			return FRESCO_RES + path;
		case Config.FLAG_ASSETS:
			return FRESCO_ASSET + path;
		default:
			// Every other flag uses the same scheme strings as Universal Image Loader.
			return ofUriByPrefix(path, flag);
		}
	}
}
