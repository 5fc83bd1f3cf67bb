/*
 * Shows a CefEditorModel in an embedded JCEF browser and switches one MultiPanel between a loading
 * spinner, the browser, and a sandbox notice for affected Linux builds. The constructor picks the
 * panel. initContentPanel builds the browser, wires the load and display handlers and the error
 * page, then either runs the model's loader on a pooled thread or calls initClient and loadContent
 * directly. initClient sends user navigations and popups to the model's browseHandler, serves
 * sub-resources from model.resources, and registers message routers for JavaScript queries. The
 * flags initial and navigating link the handlers, and the alarm handles both URL timeouts and
 * disposal checks.
 */
package com.telsaria.ampintellij.ui.editor.html

import com.google.gson.GsonBuilder
import com.intellij.CommonBundle
import com.intellij.ide.IdeBundle
import com.intellij.ide.plugins.MultiPanel
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.editor.EditorBundle
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.BuildNumber
import com.intellij.openapi.util.baselineVersion
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.SystemInfoRt
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.StatusBar
import com.intellij.ui.components.JBLoadingPanel
import com.intellij.ui.jcef.JBCefBrowserBase
import com.intellij.ui.jcef.JCEFHtmlPanel
import com.intellij.util.Alarm
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.ui.UIUtil
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.browser.CefMessageRouter
import org.cef.handler.CefDisplayHandlerAdapter
import org.cef.handler.CefLifeSpanHandlerAdapter
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefLoadHandlerAdapter
import org.cef.handler.CefMessageRouterHandlerAdapter
import org.cef.handler.CefRequestHandlerAdapter
import org.cef.handler.CefResourceHandler
import org.cef.handler.CefResourceRequestHandler
import org.cef.handler.CefResourceRequestHandlerAdapter
import org.cef.misc.BoolRef
import org.cef.network.CefRequest
import org.cef.callback.CefQueryCallback
import org.jetbrains.concurrency.AsyncPromise
import java.awt.BorderLayout
import java.beans.PropertyChangeListener
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.JComponent

/**
 * Read-only editor with no state, modification tracking or property listeners; all work happens in
 * the browser panel and its CEF handlers.
 */
@Suppress("UnstableApiUsage")
class HtmlFileEditor(private val project: Project, private val file: VirtualFile, internal val model: CefEditorModel) : UserDataHolderBase(), FileEditor {

    /**
     * Disposed together with this editor, because the editor is passed as its parent.
     */
    private val loadingPanel: JBLoadingPanel = JBLoadingPanel(BorderLayout(), this)

    /**
     * Assigned only in initContentPanel, so it stays uninitialized when the sandbox notice is
     * shown instead; dispose checks isInitialized for that reason.
     */
    private lateinit var contentPanel: JCEFHtmlPanel

    /**
     * Runs its requests on the Swing thread and is disposed with the editor, so isDisposed doubles
     * as a check that the editor is gone.
     */
    private val alarm = Alarm(Alarm.ThreadToUse.SWING_THREAD, this)

    /**
     * Stays true until the first page load finishes; only that first load drives the spinner.
     */
    private val initial = AtomicBoolean(true)
    /**
     * Set by a user-gesture navigation and consumed once by the error page so that the aborted
     * load it causes shows no error.
     */
    private val navigating = AtomicBoolean(false)

    companion object {
        private const val LINUX_APP_ARMOR_KEY = 2
        private const val LOADING_KEY = 1
        private const val CONTENT_KEY = 0
        // Default delay before the timeout page replaces a URL load; the registry key
        // html.editor.timeout overrides it.
        private const val URL_LOADING_TIMEOUT_MS = 10_000
        // Base URL for inline HTML; status texts starting with it are hidden, and getPath strips
        // it from resource URLs.
        private const val LOCAL_URL = "file:///amplicode"

        // Used only to parse JSON query requests from the page into Request.
        private val gson = GsonBuilder().serializeNulls().create()
    }

