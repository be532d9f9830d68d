/*
 * Stand-in for MoPub's ad server, which can't be had here: a small HTTP server on the loopback
 * address with a free port. It speaks only the part of MoPub's ad protocol that MoPubNative and
 * the consent sync of MoPub SDK 5.17.0 use: a request for an ad unit it was given a native ad for
 * gets that ad, with icon.png beside this file as its icon, impression and click trackers pointing
 * back at this server, and the impression data that makes MoPub's ImpressionsEmitter report the
 * impression; any other unit gets no fill.
 * It records the tracker hits it receives.
 */
package com.evrito.mopub.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mopub.common.Constants
import com.mopub.network.MoPubUrlRewriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class AdServerStandIn {

    data class NativeAd(val title: String, val text: String, val callToAction: String, val clickUrl: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val ads = ConcurrentHashMap<String, NativeAd>()

    /** Paths with query of the impression and click trackers hit, in order. */
    val trackerHits: MutableList<String> = CopyOnWriteArrayList()

    val address: String = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}"

    /** Points MoPub's requests for its ad host at this server; other URLs stay as they are. */
    val urlRewriter = object : MoPubUrlRewriter {
        override fun rewriteUrl(url: String): String =
            url.replace("${Constants.HTTPS}://${Constants.HOST}", address)
    }

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun serve(adUnitId: String, ad: NativeAd) {
        ads[adUnitId] = ad
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (path == ICON) {
            exchange.responseHeaders.add("Content-Type", "image/png")
            return reply(exchange, javaClass.getResourceAsStream("icon.png")!!.use { it.readBytes() })
        }
        val answer = when (path) {
            Constants.AD_HANDLER -> adResponse(JsonParser.parseString(body).asJsonObject.get("id").asString)
            Constants.GDPR_SYNC_HANDLER -> consentSync()
            else -> {
                if (path == IMPRESSION || path == CLICK) trackerHits.add(exchange.requestURI.toString())
                JsonObject()
            }
        }
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        reply(exchange, answer.toString().toByteArray())
    }

    private fun reply(exchange: HttpExchange, bytes: ByteArray) {
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun adResponse(adUnitId: String): JsonObject {
        val ad = ads[adUnitId]
        val metadata = JsonObject()
        val content = JsonObject()
        if (ad == null) {
            metadata.addProperty("x-adtype", "clear")
        } else {
            metadata.addProperty("x-adtype", "json")
            metadata.add("impdata", JsonObject().apply {
                addProperty("adunit_id", adUnitId)
                addProperty("adunit_format", "Native")
            })
            content.addProperty("title", ad.title)
            content.addProperty("text", ad.text)
            content.addProperty("ctatext", ad.callToAction)
            content.addProperty("iconimage", "$address$ICON")
            content.addProperty("clk", ad.clickUrl)
            content.add("imptracker", JsonArray().apply { add("$address$IMPRESSION?id=$adUnitId") })
            content.addProperty("clktracker", "$address$CLICK?id=$adUnitId")
        }
        val response = JsonObject()
        response.addProperty("content", content.toString())
        response.add("metadata", metadata)
        return JsonObject().apply {
            addProperty("adunit-format", "native")
            add("ad-responses", JsonArray().apply { add(response) })
        }
    }

    private fun consentSync() = JsonObject().apply {
        addProperty("is_gdpr_region", "1")
        addProperty("is_whitelisted", "1")
        addProperty("current_vendor_list_version", "1")
        addProperty("current_vendor_list_link", "$address/vendors")
        addProperty("current_privacy_policy_version", "1")
        addProperty("current_privacy_policy_link", "$address/privacy")
        addProperty("current_vendor_list_iab_hash", "stand-in")
    }

    companion object {
        const val IMPRESSION = "/imp"
        const val CLICK = "/click"
        const val ICON = "/icon.png"
    }
}
