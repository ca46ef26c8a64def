/*
 * Holds the fixed ad and tracker rules that AppWebViewClient checks for VIP users. The six hosts
 * are matched exactly or as a parent domain. The three path fragments are matched anywhere in a
 * request path, ignoring case. The Context is only null-checked and is not kept.
 */
package app.history;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * AdBlockRules
 * Простой список хостов и путей рекламы и трекеров для блокировки.
 */
public final class AdBlockRules {
	public final LinkedHashSet<String> blockedHosts;
	public final List<String> blockedPaths;

	public AdBlockRules(Context ctx) {
		Intrinsics.checkNotNullParameter(ctx, "ctx");
		// mapCapacity(6) sizes the set so the six hosts added below fit without a rehash.
		this.blockedHosts = new LinkedHashSet<>(
				MapsKt.mapCapacity(6)
		);
		this.blockedHosts.add("mc.yandex.ru");
		this.blockedHosts.add("google-analytics.com");
		this.blockedHosts.add("googletagmanager.com");
		this.blockedHosts.add("doubleclick.net");
		this.blockedHosts.add("adservice.google.com");
		this.blockedHosts.add("pagead2.googlesyndication.com");

		this.blockedPaths = ArraysKt.asList(
				new String[]{"/ads", "/advert", "/banners"}
		);
	}
}