    /**
     * MultiPanel creates each key's component on first selection, so CONTENT_KEY may be selected
     * only after contentPanel is assigned.
     */
    private val multiPanel: MultiPanel = object : MultiPanel() {
        override fun create(key: Int): JComponent = when (key) {
            CONTENT_KEY -> contentPanel.component
            LOADING_KEY -> loadingPanel
            LINUX_APP_ARMOR_KEY -> CefAppArmorUtils.getUnprivilegedUserNamespacesRestrictedPanel()
            else -> throw IllegalArgumentException("Unknown key: $key")
        }

        // Moves focus into the browser whenever the content view is shown, including after the
        // spinner ends.
        override fun select(key: Int, now: Boolean): ActionCallback {
            val callback = super.select(key, now)

            if (key == CONTENT_KEY) {
                UIUtil.invokeLaterIfNeeded {
                    contentPanel.component.requestFocusInWindow()
                }
            }

            return callback
        }
    }

    /**
     * Either the sandbox notice is shown and no browser is ever created, or the browser is built
     * and loading starts.
     */
    init {
        loadingPanel.setLoadingText(CommonBundle.getLoadingTreeNodeText())
        if (needToFixLinuxCef()) {
            multiPanel.select(LINUX_APP_ARMOR_KEY, true)
        } else initContentPanel()
    }

    override fun getComponent(): JComponent = multiPanel

    override fun getPreferredFocusedComponent(): JComponent = multiPanel

    override fun getName(): String = IdeBundle.message("tab.title.html.preview")

    override fun setState(state: FileEditorState) {
    }

    override fun isModified(): Boolean = false

    override fun isValid(): Boolean = true

    override fun addPropertyChangeListener(listener: PropertyChangeListener) {
    }

    override fun removePropertyChangeListener(listener: PropertyChangeListener) {
    }

    override fun getFile(): VirtualFile = file

    /**
     * Nothing needs disposing when the sandbox notice was chosen, because contentPanel was never
     * created.
     */
    override fun dispose() {
        if (::contentPanel.isInitialized) {
            contentPanel.dispose()
        }
    }

    // Builds before 242 on Linux cannot run the sandboxed browser when unprivileged user namespaces are restricted
    private fun needToFixLinuxCef(): Boolean {
        // All four conditions must hold; on build 242 or later, on other systems, or without
        // sandbox or restriction, the browser is created normally.
        return BuildNumber.currentVersion().baselineVersion < 242
                && SystemInfoRt.isLinux
                && CefAppArmorUtils.useSandbox()
                && CefAppArmorUtils.areUnprivilegedUserNamespacesRestricted()
    }

    @Suppress("UnstableApiUsage")
    private fun initContentPanel() {
        contentPanel = JCEFHtmlPanel(true, null, null)

        contentPanel.jbCefClient.addLoadHandler(
            object : CefLoadHandlerAdapter() {
                override fun onLoadingStateChange(
                    browser: CefBrowser,
                    isLoading: Boolean,
                    canGoBack: Boolean,
                    canGoForward: Boolean
                ) {
                    // Example: the first isLoading=true shows the spinner; the following false
                    // cancels the pending URL timeout, clears initial and hides the spinner; later
                    // loads leave the spinner alone.
                    if (initial.get()) {
                        if (isLoading) {
                            invokeLater { startLoading() }
                        } else {
                            alarm.cancelAllRequests()

                            initial.set(false)

                            invokeLater { stopLoading() }
                        }
                    }
                }
            },
            contentPanel.cefBrowser
        )

        contentPanel.jbCefClient.addDisplayHandler(
            object : CefDisplayHandlerAdapter() {
                override fun onStatusMessage(browser: CefBrowser, text: String) {
                    // Hovering links in inline content would otherwise show LOCAL_URL-based
                    // addresses in the status bar.
                    if (!text.startsWith(LOCAL_URL)) {
                        StatusBar.Info.set(text, project)
                    }
                }
            },
            contentPanel.cefBrowser
        )

        // A load aborted by a user navigation shows no error page
        contentPanel.setErrorPage { errorCode, errorText, failedUrl ->
            if (errorCode == CefLoadHandler.ErrorCode.ERR_ABORTED && navigating.getAndSet(false)) {
                // A null page means the browser shows no error page at all.
                null
            } else {
                JBCefBrowserBase.ErrorPage.DEFAULT.create(errorCode, errorText, failedUrl)
            }
        }

        // Removes the CEF focus handler on Linux only; other systems keep it.
        if (SystemInfo.isLinux) {
            contentPanel.jbCefClient.cefClient.removeFocusHandler()
        }

        // The browser panel is selected first so its component exists, even though an async model
        // switches to the spinner right after.
        multiPanel.select(CONTENT_KEY, true)

        // The loader runs on a pooled thread. On failure no client is set up and the error page is
        // shown; nothing is set up once the editor is disposed.
        if (model is AsyncLoadCefEditorModel) {
            // Shows the spinner at once, because the initial flag reacts only to browser loads and
            // none has started yet.
            startLoading()

            // The promise carries the loader's result from the pooled thread back to the callbacks
            // below.
            val promise = AsyncPromise<CefEditorModel>()
            AppExecutorUtil.getAppExecutorService().execute {
                val result = try {
                    model.modelLoader.invoke()
                } catch (e: Throwable) {
                    promise.setError(e)
                    return@execute
                }
                promise.setResult(result)
            }

            // A loader failure puts an error page in the browser instead of content.
            promise.onError { showLoadError(it) }
            // On rejection the processed value is null, so only a successful result reaches the
            // body.
            promise.onProcessed {
                if (it != null && !alarm.isDisposed) {
                    // The client is built from the loaded model, so its resources, queries and
                    // browseHandler apply, not the wrapper's.
                    initClient(it)

                    loadContent(it)
                }
            }
        } else {
            initClient(model)

            loadContent(model)
        }
    }

