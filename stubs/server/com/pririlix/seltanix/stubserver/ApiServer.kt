// Replacement for the shop's REST API, which cannot be had here: a server on the JDK's
// com.sun.net.httpserver (127.0.0.1, free port) that serves every path SeltaNixApi names, computing
// each answer from in-memory state built from the requests. Seed data and media files: StubData.kt.
package com.pririlix.seltanix.stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ApiServer(
    members: List<Member> = defaultMembers(),
    private val books: List<Book> = defaultBooks(),
    reviews: List<SeedReview> = defaultReviews(),
) {
    private class Reply(val code: Int, val body: ByteArray = ByteArray(0), val type: String = "application/json")
    private class Review(val uid: String, val data: SeedReview, val hearts: MutableSet<String> = mutableSetOf())
    private class CartItem(val uid: String, val book: Book, val createdAt: String)

    private val members = members.toMutableList()
    private val tokens = mutableMapOf<String, Member>()
    private val refreshTokens = mutableMapOf<String, Member>()
    private val reviews = reviews.mapIndexed { i, r -> Review("rv-${i + 1}", r) }.toMutableList()
    private val carts = mutableMapOf<String, MutableList<CartItem>>()
    private val progress = mutableMapOf<Pair<String, String>, JsonObject>()
    private val newsletter = mutableMapOf<String, MutableMap<String, Boolean>>()
    private val payments = mutableMapOf<String, String>()
    private val epubs = mutableMapOf<String, ByteArray>()
    private val covers = mutableMapOf<String, ByteArray>()
    val passwordResets = mutableListOf<String>()
    val reports = mutableListOf<Pair<String, String>>()
    /** The book ids of each basket a payment session was made for. */
    val checkouts = mutableListOf<List<String>>()
    private var counter = 0
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    var baseUrl: String = ""
        private set

    fun start(): Int {
        val loopback = InetAddress.getLoopbackAddress()
        val s = HttpServer.create(InetSocketAddress(loopback, 0), 0)
        executor = Executors.newCachedThreadPool().also { s.executor = it }
        s.createContext("/") { ex ->
            val reply = try { synchronized(this) { handle(ex) } } catch (e: Exception) { e.printStackTrace(); Reply(500) }
            respond(ex, reply)
        }
        s.start()
        server = s
        baseUrl = "http://${loopback.hostAddress}:${s.address.port}"
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    private fun respond(ex: HttpExchange, r: Reply) {
        ex.responseHeaders.add("Content-Type", if (r.type.contains("json") || r.type.startsWith("text")) "${r.type}; charset=utf-8" else r.type)
        ex.sendResponseHeaders(r.code, if (r.body.isEmpty()) -1 else r.body.size.toLong())
        if (r.body.isNotEmpty()) ex.responseBody.use { it.write(r.body) }
        ex.close()
    }

    private fun handle(ex: HttpExchange): Reply {
        val path = ex.requestURI.rawPath
        val q = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val m = ex.requestMethod
        val body = ex.requestBody.readBytes().decodeToString()
        val seg = path.trim('/').split("/")
        when {
            m == "POST" && path == "/mobile/v3/members/signin" -> return login(body)
            m == "POST" && path == "/v1/members/forgotpassword" -> return forgotPassword(body)
            m == "POST" && path == "/v3/members/refreshToken" -> {
                val member = refreshTokens[parse(body).s("refreshToken") ?: token(ex)]
                    ?: return apiError(401, "InvalidRefreshToken", "De sessie is verlopen.")
                return ok(obj("id" to member.uid, "email" to member.email))
            }
            m == "GET" && seg.size == 4 && path.startsWith("/files/audio/") -> {
                val n = seg[3].removeSuffix(".mp3").toIntOrNull()
                return if (book(seg[2]) != null && n in 1..CHAPTERS) Reply(200, silentMp3, "audio/mpeg") else Reply(404)
            }
            m == "GET" && path.startsWith("/files/epub/") -> {
                val b = book(path.substringAfterLast("/").removeSuffix(".epub")) ?: return Reply(404)
                return Reply(200, epub(b), "application/epub+zip")
            }
            m == "GET" && path == "/images/cover" -> {
                val key = q["book"] ?: "cover"
                return Reply(200, covers.getOrPut(key) { makeCover(key) }, "image/png")
            }
            m == "GET" && path.startsWith("/pay/") -> {
                if (path.substringAfter("/pay/") !in payments) return Reply(404)
                return Reply(200, "<html><body><h1>Betalen</h1><p>Status: niet betaald</p></body></html>".toByteArray(), "text/html")
            }
        }
        val me = tokens[token(ex)] ?: return Reply(401)
        return when {
            m == "GET" && path == "/v4/members/profile" -> ok(obj("userUid" to me.uid, "email" to me.email,
                "firstName" to me.firstName, "lastName" to me.lastName, "profileImage" to "$baseUrl/images/cover?book=${me.uid}",
                "cartUid" to cartUid(me), "categories" to me.categories))
            m == "GET" && path == "/v3/books/shop/purchased" -> purchased(me, q)
            path == "/book/progress" && m == "GET" -> ok(progressList(me, q["bookSlug"]))
            path == "/book/progress" && (m == "POST" || m == "PUT") -> {
                val saved = saveProgress(me, parse(body)) ?: return apiError(400, "BookSlugRequired", "bookSlug ontbreekt.")
                if (m == "POST") ok(JsonObject(saved.filterKeys { it in postKeys })) else ok(progressList(me, saved.s("bookSlug")))
            }
            m == "GET" && path == "/nbi/proxy/carts/shopmulticart" -> ok(cart(me))
            m == "PUT" && path == "/nbi/proxy/carts/shopmulticart/add" -> {
                val b = parse(body)
                val book = book(b.s("productUid") ?: b.s("itemUid"))?.takeIf { it.inShop }
                    ?: return apiError(400, "ProductNotFound", "Dit boek is niet te koop.")
                val items = carts.getOrPut(me.uid) { mutableListOf() }
                if (items.any { it.book.id == book.id }) return apiError(400, "Orders.Cart.v3.DuplicateCartItem", "Dit boek zit al in de winkelmand.")
                items += CartItem("ci-${++counter}", book, now())
                ok(cart(me))
            }
            m == "PUT" && path == "/nbi/proxy/carts/shopmulticart/remove" -> {
                val b = parse(body)
                val key = b.s("itemUid") ?: b.s("productUid")
                carts[me.uid]?.removeAll { it.uid == key || it.book.id == key }
                ok(cart(me))
            }
            m == "POST" && path == "/proxy/v2/carts/shopmulticart/checkout" -> {
                if (carts[me.uid].isNullOrEmpty()) return ok(obj("isSuccess" to false, "paymentSessionDetails" to null, "invalidCartItems" to emptyList<Any>()))
                val id = "ps-${++counter}"
                payments[id] = me.uid
                checkouts += carts[me.uid]!!.map { it.book.id }
                ok(obj("isSuccess" to true, "paymentSessionDetails" to obj("paymentSession" to "$baseUrl/pay/$id",
                    "paymentSessionId" to id, "orderNumber" to "SN-${1000 + counter}"), "invalidCartItems" to emptyList<Any>()))
            }
            m == "GET" && path == "/books/relatedShopBooks" -> {
                val b = book(q["slug"]) ?: return apiError(404, "BookNotFound", "Boek niet gevonden.")
                val n = q["numberOfRelatedBooks"]?.toIntOrNull()?.takeIf { it > 0 } ?: Int.MAX_VALUE
                ok(obj("books" to books.filter { it.inShop && it.id != b.id && it.genres.any { g -> g in b.genres } }.take(n).map {
                    obj("id" to it.id, "title" to it.title, "slug" to it.slug, "cover" to cover(it), "author" to author(it),
                        "genres" to it.genres, "currencyCode" to "EUR", "currencySymbol" to "€", "listPrice" to it.price, "salePrice" to it.price)
                }))
            }
            m == "GET" && path == "/v3/books/extraCategory/subscription" -> ok(me.extraCategories.map {
                obj("subscriptionUid" to "sub-${me.uid}", "extraCategoryUid" to it, "categorySlug" to it, "categoryDisplayName" to (categoryNames[it] ?: it))
            })
            path == "/nbi/member/newsletteroptions" && (m == "GET" || m == "PUT") -> {
                val options = newsletter.getOrPut(me.uid) { linkedMapOf("NewsletterSubscription1" to true, "NewsletterSubscription2" to false, "NewsletterSubscription3" to true) }
                if (m == "PUT") {
                    val optIns = ((parse(body) as? JsonObject)?.get("newsletterOptIns") as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
                        ?: return apiError(400, "InvalidNewsletterOptions", "newsletterOptIns ontbreekt.")
                    options.keys.forEach { options[it] = it in optIns }
                }
                ok(options.map { (k, v) -> obj("optionKey" to k, "optIn" to v) })
            }
            m == "GET" && path == "/v2/proxy/books/monthly-books" -> {
                val cat = q["category"]
                if (cat !in me.categories + me.extraCategories) return ok(emptyList<Any>())
                ok(books.filter { it.category == cat }.sortedByDescending { it.monthDate?.split("-")?.reversed()?.joinToString("") }.map { bookJson(it, false) })
            }
            m == "GET" && (path == "/v1/proxy/books/monthly-books/details" || path == "/proxy/books/shop/details") ->
                book(q["slug"])?.let { ok(bookJson(it, true)) } ?: apiError(404, "BookNotFound", "Boek niet gevonden.")
            m == "GET" && path == "/v4/books/shop/monthly-books" -> shop(q)
            m == "GET" && path == "/v3/books/shop/monthly-books/genres" ->
                ok(books.filter { it.inShop }.flatMap { it.genres }.distinct().map { obj("id" to slugOf(it), "name" to it) })
            m == "GET" && path == "/reviews/" -> ok(reviewsOf(q["bookSlug"], me, q))
            m == "POST" && path == "/v2/reviews/" -> postReview(me, parse(body))
            seg.firstOrNull() == "reviews" && seg.size in 2..3 -> {
                val review = reviews.firstOrNull { it.uid == seg[1] } ?: return Reply(404)
                when {
                    seg.size == 2 && m == "DELETE" -> if (review.data.userUid != me.uid) Reply(403) else { reviews.remove(review); Reply(200) }
                    seg.getOrNull(2) == "reactions" && m == "POST" -> { review.hearts += me.uid; Reply(200) }
                    seg.getOrNull(2) == "reactions" && m == "DELETE" -> { review.hearts -= me.uid; Reply(200) }
                    seg.getOrNull(2) == "inappropriateVotes" && m == "POST" -> {
                        reports += review.uid to ((parse(body) as? JsonPrimitive)?.contentOrNull ?: body)
                        Reply(200)
                    }
                    else -> Reply(404)
                }
            }
            m == "GET" && seg.size == 5 && path.startsWith("/mobile/books/") && seg[3] == "download" -> download(me, seg[2], seg[4])
            else -> Reply(404)
        }
    }

    private fun login(body: String): Reply {
        val b = parse(body)
        val member = members.firstOrNull { it.email.equals(b.s("email"), true) && it.password == b.s("password") }
            ?: return apiError(401, "InvalidCredentials", "E-mailadres of wachtwoord is onjuist.")
        val auth = "auth-${UUID.randomUUID()}"
        val refresh = "refresh-${UUID.randomUUID()}"
        tokens[auth] = member
        refreshTokens[refresh] = member
        return ok(obj("authorization" to auth, "token" to refresh))
    }

    private fun forgotPassword(body: String): Reply {
        val email = parse(body).s("email")
        if (email.isNullOrBlank() || '@' !in email) return apiError(400, "InvalidEmail", "Vul een geldig e-mailadres in.")
        passwordResets += email
        return Reply(200, "E-mail verzonden".toByteArray(), "text/plain")
    }

    private fun purchased(me: Member, q: Map<String, String>): Reply {
        val all = me.purchased.mapNotNull { book(it) }
        val size = q["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: 15
        val page = (q["pageIndex"]?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val pages = (all.size + size - 1) / size
        return ok(obj("books" to null, "currentPage" to page, "totalPages" to pages, "pageSize" to size,
            "totalItemCount" to all.size, "hasPrevious" to (page > 0), "hasNext" to (page < pages - 1),
            "items" to all.drop(page * size).take(size).map {
                obj("id" to it.id, "code" to it.id.uppercase(), "type" to "EBOOK", "cover" to cover(it), "title" to it.title,
                    "slug" to it.slug, "author" to author(it), "genres" to it.genres)
            }))
    }

    private fun shop(q: Map<String, String>): Reply {
        val genre = q["bookgenre"].orEmpty()
        var list = books.filter { it.inShop && (genre.isBlank() || it.genres.any { g -> g.equals(genre, true) }) }
        list = when (q["sort"]?.lowercase()) {
            "price" -> list.sortedBy { it.price }
            "title" -> list.sortedBy { it.title }
            "author" -> list.sortedBy { it.author }
            else -> list
        }
        if (q["sortDirection"].equals("desc", true)) list = list.reversed()
        val size = q["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: list.size.coerceAtLeast(1)
        val page = (q["pageIndex"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return ok(obj("books" to list.drop((page - 1) * size).take(size).map { bookJson(it, true) },
            "totalAmountOfBooks" to list.size, "totalNumberOfPages" to (list.size + size - 1) / size, "currentPageIndex" to page))
    }

    private fun reviewsOf(slug: String?, me: Member, q: Map<String, String>): JsonObject {
        var all = reviews.filter { slug == null || it.data.bookSlug == slug }
            .sortedWith(if (q["Sort"].equals("Rating", true)) compareBy<Review> { it.data.rating } else compareBy<Review> { it.data.createDate })
        if (!q["SortDirection"].equals("Asc", true)) all = all.reversed()
        val size = q["PageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: all.size.coerceAtLeast(1)
        val page = (q["PageIndex"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val pages = (all.size + size - 1) / size
        return obj("userId" to me.uid, "bookSlug" to slug, "userAlreadyWroteReview" to all.any { it.data.userUid == me.uid },
            "averageRating" to average(all), "totalAmountOfRatings" to all.size, "totalAmountOfReviews" to all.size,
            "currentPage" to page, "totalPages" to pages, "pageSize" to size, "hasPrevious" to (page > 1), "hasNext" to (page < pages),
            "items" to all.drop((page - 1) * size).take(size).map { r ->
                val d = r.data
                obj("reviewUid" to r.uid, "rating" to d.rating, "userUid" to d.userUid, "onlyShowReviewAuthorFirstName" to false,
                    "reviewAuthorFirstName" to d.firstName, "reviewAuthorLastName" to d.lastName, "userProfileImageURL" to null,
                    "reviewTitle" to d.title, "reviewDescription" to d.text, "createDate" to d.createDate, "updateDate" to d.createDate,
                    "authorizedStatus" to "Approved", "authorizedAt" to d.createDate,
                    "totalReactionsPerType" to listOf(obj("reactionType" to "Heart", "total" to r.hearts.size)),
                    "reactionsFromCurrentUser" to if (me.uid in r.hearts) listOf("Heart") else emptyList())
            })
    }

    private fun postReview(me: Member, b: JsonElement?): Reply {
        val book = book(b.s("bookSlug") ?: b.s("bookUid")) ?: return apiError(400, "BookNotFound", "Boek niet gevonden.")
        val rating = b.s("rating")?.toIntOrNull()
        if (rating == null || rating !in 1..5) return apiError(400, "InvalidRating", "Geef een beoordeling van 1 tot 5.")
        if (reviews.any { it.data.bookSlug == book.slug && it.data.userUid == me.uid })
            return apiError(400, "ReviewAlreadyExists", "Je hebt dit boek al beoordeeld.")
        reviews += Review("rv-${++counter}", SeedReview(book.slug, me.uid, me.firstName, me.lastName, rating,
            b.s("reviewTitle").orEmpty(), b.s("reviewDescription").orEmpty(), now()))
        return ok(reviewsOf(book.slug, me, emptyMap()))
    }

    private fun saveProgress(me: Member, b: JsonElement?): JsonObject? {
        val body = b as? JsonObject ?: return null
        val slug = body.s("bookSlug") ?: return null
        val old = progress[me.uid to slug]
        val item = (old ?: obj("id" to "pg-${++counter}", "bookSlug" to slug)).toMutableMap()
        progressKeys.forEach { k -> body[k]?.takeIf { it !is JsonNull }?.let { item[k] = it } }
        val page = item.s("currentPageNumber")?.toDoubleOrNull() ?: 0.0
        val total = item.s("totalRenderedPageNumber")?.toDoubleOrNull() ?: 0.0
        item["ebookPercentage"] = j(if (total > 0) page * 100 / total else 0.0)
        body.s("listenedSeconds")?.toDoubleOrNull()?.let { item["audioBookPercentage"] = j((it * 100 / (CHAPTERS * CHAPTER_SECONDS)).coerceAtMost(100.0)) }
        item["lastUpdated"] = j(now())
        return JsonObject(item).also { progress[me.uid to slug] = it }
    }

    private fun progressList(me: Member, slug: String?): JsonObject {
        val items = progress.filterKeys { it.first == me.uid && (slug == null || it.second == slug) }.values.toList()
        return obj("currentPage" to 1, "totalPages" to 1, "pageSize" to items.size, "totalItemCount" to items.size,
            "hasPrevious" to false, "hasNext" to false, "items" to items)
    }

    private fun download(me: Member, kind: String, id: String): Reply {
        val b = book(id) ?: return apiError(404, "BookNotFound", "Boek niet gevonden.")
        val shopBook = b.id in me.purchased
        if (!shopBook && b.category !in me.categories + me.extraCategories) return apiError(403, "BookNotOwned", "Dit boek hoort niet bij je account.")
        val flags = arrayOf("isUserAllowToDownload" to true, "isShopBook" to shopBook, "isSubscriptionBook" to !shopBook, "isOriginalBook" to false)
        return when (kind) {
            "audiobooks" -> {
                val expiry = LocalDateTime.now(ZoneOffset.UTC).plusDays(7).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))
                ok(obj("fileUrl" to mp3Url(b, 1), "originalFileUrl" to mp3Url(b, 1), "audioFilesExpiryTimeInUTC" to expiry, *flags,
                    "chapters" to (1..CHAPTERS).map { n ->
                        obj("order" to n, "chapter" to "Hoofdstuk $n", "mp3" to mp3Url(b, n), "originalMp3" to mp3Url(b, n),
                            "duration" to CHAPTER_SECONDS.toDouble(), "durationPlayer" to "00:00:%02d".format(CHAPTER_SECONDS),
                            "fileReference" to "", "title" to b.title, "cover" to cover(b), "author" to b.author)
                    }))
            }
            "ebooks" -> ok(obj("fileUrl" to "$baseUrl/files/epub/${b.id}.epub", "originalFileUrl" to "$baseUrl/files/epub/${b.id}.epub", *flags, "chapters" to emptyList<Any>()))
            else -> Reply(404)
        }
    }

    private fun cart(me: Member): JsonObject {
        val items = carts.getOrPut(me.uid) { mutableListOf() }
        return obj("uid" to cartUid(me), "userUid" to me.uid, "type" to "ShopMultiCart", "status" to "Open", "targetOrderUid" to null,
            "items" to items.map {
                val b = it.book
                obj("bookDetails" to obj("uid" to b.id, "title" to b.title, "slug" to b.slug, "author" to b.author, "genre" to b.genres.first(),
                    "cover" to cover(b), "shortDescription" to description(b), "longDescription" to description(b), "type" to "EBOOK",
                    "listPrice" to b.price, "finalPrice" to b.price),
                    "uid" to it.uid, "cartUid" to cartUid(me), "itemUid" to b.id, "itemType" to "Book", "price" to b.price,
                    "currency" to "EUR", "createdAt" to it.createdAt, "updatedAt" to it.createdAt)
            },
            "totalPrice" to Math.round(items.sumOf { it.book.price } * 100) / 100.0, "currency" to "EUR",
            "createdAt" to items.firstOrNull()?.createdAt, "updatedAt" to items.lastOrNull()?.createdAt)
    }

    private fun bookJson(b: Book, detail: Boolean): JsonObject {
        val ratings = reviews.filter { it.data.bookSlug == b.slug }
        val fields = mutableListOf<Pair<String, Any?>>("monthDate" to b.monthDate, "breadCrumb" to (categoryNames[b.category] ?: b.genres.first()),
            "download" to obj(
                "ebook" to obj("id" to "eb-${b.id}", "numberOfPages" to b.pages, "numberOfChapters" to 1, "fileSize" to epub(b).size),
                "audioBook" to obj("id" to "ab-${b.id}", "numberOfChapters" to CHAPTERS, "fileSize" to CHAPTERS * silentMp3.size,
                    "durationInSeconds" to CHAPTERS * CHAPTER_SECONDS, "duration" to CHAPTERS * CHAPTER_SECONDS)),
            "catalogName" to "SeltaNix", "title" to b.title, "slug" to b.slug, "cover" to cover(b), "author" to author(b), "genres" to b.genres,
            "shortEditorReview" to "De redactie raadt ${b.title} aan.", "longEditorReview" to "${b.title} van ${b.author} is een aanrader.",
            "shortDescription" to description(b), "averageRating" to average(ratings), "numberOfRatings" to ratings.size,
            "characteristics" to obj("FAMILY" to "Familie", "DUTCH_AUTHOR" to "Nederlandse auteur"), "quotes" to emptyList<Any>(), "bookPrize" to null)
        if (detail) fields += listOf("id" to b.id, "type" to "Book", "code" to b.id.uppercase(), "categoryCode" to b.category,
            "currencyCode" to "EUR", "currencySymbol" to "€", "numberOfPages" to b.pages, "fileSize" to epub(b).size,
            "listPrice" to b.price, "salePrice" to b.price, "authorName" to b.author)
        return obj(*fields.toTypedArray())
    }

    private fun book(key: String?) = books.firstOrNull { key != null && (key == it.id || key == it.slug || key == "ab-${it.id}" || key == "eb-${it.id}") }
    private fun token(ex: HttpExchange) = ex.requestHeaders.getFirst("X-Authorization") ?: ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
    private fun cartUid(me: Member) = "cart-${me.uid}"
    private fun cover(b: Book) = "$baseUrl/images/cover?book=${b.id}"
    private fun mp3Url(b: Book, n: Int) = "$baseUrl/files/audio/${b.id}/$n.mp3"
    private fun epub(b: Book) = epubs.getOrPut(b.id) { makeEpub(b) }
    private fun author(b: Book) = obj("id" to slugOf(b.author), "name" to b.author)
    private fun description(b: Book) = "${b.title} is een boek van ${b.author}."
    private fun average(r: List<Review>) = if (r.isEmpty()) 0.0 else r.map { it.data.rating }.average()
    private fun now() = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))

    private fun parse(body: String): JsonElement? = runCatching { Json.parseToJsonElement(body) }.getOrNull()
    private fun Any?.s(key: String) = ((this as? Map<*, *>)?.get(key) as? JsonPrimitive)?.contentOrNull
    private fun ok(value: Any?) = Reply(200, j(value).toString().toByteArray())
    private fun apiError(code: Int, errorCode: String, description: String) =
        Reply(code, j(listOf(obj("code" to errorCode, "description" to description))).toString().toByteArray())

    private companion object {
        val postKeys = setOf("id", "bookSlug", "cfi", "currentPageNumber", "totalRenderedPageNumber", "chapter")
        val progressKeys = listOf("cfi", "currentPageNumber", "totalRenderedPageNumber", "chapter", "chapterTitle", "chapterDuration", "chapterListenedSeconds")

        fun obj(vararg pairs: Pair<String, Any?>) = JsonObject(pairs.associate { it.first to j(it.second) })
        fun j(v: Any?): JsonElement = when (v) {
            null -> JsonNull
            is JsonElement -> v
            is String -> JsonPrimitive(v)
            is Number -> JsonPrimitive(v)
            is Boolean -> JsonPrimitive(v)
            is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to j(it.value) })
            is Iterable<*> -> JsonArray(v.map { j(it) })
            else -> JsonPrimitive(v.toString())
        }
    }
}
