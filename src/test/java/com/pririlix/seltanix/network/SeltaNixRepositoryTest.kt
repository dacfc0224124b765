/*
 * Runs SeltaNixRepository against the in-process ApiServer. setUp starts the server and publishes
 * its address through the seltanix.baseUrl system property before the repository is resolved from
 * Koin. tearDown undoes both steps and stops Koin. The tests cover a login whose token feeds the
 * later calls, and the two failure shapes: an HTTP status error and an API error list.
 */
package com.pririlix.seltanix.network

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.network.model.LoginRequest
import com.pririlix.seltanix.network.model.MonthlyBookRequest
import com.pririlix.seltanix.network.model.ProfileRequest
import com.pririlix.seltanix.network.model.PurchasedBooksRequest
import com.pririlix.seltanix.stubserver.ApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin

@RunWith(AndroidJUnit4::class)
class SeltaNixRepositoryTest {
    private val server = ApiServer()
    private lateinit var repository: SeltaNixRepository

    @Before
    fun setUp() {
        server.start()
        // Set before the repository is resolved, so a repository built during that lookup sees
        // this server's address.
        System.setProperty("seltanix.baseUrl", server.baseUrl)
        repository = GlobalContext.get().get()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("seltanix.baseUrl")
        stopKoin()
    }

    @Test
    fun loggedInMemberGetsCategoryBooksAndPurchasedPages() = runBlocking {
        val login = repository.postLogin(LoginRequest("lid@seltanix.test", "geheim123"))
        val auth = login.data?.authorization
        // The fields are read through the shared Response type, so the is-check is only asserted
        // and never used as a smart cast.
        assertTrue(login is Response.Success && auth != null)

        val monthly = repository.getMonthlyBooks(MonthlyBookRequest(authorization = auth, categoryId = "romans"))
        assertTrue(monthly is Response.Success)
        assertEquals(4, monthly.data!!.size)
        assertTrue(monthly.data!!.all { it.categoryId == "romans" })

        val secondPage = repository.getBooksPurchased(PurchasedBooksRequest(auth, 1, 15)).data!!
        // Page 1 at 15 per page, with two pages and 5 items on it, fits 20 purchased books when
        // pages count from 0.
        assertEquals(listOf(1, 2, 5), listOf(secondPage.currentPage, secondPage.totalPages, secondPage.items!!.size))
    }

    @Test
    fun callWithAnUnknownTokenGivesHttpError401() = runBlocking {
        val profile = repository.getProfile(ProfileRequest("onbekend"))
        assertTrue(profile is Response.HttpError)
        // An unknown token is rejected at the HTTP level, and the status code is carried on the
        // response.
        assertEquals(401, profile.httpStatusErrorCode)
    }

    @Test
    fun wrongPasswordGivesTheApiErrorArray() = runBlocking {
        val login = repository.postLogin(LoginRequest("lid@seltanix.test", "fout"))
        // A wrong password comes back as CeresAPIError rather than HttpError, with the server's
        // error codes in apiError.
        assertTrue(login is Response.CeresAPIError)
        assertEquals("InvalidCredentials", login.apiError!![0].code)
    }
}