    /**
     * Dispatches on the model type; a model of any other type loads nothing.
     */
    private fun loadContent(model: CefEditorModel) {
        if (model is HtmlCefEditorModel) {
            // With LOCAL_URL as base, relative sub-resource requests come back under that prefix
            // and are served from model.resources.
            contentPanel.loadHTML(model.html, LOCAL_URL)
        } else if (model is UrlCefEditorModel) {
            // With the default 10_000 ms, an unfinished page is replaced by the timeout text after
            // ten seconds. The request is cancelled only by the end of the first load, while
            // initial is still true.
            val timeoutText = model.timeoutHtml ?: EditorBundle.message("message.html.editor.timeout")
            alarm.addRequest(
                { contentPanel.loadHTML(timeoutText) },
                Registry.intValue("html.editor.timeout", URL_LOADING_TIMEOUT_MS)
            )
            // The timeout is scheduled before the load starts, so a fast load can still cancel it.
            contentPanel.loadURL(model.url)
        } else if (model is AsyncLoadCefEditorModel) {
            startLoading()

            val promise = AsyncPromise<CefEditorModel>()
            AppExecutorUtil.getAppExecutorService().execute {
                val res = try {
                    model.modelLoader.invoke()
                } catch (e: Throwable) {
                    promise.setError(e)
                    return@execute
                }
                promise.setResult(res)
            }
            promise.onError { showLoadError(it) }
            promise.onProcessed {
                if (it != null && !alarm.isDisposed) {
                    loadContent(it)
                }
            }
        }
    }

    /**
     * Uses the message, or toString when it is null, and reports the editor's file URL as the
     * failed address; it does nothing after disposal.
     */
    private fun showLoadError(e: Throwable) {
        if (!alarm.isDisposed) {
            JBCefBrowserBase.ErrorPage.DEFAULT.create(CefLoadHandler.ErrorCode.ERR_FAILED, e.message ?: e.toString(), file.url)
                ?.let { contentPanel.loadHTML(it) }
        }
    }

