package com.pririlix.seltanix.screens

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.stubserver.ApiServer
import java.net.HttpURLConnection
import java.net.URL

/** Signs in at the server and stores that session, as an earlier login in the app would have. */
fun ApiServer.signIn(session: SessionManager, email: String = "lid@seltanix.test") {
    val con = URL("$baseUrl/mobile/v3/members/signin").openConnection() as HttpURLConnection
    con.requestMethod = "POST"
    con.doOutput = true
    con.outputStream.use { it.write("""{"email":"$email","password":"geheim123"}""".toByteArray()) }
    val reply = con.inputStream.use { it.readBytes().decodeToString() }
    session.authorization = Regex("\"authorization\":\"([^\"]+)\"").find(reply)!!.groupValues[1]
    session.email = email
    session.onBoarding = true
    session.loggedIn = true
}
