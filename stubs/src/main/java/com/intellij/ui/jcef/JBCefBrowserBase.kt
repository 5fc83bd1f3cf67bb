// Stand-in for the platform's JCEF browser: a plain Swing renderer (JEditorPane) in place of Chromium, which asks the client's handlers about loads, navigations and sub-resources and hands the page's JS queries to its message routers.
package com.intellij.ui.jcef

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.text.StringUtil
import org.cef.browser.CefBrowser
import org.cef.callback.CefCallback
import org.cef.callback.CefQueryCallback
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefResourceHandler
import org.cef.misc.BoolRef
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefRequest.ResourceType
import org.cef.network.CefResponse
import java.awt.Image
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.StringReader
import java.net.URL
import java.util.Hashtable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JScrollPane
import javax.swing.SwingUtilities
import javax.swing.event.HyperlinkEvent
import javax.swing.text.AttributeSet
import javax.swing.text.MutableAttributeSet
import javax.swing.text.html.HTML
import javax.swing.text.html.HTMLDocument
import javax.swing.text.html.HTMLEditorKit
import javax.swing.text.html.parser.ParserDelegator

abstract class JBCefBrowserBase(client: JBCefClient? = null) : Disposable {
    val jbCefClient = client ?: JBCefClient()
    val cefBrowser = CefBrowser()

    private val kit = HTMLEditorKit()
    private val view = JEditorPane().apply {
        isEditable = false
        editorKit = kit
        addHyperlinkListener(::onHyperlink)
    }

    /** The view; its client property under JBCefBrowserBase's class is this browser. */
    val component: JComponent = JScrollPane(view).apply { putClientProperty(JBCefBrowserBase::class.java, this@JBCefBrowserBase) }

    /** Loads and handler calls run on this thread, off the UI thread, as on the browser's own threads. */
    private val engine = Executors.newSingleThreadExecutor { Thread(it, "browser").apply { isDaemon = true } }
    private val queryIds = AtomicLong()

    @Volatile
    private var errorPage = ErrorPage.DEFAULT

    /** Gives the page shown for a failed load; null shows none. */
    fun interface ErrorPage {
        fun create(errorCode: CefLoadHandler.ErrorCode, errorText: String, failedUrl: String): String?

        companion object {
            val DEFAULT = ErrorPage { errorCode, errorText, failedUrl ->
                "<html><body><h2>Cannot load ${StringUtil.escapeXmlEntities(failedUrl)}</h2>" +
                    "<p>${StringUtil.escapeXmlEntities(errorText)} ($errorCode)</p></body></html>"
            }
        }
    }

    fun setErrorPage(errorPage: ErrorPage) {
        this.errorPage = errorPage
    }

    fun loadHTML(html: String, url: String = "about:blank") = engine.execute { navigate(url, false) { html } }

    fun loadURL(url: String) = engine.execute { navigate(url, false) { URL(url).readText() } }

    /**
     * Sends a JS query as the page's script does by calling `window.<function>({request: ...})`: the
     * routers of that function ask their handlers in turn, and the handler's reply completes the result.
     */
    fun query(function: String, request: String): CompletableFuture<String> {
        val reply = CompletableFuture<String>()
        val callback = CefQueryCallback { reply.complete(it) }
        engine.execute {
            val id = queryIds.incrementAndGet()
            val handled = jbCefClient.cefClient.messageRouters
                .filter { it.messageRouterConfig.jsQueryFunction == function }
                .any { router -> router.handlers.any { it.onQuery(cefBrowser, cefBrowser.mainFrame, id, request, false, callback) } }
            if (!handled) reply.completeExceptionally(IllegalStateException("Unhandled query $function"))
        }
        return reply
    }

    override fun dispose() {
        engine.shutdownNow()
    }

    private fun navigate(url: String, userGesture: Boolean, content: () -> String) {
        val frame = cefBrowser.mainFrame
        val request = CefRequest(url, ResourceType.RT_MAIN_FRAME)
        if (jbCefClient.requestHandlers.any { it.onBeforeBrowse(cefBrowser, frame, request, userGesture, false) }) {
            // A cancelled navigation ends as an aborted load.
            errorPage.create(CefLoadHandler.ErrorCode.ERR_ABORTED, "The navigation was cancelled", url)?.let { show(it, url) }
            return
        }
        loadingStateChange(true)
        val html = try {
            content()
        } catch (e: IOException) {
            val code = if (e is FileNotFoundException) CefLoadHandler.ErrorCode.ERR_FILE_NOT_FOUND else CefLoadHandler.ErrorCode.ERR_FAILED
            errorPage.create(code, e.message ?: e.toString(), url)
        }
        if (html != null) show(html, url)
        loadingStateChange(false)
    }

    private fun loadingStateChange(isLoading: Boolean) =
        jbCefClient.loadHandlers.forEach { it.onLoadingStateChange(cefBrowser, isLoading, false, false) }