    /**
     * Registers every handler that needs the model. Run it once per browser, because each call
     * adds handlers and routers again.
     */
    private fun initClient(model: CefEditorModel) {
        contentPanel.jbCefClient.addRequestHandler(
            object : CefRequestHandlerAdapter() {
                override fun onBeforeBrowse(
                    cefBrowser: CefBrowser,
                    cefFrame: CefFrame,
                    cefRequest: CefRequest,
                    userGesture: Boolean,
                    isRedirect: Boolean
                ): Boolean = if (userGesture) {
                    // Under CEF semantics the handler's true cancels the navigation; non-gesture
                    // loads and redirects are always allowed.
                    navigating.set(true)
                    model.browseHandler.invoke(BrowseRequest(cefBrowser, cefFrame, cefRequest))
                } else false

                override fun getResourceRequestHandler(
                    browser: CefBrowser?,
                    frame: CefFrame?,
                    request: CefRequest?,
                    isNavigation: Boolean,
                    isDownload: Boolean,
                    requestInitiator: String,
                    disableDefaultHandling: BoolRef
                ): CefResourceRequestHandler? = if (request != null
                    && request.resourceType != CefRequest.ResourceType.RT_MAIN_FRAME
                ) {
                    object : CefResourceRequestHandlerAdapter() {
                        override fun getResourceHandler(
                            browser: CefBrowser,
                            frame: CefFrame,
                            request: CefRequest
                        ): CefResourceHandler? {
                            val resource = model.resources[request.getPath()]

                            return if (resource != null) {
                                val inputStream = resource.getInputStream()
                                inputStream?.let { StreamResourceHandler(it, resource.mimeType) }
                            } else null
                        }
                    }
                } else super.getResourceRequestHandler(
                    browser,
                    frame,
                    request,
                    isNavigation,
                    isDownload,
                    requestInitiator,
                    disableDefaultHandling
                )
            },
            contentPanel.cefBrowser
        )

        contentPanel.jbCefClient.addLifeSpanHandler(
            object : CefLifeSpanHandlerAdapter() {
                // Popups go to the same browseHandler, whose true result suppresses the popup.
                override fun onBeforePopup(
                    cefBrowser: CefBrowser,
                    cefFrame: CefFrame,
                    targetUrl: String,
                    targetFrameName: String?
                ): Boolean = model.browseHandler.invoke(
                    BrowseRequest(cefBrowser, cefFrame, targetUrl)
                )
            },
            contentPanel.cefBrowser
        )

        // One message router is created per query name, exposing name and nameCancel functions in
        // the page; queries sharing a name are told apart by their request value.
        model.queries.groupBy { it.name }.forEach { (name, queries) ->
            val config = CefMessageRouter.CefMessageRouterConfig(name, "${name}Cancel")
            val jsRouter = CefMessageRouter.create(config)

            jsRouter.addHandler(object : CefMessageRouterHandlerAdapter() {
                override fun onQuery(
                    cefBrowser: CefBrowser,
                    cefFrame: CefFrame,
                    id: Long,
                    request: String?,
                    persistent: Boolean,
                    callback: CefQueryCallback
                ): Boolean {
                    // False leaves the query unhandled for this router.
                    if (request == null) {
                        return false
                    }

                    // Example: "refresh" becomes action "refresh" with an empty payload, while
                    // {"action":"save","payload":"x"} is parsed by field name.
                    val (action, payload) = if (request.startsWith('{')) gson.fromJson(request, Request::class.java) else Request(request, "")

                    val query = queries.find {
                        it.request == action
                    } ?: return false
                    // The handler receives the callback and is responsible for answering the page.
                    query.handler.invoke(JsQueryRequest(cefBrowser, cefFrame, payload, callback))

                    return true
                }
            }, true)

            contentPanel.jbCefClient.cefClient.addMessageRouter(jsRouter)
        }
    }

    // Path after LOCAL_URL, or after the scheme when the URL is not local
    private fun CefRequest.getPath(): String {
        return url.substringAfter(LOCAL_URL, url.substringAfter("://")).trim('/')
    }

    /**
     * Safe to call repeatedly; the spinner is started only once.
     */
    internal fun startLoading() {
        if (!loadingPanel.isLoading) {
            loadingPanel.startLoading()
        }
        multiPanel.select(LOADING_KEY, true)
    }

    /**
     * Called on the Swing thread after the first load completes; the hack then applies only when
     * the model asks for it.
     */
    internal fun stopLoading() {
        if (loadingPanel.isLoading) {
            loadingPanel.stopLoading()
        }
        multiPanel.select(CONTENT_KEY, true)

        if (model.needToFixHalfBlankScreen) {
            halfBlankScreenHack()
        }
    }

    // Scrolls the page a second after loading to get rid of a half-blank screen
    private fun halfBlankScreenHack() {
        // Without a main frame there is nothing to scroll, so the call does nothing.
        val mainFrame = contentPanel.cefBrowser.mainFrame ?: return

        val js =
            """
            (function() {
                setTimeout(function() {
                    window.scrollBy(0, 100);
                }, 1000);
            })();
            """.trimIndent()

        // The script waits one second and then scrolls by 100 pixels, which forces the page to
        // repaint.
        mainFrame.executeJavaScript(js, mainFrame.url, 0)
    }

    /**
     * Shape of a JSON query: the action selects the query by its request value, and the payload is
     * passed to its handler.
     */
    internal data class Request(val action: String, val payload: String)
}
