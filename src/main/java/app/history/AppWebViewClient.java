/*
 * Filters and routes the WebView's network traffic for WebActivity. For VIP users,
 * shouldInterceptRequest tests each request against AdBlockRules in three steps: the host, then
 * path fragments, then an ad-like word in image or script URLs. A match is answered with an empty
 * text/plain response instead of being loaded. shouldOverrideUrlLoading sends payment-provider
 * hosts and the streamapp scheme to an external ACTION_VIEW activity. After a page of the app's
 * own site finishes loading, four jobs are started on the activity's lifecycle scope.
 */
package app.history;

import android.app.ActivityOptions;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.LifecycleOwnerKt;

import com.mivitec.app.WebActivity;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * WebViewClient приложения.
 */
public final class AppWebViewClient extends WebViewClient {

    /** A word that starts with "ad" or "ban": no letter stands just before it. */
    private static final Pattern AD_WORD = Pattern.compile("(?<![a-z])(ad|ban)", Pattern.CASE_INSENSITIVE);

    public final WebActivity activity;

    public AppWebViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Returning null lets the WebView load the request normally.
        Uri url = request != null ? request.getUrl() : null;
        if (url == null) {
            return null;
        }

        // Non-VIP users get no blocking; every request passes through untouched.
        boolean isVip = this.activity.subscriptionModel.getValue().vip.get();

        if (isVip) {
            AdBlockRules rules = this.activity.adBlockModel.getValue();
            String host = url.getHost();
            // The host is lowercased with Locale.ROOT so the match does not depend on the device
            // language. A missing host becomes an empty string and matches no host rule.
            String lh = (host == null ? "" : host).toLowerCase(Locale.ROOT);
            boolean block = false;
            for (String h : rules.blockedHosts) {
                // A host matches when it equals a rule or ends with a dot plus the rule:
                // ads.doubleclick.net matches doubleclick.net, but notdoubleclick.net does not.
                if (lh.equals(h) || StringsKt.endsWith(lh, "." + h, false)) {
                    block = true;
                    break;
                }
            }
            if (!block) {
                // The encoded path keeps percent escapes, so the fragments below are compared
                // against the path as written in the URL.
                String path = url.getEncodedPath();
                if (path == null) {
                    path = "";
                }
                for (String p : rules.blockedPaths) {
                    // Fragments are matched anywhere in the path, ignoring case:
                    // /static/Advertising/x.js contains /advert.
                    if (StringsKt.contains(path, p, true)) {
                        block = true;
                        break;
                    }
                }
                if (!block) {
                    // Last check: only for script and image extensions, the whole URL, query
                    // included, is tested for a word that starts with "ad" or "ban".
                    String ext = StringsKt.substringAfterLast(path, '.', "").toLowerCase(Locale.ROOT);
                    // The extension is the text after the last dot of the path, lowercased:
                    // /a/b.min.JS gives js. A path with no dot gives an empty string and skips
                    // this step.
                    if (ArraysKt.asList(new String[]{"js", "gif", "jpg", "png", "webp"}).contains(ext)) {
                        String full = url.toString();
                        if (AD_WORD.matcher(full).find()) {
                            block = true;
                        }
                    }
                }
            }
            if (block) {
                // The page receives an empty text/plain body in place of the blocked resource.
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request != null ? request.getUrl() : null;
        // Returning false lets the WebView load the URL itself. Only hosts containing yookassa or
        // unitpay, compared case-sensitively, and the streamapp scheme are sent out of the app.
        if (url == null) return false;

        boolean isYookassa = url.getHost() != null && StringsKt.contains(url.getHost(), "yookassa", false);
        boolean isUnitpay = url.getHost() != null && StringsKt.contains(url.getHost(), "unitpay", false);
        boolean isOurScheme = Intrinsics.areEqual(url.getScheme(), "streamapp");
        if (!isYookassa && !isUnitpay && !isOurScheme) return false;

        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        // These extras use the Custom Tabs keys for the session, instant apps and share state, so
        // the intent carries the same extras a Custom Tabs launch does.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle opts = new Bundle();
            opts.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(opts);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        intent.putExtras(new Bundle());
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        if (Build.VERSION.SDK_INT >= 24) {
            // The device's adjusted locale list, as language tags, is passed as an Accept-Language
            // header extra; a header already in the bundle is kept.
            String al = LocaleList.getAdjustedDefault().toLanguageTags();
            if (!TextUtils.isEmpty(al)) {
                Bundle headers = intent.hasExtra("com.android.browser.headers")
                    ? intent.getBundleExtra("com.android.browser.headers") : new Bundle();
                if (!headers.containsKey("Accept-Language")) {
                    headers.putString("Accept-Language", al);
                    intent.putExtra("com.android.browser.headers", headers);
                }
            }
        }

        Bundle startOpts = null;
        // From API 34, the launch options turn off sharing the app's identity with the opened
        // activity; below that, no options bundle is passed.
        if (Build.VERSION.SDK_INT >= 34) {
            android.app.ActivityOptions options = ActivityOptions.makeBasic();
            options.setShareIdentityEnabled(false);
            startOpts = options.toBundle();
        }

        intent.setData(url);
        this.activity.startActivity(intent, startOpts);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // On a TV at API 25 and below every finished page gets the remote key helper, as a page
        // load drops the scripts of the page before.
        if (this.activity.tvKeyScript != null) view.evaluateJavascript(this.activity.tvKeyScript, null);
        // Jobs start only for URLs that begin with the site prefix, compared case-sensitively. On
        // every matching load, four new jobs run on the lifecycle scope's main dispatcher and are
        // cancelled when the activity is destroyed.
        if (url != null && StringsKt.startsWith(url, "https://streaming.example", false)) {
            CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this.activity);
            // The four launches are independent and not awaited, so the order in which they finish
            // is not fixed.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> WebPageReloaderKt.WebPageReloader(this.activity, c));
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> AdBlockCssJobKt.AdBlockCssJob(this.activity, c));
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> ViewportFixJobKt.ViewportFixJob(this.activity, c));
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> VideoProgressJobKt.VideoProgressJob(this.activity, c));
        }
    }
}