    /** Parses the page, fetches its images, style sheets and scripts through the resource handlers, then shows it. */
    private fun show(html: String, url: String) {
        val document = kit.createDefaultDocument() as HTMLDocument
        document.base = runCatching { URL(url) }.getOrNull()
        document.putProperty("IgnoreCharsetDirective", true)
        val images = Hashtable<URL, Image>()
        document.putProperty("imageCache", images)
        kit.read(StringReader(html), document, 0)
        for ((reference, type) in subResources(html)) {
            val address = runCatching { URL(document.base, reference) }.getOrNull() ?: continue
            val data = fetch(CefRequest(browserForm(address), type), url) ?: continue
            when (type) {
                ResourceType.RT_IMAGE -> ImageIO.read(data.inputStream())?.let { images[address] = it }
                ResourceType.RT_STYLESHEET -> document.styleSheet.addRule(String(data, Charsets.UTF_8))
                // The renderer has no script engine: scripts are fetched, not run.
                else -> {}
            }
        }
        cefBrowser.mainFrame.url = url
        SwingUtilities.invokeAndWait { view.document = document }
    }

    private fun subResources(html: String): List<Pair<String, ResourceType>> {
        val found = ArrayList<Pair<String, ResourceType>>()
        ParserDelegator().parse(StringReader(html), object : HTMLEditorKit.ParserCallback() {
            override fun handleStartTag(tag: HTML.Tag, attributes: MutableAttributeSet, pos: Int) = handleSimpleTag(tag, attributes, pos)

            override fun handleSimpleTag(tag: HTML.Tag, attributes: MutableAttributeSet, pos: Int) {
                fun attribute(name: HTML.Attribute) = attributes.getAttribute(name) as String?
                when {
                    tag == HTML.Tag.IMG -> attribute(HTML.Attribute.SRC)?.let { found += it to ResourceType.RT_IMAGE }
                    tag == HTML.Tag.LINK && attribute(HTML.Attribute.REL).equals("stylesheet", true) ->
                        attribute(HTML.Attribute.HREF)?.let { found += it to ResourceType.RT_STYLESHEET }
                    tag == HTML.Tag.SCRIPT -> attribute(HTML.Attribute.SRC)?.let { found += it to ResourceType.RT_SCRIPT }
                }
            }
        }, true)
        return found
    }

    /** The response of the handler that the request handlers give for the request; null when none serves it. */
    private fun fetch(request: CefRequest, initiator: String): ByteArray? {
        val frame = cefBrowser.mainFrame
        val handler: CefResourceHandler = jbCefClient.requestHandlers
            .firstNotNullOfOrNull { it.getResourceRequestHandler(cefBrowser, frame, request, false, false, initiator, BoolRef()) }
            ?.getResourceHandler(cefBrowser, frame, request) ?: return null
        val callback = object : CefCallback {
            val continued = CompletableFuture<Boolean>()

            override fun Continue() {
                continued.complete(true)
            }

            override fun cancel() {
                continued.complete(false)
            }
        }
        if (!handler.processRequest(request, callback) || !callback.continued.get(10, TimeUnit.SECONDS)) return null
        handler.getResponseHeaders(CefResponse(), IntRef(), StringRef())
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        val read = IntRef()
        while (handler.readResponse(buffer, buffer.size, read, callback)) out.write(buffer, 0, read.get())
        return if (callback.continued.getNow(true)) out.toByteArray() else null
    }

    private fun onHyperlink(event: HyperlinkEvent) {
        val target = event.url?.let(::browserForm) ?: event.description
        when (event.eventType) {
            HyperlinkEvent.EventType.ENTERED -> engine.execute { statusMessage(target) }
            HyperlinkEvent.EventType.EXITED -> engine.execute { statusMessage("") }
            else -> {
                val link = event.sourceElement?.attributes?.getAttribute(HTML.Tag.A) as AttributeSet?
                val frameName = link?.getAttribute(HTML.Attribute.TARGET) as String?
                engine.execute {
                    // The stand-in opens no popup windows: a popup that is not cancelled opens in this view.
                    if (frameName != "_blank" || jbCefClient.lifeSpanHandlers.none { it.onBeforePopup(cefBrowser, cefBrowser.mainFrame, target, frameName) }) {
                        navigate(target, frameName != "_blank") { URL(target).readText() }
                    }
                }
            }
        }
    }

    private fun statusMessage(text: String) = jbCefClient.displayHandlers.forEach { it.onStatusMessage(cefBrowser, text) }

    /** A URL as a browser writes it: file URLs with an empty host, `file:///path`. */
    private fun browserForm(url: URL): String =
        if (url.protocol == "file" && url.host.isNullOrEmpty()) "file://" + url.path else url.toExternalForm()
}
