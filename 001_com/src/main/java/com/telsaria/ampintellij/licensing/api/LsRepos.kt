package com.telsaria.ampintellij.licensing.api

import com.google.gson.Gson
import com.telsaria.ampintellij.licensing.sm.ConcurrentUsage
import com.telsaria.ampintellij.licensing.sm.SubscriptionManager
import com.intellij.util.io.HttpRequests

internal object LsRepos {
    /**
     * The licence server's address is read from this system property on every request; unset, it
     * is the vendor's address.
     */
    const val SERVER_URL_PROPERTY = "licensing.server.url"

    @JvmField
    val MAIN_REPO: LsRepo = HttpLsRepo { System.getProperty(SERVER_URL_PROPERTY, SubscriptionManager.AMPLICODE_URL) }

    /**
     * Posts each operation's parameters as JSON to its path under the server's address and reads
     * the JSON answer.
     */
    private class HttpLsRepo(private val baseUrl: () -> String) : LsRepo {
        private val gson = Gson()

        private inline fun <reified T> post(path: String, body: Map<String, Any?>, crossinline read: (HttpRequests.Request, T) -> T = { _, it -> it }): T =
            HttpRequests.post(baseUrl().trimEnd('/') + path, "application/json").connect { request ->
                request.write(gson.toJson(body))
                read(request, request.parseJsonResponse<T>(gson))
            }

        override fun getLicenseInfo(sid: String, lid: String): LicenseInfoResponse =
            post<LicenseInfoResponse>("/license/info", mapOf("sid" to sid, "lid" to lid)) { request, response ->
                // The server tells of other computers using the same licence in a response header.
                val count = request.connection.getHeaderField(ConcurrentUsage.HEADER_KEY)?.toIntOrNull()
                if (count != null) response.copy(concurrentUsageCount = count) else response
            }

        override fun activateTrialLicense(sid: String?, lid: String): LicenseInfoResponse =
            post("/trial/activate", mapOf("sid" to sid, "lid" to lid))

        override fun checkTrialAvailable(lid: String, email: String?, useEmail: Boolean?): CheckTrialAvailableResponse =
            post("/trial/check", mapOf("lid" to lid, "email" to email, "useEmail" to useEmail))
    }
}
